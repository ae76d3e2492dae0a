/*
 * Builds the advertisement lookup URL for a country and course, then supplies Volley listeners
 * that pass the result to the calling activity, which both listeners cast to GolfClub. The caller
 * formats the URL here, issues the request and attaches both listeners; each failure path
 * re-enables touch on that activity.
 */
package com.peldabex.home.serverrequest;

import android.net.Uri;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.peldabex.home.GolfClub;
import com.peldabex.utils.BASEURL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddsURLRequest {


    private final AppCompatActivity mActivity;
    String AddUrl;

    public AddsURLRequest(AppCompatActivity activity, String countryName, String courseName) {
        mActivity = activity;
        // Both names are percent-encoded before filling the country and course slots, so New
        // Zealand arrives as New%20Zealand.
        AddUrl = String.format(BASEURL.URL_ADDS, Uri.encode(countryName), Uri.encode(courseName));

    }

    public String getAddsURL() {
        return AddUrl.replaceAll(" ", "%20");
    }

    // Passes the first advertisement's file to the GolfClub activity
    public Response.Listener<JSONObject> createRequestSuccessListener() {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {


                    if (response.getString("Status").equalsIgnoreCase("Success") && mActivity != null) {
                        JSONArray resultset = response.getJSONArray("Result");

                        // Only the first advertisement is used. An empty Result array, or a
                        // missing Status or Result key, throws JSONException, and the catch below
                        // re-enables touch.
                        JSONObject jsonObject = resultset.getJSONObject(0);


                        ((GolfClub) mActivity).setAddURL(jsonObject.getString("files"));
                    } else {

                        ((GolfClub) mActivity).enableTouch(true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ((GolfClub) mActivity).enableTouch(true);
                }
            }
        };
    }

    public Response.ErrorListener createRequestErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ((GolfClub) mActivity).enableTouch(true);

                Toast.makeText(mActivity.getApplicationContext(), "Error : " + error.getMessage(), Toast.LENGTH_LONG).show();

            }
        };
    }
}
