/*
 * Receives GCM messages and stores each non-null message text in the local database, under the
 * user name taken from the e-mail saved as key1 in the Home.filename preferences.
 */
package com.peldabex.pushnotifications.gcm;

import android.os.Bundle;

import com.google.android.gms.gcm.GcmListenerService;
import com.peldabex.database.DataBaseHelper;
import com.peldabex.home.Home;

import java.text.DateFormat;
import java.util.Date;

public class PushNotificationService extends GcmListenerService {

    String TAG = getClass().getName();
    int countNotification = 0;
    @Override
    public void onMessageReceived(String from, Bundle data) {
        String message = data.getString("message");
        String emailID = getSharedPreferences(Home.filename, MODE_PRIVATE).getString("key1", "");
        if (message != null && emailID.contains("@")) {
            new DataBaseHelper(this).insertNotification(emailID.substring(0, emailID.indexOf("@")), message, DateFormat.getDateTimeInstance().format(new Date()));
        }
    }

    private void oldCode(Bundle data) {
    }
}
