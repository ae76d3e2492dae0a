/*
 * Validates a promo code with the server and reacts in the calling activity, cast to InAppTest.
 * The constructor keeps the activity, code and user ID, and getPromoCodeURL formats them into the
 * request URL. The success listener either starts the in-app purchase for the returned product ID
 * or shows the server's message in a toast.
 */
package com.peldabex.home.serverrequest;

import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Response;
import com.peldabex.home.InAppTest;
import com.peldabex.utils.BASEURL;

import org.json.JSONException;
import org.json.JSONObject;

public class PromoCodeRequest {


    private AppCompatActivity mActivity;
    private String mPromoCode;
    private String mUserID;

    public PromoCodeRequest(AppCompatActivity activity, String promocode, String userID) {
        mActivity = activity;
        mPromoCode = promocode;
        mUserID = userID;

    }

    public String getPromoCodeURL() {
        // Fills code, deviceType and userId in that order, with deviceType always A.
        return String.format(BASEURL.URL_PROMO_CODE_VALIDATE, mPromoCode, "A", mUserID);
    }

    // Starts the in-app purchase for a valid code, otherwise shows the server message
    public Response.Listener<JSONObject> createRequestSuccessListener() {
        return response -> {
            try {

                // Here Result is a single object, not an array. A missing inAppId or Message key
                // only prints the stack trace.
                if (response.getString("Status").equalsIgnoreCase("Success")) {
                    JSONObject resultset = response.getJSONObject("Result");
                    ((InAppTest) mActivity).callNewSkuInAppPurchase(resultset.getString("inAppId"));

                } else {
                    Toast.makeText(((InAppTest) mActivity).getApplicationContext(), "PROMO Code : " + mPromoCode + " " + response.getString("Message"), Toast.LENGTH_LONG).show();

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        };
    }

    public Response.ErrorListener createRequestErrorListener() {
        return error -> {
            error.getMessage();
        };
    }
}
