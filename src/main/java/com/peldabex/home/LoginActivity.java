/*
 * Signs a user in with email and password, then opens Home. The login button checks the input and
 * the network, and then loginRequest sends a POST through CustomRequest. The email goes in the
 * query string and the password in the form body. On success, createRequestSuccessListener stores
 * the returned user ID and the auto-login flag. Failures show a toast, and the progress dialog is
 * closed on every path.
 */
package com.peldabex.home;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Patterns;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.Volley;
import com.lannora.golfguide.R;
import com.peldabex.utils.BASEURL;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {
    private ProgressDialog progress;
    private EditText email, password;
    SharedPreferences SP;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setIcon(R.drawable.ic_launcher);
        getSupportActionBar().setTitle(Html.fromHtml("<font color='#ffffff'>\tGolfing Guide</font>"));
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(0xff6DAD86));
        SP = getSharedPreferences(Home.filename, MODE_PRIVATE);
        email = (EditText) findViewById(R.id.email);
        password = (EditText) findViewById(R.id.password);
        progress = new ProgressDialog(this);

        ((Button) findViewById(R.id.login)).setOnClickListener(v -> {
            // Raw lengths are checked without trimming, so a password made only of spaces passes
            // here.
            if (email.getText().toString().length() == 0 || password.getText().toString().length() == 0) {
                Toast.makeText(LoginActivity.this, "Please enter Email and Password.", Toast.LENGTH_LONG).show();
            } else if (!Patterns.EMAIL_ADDRESS.matcher(email.getText()).matches()) {
                Toast.makeText(getApplicationContext(), "Enter valid Email", Toast.LENGTH_LONG).show();
            } else if (!Utilities.isNetworkAvailable(LoginActivity.this)) {
                Toast.makeText(LoginActivity.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
            } else {
                progress.setMessage("Loading ... ");
                progress.setCancelable(false);
                // Together with setCancelable(false), this keeps the dialog up until a listener
                // cancels it.
                progress.setCanceledOnTouchOutside(false);
                progress.show();
                loginRequest();
            }
        });
        ((TextView) findViewById(R.id.createAccount)).setOnClickListener(v -> startActivity(new Intent(LoginActivity.this, CreateUser.class)));
        ((TextView) findViewById(R.id.forgotPassword)).setOnClickListener(v -> startActivity(new Intent(LoginActivity.this, ForgotPassword.class)));
    }

    private void loginRequest() {
        // The email is URI-encoded so a + or & stays inside its parameter; token and deviceType
        // are fixed strings.
        String url = BASEURL.DOMAIN_URL_GET + "rquest=login&email=" + Uri.encode(email.getText().toString()) + "&token=" + "0" + "&deviceType=" + "A";
        HashMap<String, String> params = new HashMap<String, String>();
        // CustomRequest returns these params from getParams, so Volley form-encodes the password
        // into the POST body instead of the URL.
        params.put("pwd", password.getText().toString());
        Volley.newRequestQueue(this).add(new CustomRequest(Request.Method.POST, url, params, createRequestSuccessListener(), error -> {
            progress.cancel();
            Toast.makeText(getApplicationContext(), "Error occurred", Toast.LENGTH_LONG).show();
        }));
    }

    private Response.Listener<JSONObject> createRequestSuccessListener() {
        return response -> {
            progress.cancel();
            try {
                if (response.getString("Status").equalsIgnoreCase("Success")) {
                    // Only the first Result entry is used; an empty array or a missing userId
                    // throws JSONException, which is logged without telling the user.
                    JSONObject user = response.getJSONArray("Result").getJSONObject(0);
                    // The UserID stored here is what the other screens read from the same
                    // preferences file for their requests; apply writes to disk in the background.
                    SP.edit().putString("key1", email.getText().toString())
                            .putString("UserID", user.getString("userId"))
                            .putBoolean(SplashActivity.autoLogin, true).apply();
                    startActivity(new Intent(LoginActivity.this, Home.class));
                    // finish removes the login screen from the back stack, so Back from Home does
                    // not return here.
                    finish();
                } else {
                    // Any other status shows the server's Message and keeps the fields for another
                    // try.
                    Toast.makeText(getApplicationContext(), "" + response.getString("Message"), Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        };
    }
}
