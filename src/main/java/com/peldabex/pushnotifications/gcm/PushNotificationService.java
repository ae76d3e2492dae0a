package com.peldabex.pushnotifications.gcm;

import android.os.Bundle;

import com.google.android.gms.gcm.GcmListenerService;

public class PushNotificationService extends GcmListenerService {

    String TAG = getClass().getName();
    int countNotification = 0;
    @Override
    public void onMessageReceived(String from, Bundle data) {
        data.getString("message");
    }

    private void oldCode(Bundle data) {
    }
}
