/*
 * Robolectric tests for browsing, downloading and viewing golf courses. They cover country and
 * course lists, free and paid downloads into per-user folders under Const.GOLF_PATH, the
 * downloaded-course browser, GolfClub's hole pager and advert, and failed downloads. download
 * opens a country's course list and clicks a course, then settle waits until an error toast or a
 * result dialog appears. Tests then read that dialog and the files on disk. filesMissing swaps the
 * AsyncTask executor so file fetches reach a server that answers 404, and overrideExecutor(null)
 * undoes it.
 */
package com.peldabex.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.volley.Response;
import com.lannora.golfguide.R;
import com.peldabex.AppTestBase;
import com.peldabex.home.serverrequest.AddsURLRequest;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

public class CoverageTest extends AppTestBase {

    /**
     * Signs in with the name as the email prefix, and also sets it as Golf's user name, which
     * folder uses to build paths.
     */
    private static void user(String name, String id) {
        signIn(name + "@example.com", id);
        Golf.getInstance().setUserName(name);
    }

    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            rows.add(list.getItemAtPosition(i).toString());
        }
        return rows;
    }

    /**
     * Toasts are reset first, so a toast left by an earlier download cannot satisfy settle too
     * early.
     */
    private static CoursesList download(String country, String course) {
        ShadowToast.reset();
        CoursesList screen = start(CoursesList.class, new Intent().putExtra("countryName", country));
        clickItem(screen.findViewById(R.id.sportsList), course);
        settle();
        return screen;
    }

    private static void settle() {
        // Ends on the error toast, or on a showing dialog that is not the progress dialog, which
        // is how a finished download reports.
        waitFor(() -> "Error occurred".equals(toast()) || dialog() != null && !(dialog() instanceof ProgressDialog) && dialog().isShowing());
    }

    /** Runs the download tasks against a file host that answers 404 to everything. */
    private static void filesMissing() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below through getAddress.
        HttpServer missing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        missing.createContext("/", ex -> { ex.sendResponseHeaders(404, -1); ex.close(); });
        missing.start();
        // Each task runs with the http.proxyPort property set to the 404 server's port. The
        // property is set back to server.port() afterwards, even if the task throws. The JDK's
        // HTTP client reads this property whenever a proxy host is set.
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            System.setProperty("http.proxyPort", String.valueOf(missing.getAddress().getPort()));
            try {
                task.run();
            } finally {
                System.setProperty("http.proxyPort", String.valueOf(server.port()));
            }
        });
    }

    /**
     * Spaces in the course name become %20, so Lotus Valley is stored in a folder named
     * Lotus%20Valley under the user's kind and country.
     */
    private static File folder(String kind, String country, String course) {
        return new File(Const.GOLF_PATH + "/" + Golf.getInstance().getUserName() + "/" + kind + "/" + country + "/" + course.replace(" ", "%20"));
    }

    @Test
    public void countryListOpensACountrysCourses() {
        user("cara", "21");
        CountryList screen = start(CountryList.class, null);
        ListView list = screen.findViewById(R.id.sportsList);
        // The list still shows all three countries after the click. The intent from the click
        // names CoursesList and carries the country.
        clickItem(list, "Thailand");
        assertEquals(Arrays.asList("Scotland", "Thailand", "Vietnam"), rows(list));
        Intent intent = next(screen);
        assertEquals(CoursesList.class.getName(), intent.getComponent().getClassName());
        assertEquals("Thailand", intent.getStringExtra("countryName"));
    }

    @Test
    public void courseListShowsTheCountrysCoursesAndFilters() {
        user("carl", "22");
        CoursesList screen = start(CoursesList.class, new Intent().putExtra("countryName", "Thailand"));
        ListView list = screen.findViewById(R.id.sportsList);
        // The course list fills in only after the server reply arrives, hence the wait for an
        // adapter.
        waitFor(() -> list.getAdapter() != null);
        assertEquals(Arrays.asList("Lotus Valley", "Palm Hills"), rows(list));
        // The lower-case text palm still matches Palm Hills, and zzz matches nothing.
        type(screen, R.id.inputSearch, "palm");
        waitFor(() -> rows(list).equals(Arrays.asList("Palm Hills")));
        type(screen, R.id.inputSearch, "zzz");
        waitFor(() -> list.getCount() == 0);
    }

    @Test
    public void freeDownloadSavesHolesCsvAndUnitsOnce() throws Exception {
        user("fred", "23");
        download("Thailand", "Lotus Valley");
        assertEquals("Course Downloaded!", shadowOf(dialog()).getTitle());
        File course = folder("freeCourses", "Thailand", "Lotus Valley");
        // Twenty entries are expected: the hole images (GolfClub below pages through eighteen),
        // the csv and units.txt.
        assertEquals(20, course.list().length);
        assertTrue(new File(course, "hole18.jpg").length() > 0);
        // The csv is named after the course with its spaces removed, LotusValley.csv, while the
        // folder name keeps them as %20.
        assertEquals("Hole,Par,Stroke Index", Files.readAllLines(new File(course, "LotusValley.csv").toPath()).get(0));
        assertEquals("Meters", new String(Files.readAllBytes(new File(course, "units.txt").toPath())));
        // Downloading the same course again is refused with a message instead of being fetched
        // again.
        download("Thailand", "Lotus Valley");
        assertEquals("Course already downloaded in Free courses folder", shadowOf(dialog()).getMessage());
    }

    @Test
    public void secondFreeCourseIsRefusedWithAPurchaseOffer() {
        user("gina", "24");
        // A user gets one free course. After Dragon Bay, Palm Hills is refused with the Attention
        // dialog and no folder is written for it. The dialog's positive button opens InAppTest.
        download("Vietnam", "Dragon Bay");
        CoursesList screen = download("Thailand", "Palm Hills");
        assertEquals("Attention!", shadowOf(dialog()).getTitle());
        assertTrue(shadowOf(dialog()).getMessage().toString().contains("only one course"));
        assertFalse(folder("freeCourses", "Thailand", "Palm Hills").exists());
        dialog().getButton(android.app.Dialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> true);
        assertEquals(InAppTest.class.getName(), nextScreen(screen));
    }

    @Test
    public void paidDownloadGoesToPaidCourses() throws Exception {
        user("paul", "25");
        // Test purchases are cleared first. An annual-subscription purchase is then added while
        // the purchase screen is open, and that screen is expected to finish.
        BillingClient.clearPurchasesForTest();
        InAppTest purchase = start(InAppTest.class, null);
        BillingClient.addPurchaseForTest(new Purchase("{\"packageName\":\"com.lannora.golfguide\",\"purchaseTime\":"
                + System.currentTimeMillis() + ",\"purchaseToken\":\"t25\",\"productId\":\"" + InAppTest.ANNUAL_SUBSCRIPTION_SKU + "\"}", ""));
        waitFor(purchase::isFinishing);
        // With the subscription, two Scotland courses both download, and they go under paidCourses
        // rather than freeCourses.
        download("Scotland", "Old Links");
        download("Scotland", "Royal Course");
        File course = folder("paidCourses", "Scotland", "Royal Course");
        assertEquals(20, course.list().length);
        assertTrue(new File(course, "RoyalCourse.csv").length() > 0);
        DowloadCountries paid = start(DowloadCountries.class, null);
        assertEquals(Arrays.asList("Scotland"), rows(paid.findViewById(R.id.sportsList)));
    }

    @Test
    public void downloadedCourseOpensInHoleOrderWithItsScoreCard() {
        user("hugo", "26");
        download("Thailand", "Lotus Valley");
        DownloadedCountries countries = start(DownloadedCountries.class, null);
        ListView list = countries.findViewById(R.id.sportsList);
        // Three countries are listed after a single download, so this list is not built from the
        // downloads alone.
        assertEquals(Arrays.asList("Thailand", "Vietnam", "Malaysia"), rows(list));
        clickItem(list, "Thailand");
        DownloadedCountries courses = start(DownloadedCountries.class, next(countries));
        // Alpine Golf and Sports Club is listed beside the downloaded course. Clicking it opens
        // PeldaBexHome instead of GolfClub, as the end of this test shows.
        assertEquals(Arrays.asList("Lotus Valley", "Alpine Golf and Sports Club"), rows(courses.findViewById(R.id.sportsList)));
        clickItem(courses.findViewById(R.id.sportsList), "Lotus Valley");
        GolfClub club = start(GolfClub.class, next(courses));
        // The title shows the course name with its unit in brackets.
        assertEquals("Lotus Valley (Meters)", text(club, R.id.TextViewTitle));
        assertEquals("Thailand", Golf.getInstance().getCountryName());
        // next stays disabled until loading ends, so the pager is driven only after it turns on.
        waitFor(() -> club.next.isEnabled());
        // Twenty clicks over eighteen holes. At each step the shown file is hole(index + 1).jpg,
        // and index stops at 17 instead of wrapping, so the last two clicks do nothing.
        for (int i = 0; i < 20; i++) {
            assertEquals("hole" + (club.index + 1) + ".jpg", club.holes.get(club.index).getName());
            club.next.performClick();
        }
        assertEquals(17, club.index);
        club.back.performClick();
        assertEquals(16, club.index);
        club.scorecard.performClick();
        Intent card = next(club);
        // The scorecard intent carries the csv path, with the folder's space still written as %20,
        // and a units path that exists on disk.
        assertTrue(card.getStringExtra("csvPath").endsWith("Lotus%20Valley/LotusValley.csv"));
        assertTrue(new File(card.getStringExtra("unitTxtPath")).exists());

        clickItem(courses.findViewById(R.id.sportsList), "Alpine Golf and Sports Club");
        assertEquals(PeldaBexHome.class.getName(), nextScreen(courses));
    }

    @Test
    public void advertShowsThenControlsTurnOn() throws Exception {
        user("iris", "27");
        download("Thailand", "Lotus Valley");
        Intent intent = new Intent().putExtra("countryName", "Thailand").putExtra("courseName", "Lotus Valley")
                .putExtra("coursePath", folder("freeCourses", "Thailand", "Lotus Valley").getPath());
        GolfClub club = start(GolfClub.class, intent);
        // For Thailand the advert shows once the controls turn on, and clicking the advert hides
        // it.
        waitFor(() -> club.advert.getVisibility() == View.VISIBLE && club.next.isEnabled());
        club.advert.performClick();
        assertEquals(View.GONE, club.advert.getVisibility());

        // putExtra changes the same intent, so this opens the same course under Vietnam, where no
        // advert shows.
        GolfClub noAdvert = start(GolfClub.class, intent.putExtra("countryName", "Vietnam"));
        waitFor(() -> noAdvert.next.isEnabled());
        assertEquals(View.GONE, noAdvert.advert.getVisibility());
        // The controls are switched off by hand. An advert reply with an empty Result is then
        // passed straight to the request's listener, which must switch them back on.
        noAdvert.enableTouch(false);
        new AddsURLRequest(noAdvert, "Vietnam", "Dragon Bay").createRequestSuccessListener().onResponse(new JSONObject("{\"Status\":\"Success\",\"Result\":[]}"));
        assertTrue(noAdvert.next.isEnabled());
    }

    @Test
    public void courseNameWithAnAmpersandDownloads() {
        user("lola", "28");
        // Only spaces are encoded in the folder name. The csv name drops both the ampersand and
        // the spaces, giving LochLinks.csv.
        download("Scotland", "Loch & Links");
        assertEquals("Course Downloaded!", shadowOf(dialog()).getTitle());
        assertTrue(new File(folder("freeCourses", "Scotland", "Loch & Links"), "LochLinks.csv").exists());
    }

    @Test
    public void failedImageDownloadSaysSoAndCanBeRetried() throws Exception {
        user("jane", "29");
        // With every file fetch answered 404, the download shows the error toast and leaves no
        // folder behind. After the executor is restored, the same course downloads normally, so a
        // failed attempt does not block a retry.
        filesMissing();
        download("Vietnam", "Dragon Bay");
        assertEquals("Error occurred", toast());
        assertFalse(folder("freeCourses", "Vietnam", "Dragon Bay").exists());
        ShadowPausedAsyncTask.overrideExecutor(null);
        download("Vietnam", "Dragon Bay");
        assertEquals("Course Downloaded!", shadowOf(dialog()).getTitle());

        filesMissing();
        // A purchased course fails the same way. Its folder sits directly under the user's folder,
        // with no freeCourses or paidCourses level.
        PurchasedSubCoursesList bought = start(PurchasedSubCoursesList.class, new Intent().putExtra("countryName", "Thailand"));
        clickItem(bought.findViewById(R.id.sportsList), "Palm Hills");
        settle();
        assertEquals("Error occurred", toast());
        assertFalse(new File(Const.GOLF_PATH + "/jane/Thailand/Palm%20Hills").exists());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void detailReplyWithoutItsKeysClosesTheProgress() throws Exception {
        user("kate", "30");
        CoursesList screen = start(CoursesList.class, new Intent().putExtra("countryName", "Thailand"));
        waitFor(() -> ((ListView) screen.findViewById(R.id.sportsList)).getAdapter() != null);
        Dialog progress = ShadowDialog.getLatestDialog();
        // The detail listener is private, so it is fetched by reflection and called directly.
        Method listener = CoursesList.class.getDeclaredMethod("createRequestDetailSuccessListenerForDownload");
        listener.setAccessible(true);
        // One reply has Success but nothing besides Status, and the other has a status other than
        // Success. The progress dialog is shown again before each call, and each reply must hide
        // it.
        for (String reply : new String[]{"{\"Status\":\"Success\"}", "{\"Status\":\"Busy\"}"}) {
            progress.show();
            ((Response.Listener<JSONObject>) listener.invoke(screen)).onResponse(new JSONObject(reply));
            assertFalse(progress.isShowing());
        }
    }
}
