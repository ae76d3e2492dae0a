/*
 * Requests a password reset for an entered email. The Submit button first checks connectivity with
 * Utilities.isNetworkAvailable. It then shows a progress dialog that cannot be dismissed and
 * queues a GET that carries the email in the query string. On Success the activity closes with no
 * message. Otherwise the server's Message is toasted. A network error shows "TimeOut Error" when
 * the error has no message and "Error occurred" otherwise. The queue is created in onCreate and
 * stopped in onDestroy.
 */
package com.peldabex.home;

import android.app.Activity;
import android.app.ProgressDialog;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.lannora.golfguide.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgotPassword extends Activity{

	public ForgotPassword() 
	{
	}

	EditText  forgotpass_et;
    Button submit;
    private ProgressDialog progress;
    /**
     * One queue per activity, stopped in onDestroy.
     */
    private RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forgotpass);
        forgotpass_et = (EditText)findViewById(R.id.forgotpass_et);
        submit = (Button)findViewById(R.id.submit);

        progress = new ProgressDialog(this);
        requestQueue = Volley.newRequestQueue(this);

        submit.setOnClickListener(new View.OnClickListener()
        {
			@Override
			public void onClick(View v) {
				 // Without connectivity only a toast is shown and no request is made.
				 if(!Utilities.isNetworkAvailable(ForgotPassword.this))
		         {
		         	Toast.makeText(ForgotPassword.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
		         }
				else
				{
					//showing the dialog
			            progress.setMessage("Loading ... ");
			            // The dialog cannot be dismissed by the user. Only the listeners close it.
			            progress.setCancelable(false);
			            progress.setCanceledOnTouchOutside(false);
			            progress.show();
			            forgotPasswordRequest();
				}
				
			}
		});
    }
    private void forgotPasswordRequest()
    {

        // The email is percent-encoded with Uri.encode, and an empty field is still sent.
        String url = "http://backend-server.example/documents/test/api/api.php?rquest=resetPassword&email="+Uri.encode(forgotpass_et.getText().toString());

      // null is passed as the parameter map because this GET carries everything in the URL.
      requestQueue.add(new CustomRequest(Request.Method.GET, url,null, createRequestSuccessListener(), createRequestErrorListener()));
    }

    @Override
    protected void onDestroy() {
        requestQueue.stop();
        super.onDestroy();
    }

    private Response.ErrorListener createRequestErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String st = error.getMessage();
                progress.cancel();
                // A VolleyError with no message is reported as a timeout, and any other error as a
                // generic failure.
                if (error.getMessage()==null){
                    Toast.makeText(getApplicationContext(), "TimeOut Error", Toast.LENGTH_SHORT).show();

                }else
                    Toast.makeText(getApplicationContext(), "Error occurred", Toast.LENGTH_SHORT).show();

            }
        };
    }

    private Response.Listener<JSONObject> createRequestSuccessListener() {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

            	progress.cancel();

                try {
                    if (response.getString("Status").equalsIgnoreCase("Success")) {

                    	 // Success closes the screen without a confirmation toast.
                    	 finish();
                    }
                    else
                    {
                    	// A reply without Message throws JSONException, which the catch turns into
                    	// "Error occurred".
                    	String msg = response.getString("Message");
                        Toast.makeText(getApplicationContext(),""+msg,Toast.LENGTH_SHORT).show();
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Error occurred", Toast.LENGTH_SHORT).show();
                }

            }
        };
    }
}
