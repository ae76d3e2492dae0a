/*
 * Lets the user ask the server to add a course for a country. The send button checks that both
 * fields are filled in and that the network is available. Only then does it show a progress dialog
 * and call sendRequest, which encodes the fields into a GET URL for CustomRequest. The server's
 * Message is shown, and the screen closes only on a "Success" status.
 */
package com.peldabex.home;

import android.app.ProgressDialog;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.toolbox.Volley;
import com.lannora.golfguide.R;
import com.peldabex.utils.BASEURL;

import org.json.JSONException;

public class CourseRequest extends AppCompatActivity {
    private ProgressDialog progress;
    private EditText country, course;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.course_request);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setIcon(R.drawable.ic_launcher);
        getSupportActionBar().setTitle("  " + getString(R.string.app_name));
        country = (EditText) findViewById(R.id.country);
        course = (EditText) findViewById(R.id.course);
        progress = new ProgressDialog(this);
        ((Button) findViewById(R.id.send)).setOnClickListener(v -> {
            // Trimmed checks, so input made only of spaces counts as empty.
            if (country.getText().toString().trim().isEmpty() || course.getText().toString().trim().isEmpty()) {
                Toast.makeText(CourseRequest.this, "Please enter country and course.", Toast.LENGTH_LONG).show();
            } else if (!Utilities.isNetworkAvailable(CourseRequest.this)) {
                Toast.makeText(CourseRequest.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
            } else {
                progress.setMessage("Loading ... ");
                progress.setCancelable(false);
                progress.show();
                sendRequest();
            }
        });
    }

    private void sendRequest() {
        // Uri.encode keeps spaces and & inside each value, e.g. "Sri Lanka" becomes Sri%20Lanka;
        // the user ID is added unencoded.
        String url = BASEURL.DOMAIN_URL_GET + "rquest=courseRequest&userId=" + getSharedPreferences(Home.filename, MODE_PRIVATE).getString("UserID", "")
                + "&country=" + Uri.encode(country.getText().toString().trim()) + "&course=" + Uri.encode(course.getText().toString().trim());
        Volley.newRequestQueue(this).add(new CustomRequest(Request.Method.GET, url, null, response -> {
            progress.cancel();
            try {
                // Message is shown before Status is read, so a failure reason reaches the user; a
                // missing Message throws and skips the status check.
                Toast.makeText(getApplicationContext(), "" + response.getString("Message"), Toast.LENGTH_LONG).show();
                // On any other status the screen stays open with the fields filled, so the user
                // can correct them and resend.
                if (response.getString("Status").equalsIgnoreCase("Success")) {
                    finish();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> {
            progress.cancel();
            Toast.makeText(getApplicationContext(), "Error occurred", Toast.LENGTH_SHORT).show();
        }));
    }
}
