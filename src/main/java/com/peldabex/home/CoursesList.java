/*
 * Shows the golf courses of one country, loaded from a remote API through a Volley queue, filters
 * them as the user types, and downloads a tapped course into a per-user folder that depends on
 * paid or free status. A tap runs getCourseDetails, which sets golfPath and sends the detail
 * request. Its success listener starts one DownloadFileFromURL task per CSV file, then
 * ImageDownloadAndSave for the images, then writes units.txt. golfPath, courseName, failed and the
 * shared progress dialog link these steps. The image task's onPostExecute reports the result, or
 * deletes the partial folder when failed was set.
 */
package com.peldabex.home;

import android.Manifest;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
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
import androidx.core.app.ActivityCompat;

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
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CoursesList extends AppCompatActivity {
    /**
     * One dialog is reused for both the list load and course downloads; its message is replaced
     * before each download.
     */
    private ProgressDialog progress;
    ArrayList<String> courseList;
    /**
     * Stays null until the list response arrives, which is why the search watcher checks it before
     * filtering.
     */
    private ArrayAdapter<String> coursesAdapter;
    private String countryName;
    private String countryPath;
    private String golfPath;
    private String courseName;
    SharedPreferences SP;
    /**
     * Name of the private SharedPreferences file that holds the stored UserID.
     */
    public static String filename = "golfingguiderememberfile";
    ArrayList<String> imagesList;
    Application context;
    private EditText inputSearch;
    ListView listView;
    String userID;
    String encodedCountryName;
    RequestQueue requestQueue;
    /**
     * Set by saveUnitsToFile and downloadImagesToSdCard when a write or download throws; reset
     * only in ImageDownloadAndSave.onPreExecute and read in its onPostExecute.
     */
    boolean failed;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action-bar up arrow (enabled in onCreate) closes this screen instead of navigating
        // to a parent.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.courseslist);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setIcon(R.drawable.ic_launcher);
        getSupportActionBar().setTitle(Html.fromHtml("<font color='#ffffff'>\t" + "Golfing Guide" + "</font>"));
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(0xff6dad86));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        progress = new ProgressDialog(this);
        progress.setMessage("Loading ... ");
        progress.setCancelable(false);
        progress.setCanceledOnTouchOutside(false);

        courseList = new ArrayList<String>();
        imagesList = new ArrayList<>();

        countryName = getIntent().getStringExtra("countryName");

        final TextView courseTitle = (TextView) findViewById(R.id.courseTitle);
        inputSearch = (EditText) findViewById(R.id.inputSearch);


        courseTitle.setText(countryName + " Courses");
        // Turns escaped slashes "\/" into "/" and then percent-encodes the name for the query
        // string; for example "Bosnia \/ Herz" becomes "Bosnia / Herz" and then
        // "Bosnia%20%2F%20Herz". The raw countryName is still used for folder paths.
        encodedCountryName = countryName.replace("\\/", "/");
        encodedCountryName = Uri.encode(encodedCountryName);
        SP = getSharedPreferences(filename, MODE_PRIVATE);
        // Falls back to an empty string when no UserID has been stored, and that value is still
        // sent in every request URL.
        userID = SP.getString("UserID", "");
        requestQueue = Volley.newRequestQueue(this);
        // The list request is sent before listView is looked up below; that is enough because the
        // Volley response is delivered on the main thread after onCreate returns.
        getCoursesList(encodedCountryName);
        // The permission result only decides whether a warning toast appears; the list request
        // above has already been sent either way.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 112);
        }
        listView = (ListView) findViewById(R.id.sportsList);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                // The connection is checked on each tap, so an offline tap sends no request and
                // leaves golfPath unchanged.
                if (!Utilities.isNetworkAvailable(CoursesList.this)) {
                    Toast.makeText(CoursesList.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The visible text of the row is the course name, so the filtered list still maps
                // to the right name.
                String courseName = listView.getItemAtPosition(position).toString();
                progress.setMessage(courseName + " " + "\n" + "Downloading..");
                progress.setCanceledOnTouchOutside(false);
                progress.setCancelable(false);
                getCourseDetails(encodedCountryName, courseName);
            }
        });

        inputSearch.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Returning false lets the EditText handle the touch as usual after it becomes
                // focusable.
                v.setFocusable(true);
                v.setFocusableInTouchMode(true);
                return false;
            }
        });
        inputSearch.addTextChangedListener(new TextWatcher() {


            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                // When user changed the Text

                if (coursesAdapter != null) {
                    // ArrayAdapter's filter matches items whose text, or any space-separated word
                    // in it, starts with the typed text, ignoring case.
                    coursesAdapter.getFilter().filter(cs);
                }
            }


            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });

    }

    /**
     * The parameter courseName shadows the field: the field gets the unescaped name with %20 for
     * spaces and is used for folder paths, while the parameter is percent-encoded separately for
     * the URL.
     */
    private void getCourseDetails(String country, String courseName) {

        this.courseName = courseName.replace("\\/", "/");
        // For example "Old Course" is stored as "Old%20Course", so the course folder on disk is
        // named with %20.
        this.courseName = this.courseName.replaceAll(" ", "%20");


        String url = "";
        if (Utilities.isUserPaid(getApplicationContext())) {
            // The folder is <GOLF_PATH>/<user>/paidCourses or freeCourses/<country>/<course>, the
            // same base that coursesFolder() returns.
            golfPath = Const.GOLF_PATH + "/" + Golf.getInstance().getUserName() + "/" + "paidCourses" + "/" + countryName + "/" + this.courseName;

        } else {
            golfPath = Const.GOLF_PATH + "/" + Golf.getInstance().getUserName() + "/" + "freeCourses" + "/" + countryName + "/" + this.courseName;

        }

        // Rejects names that resolve outside the courses folder or onto it; for example the course
        // name ".." resolves golfPath back to the country's parent, which is not strictly below
        // the base, so nothing is downloaded.
        if (!isWithin(new File(coursesFolder()), new File(golfPath))) {
            Toast.makeText(getApplicationContext(), "Error occurred", Toast.LENGTH_SHORT).show();
            return;
        }

        // An existing folder counts as already downloaded. onPostExecute deletes the folder after
        // a failed image download, so that course can be downloaded again.
        if (new File(golfPath).exists() ) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(CoursesList.this);
            alertDialogBuilder.setTitle(courseName);
            if (Utilities.isUserPaid(getApplicationContext())) {
                alertDialogBuilder.setMessage("Course already downloaded in MyDownloaded Courses folder");

            } else {
                alertDialogBuilder.setMessage("Course already downloaded in Free courses folder");

            }
            alertDialogBuilder.setCancelable(false);
            alertDialogBuilder.setNeutralButton(android.R.string.ok,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                            dialog.cancel();
                        }
                    });

            // Showing Alert Message
            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();

            return;
        }

        // From here the dialog is dismissed by the error listener, by an "Error" or unknown
        // status, by a JSON failure, or on success only when ImageDownloadAndSave finishes or is
        // cancelled.
        progress.show();
        Map<String, String> params = new HashMap<String, String>();
        String courseName1 = Uri.encode(courseName);

        // Paid and free users call different endpoints, which also name the course parameter
        // differently ("coursename" and "course").
        if (Utilities.isUserPaid(getApplicationContext())) {
            url = "http://fairwaydata.example/documents/test/api/api.php?rquest=getCoursesList&userId=" + userID + "&countryname=" + country + "&coursename=" + courseName1;
        } else {
            url = "http://fairwaydata.example/documents/test/api/api.php?rquest=trialPacksFull&userId=" + userID + "&countryname=" + country + "&course=" + courseName1;
        }
        // Every value travels in the GET query string, so params stays empty.
        requestQueue.add(new CustomRequest(Request.Method.GET, url, params,
                createRequestDetailSuccessListenerForDownload(), createErrorDetailErrorListener()));
    }

    // Create the error listener for the request
    private Response.ErrorListener createErrorDetailErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                String message = error.getMessage();

                progress.cancel();
                Toast.makeText(getApplicationContext(), "Error occurred", Toast.LENGTH_SHORT).show();
            }
        };
    }

    // Create the request listener for the request
    private Response.Listener<JSONObject> createRequestDetailSuccessListenerForDownload() {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {
                    // A response with no Status key throws JSONException, which is handled at the
                    // bottom with an error toast.
                    if (response.getString("Status").equalsIgnoreCase("Success")) {
                        if (Utilities.isUserPaid(getApplicationContext())) {

                            JSONArray resultsArray = new JSONArray();
                            imagesList = new ArrayList<String>();

                            resultsArray = response.getJSONArray("Result");

                            ArrayList<String> csvList = new ArrayList<>();

                            for (int i = 0; i < resultsArray.length(); i++) {
                                JSONObject resultObject = resultsArray.getJSONObject(i);
                                // Entries whose "files" value contains ".csv" are queued as CSV
                                // downloads; every other entry, for example "img/1.jpg", goes to
                                // the image list.
                                if (!resultObject.optString("files").isEmpty() && resultObject.optString("files").contains(".csv")) {
                                    csvList.add("http://fairwaydata.example/api/" + resultObject.optString("files"));
                                } else {
                                    imagesList.add("http://fairwaydata.example/api/" + resultObject.optString("files"));
                                }
                            }
                            try {
                                // with no CSV among the results, fall back to the "Csv" array
                                if (csvList.size() < 1) {
                                    //to save CSV files
                                    if (response.has("Csv")) {
                                        JSONArray csvListArray = response.getJSONArray("Csv");
                                        for (int i = 0; i < csvListArray.length(); i++) {
                                            String csvString = csvListArray.getJSONObject(i).optString("csv");
                                            // Done after the prefix is added to the stored "csv"
                                            // value: it unescapes "\/" and encodes spaces, so "a
                                            // b.csv" is requested as "a%20b.csv".
                                            csvString = csvString.replace("\\/", "/");
                                            csvString = csvString.replaceAll(" ", "%20");
                                            saveScoreToFile("http://fairwaydata.example/api/" + csvString);
                                        }
                                    }
                                } else {
                                    for (int i = 0; i < csvList.size(); i++) {
                                        String csvString = csvList.get(i).replace("\\/", "/")
                                                .replaceAll(" ", "%20");
                                        // The CSV URLs in this branch already carry the prefix
                                        // from the loop above, so only escaping and spaces are
                                        // fixed here.
                                        saveScoreToFile(csvString);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Must run before saveUnitsToFile: AsyncTask.execute calls
                            // onPreExecute at once on this thread, and that call creates the
                            // golfPath folder that units.txt is written into.
                            downloadImage(imagesList);

                            try {
                                JSONArray unitsArray = response.getJSONArray("units");
                                // Only the first element of "units" is read; if the array or its
                                // first element is missing, the JSONException is caught and no
                                // units file is written.
                                String units = unitsArray.getJSONObject(0).optString("units");
                                saveUnitsToFile(units);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        } else {

                            JSONArray resultsArray = new JSONArray();
                            imagesList = new ArrayList<String>();

                            resultsArray = response.getJSONArray("Result");

                            for (int i = 0; i < resultsArray.length(); i++) {
                                JSONObject resultObject = resultsArray.getJSONObject(i);
                                // For free users every result is treated as an image, taken from
                                // the "holes" key rather than "files".
                                imagesList.add("http://fairwaydata.example/api/" + resultObject.optString("holes"));

                            }
                            try {
                                // Unlike the paid branch, the "Csv" array is read without a has()
                                // check, so when it is missing the exception is caught and the
                                // images are still downloaded.
                                JSONArray csvListArray = response.getJSONArray("Csv");
                                for (int i = 0; i < csvListArray.length(); i++) {
                                    String csvString = csvListArray.getJSONObject(i).optString("csv");
                                    csvString = csvString.replace("\\/", "/");
                                    csvString = csvString.replaceAll(" ", "%20");
                                    saveScoreToFile("http://fairwaydata.example/api/" + csvString);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            downloadImage(imagesList);

                            try {
                                JSONArray unitsArray = response.getJSONArray("units");
                                String units = unitsArray.getJSONObject(0).optString("units");
                                saveUnitsToFile(units);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    } else if (response.getString("Status").equalsIgnoreCase("Error")) {

                        progress.cancel();
                        String returnedMsg = response.getString("Message");

                        AlertDialog.Builder alert = new AlertDialog.Builder(CoursesList.this);
                        alert.setTitle("Attention!");
                        alert.setMessage(returnedMsg);
                        alert.setCancelable(false);
                        // A message containing "renew" stores the user as "FREE" before the dialog
                        // is shown.
                        if(returnedMsg.contains("renew")){
                            Utilities.savePaidDetails(getApplicationContext(),"FREE");
                        }
                        // PURCHASE opens the in-app purchase screen but leaves this dialog showing
                        // until it is dismissed.
                        alert.setPositiveButton("PURCHASE", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                Intent inapp = new Intent(CoursesList.this, InAppTest.class);
                                startActivity(inapp);
                            }
                        });
                        alert.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.cancel();
                            }
                        });

                        // Showing Alert Message
                        alert.create().show();
                    } else {
                        progress.cancel();
                        Toast.makeText(getApplicationContext(), "Error occurred", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    progress.cancel();
                    Toast.makeText(getApplicationContext(), "Error occurred", Toast.LENGTH_SHORT).show();
                }
            }
        };
    }

    /**
     * Gives the user's root for the current tier; getCourseDetails and ImageDownloadAndSave both
     * check golfPath against it.
     */
    private String coursesFolder() {
        return Const.GOLF_PATH + "/" + Golf.getInstance().getUserName() + "/"
                + (Utilities.isUserPaid(getApplicationContext()) ? "paidCourses" : "freeCourses");
    }

    /**
     * Canonical paths resolve "..", "." and symbolic links before comparing. The appended
     * separator makes both the base itself and same-prefix siblings fail; for example
     * "/x/paidCourses2/a" does not start with "/x/paidCourses/". An IOException is treated as
     * outside.
     */
    private static boolean isWithin(File base, File target) {
        try {
            String basePath = base.getCanonicalPath();
            return target.getCanonicalPath().startsWith(basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Runs on the main thread right after downloadImage, so a failure here sets failed after
     * onPreExecute has reset it and before the queued onPostExecute reads it.
     */
    private void saveUnitsToFile(String units) {
        try {
            // createNewFile does nothing when the file already exists, and FileOutputStream then
            // truncates it, so units.txt always ends up with only the latest value.
            File unitsFile = new File(golfPath + "/" + "units.txt");
            unitsFile.createNewFile();
            FileOutputStream fOut = new FileOutputStream(unitsFile);
            OutputStreamWriter myOutWriter =
                    new OutputStreamWriter(fOut);

            myOutWriter.write(units);

            myOutWriter.close();
            fOut.close();
        } catch (Exception e) {
            failed = true;
        }
    }

    //method for saving csv documents.
    private void saveScoreToFile(final String url) {
        try {
            // Each CSV URL gets its own task. Any exception from starting it is dropped, and CSV
            // failures never set failed.
            new DownloadFileFromURL().execute(url);
        } catch (Exception e) {
        }
    }

    /**
     * Downloads one URL into golfPath under its last path segment. It returns a message only for a
     * non-200 status; other errors and cancellation return null, so no toast is shown for them.
     */
    class DownloadFileFromURL extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... f_url) {
            int count;
            HttpURLConnection connection = null;
            InputStream input = null;
            FileOutputStream output = null;
            try {
                URL url = new URL(f_url[0]);
                connection = (HttpURLConnection) url.openConnection();
                connection.connect();

                // expect HTTP 200 OK, so we don't mistakenly save error report
                // instead of the file
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    // Returning early means the error body is never written to disk; the message
                    // goes to onPostExecute.
                    return "Server returned HTTP " + connection.getResponseCode()
                            + " " + connection.getResponseMessage();
                }

                // might be -1: server did not report the length
                int fileLength = connection.getContentLength();

                // URL.getPath does not decode the path, so ".../data/course%201.csv" is saved as
                // "course%201.csv".
                String fileName = url.getPath();
                fileName = fileName.substring(fileName
                        .lastIndexOf('/') + 1);

                // Because the name has no slash left, this mainly rejects "." and "..", which
                // resolve to golfPath itself or to its parent.
                if (!isWithin(new File(golfPath), new File(golfPath, fileName))) {
                    return null;
                }

                try {
                    File csvFile = new File(golfPath + "/" + fileName);
                    if (!csvFile.exists()) {
                        // mkdirs also creates the course folder if this task runs before the image
                        // task has made it.
                        csvFile.getParentFile().mkdirs();
                        csvFile.createNewFile();
                    }
                } catch (Exception ex) {

                    ex.printStackTrace();
                }

                // download the file
                input = connection.getInputStream();
                output = new FileOutputStream(golfPath + "/" + fileName);

                // Copies the body in 4096-byte chunks and checks for cancellation before each
                // write.
                byte data[] = new byte[4096];
                while ((count = input.read(data)) != -1) {
                    // stop when the task is cancelled
                    if (isCancelled()) {
                        input.close();
                        return null;
                    }

                    output.write(data, 0, count);
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;

            } finally {
                // Streams are closed and the connection is released on every path, including the
                // early returns above.
                try {
                    if (output != null)
                        output.close();
                    if (input != null)
                        input.close();
                } catch (IOException ignored) {
                }

                if (connection != null)
                    connection.disconnect();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            if (result != null)
                Toast.makeText(getApplicationContext(), "Download error: " + result, Toast.LENGTH_LONG).show();
        }
    }

    private void downloadImage(ArrayList<String> path) {
        String[] imageArray = new String[path.size()];
        imageArray = path.toArray(imageArray);
        new ImageDownloadAndSave().execute(imageArray);
    }

    /**
     * Downloads all image URLs one after another on one background thread. It always returns null;
     * the Bitmap type is only used for the callbacks.
     */
    private class ImageDownloadAndSave extends AsyncTask<String, Void, Bitmap> {


        @Override
        protected Bitmap doInBackground(String... params) {
            String imageurl;
            for (int i = 0; i < params.length; i++) {
                // Checked before each image, so a task cancelled in onPreExecute downloads nothing
                // and Android calls onCancelled instead of onPostExecute.
                if (isCancelled()) {
                    break;
                }
                imageurl = params[i];
                // The image name keeps its leading slash, for example "/1.jpg" from
                // ".../api/img/1.jpg"; File(parent, child) still places it under golfPath.
                downloadImagesToSdCard(imageurl, "", imageurl.substring(imageurl.lastIndexOf("/"), imageurl.length()));
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Resetting here keeps only failures from this download: image errors in
            // doInBackground and a units write failure that happens after execute.
            failed = false;
            if (!Utilities.isUserPaid(getApplicationContext())) {
                // Rebuilt from the encoded courseName field. It matches the path from
                // getCourseDetails unless the paid status changed in between, for example after a
                // "renew" error.
                golfPath = Const.GOLF_PATH + "/" + Golf.getInstance().getUserName() + "/" + "freeCourses" + "/" + countryName + "/" + courseName;

            } else {
                golfPath = Const.GOLF_PATH + "/" + Golf.getInstance().getUserName() + "/" + "paidCourses" + "/" + countryName + "/" + courseName;

            }

            File file = new File(golfPath);
            // Guards the same path check again because golfPath was just recomputed; cancel(true)
            // here leads to onCancelled, which dismisses the dialog.
            if (!isWithin(new File(coursesFolder()), file)) {
                cancel(true);
                return;
            }
            if (!file.exists()) {
                file.mkdirs();
            }
        }

        @Override
        protected void onCancelled(Bitmap result) {
            super.onCancelled(result);
            // Runs whenever the task is cancelled, so the shared dialog never stays on screen.
            progress.cancel();
            Toast.makeText(getApplicationContext(), "Error occurred", Toast.LENGTH_SHORT).show();
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);

            progress.cancel();
            progress.setCanceledOnTouchOutside(false);
            // A failed download deletes each direct child and then the folder itself, so the
            // existence check in getCourseDetails no longer reports it as downloaded.
            if (failed) {
                // remove the incomplete course so that it can be downloaded again
                File[] files = new File(golfPath).listFiles();
                for (File f : files == null ? new File[0] : files) {
                    f.delete();
                }
                new File(golfPath).delete();
                Toast.makeText(getApplicationContext(), "Error occurred", Toast.LENGTH_SHORT).show();
                return;
            }

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(CoursesList.this);
            alertDialogBuilder.setTitle("Course Downloaded!");
            if (Utilities.isUserPaid(getApplicationContext())) {
                alertDialogBuilder.setMessage("Course downloaded and copied in MyDownloaded Courses folder");
            } else {
                alertDialogBuilder.setMessage("Course downloaded and copied in Free courses folder");
            }
            alertDialogBuilder.setCancelable(false);
            alertDialogBuilder.setNeutralButton(android.R.string.ok,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                            dialog.cancel();
                        }
                    });

            // Showing Alert Message
            AlertDialog alertDialog = alertDialogBuilder.create();

            alertDialog.show();
        }

        /**
         * Any exception while fetching one image sets failed and returns, so the loop in
         * doInBackground goes on with the next image.
         */
        private void downloadImagesToSdCard(String downloadUrl, String fileName, String imageName) {
            // the image is written under golfPath at imageName (fileName is empty here)
            try {
                URL url = null;

                // Unescapes "\/" and encodes spaces as %20 before building the URL; for example
                // "img\/a b.jpg" becomes "img/a%20b.jpg".
                downloadUrl = downloadUrl.replace("\\/", "/");
                downloadUrl = downloadUrl.replaceAll(" ", "%20");
                url = new URL(downloadUrl);


                String filePathOne = countryPath;

                File imgFile = new File(golfPath, imageName);

                // Skips the image silently, without setting failed, when the target resolves
                // outside golfPath.
                if (!isWithin(new File(golfPath), new File(imgFile, fileName))) {
                    return;
                }

                if (!imgFile.exists()) {
                    imgFile.mkdir();
                }

                File tempFile = new File(imgFile, fileName);

                if (tempFile.exists()) {
                    tempFile.delete();
                }

                InputStream is = null;
                HttpURLConnection httpConn = (HttpURLConnection) url.openConnection();
                httpConn.setRequestMethod("GET");
                httpConn.connect();

                // A non-200 status throws an IOException, which the catch below turns into failed
                // = true.
                if (httpConn.getResponseCode() == HttpURLConnection.HTTP_OK) {

                    is = httpConn.getInputStream();
                } else {
                    httpConn.disconnect();
                    throw new IOException("Server returned HTTP " + httpConn.getResponseCode());
                }

                FileOutputStream fos = new FileOutputStream(tempFile);

                int totalSize = httpConn.getContentLength();
                byte[] buffer = new byte[1024];
                int bufferLength = 0; //used to store a temporary size of the buffer

                try {
                    // Copies in 1024-byte chunks until read returns -1; the finally block closes
                    // both streams and the connection even when a write throws.
                    while ((bufferLength = is.read(buffer)) > 0) {
                        fos.write(buffer, 0, bufferLength);
                    }
                } finally {
                    fos.close();
                    is.close();
                    httpConn.disconnect();
                }
            } catch (IOException e) {
                failed = true;
                e.printStackTrace();
            } catch (Exception e) {
                failed = true;
                e.printStackTrace();
            }
        }
    }

    /**
     * Expects a name that is already percent-encoded (onCreate passes encodedCountryName) because
     * it is placed in the URL as is.
     */
    private void getCoursesList(String countryName) {
        if (!Utilities.isNetworkAvailable(this)) {
            Toast.makeText(CoursesList.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
            return;
        }
        progress.show();
        progress.setCanceledOnTouchOutside(false);

        Map<String, String> params = new HashMap<String, String>();
        // The list uses the same "getCoursesList" request as a paid course download, but without a
        // course name.
        String url = "http://fairwaydata.example/documents/test/api/api.php?rquest=getCoursesList&countryname=" + countryName + "&userId=" + userID;
        requestQueue.add(new CustomRequest(Request.Method.GET, url, params,
                createRequestCourseSuccessListener(), createErrorCourseErrorListener()));
    }


    // Create the error listener for the request
    private Response.ErrorListener createErrorCourseErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                String message = error.getMessage();

                progress.cancel();

                // The error is only logged; the user sees a generic toast and the list stays
                // empty.
                Log.v("", "err0r " + error.getLocalizedMessage());
                Toast.makeText(getApplicationContext(), "Error occurred", Toast.LENGTH_SHORT).show();
            }
        };
    }

    // Create the request listener for the request
    private Response.Listener<JSONObject> createRequestCourseSuccessListener() {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                // The dialog is dismissed before parsing, so it closes even when Status is not
                // "Success" or parsing fails.
                progress.cancel();
                progress.setCanceledOnTouchOutside(false);
                try {
                    if (response.getString("Status").equalsIgnoreCase("Success")) {

                        JSONArray resultsArray = new JSONArray();

                        resultsArray = response.getJSONArray("Result");

                        for (int i = 0; i < resultsArray.length(); i++) {
                            JSONObject resultObject = resultsArray.getJSONObject(i);
                            // A result missing "courses" throws, which skips the adapter setup
                            // below, so the list stays empty on screen.
                            courseList.add(resultObject.getString("courses"));
                        }
                        // The adapter is created only once the data is here; from then on the
                        // search watcher can filter it.
                        coursesAdapter = new ArrayAdapter<String>(CoursesList.this, android.R.layout.simple_list_item_1, courseList);
                        listView.setAdapter(coursesAdapter);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    @Override
    protected void onDestroy() {
        // Stops the queue's dispatchers when the activity is destroyed.
        requestQueue.stop();
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // 112 is the request code used for the storage permission in onCreate.
        if (requestCode == 112) {
            try {
                // An empty grantResults array also counts as denied and shows the warning.
                if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {

                    Toast.makeText(CoursesList.this, "The app was not allowed to write to your storage. Hence, it cannot function properly. Please consider granting it this permission", Toast.LENGTH_LONG).show();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }


}
