/*
 * Robolectric tests of the home screen, the subscription and promo purchase screens, the self
 * guide, course requests, feedback and sign-out. Each test starts signed in as user 7 with the
 * billing client's purchase list emptied, and purchase() builds store purchases to add. Screens
 * that use the network get their answers from AppTestBase's server, so most checks wait on the
 * looper until a price, toast or finish appears.
 */
package com.peldabex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.volley.CacheDispatcher;
import com.android.volley.NetworkDispatcher;
import com.lannora.golfguide.R;
import com.peldabex.home.CourseRequest;
import com.peldabex.home.CoursesPrices;
import com.peldabex.home.Feedback;
import com.peldabex.home.Home;
import com.peldabex.home.InAppTest;
import com.peldabex.home.LoginActivity;
import com.peldabex.home.SelfGuide;
import com.peldabex.home.SplashActivity;
import com.peldabex.home.Utilities;
import com.peldabex.utils.BASEURL;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class HomeTest extends AppTestBase {

    @Before
    public void signedInWithNoPurchase() {
        BillingClient.clearPurchasesForTest();
        signIn("hal@example.com", "7");
    }

    private static Purchase purchase(long daysAgo) throws Exception {
        // daysAgo is a long, so the product stays in range: 400 days is 34,560,000,000 ms before
        // now.
        long time = System.currentTimeMillis() - daysAgo * 24 * 3600 * 1000;
        return new Purchase("{\"packageName\":\"com.lannora.golfguide\",\"purchaseTime\":" + time
                + ",\"purchaseToken\":\"token" + daysAgo + "\",\"productId\":\"" + InAppTest.ANNUAL_SUBSCRIPTION_SKU + "\"}", "");
    }

    private static Home openHome() {
        Home home = start(Home.class, null);
        // Three seconds of looper time let delayed work, such as the offer popup, run before the
        // checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return home;
    }

    @Test
    public void freeUserIsSavedFreeAndOfferedTheSubscription() {
        Home home = openHome();
        assertFalse(Utilities.isUserPaid(home));
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        // Declining the offer brings up an alert titled Congratulations; a second Home offers it
        // again, and accepting leads to InAppTest.
        popup.findViewById(R.id.btn_no).performClick();
        assertEquals("Congratulations", shadowOf(dialog()).getTitle());
        openHome();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        assertEquals(InAppTest.class.getName(), nextScreen(home));
    }

    @Test
    public void subscriptionCountsForOneYearFromPurchase() throws Exception {
        // A 30-day-old subscription makes the user paid and suppresses the popup.
        BillingClient.addPurchaseForTest(purchase(30));
        openHome();
        assertTrue(Utilities.isUserPaid(context()));
        assertNull(ShadowDialog.getLatestDialog());
        BillingClient.clearPurchasesForTest();
        // The saved PAID status is reset so the second check depends only on the 400-day-old
        // purchase, which no longer counts.
        Utilities.savePaidDetails(context(), "FREE");
        BillingClient.addPurchaseForTest(purchase(400));
        openHome();
        assertFalse(Utilities.isUserPaid(context()));
    }

    @Test
    public void pricesLeadToAPurchaseThatTheStoreCancels() {
        Home home = openHome();
        click(home, R.id.annualSubscriptions);
        // start does not follow intents, so each next screen is started directly after its name is
        // checked.
        assertEquals(CoursesPrices.class.getName(), nextScreen(home));
        CoursesPrices prices = start(CoursesPrices.class, null);
        // The price comes from the server, so the test waits for the text instead of reading it at
        // once.
        waitFor(() -> text(prices, R.id.tvPrice).equals("US$ 9.99"));
        click(prices, R.id.puchase_btn);
        assertEquals(InAppTest.class.getName(), nextScreen(prices));
        InAppTest purchase = start(InAppTest.class, null);
        click(purchase, R.id.subscribe);
        // With no purchase added, subscribing ends as not completed and the user stays unpaid.
        assertEquals("Purchase not completed.", text(purchase, R.id.status));
        assertFalse(Utilities.isUserPaid(purchase));
    }

    private static long volleyThreads() {
        // Counts the live Volley dispatcher threads in the JVM.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher || t instanceof CacheDispatcher).count();
    }

    @Test
    public void pricesScreenKeepsOneRequestQueueAndStopsIt() {
        long before = volleyThreads();
        ActivityController<CoursesPrices> prices = Robolectric.buildActivity(CoursesPrices.class).setup();
        // Each pass clears the price so the next wait sees a fresh load after restart; after
        // destroy the dispatcher count must fall back to its starting value, so every queue the
        // screen started has stopped.
        for (int i = 0; i < 3; i++) {
            waitFor(() -> text(prices.get(), R.id.tvPrice).equals("US$ 9.99"));
            ((TextView) prices.get().findViewById(R.id.tvPrice)).setText("");
            prices.pause().stop().restart().resume();
        }
        prices.pause().stop().destroy();
        waitFor(() -> volleyThreads() == before);
    }

    @Test
    public void promoCodeStartsItsPurchaseOrIsRefused() {
        InAppTest screen = start(InAppTest.class, null);
        type(screen, R.id.promoCode, "NOPE");
        click(screen, R.id.apply);
        // An unknown code only shows a toast and leaves the status empty; a valid one starts a
        // purchase that ends as not completed.
        waitFor(() -> "PROMO Code : NOPE is not valid".equals(toast()));
        assertEquals("", text(screen, R.id.status));
        type(screen, R.id.promoCode, "GOLF2026");
        click(screen, R.id.apply);
        waitFor(() -> text(screen, R.id.status).equals("Purchase not completed."));
    }

    @Test
    public void completedPurchaseMakesTheUserPaid() throws Exception {
        InAppTest screen = start(InAppTest.class, null);
        // The purchase is added after the screen opens, and the screen must pick it up, save PAID
        // and finish.
        BillingClient.addPurchaseForTest(purchase(0));
        waitFor(screen::isFinishing);
        assertTrue(Utilities.isUserPaid(screen));
    }

    @Test
    public void selfGuideShowsTheGuide() {
        SelfGuide screen = start(SelfGuide.class, null);
        assertEquals(BASEURL.GOOGLE_EMBEDDED_URL + BASEURL.SELF_GUIDE_PDF, shadowOf((WebView) screen.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void courseRequestIsRecordedByTheServer() {
        CourseRequest screen = start(CourseRequest.class, null);
        type(screen, R.id.country, "Spain");
        type(screen, R.id.course, "Valderrama Club");
        click(screen, R.id.send);
        waitFor(screen::isFinishing);
        // The server's last recorded request must hold the user id, country and course, in that
        // order.
        assertArrayEquals(new String[]{"7", "Spain", "Valderrama Club"}, server.courseRequests().get(server.courseRequests().size() - 1));
    }

    @Test
    public void feedbackGoesToAnEmailApp() {
        Feedback screen = start(Feedback.class, null);
        type(screen, R.id.message, "Great maps");
        click(screen, R.id.send);
        Intent mail = next(screen);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("Great maps", mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void backSignsOut() {
        Home home = openHome();
        home.onBackPressed();
        assertEquals("Leave application?", shadowOf(dialog()).getTitle());
        dialog().getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginActivity.class.getName(), nextScreen(home));
        // The default of true makes a missing key fail the check, so the flag must have been saved
        // as false.
        assertFalse(context().getSharedPreferences(Home.filename, 0).getBoolean(SplashActivity.autoLogin, true));
    }

    @Test
    public void missingEmailSignsOutWithoutThePopup() {
        // Signing in again with an empty email overrides the email set up before the test.
        signIn("", "7");
        assertEquals(LoginActivity.class.getName(), nextScreen(openHome()));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void refusals() {
        Home home = openHome();
        click(home, R.id.downloadedcourses);
        // Downloaded courses are refused to a free user with a dialog and no navigation.
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_dia)).getText().toString().contains("Please subscribe"));
        assertNull(next(home));

        InAppTest purchase = start(InAppTest.class, null);
        // Empty inputs are refused with a toast.
        click(purchase, R.id.apply);
        assertEquals("Please enter a promo code.", toast());
        CourseRequest request = start(CourseRequest.class, null);
        type(request, R.id.country, "Spain");
        click(request, R.id.send);
        assertEquals("Please enter country and course.", toast());
        Feedback feedback = start(Feedback.class, null);
        click(feedback, R.id.send);
        assertEquals("Please enter your feedback.", toast());
        assertNull(next(feedback));

        // Clearing the active network makes the app see no connection for each of the four
        // buttons.
        shadowOf((ConnectivityManager) context().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        for (int button : new int[]{R.id.coursesLst, R.id.selfGuide, R.id.annualSubscriptions, R.id.courseRequest}) {
            // Resetting toasts each round stops the previous button's toast from passing the
            // check.
            org.robolectric.shadows.ShadowToast.reset();
            click(home, button);
            assertEquals("No Internet Connection", toast());
            assertNull(next(home));
        }
    }
}
