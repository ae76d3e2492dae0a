/*
 * Offers two ways to a paid account: a Play Billing subscription, and a promo code sent to the
 * server through PromoCodeRequest. onCreate connects the BillingClient, which has this activity as
 * its purchase listener. The subscribe button queries the subscription SKU and launches the
 * billing flow, and Play reports the outcome to onPurchasesUpdated. A completed purchase is saved
 * locally as paid and reported to the server, and then the screen closes. The billing connection
 * is ended in onDestroy.
 */
package com.peldabex.home;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.volley.Request;
import com.android.volley.toolbox.Volley;
import com.lannora.golfguide.R;
import com.peldabex.home.serverrequest.PromoCodeRequest;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Buys the annual subscription through Play Billing, or the subscription a promo code unlocks.
 */
public class InAppTest extends AppCompatActivity implements PurchasesUpdatedListener {
    public static final String ANNUAL_SUBSCRIPTION_SKU = "com.lannora.golfguide.annual";
    private BillingClient billingClient;
    private TextView status;
    private EditText promoCode;
    /**
     * Preferences file shared with the login screen; it is read here for the stored UserID.
     */
    SharedPreferences SP;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.inapp);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setIcon(R.drawable.ic_launcher);
        getSupportActionBar().setTitle("  " + getString(R.string.app_name));
        SP = getSharedPreferences(Home.filename, 0);
        status = (TextView) findViewById(R.id.status);
        promoCode = (EditText) findViewById(R.id.promoCode);
        // This Billing API requires enablePendingPurchases before build; setListener(this) sends
        // every purchase result to onPurchasesUpdated.
        billingClient = BillingClient.newBuilder(this).enablePendingPurchases().setListener(this).build();
        // Setup and disconnect results are not acted on here; each billing call reports its own
        // result code, and callNewSkuInAppPurchase checks that code.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
        ((Button) findViewById(R.id.subscribe)).setOnClickListener(v -> callNewSkuInAppPurchase(ANNUAL_SUBSCRIPTION_SKU));
        ((Button) findViewById(R.id.apply)).setOnClickListener(v -> {
            // The trimmed code is sent, so leading and trailing spaces are ignored.
            String code = promoCode.getText().toString().trim();
            if (code.isEmpty()) {
                Toast.makeText(InAppTest.this, "Please enter a promo code.", Toast.LENGTH_SHORT).show();
            } else if (!Utilities.isNetworkAvailable(InAppTest.this)) {
                Toast.makeText(InAppTest.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
            } else {
                // PromoCodeRequest receives the code and the stored user ID and supplies the URL
                // and both listeners, so the server reply is handled there.
                PromoCodeRequest promoCodeRequest = new PromoCodeRequest(InAppTest.this, code, SP.getString("UserID", ""));
                Volley.newRequestQueue(InAppTest.this).add(new CustomRequest(Request.Method.GET, promoCodeRequest.getPromoCodeURL(), new HashMap<String, String>(),
                        promoCodeRequest.createRequestSuccessListener(), promoCodeRequest.createRequestErrorListener()));
            }
        });
    }

    public void callNewSkuInAppPurchase(String sku) {
        // Queries a single SKU of type SUBS; the answer arrives in the callback below rather than
        // as a return value.
        SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(Collections.singletonList(sku)).setType(BillingClient.SkuType.SUBS).build();
        billingClient.querySkuDetailsAsync(params, (billingResult, skuDetailsList) -> {
            // Needs an OK code and at least one result; the first SkuDetails is used because only
            // one SKU was asked for.
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null && !skuDetailsList.isEmpty()) {
                billingClient.launchBillingFlow(InAppTest.this, BillingFlowParams.newBuilder().setSkuDetails(skuDetailsList.get(0)).build());
            } else {
                // Also shown when the query fails, for example when billing is not connected.
                status.setText("Subscription is not available now.");
            }
        });
    }

    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, List<Purchase> purchases) {
        // A cancelled or failed purchase comes here with a non-OK code and takes the else branch,
        // as does an OK result with a null or empty list.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null && !purchases.isEmpty()) {
            for (Purchase purchase : purchases) {
                // Paid state is saved before the server call, so it is set locally even if that
                // report fails; with several purchases the same value is saved again for each one.
                Utilities.savePaidDetails(getApplicationContext(), "PAID");
                // Only the first SKU of each purchase is reported, as inappid.
                updateAsPaidSubscriber(purchase.getPurchaseToken(), purchase.getSkus().get(0));
            }
            Toast.makeText(getApplicationContext(), "Thank you for subscribing.", Toast.LENGTH_LONG).show();
            // Runs once, after the report for every purchase has been queued.
            finish();
        } else {
            status.setText("Purchase not completed.");
            Toast.makeText(getApplicationContext(), "Purchase not completed.", Toast.LENGTH_SHORT).show();
        }
    }

    private void updateAsPaidSubscriber(final String tokenID, String inAppId) {
        // The query carries the stored user ID, the purchase token as transactionId, and fixed
        // values for the other fields.
        String paidUrl = "http://api.course-app.example/documents/test/api/api.php?rquest=paypal&userId=" + SP.getString("UserID", "") +
                "&transactionId=" + tokenID +
                "&transactionStatus=Success&country=India&coupon=-&device=A&inappid=" + inAppId;
        // Uses the application context, since this activity finishes right after; both listeners
        // ignore the result.
        Volley.newRequestQueue(getApplicationContext()).add(new CustomRequest(Request.Method.GET, paidUrl, new HashMap<String, String>(),
                response -> {
                }, error -> {
                }));
    }

    @Override
    protected void onDestroy() {
        // Releases the Play Billing connection opened in onCreate.
        billingClient.endConnection();
        super.onDestroy();
    }
}
