/*
 * Base for the Robolectric tests. Before each test it makes sure one backend server is running,
 * routes the app's HTTP through it with the proxy properties, and grants the permissions the
 * screens check. The static helpers start activities, drive views by id, and read the next started
 * screen and the latest toast. They also run the main looper while work on other threads finishes.
 */
package com.peldabex;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.peldabex.home.Home;
import com.peldabex.home.SplashActivity;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** Starts the stand-in backend once and points the JVM's proxy at it; helpers for the screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Static, so the server starts once and is shared by every test in the same JVM.
     */
    protected static BackendServer server;

    @Before
    public void startServer() throws Exception {
        if (server == null) {
            // Port 0 is passed and port() is read back below, so the proxy follows whatever port
            // the server got.
            server = BackendServer.start(0);
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Saves a signed-in user as LoginActivity does. */
    protected static void signIn(String email, String userId) {
        // commit writes synchronously, so an activity started next already sees the signed-in
        // state.
        context().getSharedPreferences(Home.filename, 0).edit().putString("key1", email)
                .putString("UserID", userId).putBoolean(SplashActivity.autoLogin, true).commit();
    }

    /** Runs the main looper until the condition holds (network answers arrive on other threads). */
    protected static void waitFor(BooleanSupplier condition) {
        // Each round runs queued main-thread work, checks the condition, then sleeps 20 ms of real
        // time for other threads; after 15 s the test fails.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out");
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        // The controller is dropped, so no later lifecycle steps can be driven on the returned
        // activity.
        return controller.setup().get();
    }

    protected static Intent next(Activity activity) {
        // The intent is consumed: a second call returns the next start or null.
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static String nextScreen(Activity activity) {
        Intent intent = next(activity);
        // The screen classes are not under the app's package, so getShortClassName keeps the full
        // name, and tests compare it with Class.getName.
        return intent == null || intent.getComponent() == null ? null : intent.getComponent().getShortClassName();
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling runs the work the click posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String toast() {
        // Returns the test's latest toast, which is never cleared here, so an earlier toast can
        // still be returned.
        CharSequence toast = ShadowToast.getTextOfLatestToast();
        return toast == null ? null : toast.toString();
    }

    /** Waits for a list to fill, then taps the row showing the text. */
    protected static void clickItem(ListView list, String item) {
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemAtPosition(i).toString().equals(item)) {
                // The row view is passed as null, and only the first matching row is clicked.
                list.performItemClick(null, i, i);
                return;
            }
        }
        fail("no row " + item);
    }

    protected static AlertDialog dialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }
}
