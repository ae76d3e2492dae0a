/*
 * Lists the golf courses of one country, fetched from a web API, and downloads a tapped course's
 * files into a per-user folder under Const.GOLF_PATH. onCreate starts a Volley request whose
 * success listener fills courseList and the adapter, which the search box then filters. A tap goes
 * to getCourseDetails, which refuses paths outside the base folder and skips courses already on
 * disk, then requests the course details; that listener builds the file URLs, starts
 * ImageDownloadAndSave and writes units.txt. golfPath, courseName and the failed flag are shared
 * by these steps, and onPostExecute deletes the course folder when any step set failed.
 */
package com.peldabex.home;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.lannora.golfguide.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PurchasedSubCoursesList extends AppCompatActivity {

	/**
	 * Preferences handle, reopened in each request method to read the stored UserID.
	 */
	SharedPreferences SP;
	private ProgressDialog progress;

	ListView listView;
	private ArrayAdapter<String> coursesAdapter;
	private EditText inputSearch;
	/**
	 * courseList backs the list adapter; imagesList holds the full file URLs of the course being
	 * downloaded.
	 */
	ArrayList<String> courseList,imagesList;
	String encodedCountryName;
	/**
	 * Name of the private SharedPreferences file that holds UserID.
	 */
	public static String filename = "golfingguiderememberfile";
	/**
	 * courseName keeps the unencoded name and golfPath the course folder; the download task and
	 * saveUnitsToFile both read them later.
	 */
	private String countryName, courseName, countryPath, golfPath;
	RequestQueue requestQueue;
	/**
	 * Set by any failed file write or download and read in onPostExecute; onPreExecute resets it
	 * at the start of each download.
	 */
	boolean failed;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.courseslist);

		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setIcon(R.drawable.ic_launcher);
		getSupportActionBar().setTitle("  " + getString(R.string.app_name));

		// One dialog serves both the list request and the course download; its message is changed
		// on each tap.
		progress = new ProgressDialog(this);
		progress.setMessage("Loading ... ");
		progress.setCancelable(false);
		progress.setCanceledOnTouchOutside(false);

		courseList = new ArrayList<String>();
		imagesList = new ArrayList<>();
		countryName = getIntent().getStringExtra("countryName");
		TextView courseTitle = (TextView) findViewById(R.id.courseTitle);
		inputSearch = (EditText) findViewById(R.id.inputSearch);
		courseTitle.setText("Courses");

		// The Java literal "\\/" is a backslash followed by a slash, so JSON-style escaped slashes
		// become plain ones before the name is percent-encoded for the query.
		encodedCountryName = countryName.replace("\\/", "/");
		encodedCountryName = Uri.encode(encodedCountryName);
		requestQueue = Volley.newRequestQueue(this);

		// The response arrives later on the main thread, so listView is assigned below before the
		// success listener uses it.
		getCoursesList(encodedCountryName);

		listView = (ListView) findViewById(R.id.sportsList);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

				// The item text is the shown course name, which may come from a filtered view of
				// courseList.
				String itemValue = listView.getItemAtPosition(position).toString();
				progress.setMessage(itemValue + " \ndownloading..");
				progress.setCanceledOnTouchOutside(false);
				progress.setCancelable(false);
				Toast.makeText(getApplicationContext(),
						"Country Name: " + countryName + "\n" + "Course Name: " + itemValue, Toast.LENGTH_SHORT).show();

				// Passes the raw countryName field, not encodedCountryName; getCourseDetails
				// builds a file path from it and encodes it only for the URL.
				getCourseDetails(countryName, itemValue);

			}

		});

		inputSearch.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Focus is enabled only once touched; returning false lets the EditText still
				// handle the touch itself.
				v.setFocusable(true);
				v.setFocusableInTouchMode(true);
				return false;
			}
		});

		inputSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
				// When user changed the Text
				if (coursesAdapter != null) {
					// The adapter exists only after a successful list response, so typing before
					// that filters nothing.
					coursesAdapter.getFilter().filter(cs);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {

			}

		});

	}

	private void getCourseDetails(String countryName, String courseName) {

		// Stored before the encoding below, so the field stays usable as a folder name for the
		// download task.
		this.courseName = courseName;

		golfPath = Const.GOLF_PATH + "/" + Golf.getInstance().getUserName() + "/"
				+ countryName + "/" + courseName;

		File file = new File(golfPath);
		// Canonical paths resolve segments such as "..", so a country or course name that climbs
		// out of GOLF_PATH is refused here.
		if (!isWithinFolder(new File(Const.GOLF_PATH), file)) {
			Toast.makeText(getApplicationContext(), "Error occurred", Toast.LENGTH_SHORT).show();
		} else if (file.exists()) {
			Toast.makeText(getApplicationContext(), courseName + " course already downloaded", Toast.LENGTH_SHORT)
					.show();
		} else {
			progress.show();

			HashMap<String, String> parameters = new HashMap<String, String>();

			// Only this local copy is percent-encoded, for the query string.
			courseName = Uri.encode(courseName);

			SP = getSharedPreferences(filename, Context.MODE_PRIVATE);
			String UserID = SP.getString("UserID", "");

			final String url = "http://api-host.example/documents/test/api/api.php?rquest=getCoursesList&userId="
					+ UserID + "&countryname=" + Uri.encode(countryName)
					+ "&coursename=" + courseName;
			requestQueue
					.add(new CustomRequest(Request.Method.GET, url, parameters,
							createRequestDetailSuccessListenerForDownload(), createErrorDetailErrorListener()));
		}
	}

	/**
	 * Closes the dialog and shows a generic toast; the Volley error detail is not shown.
	 */
	private Response.ErrorListener createErrorDetailErrorListener() {
		return new Response.ErrorListener() {

			public void onErrorResponse(VolleyError error) {

				String response = error.getMessage();
				progress.cancel();
				Toast.makeText(getApplicationContext(), "Error occurred", Toast.LENGTH_SHORT).show();

			}
		};
	}

	private Response.Listener<JSONObject> createRequestDetailSuccessListenerForDownload() {
		return new Response.Listener<JSONObject>() {

			public void onResponse(JSONObject response) {

				try {
					// getString throws JSONException when Status is missing, which falls to the
					// outer catch.
					if (response.getString("Status").equalsIgnoreCase("Success")) {

						// A fresh list, so URLs from a previously downloaded course are not
						// fetched again.
						imagesList = new ArrayList<>();
						JSONArray resultsArray = response.getJSONArray("Result");
						for (int i = 0; i < resultsArray.length(); i++) {
							JSONObject object = resultsArray.getJSONObject(i);

							// Each Result entry's files value is appended to the fixed base URL to
							// form its download address.
							String filepath = "http://api-host.example/api/" + object.getString("files");


							imagesList.add(filepath);

						}
                        // Must run before saveUnitsToFile: execute calls onPreExecute on this
                        // thread at once, which creates the course folder and resets failed, so a
                        // units write failure afterwards is kept. The dialog stays open until
                        // onPostExecute.
                        downloadImage(imagesList);
						try {
							// Parsed in its own try so a missing units array is only logged and
							// does not stop the download already started; only the first element's
							// units text is saved.
							JSONArray unit = response.getJSONArray("units");
							JSONObject unitsJsonObject = unit.getJSONObject(0);
							String textUnits = unitsJsonObject.getString("units");
							saveUnitsToFile(textUnits);
						} catch (JSONException e) {
							e.printStackTrace();
						}

					} else if (response.getString("Status").equalsIgnoreCase("Error")) {

						progress.cancel();

						// The server's Message is shown as given.
						String message = response.getString("Message");
						Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();

					} else {
						progress.cancel();
						Toast.makeText(getApplicationContext(), "Error occurred", Toast.LENGTH_SHORT).show();
					}

				} catch (JSONException e) {
					// Any missing or mistyped field closes the dialog with the generic toast.
					e.printStackTrace();
					progress.cancel();
					Toast.makeText(getApplicationContext(), "Error occurred", Toast.LENGTH_SHORT).show();
				}

			}
		};
	}

	/**
	 * Writes the units text to units.txt in the folder onPreExecute created; any exception only
	 * sets failed, which makes onPostExecute delete the folder.
	 */
	private void saveUnitsToFile(String textUnits) {
		try
		{
			File file = new File(golfPath + "/units.txt");
			// Has no effect when the file exists; FileOutputStream truncates it anyway.
			file.createNewFile();
			FileOutputStream fos = new FileOutputStream(file);
			OutputStreamWriter osw=new OutputStreamWriter(fos);
			osw.write(textUnits);
			osw.close();
			fos.close();
		}
		catch (Exception e)
		{
			failed = true;
		}
	}

	/**
	 * Example: base /data/golf accepts /data/golf/u/c but rejects /data/golfX/c, because the
	 * prefix test appends the separator. Any IOException while resolving counts as outside.
	 */
	private static boolean isWithinFolder(File base, File target) {
		try {
			String basePath = base.getCanonicalPath();
			String targetPath = target.getCanonicalPath();
			return targetPath.equals(basePath) || targetPath.startsWith(basePath + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	private void downloadImage(ArrayList<String> imagesList) {

		// The list becomes an array for the varargs execute; an empty list means no downloads and,
		// unless failed is set, the success dialog.
		String[] imageArray=new String[imagesList.size()];
		imageArray= imagesList.toArray(imageArray);
		new ImageDownloadAndSave().execute(imageArray);
	}

	/**
	 * Downloads each URL in turn on a background thread; the Bitmap result is always null and only
	 * marks completion.
	 */
	private class ImageDownloadAndSave extends AsyncTask<String, Void, Bitmap> {


		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			failed = false;
			golfPath = Const.GOLF_PATH + "/" + Golf.getInstance().getUserName() + "/"
					+ countryName + "/" + courseName;
			File file = new File(golfPath);

			if (!file.exists()) {

				file.mkdirs();
			}
		}

		@Override
		protected Bitmap doInBackground(String... urls) {

			// Downloads run one after another; a failure in one does not stop the rest, it only
			// sets failed.
			for (int i = 0; i < urls.length; i++) {
				String imgPath=urls[i];

				// The name keeps its leading slash, e.g. a URL ending in "/c/1.jpg" gives
				// "/1.jpg".
				String fileName= imgPath.substring(imgPath.lastIndexOf("/"),imgPath.length());
				downloadImagesToSdCard(imgPath, "", fileName);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);

			progress.cancel();
			progress.setCanceledOnTouchOutside(false);
			if (failed) {
				// remove the incomplete course so that it can be downloaded again
				File[] files = new File(golfPath).listFiles();
				// listFiles returns null when the folder is missing or unreadable, hence the empty
				// array; only direct entries are deleted, and deleting the folder itself succeeds
				// only once it is empty.
				for (File f : files == null ? new File[0] : files) {
					f.delete();
				}
				new File(golfPath).delete();
				Toast.makeText(getApplicationContext(), "Error occurred", Toast.LENGTH_SHORT).show();
				return;
			}

			// Reached only when no download or units write set failed.
			AlertDialog.Builder msgBox = new AlertDialog.Builder(PurchasedSubCoursesList.this);
			msgBox.setTitle("Course Downloaded!");
			msgBox.setMessage("Course downloaded and copied in Downloaded courses folder");
			msgBox.setCancelable(false);
			msgBox.setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			});
			msgBox.create().show();
		}

		private void downloadImagesToSdCard(String imageUrl, String title, String fileName) {
			try {

				// Undoes JSON slash escaping; only spaces are percent-encoded, other characters
				// pass through unchanged.
				imageUrl = imageUrl.replace("\\/", "/");
				imageUrl = imageUrl.replaceAll(" ", "%20");

				URL url = new URL(imageUrl);

				String path = countryPath;
				File sdDir = new File(golfPath, fileName);

				// A name that resolves outside the course folder is skipped without setting
				// failed.
				if (!isWithinFolder(new File(golfPath), sdDir)) {
					return;
				}

				if (!sdDir.exists()) {
					sdDir.mkdir();
				}

				File pictureFile = new File(sdDir, title);

				if (pictureFile.exists()) {
					pictureFile.delete();
				}

				HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
				httpURLConnection.setRequestMethod("GET");
				httpURLConnection.connect();

				InputStream inputStream = null;

				// Any status other than 200 becomes an IOException, caught below, which sets
				// failed.
				if (httpURLConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
					inputStream = httpURLConnection.getInputStream();
				} else {
					httpURLConnection.disconnect();
					throw new IOException("Server returned HTTP " + httpURLConnection.getResponseCode());
				}

				FileOutputStream fileOutput = new FileOutputStream(pictureFile);

				int totalSize = httpURLConnection.getContentLength();

				// create a buffer...
				byte[] buffer = new byte[1024];
				int bufferLength = 0;

				try {
					// read returns -1 at end of stream; each pass copies up to 1024 bytes.
					while ((bufferLength = inputStream.read(buffer)) > 0) {
						fileOutput.write(buffer, 0, bufferLength);

					}
				} finally {
					// Streams and connection are closed even when a read or write throws.
					fileOutput.close();
					inputStream.close();
					httpURLConnection.disconnect();
				}

			} catch (final IOException e) {
				// Both catch paths mark failure and return, so the loop goes on to the next URL.
				failed = true;
				e.printStackTrace();

			} catch (final Exception e) {
				failed = true;
				e.printStackTrace();
			}
		}
	}

	// Requests the course list for the given country
	private void getCoursesList(String countryName) {
		// Closed by whichever listener runs.
		progress.show();
		progress.setCanceledOnTouchOutside(false);

		HashMap<String, String> parameters = new HashMap<String, String>();

		SP = getSharedPreferences(filename, Context.MODE_PRIVATE);
		String UserID = SP.getString("UserID", "");

		// countryName arrives already percent-encoded from onCreate, so it is appended as is.
		final String url = "http://api-host.example/documents/test/api/api.php?rquest=getCoursesList"
				+ "&countryname=" + countryName + "&userId="
				+ UserID;

		// Volley
		requestQueue.add(new CustomRequest(Request.Method.GET, url, parameters,
				createRequestCourseSuccessListener(), createErrorCourseErrorListener()));

	}

	private Response.ErrorListener createErrorCourseErrorListener() {
		return new Response.ErrorListener() {

			public void onErrorResponse(VolleyError error) {

				String response = error.getMessage();
				progress.cancel();
				Toast.makeText(getApplicationContext(), "Error occurred", Toast.LENGTH_SHORT).show();

			}
		};
	}

	private Response.Listener<JSONObject> createRequestCourseSuccessListener() {
		return new Response.Listener<JSONObject>() {

			public void onResponse(JSONObject response) {

				// The dialog closes before parsing, so a non-Success status leaves an empty list
				// with no message.
				progress.cancel();
				progress.setCanceledOnTouchOutside(false);
				try {
					if (response.getString("Status").equalsIgnoreCase("Success")) {

						JSONArray resultsArray = response.getJSONArray("Result");
						for (int i = 0; i < resultsArray.length(); i++) {
							JSONObject object = resultsArray.getJSONObject(i);

							// Appends to courseList; the adapter below wraps that same list.
							courseList.add(object.getString("courses"));

						}
						// create an ArrayAdaptar from the String Array
						coursesAdapter = new ArrayAdapter<String>(PurchasedSubCoursesList.this,
								android.R.layout.simple_list_item_1, courseList);
						// set the ArrayAdapter to the ListView
						listView.setAdapter(coursesAdapter);
					}

				} catch (JSONException e) {
					// A parse error mid-loop keeps the names added so far but never attaches the
					// adapter.
					e.printStackTrace();
				}

			}
		};
	}

	@Override
	protected void onDestroy() {
		// Stops the queue's dispatcher threads as the activity ends.
		requestQueue.stop();
		super.onDestroy();
	}
}
