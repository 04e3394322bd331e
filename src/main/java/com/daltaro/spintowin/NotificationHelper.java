/*
 * Builds and posts one reminder notification that opens Spinwin_MainActivity when tapped. On
 * Android O and later it first registers a high-importance channel with red lights and vibration,
 * under the same ID the builder uses. It always posts with the fixed notification ID 0, so each
 * call replaces the notification left by the previous one instead of adding another.
 */
package com.daltaro.spintowin;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import androidx.core.app.NotificationCompat;

class NotificationHelper {
    private Context mContext;
    /**
     * Shared by the builder and the channel created on O and later; the two must match for the
     * notification to appear there.
     */
    private static final String NOTIFICATION_CHANNEL_ID = "10001";
    private static final String TAG = "MainActivity";

    NotificationHelper(Context context) {
        mContext = context;
    }

    void createNotification() {
        Intent notificationIntent = new Intent(mContext,
                Spinwin_MainActivity.class);
        // The helper is called with a receiver's context rather than an activity, so the launch
        // needs its own task.
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses a single PendingIntent across calls and
        // refreshes it rather than creating another.
        PendingIntent intent = PendingIntent.getActivity(mContext, 0,
                notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext,
                NOTIFICATION_CHANNEL_ID);
        builder.setSmallIcon(R.mipmap.ic_launcher);
        // Auto-cancel is off, so tapping the notification opens the app but leaves the
        // notification in place.
        builder.setContentTitle("Spin Win")
                .setContentText("We're missing you")
                .setAutoCancel(false)
                .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                .setContentIntent(intent);

        NotificationManager manager = (NotificationManager) mContext.
                getSystemService(Context.NOTIFICATION_SERVICE);
        Log.d(TAG, "Line 43 Notification ");
        // Channels exist only from API 26; creating an existing channel ID again keeps the
        // settings the user may have changed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "NOTIFICATION_CHANNEL_NAME", importance);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.enableVibration(true);
            notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            builder.setChannelId(NOTIFICATION_CHANNEL_ID);
            manager.createNotificationChannel(notificationChannel);
        }
        manager.notify(0, builder.build());
        Log.d(TAG, "Line 57 Notification ");

    }
}
