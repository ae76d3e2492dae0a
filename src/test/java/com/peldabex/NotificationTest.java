/*
 * Robolectric tests for push notifications and image upload. A push is delivered by building
 * PushNotificationService with an intent that carries from and message extras. The notifications
 * screen is then started for a chosen user name, and its rows are read back. The tests check that
 * pushes are kept per signed-in user, listed newest first and deleted row by row, and that an
 * image file reaches the test server unchanged.
 */
package com.peldabex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import com.lannora.golfguide.R;
import com.peldabex.home.Golf;
import com.peldabex.home.ImageUpload;
import com.peldabex.home.NotificationsActivity;
import com.peldabex.pushnotifications.gcm.PushNotificationService;
import com.peldabex.utils.Notification_Item;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;

public class NotificationTest extends AppTestBase {

    /**
     * startCommand(0, 1) sends the intent through the service's start path, as a real delivery
     * would. The first test shows that each message is listed under the user signed in when it
     * arrived.
     */
    private static void push(String message) {
        Intent intent = new Intent().putExtra("from", "gcm").putExtra("message", message);
        Robolectric.buildService(PushNotificationService.class, intent).create().startCommand(0, 1);
    }

    /**
     * The list follows Golf's user name, not the sign-in. The name is set before the activity
     * starts, so the list it builds belongs to that user.
     */
    private static ListView notificationsOf(String user) {
        Golf.getInstance().setUserName(user);
        return start(NotificationsActivity.class, null).findViewById(R.id.list);
    }

    private static String message(ListView list, int row) {
        return ((Notification_Item) list.getItemAtPosition(row)).getMsg();
    }

    /**
     * Robolectric does not lay out list rows by itself. populateItems creates the child views, so
     * getChildAt(row) finds the row and its delete button.
     */
    private static void deleteRow(NotificationsActivity screen, int row) {
        ListView list = screen.findViewById(R.id.list);
        shadowOf(list).populateItems();
        list.getChildAt(row).findViewById(R.id.delete).performClick();
    }

    @Test
    public void pushIsStoredAndListedForItsUserOnly() {
        signIn("ann@example.com", "1");
        push("Course of the week");
        push("New courses in Thailand");
        signIn("bob@example.com", "2");
        push("Hello Bob");
        // Two pushes arrived while ann was signed in and one for bob. Only ann's two are listed,
        // and the later one comes first.
        ListView list = notificationsOf("ann");
        assertEquals(2, list.getCount());
        assertEquals("New courses in Thailand", message(list, 0));
        assertEquals("Course of the week", message(list, 1));
    }

    @Test
    public void deleteRemovesTheRow() {
        signIn("ann@example.com", "1");
        push("first");
        push("second");
        // The ListView's context is the activity, so the cast gives the screen that the deletes
        // work on.
        NotificationsActivity screen = (NotificationsActivity) notificationsOf("ann").getContext();
        // Row 1 holds the older message "first". After it is deleted, only "second" remains.
        deleteRow(screen, 1);
        ListView list = screen.findViewById(R.id.list);
        assertEquals(1, list.getCount());
        assertEquals("second", message(list, 0));
        deleteRow(screen, 0);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.empty).getVisibility());
        // A freshly started screen is empty too, so the deletes were stored and not only removed
        // from the view.
        assertEquals(0, notificationsOf("ann").getCount());
    }

    @Test
    public void uploadIsReceivedByTheServer() throws Exception {
        byte[] image = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9};
        // The bytes and file name are fixed so that the server's copy can be compared with them
        // exactly. ImageUpload is started with nothing more and is expected to find this file in
        // external storage.
        Files.write(new File(Environment.getExternalStorageDirectory(), "aa1431541186666.jpg").toPath(), image);
        start(ImageUpload.class, null);
        waitFor(() -> server.lastUpload() != null);
        assertArrayEquals(image, server.lastUpload());
    }
}
