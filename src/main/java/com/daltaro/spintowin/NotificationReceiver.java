/*
 * Logs and posts the reminder notification through NotificationHelper on any broadcast it
 * receives, without reading the intent's action or extras.
 */
package com.daltaro.spintowin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class NotificationReceiver extends BroadcastReceiver {
    private static final String TAG = "MainActivity";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "Line 13 Notification Created");
        NotificationHelper notificationHelper = new NotificationHelper(context);
        notificationHelper.createNotification();
    }
}
