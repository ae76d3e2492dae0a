/*
 * Registers a new user by email and password. onCreate wires a Create button whose checks run in a
 * fixed order: all three fields filled, email matches Android's address pattern, the two passwords
 * are equal, and the terms box is ticked. The first check that fails shows a toast and stops. When
 * all pass, a progress dialog that cannot be dismissed is shown and createUserRequest POSTs to the
 * backend. The success listener then either opens LoginActivity or shows the server's Message. Two
 * clickable spans in the terms text open WebActivity with a type extra selecting the page.
 */
package com.peldabex.home;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.Volley;
import com.lannora.golfguide.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateUser extends AppCompatActivity {
    private ProgressDialog progress;
    private CheckBox termsConditions;
    private TextView termsText;

    private EditText email, password, conPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_user);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setIcon(R.drawable.ic_launcher);

        // The title is given as HTML to colour it white, and the tab inside the font tag adds
        // leading space.
        getSupportActionBar().setTitle(Html.fromHtml("<font color='#ffffff'>\tGolfing Guide</font>"));
        // Sets a fixed green background on the action bar.
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#6DAD86")));

        //initializing views from xml
        Button create = (Button) findViewById(R.id.create);
        email = (EditText) findViewById(R.id.email);
        password = (EditText) findViewById(R.id.password);
        conPassword = (EditText)findViewById(R.id.conPassword);
        termsConditions = (CheckBox) findViewById(R.id.termsConditions);
        termsText = (TextView) findViewById(R.id.terms_text);

        //Privacy Policy and Terms Of Use Text Spanning. Also underlining the Terms Using Span
        SpannableStringBuilder builder = new SpannableStringBuilder("I agree to the Privacy Policy, Terms of Use.");
        builder.setSpan(privacyPolicySpan, 15, 15 + "Privacy Policy".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(termsOfUseSpan, 31, 31 + "Terms of Use.".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        termsText.setText(builder);
        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpans.
        termsText.setMovementMethod(LinkMovementMethod.getInstance());

        //initializing progress dialog
        progress = new ProgressDialog(this);
        create.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order, and only the first failure is reported.
                if (email.getText().toString().length() > 0 && password.getText().toString().length() > 0 && conPassword.getText().toString().length() > 0) {
                    if (isValidEmail(email.getText())) {
                        // Compares the strings exactly, including case and whitespace.
                        if (conPassword.getText().toString().equals(password.getText().toString())) {
                            if (termsConditions.isChecked())

                            {
                                //showing the dialog
                                progress.setMessage("Loading ... ");
                                // Not cancelable, so the dialog stays up until a listener calls
                                // cancel after the request ends.
                                progress.setCancelable(false);
                                progress.setCanceledOnTouchOutside(false);
                                progress.show();
                                createUserRequest();
                            } else
                                Toast.makeText(CreateUser.this, "Please agree Terms and Conditions to create user.", Toast.LENGTH_LONG).show();
                        } else
                            Toast.makeText(CreateUser.this, "Password and Confirm Password are not same.", Toast.LENGTH_LONG).show();
                    } else
                        Toast.makeText(getApplicationContext(), "Enter valid Email", Toast.LENGTH_LONG).show();

                } else
                    Toast.makeText(CreateUser.this, "Please enter all fields to create user.", Toast.LENGTH_LONG).show();
            }
        });

    }

    /**
     * Returns false for null or empty input before running the pattern.
     */
    private boolean isValidEmail(CharSequence target) {

        if (target == null || target.toString().isEmpty()) {
            return false;
        } else {

            // Android's built-in email pattern must match the whole input.
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

    private void createUserRequest()
    {


        String url = "http://backend-server.example/documents/test/api/api.php?rquest=createuser&email="+Uri.encode(email.getText().toString())+"&token="+ "0"+"&deviceType="+ "A";
        HashMap<String, String> params = new HashMap<String, String>();
        // The password travels in the request's parameter map, not in the URL.
        params.put("pwd", password.getText().toString());
        // Each call creates a new RequestQueue instead of keeping one on the activity.
        Volley.newRequestQueue(this).add(new CustomRequest(Request.Method.POST, url,params, createRequestSuccessListener(), createRequestErrorListener()));
    }
    private Response.ErrorListener createRequestErrorListener() {
        // Any network failure shows the same toast once the dialog is closed.
        return error -> {
            progress.cancel();
            Toast.makeText(getApplicationContext(), "Error occurred: ", Toast.LENGTH_LONG).show();
        };
    }

    private Response.Listener<JSONObject> createRequestSuccessListener() {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                progress.cancel();

                try {
                    if (response.getString("Status").equalsIgnoreCase("Success")) {


                        Toast.makeText(getApplicationContext(), "Successfully Registered..!", Toast.LENGTH_LONG).show();

                        // finish only marks the activity to close, so the following startActivity
                        // still runs. Back from the login screen will not return here.
                        finish();
                        Intent intent = new Intent(CreateUser.this, LoginActivity.class);
                        startActivity(intent);
                    }
                    else
                    {
                        // A reply without Message throws JSONException. The catch only prints it,
                        // so the user sees no toast even though the dialog is already closed.
                        String msg = response.getString("Message");
                        Toast.makeText(getApplicationContext(),""+msg,Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        };
    }
    /**
     * Tapping "Privacy Policy" opens WebActivity with type 0.
     */
    ClickableSpan privacyPolicySpan = new ClickableSpan() {//Privacy Policy Link
        @Override
        public void onClick(View widget) {
            Intent intent = new Intent(CreateUser.this, WebActivity.class);
            intent.putExtra("type", 0);//0 is for PrivacyPolicy
            startActivity(intent);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // Draws the link text in blue and underlined instead of the theme's link style.
            ds.setColor(Color.BLUE);
            ds.setUnderlineText(true);
        }
    };
    /**
     * Tapping "Terms of Use." opens WebActivity with type 1.
     */
    ClickableSpan termsOfUseSpan = new ClickableSpan() {//Terms Of Use Link
        @Override
        public void onClick(View widget) {
            Intent intent = new Intent(CreateUser.this, WebActivity.class);
            intent.putExtra("type", 1);//1 is for Terms of Use
            startActivity(intent);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(Color.BLUE);
            ds.setUnderlineText(true);
        }
    };
}
