/*
 * Shows a searchable list of country names fetched from the server for the stored user, and opens
 * CoursesList for the country tapped. onCreate sets up the action bar and the click and search
 * listeners. It then shows a non-cancellable progress dialog and queues a GET through
 * CustomRequest. Either the listener from createRequestSuccessListener or the inline error
 * listener closes the dialog. Only a "Success" status builds the adapter, so the search box does
 * nothing until then.
 */
package com.peldabex.home;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.Volley;
import com.lannora.golfguide.R;
import com.peldabex.utils.BASEURL;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CountryList extends AppCompatActivity {
    private ProgressDialog progress;
    /**
     * Filled once by the success listener and used as the adapter's data.
     */
    ArrayList<String> countryList = new ArrayList<String>();
    private ArrayAdapter<String> countriesAdapter;
    ListView listView;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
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
        ((TextView) findViewById(R.id.courseTitle)).setText("Countries");

        listView = (ListView) findViewById(R.id.sportsList);
        // getItemAtPosition reads through the adapter, so after filtering the position maps to the
        // visible, filtered country rather than to an index in the full list.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            Intent i = new Intent(CountryList.this, CoursesList.class);
            i.putExtra("countryName", listView.getItemAtPosition(position).toString());
            startActivity(i);
        });
        ((EditText) findViewById(R.id.inputSearch)).addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                // The adapter exists only after a successful response, so text typed before the
                // reply is not applied to the list that arrives later.
                if (countriesAdapter != null) {
                    countriesAdapter.getFilter().filter(cs);
                }
            }

            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            public void afterTextChanged(Editable arg0) {
            }
        });

        progress = new ProgressDialog(this);
        progress.setMessage("Loading ... ");
        progress.setCancelable(false);
        progress.show();
        // The user ID saved at login is appended unencoded to the base constant; if none is
        // stored, the default is appended instead.
        String url = BASEURL.GET_COURSES_LIST + getSharedPreferences(Home.filename, MODE_PRIVATE).getString("UserID", "");
        // A new request queue is made for each call; the empty params map is never read for a GET,
        // because Volley builds a form body only for POST and PUT.
        Volley.newRequestQueue(this).add(new CustomRequest(Request.Method.GET, url, new HashMap<String, String>(),
                createRequestSuccessListener(), error -> {
                    // Network failures and bodies that are not a JSON object both land here; the
                    // non-cancellable dialog would otherwise stay on screen.
                    progress.cancel();
                    Toast.makeText(getApplicationContext(), "Error occurred", Toast.LENGTH_SHORT).show();
                }));
    }

    private Response.Listener<JSONObject> createRequestSuccessListener() {
        return response -> {
            // Cancelled before parsing, so the dialog also goes away when a JSONException is
            // thrown below.
            progress.cancel();
            try {
                // equalsIgnoreCase accepts "success" or "SUCCESS"; a missing Status key throws
                // JSONException, which is only logged.
                if (response.getString("Status").equalsIgnoreCase("Success")) {
                    JSONArray resultsArray = response.getJSONArray("Result");
                    for (int i = 0; i < resultsArray.length(); i++) {
                        // Each Result entry needs a country string; one bad entry throws, stops
                        // the loop and leaves no adapter set, so the list stays empty.
                        countryList.add(resultsArray.getJSONObject(i).getString("country"));
                    }
                    // The adapter is created here rather than in onCreate, which is why the search
                    // watcher checks for null.
                    countriesAdapter = new ArrayAdapter<String>(CountryList.this, android.R.layout.simple_list_item_1, countryList);
                    listView.setAdapter(countriesAdapter);
                } else {
                    // Any other status shows the server's Message and leaves the list empty.
                    Toast.makeText(getApplicationContext(), response.getString("Message"), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        };
    }
}
