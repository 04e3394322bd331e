/*
 * Posts and schedules the app's reminder notifications. On Android 8.0 and later, showNotification
 * posts to the CHANNEL_ID channel, and only the Context constructor registers that channel, so it
 * must run first there; the no-argument constructor registers nothing. setReminder is static and
 * sets a daily repeating wake-up alarm that broadcasts to the given class. showNotification builds
 * a notification whose tap opens the given activity.
 */
package com.daltaro.spintowin.noti;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import com.daltaro.spintowin.R;

import java.util.Calendar;

public class NotificationScheduler {

    private static final String CHANNEL_ID = "spinwin_reminder";
    /**
     * The notification id and the request code of the tap PendingIntent both use this value. Each
     * new notification therefore replaces the one shown before, and FLAG_UPDATE_CURRENT updates
     * the intent of that single PendingIntent.
     */
    private static final int NOTIFICATION_ID = 100;

    public NotificationScheduler() {
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public NotificationScheduler(Context context) {
        NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "Spin Win", NotificationManager.IMPORTANCE_DEFAULT);
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);
    }

    public void showNotification(Context context, Class<?> cls, String title, String content) {
        Intent intent = new Intent(context, cls);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, NOTIFICATION_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(content)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(NOTIFICATION_ID, builder.build());
    }

    public static void setReminder(Context context, Class<?> cls, int hour, int min) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, min);
        calendar.set(Calendar.SECOND, 0);
        // A time not later than now moves to the next day. For example, at 14:00 a 13:30 reminder
        // first fires tomorrow at 13:30, while a 15:10 reminder still fires today.
        if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
            calendar.add(Calendar.DATE, 1);
        }
        // one request code per time of day, so that each reminder keeps its own alarm
        Intent intent = new Intent(context, cls);
        // For example, a reminder at 13:30 gets request code 1330 and one at 9:10 gets 910.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, hour * 100 + min, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
    }
}
