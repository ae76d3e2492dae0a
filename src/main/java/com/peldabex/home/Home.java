/*
 * Main menu screen shown after login. On creation it takes the signed-in email from shared
 * preferences and signs out if there is none; otherwise it puts the part before '@' into the
 * shared Golf object. It then wires each button to its screen, gating most on network access and
 * the downloaded-courses screen on stored paid status. When online and not yet marked paid, it
 * keeps a progress overlay up, asks Google Play Billing for subscriptions, and after two seconds
 * offers a subscription dialog if still unpaid. The billing result is saved locally and reported
 * to the server, and the billing connection is closed in onPause.
 */
package com.peldabex.home;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.lannora.golfguide.R;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class Home extends AppCompatActivity {
Button coursesLst,downloadedCourses,selfGuide,annualSubscriptions,courseRequest,freeCourses;
    RelativeLayout progress;
    /**
     * Name of the private preferences file; key1 holds the login email and UserID is sent to the
     * server.
     */
    public static String filename = "golfingguiderememberfile";
    SharedPreferences SP;
    Menu myMenu = null;
    /**
     * Starts from the stored status in onCreate, may be overwritten by the billing callback, and
     * is read by the delayed handler to decide on the subscription dialog.
     */
    boolean isPaid = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home);
        progress=(RelativeLayout) findViewById(R.id.progressLayout);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setIcon(R.drawable.ic_launcher);
        getSupportActionBar().setTitle(Html.fromHtml("<font color='#ffffff'>"+"\t"+"Golfing Guide"+"</font>"));
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(0xff6DAD86));
        // Location permissions are requested together with storage, but only when storage write is
        // the one not yet granted on API 23 or later.
        if((Build.VERSION.SDK_INT >= 23) && (ActivityCompat.checkSelfPermission(this, WRITE_EXTERNAL_STORAGE) !=  PackageManager.PERMISSION_GRANTED))
        {
            String[] PERMISSIONS = {
                    WRITE_EXTERNAL_STORAGE,
                    ACCESS_FINE_LOCATION,
                    ACCESS_COARSE_LOCATION
            };
            requestPermissions(PERMISSIONS,112);
        }
        SP=this.getSharedPreferences(filename, MODE_PRIVATE);
        String emailID = SP.getString("key1","");
        if(TextUtils.isEmpty(emailID)){
            Toast.makeText(this,"Something went wrong please login again",Toast.LENGTH_SHORT).show();
            logout();
            // Returning here stops the buttons from being bound on an activity that logout has
            // already finished.
            return;
        }
        else{
            String userName = emailID.substring(0,emailID.indexOf("@"));
            Golf.getInstance().setUserName(userName);
        }
        coursesLst=(Button)findViewById(R.id.coursesLst);
        coursesLst.setOnClickListener(v -> {

            if (!Utilities.isNetworkAvailable(Home.this)) {
                Toast.makeText(Home.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
            } else {
                Intent i = new Intent(Home.this, CountryList.class);
                startActivity(i);
            }
        });

        downloadedCourses=(Button)findViewById(R.id.downloadedcourses);
        downloadedCourses.setOnClickListener(v -> {
            // Uses the stored paid flag rather than network state, so this works offline; free
            // users get the subscription prompt instead.
            if (Utilities.isUserPaid(getApplicationContext())) {
                Intent i = new Intent(Home.this,DowloadCountries.class);
                startActivity(i);
            } else {
                new CustomDialogSub(Home.this).show();
            }
        });

        selfGuide=(Button)findViewById(R.id.selfGuide);
        selfGuide.setOnClickListener(v -> {

            if (!Utilities.isNetworkAvailable(Home.this)) {
                Toast.makeText(Home.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
            } else {
                Intent i = new Intent(Home.this,SelfGuide.class);
                startActivity(i);
            }
        });

        annualSubscriptions=(Button)findViewById(R.id.annualSubscriptions);
        annualSubscriptions.setOnClickListener(v -> {
            if (!Utilities.isNetworkAvailable(Home.this)) {
                Toast.makeText(Home.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
            }else{
                Intent i = new Intent(Home.this,CoursesPrices.class);
                startActivity(i);
            }
        });

        courseRequest = (Button)findViewById(R.id.courseRequest);
        courseRequest.setOnClickListener(v -> {
            if (!Utilities.isNetworkAvailable(Home.this)) {
                Toast.makeText(Home.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
            }else{
                Intent i = new Intent(Home.this,CourseRequest.class);
                startActivity(i);
            }
        });

        freeCourses = (Button)findViewById(R.id.freeCourses);
        // Opens the free courses screen with no network or payment check.
        freeCourses.setOnClickListener(v -> {
                Intent i = new Intent(Home.this,DownloadedCountries.class);
                startActivity(i);
        });


        // Offline or already-paid users skip the billing query, so a stored PAID status is not
        // re-checked on this path; otherwise the overlay stays until the handler hides it.
        isPaid = Utilities.isUserPaid(getApplicationContext());
        if (!Utilities.isNetworkAvailable(this) || isPaid){
            hideProgress();
        }else {
            startHandler();
            checkSubscriptionPayment();
        }

    }

    private void startHandler() {
        Handler handler = new android.os.Handler();
        // After 2000 ms, hides the overlay and reads isPaid; if the billing callback has not
        // arrived yet, isPaid still holds the stored false value and the dialog appears.
        handler.postDelayed(() -> {
            hideProgress();

            if(!isPaid) {
                firstTimepop();
            }
        },2000);

    }

    @Override
    public void onBackPressed() {
        // Back asks whether to sign out instead of simply leaving the screen.
        backButtonHandler();

    }

    public  void backButtonHandler() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(Home.this);
        alertDialog.setTitle("Leave application?");
        alertDialog.setMessage("Are you really want to sign out the application? if you want to sign in again INTERNET CONNECTIVITY is required.");
        alertDialog.setIcon(R.drawable.ic_launcher);
        alertDialog.setPositiveButton("YES", (dialog, which) -> logout());
        alertDialog.setNegativeButton("NO", (dialog, which) -> {
            dialog.cancel();
        });
        alertDialog.show();
    }

    private void logout() {
        SharedPreferences.Editor edit=SP.edit();
        // Only the auto-login flag is cleared, so the stored email remains; apply writes it
        // asynchronously.
        edit.putBoolean(SplashActivity.autoLogin, false);
        edit.apply();
        Intent in=new Intent(Home.this, LoginActivity.class);
        // CLEAR_TOP removes activities above an existing login screen in the task, and finish
        // closes this one.
        in.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(in);
        finish();
    }

    public void firstTimepop(){
        new CustomDialogClass(this).show();
        return;
    }

    /**
     * First-visit prompt: confirm opens the purchase screen, cancel shows the free-version notice;
     * it cannot be dismissed by back or by tapping outside, so the user must choose.
     */
    private class CustomDialogClass extends Dialog {

        public CustomDialogClass(Activity context) {
            super(context);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {

            super.onCreate(savedInstanceState);

            setContentView(com.lannora.golfguide.R.layout.custom_dialogbox);

            setTitle("Alert");
            TextView ok = (TextView) findViewById(com.lannora.golfguide.R.id.btn_yes);
            TextView cancel = (TextView) findViewById(com.lannora.golfguide.R.id.btn_no);

            ok.setOnClickListener(v -> {
                Intent intent = new Intent(Home.this, InAppTest.class);
                startActivity(intent);
                dismiss();
            });

            cancel.setOnClickListener(v -> {
                    freePop();
                    dismiss();
            });
            setCanceledOnTouchOutside(false);
            setCancelable(false);
        }
    }
    /**
     * Reuses the same dialog layout with replaced text for users blocked from downloaded courses;
     * cancel only closes it.
     */
    private class CustomDialogSub extends Dialog {

        public CustomDialogSub(Activity context) {
            super(context);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {

            super.onCreate(savedInstanceState);

            setContentView(R.layout.custom_dialogbox);

            setTitle("Alert");
            TextView ok = (TextView) findViewById(com.lannora.golfguide.R.id.btn_yes);
            TextView cancel = (TextView) findViewById(com.lannora.golfguide.R.id.btn_no);
            TextView txt = (TextView) findViewById(com.lannora.golfguide.R.id.txt_dia);
            txt.setText("You don't have permission to access the 'My Download Courses'.\n\nYour subscription has expired" + " OR Still you are a free user.\nPlease subscribe..");
            cancel.setText("Cancel");

            ok.setOnClickListener(v -> {
                Intent intent = new Intent(Home.this, InAppTest.class);
                startActivity(intent);
                dismiss();
            });

            cancel.setOnClickListener(v -> dismiss());
            setCanceledOnTouchOutside(false);
            setCancelable(false);
        }
    }
    /**
     * Notice for free users, closable only through its OK button.
     */
    private void freePop() {

        AlertDialog.Builder builder = new AlertDialog.Builder(Home.this);
        builder.setTitle("Congratulations");
        builder.setMessage("For Free Version:\nDownload ONE FULL course of your choice. Go to \"OUR COVERAGES\".")
                .setCancelable(false)
                .setPositiveButton("OK", (dialog, id) -> dialog.dismiss());
        AlertDialog alert = builder.create();
        alert.setCancelable(false);
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_push, menu);
        myMenu=menu;
        return true;
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        Intent intent;
        // Only the notifications item opens a screen; returning true for every item marks all
        // selections as handled.
        switch (item.getItemId()) {
            case R.id.notif:
                intent = new Intent(Home.this, NotificationsActivity.class);
                startActivity(intent);
                break;
        }
        return true;
    }

    /**
     * Created by checkSubscriptionPayment and ended and cleared in onPause, so it is non-null only
     * between those calls.
     */
    private BillingClient billingClient = null;
    private void checkSubscriptionPayment() {

        // The builder needs a purchase listener; updates arriving here are only logged.
        PurchasesUpdatedListener purchasesUpdatedListener = (billingResult, list) -> {
                    Log.d("TAG", "purchasesUpdatedListener: " + String.valueOf(list));
                };

        // The library requires enablePendingPurchases before build.
        billingClient = BillingClient.newBuilder(Home.this).enablePendingPurchases().setListener(purchasesUpdatedListener).build();

        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // Asks for the subscription purchases the user owns; the callback decides the
                    // paid status from that list.
                    billingClient.queryPurchasesAsync(BillingClient.SkuType.SUBS, (@NonNull BillingResult billingResultQueryched, List<Purchase> list) -> {

                        boolean isSubscriptionPaid = false;

                        // A null or empty list leaves isSubscriptionPaid false, which leads to the
                        // FREE branch below.
                        if (list == null || list.isEmpty()) {

                        } else {
                            Iterator iterator = list.iterator();
                            while (iterator.hasNext()) {
                                Purchase purchase = (Purchase) iterator.next();
                                // Only purchases whose package name matches this app are counted.
                                if (purchase.getPackageName().equals("com.lannora.golfguide")) {

                                    // The purchase time in epoch milliseconds becomes a Date; the
                                    // string round trip yields the same number.
                                    String time = String.valueOf(purchase.getPurchaseTime());
                                    Date purchaseDate = new Date(Long.parseLong(time));

                                    // a subscription stays valid for one year after purchase
                                    Calendar c = Calendar.getInstance();
                                    c.setTime(purchaseDate);
                                    // Valid until the same calendar day and time one year after
                                    // purchase, compared against the current time below.
                                    c.add(Calendar.YEAR, 1);

                                    Date expireDate = c.getTime();
                                    Date currentDate = Calendar.getInstance().getTime();

                                    if (expireDate.after(currentDate)) {
                                        isSubscriptionPaid = true;
                                        isPaid = isSubscriptionPaid;

                                        // The server is told only when the result differs from the
                                        // stored status; the first SKU of the purchase is
                                        // reported.
                                        if (isSubscriptionPaid != Utilities.isUserPaid(getApplicationContext())) {
                                            updateAsPaidSubscriber(purchase.getPurchaseToken(), purchase.getSkus().get(0));
                                        }
                                        // The stored status is written for every valid purchase
                                        // found, whether or not the server was called.
                                        Utilities.savePaidDetails(getApplicationContext(), "PAID");
                                    }
                                }
                            }
                        }

                        // Reached when no matching purchase is still within its year; payExpire is
                        // sent only if the stored status said paid.
                        if (!isSubscriptionPaid) {

                            isPaid = isSubscriptionPaid;
                            if (isSubscriptionPaid != Utilities.isUserPaid(getApplicationContext())) {
                                updateAsFreeSubcriber();
                            }
                            Utilities.savePaidDetails(getApplicationContext(), "FREE");

                        }

                    });
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // A disconnect is only logged; the check is not restarted.
                Log.d("TAG", "onBillingServiceDisconnected");
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing before the query returns ends this check, and only a new onCreate starts
        // another.
        if (billingClient != null) {
            billingClient.endConnection();
            billingClient = null;
        }
    }

    private void displayProgress(){

        progress.setVisibility(View.VISIBLE);

    }
    private void hideProgress(){

        progress.setVisibility(View.GONE);

    }

    private void updateAsFreeSubcriber() {

        // Uses an empty UserID if none is stored; the params map is sent empty.
        String freeVersion = "http://api.course-app.example/documents/test/api/api.php?rquest=payExpire&userId="+SP.getString("UserID","");

        HashMap<String, String> params = new HashMap<String,String>();
        // Each call builds a new Volley request queue.
        Volley.newRequestQueue(this).add(new CustomRequest(Request.Method.GET, freeVersion, params,
                createRequestDetailSuccessListenerForPaymentReceipt(),
                createErrorDetailErrorListenerForPaymentReceipt()));
    }
    private void updateAsPaidSubscriber(final String tokenID, String inAppId) {

        // Values are concatenated straight into the GET URL; country, coupon and device are fixed
        // values.
        String paidUrl = "http://api.course-app.example/documents/test/api/api.php?rquest=paypal&userId="+SP.getString("UserID","") +
                "&transactionId="+tokenID +
                "&transactionStatus=Success&country=India&coupon=-&device=A&inappid=" + inAppId;

        HashMap<String, String> params = new HashMap<String,String>();
        Volley.newRequestQueue(this).add(new CustomRequest(Request.Method.GET, paidUrl, params,
                createRequestDetailSuccessListenerForPaymentReceipt(),
                createErrorDetailErrorListenerForPaymentReceipt()));
    }

    /**
     * Server responses are discarded; the local status has already been saved either way.
     */
    private Response.Listener<JSONObject> createRequestDetailSuccessListenerForPaymentReceipt() {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

            }
        };
    }

    /**
     * Failures are dropped too, so a failed report is not retried.
     */
    private Response.ErrorListener createErrorDetailErrorListenerForPaymentReceipt() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        };
    }


}
