/*
 * Robolectric tests for the spin screen: the daily spin count, a spin's prize against the wheel's
 * rotation, the pause after a spin and its alarm, an exhausted day and an offline start. Each test
 * empties the Firebase root and launches the main activity once, so the score row and preferences
 * exist. The spins preference and a per-day spin flag decide how many spins the screen shows.
 */
package com.daltaro.spintowin;

import static com.daltaro.spintowin.Spinwin_MainActivityTest.cloud;
import static com.daltaro.spintowin.Spinwin_MainActivityTest.launch;
import static com.daltaro.spintowin.Spinwin_MainActivityTest.localScore;
import static com.daltaro.spintowin.Spinwin_MainActivityTest.prefs;
import static com.daltaro.spintowin.Spinwin_MainActivityTest.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import com.firebase.client.DataSnapshot;
import com.firebase.client.Firebase;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Spinwin_SpinActivityTest {

    Application app = RuntimeEnvironment.getApplication();

    @Before
    public void firstStart() {
        new Firebase("https://rtdb.example/").setValue(null);
        launch(null);
    }

    static Spinwin_SpinActivity open() {
        return Robolectric.buildActivity(Spinwin_SpinActivity.class).setup().get();
    }

    /** Spins left as if this day's first visit had been made already. */
    static void spinsLeft(int spins) {
        // The date key must match the key the screen reads exactly, and MMM follows the default
        // locale.
        String today = new SimpleDateFormat("dd-MMM-yyyy").format(new Date());
        prefs().edit().putBoolean("spin" + today, false).putInt("spins", spins).commit();
    }

    static String text(Spinwin_SpinActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void play(Spinwin_SpinActivity activity) {
        activity.findViewById(R.id.play).performClick();
        // Advancing the looper clock by 10 seconds lets the wheel's delayed work finish before the
        // checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
    }

    @Test
    public void spinWinsThePrizeUnderThePointer() {
        // The stored payment entry must be copied into the pymnts child of the cloud node.
        prefs().edit().putString("pymnts", "{\"paytm\":\"9876543210\"}").commit();
        Spinwin_SpinActivity activity = open();
        // A first visit of the day shows 24 spins.
        assertEquals("24", text(activity, R.id.spins));
        play(activity);

        // Turns the rotation into the angle under the pointer. For example, a rotation of 1470
        // leaves 30, which gives 330. The outer % 360 maps a full turn to 0 rather than 360, which
        // keeps the index below data.size().
        float turned = (360 - activity.luckyWheelView.getRotation() % 360) % 360;
        // Each entry covers 360/size degrees; with 8 entries, 330 falls in index 7.
        String prize = activity.data.get((int) (turned / (360f / activity.data.size()))).topText;
        Dialog win = ShadowDialog.getLatestDialog();
        assertEquals("You win " + prize + " Coins", ((TextView) win.findViewById(R.id.msg)).getText().toString());
        assertEquals(prize, text(activity, R.id.score));
        assertEquals(Integer.parseInt(prize), localScore());
        assertEquals("23", text(activity, R.id.spins));
        assertEquals(23, prefs().getInt("spins", 0));

        DataSnapshot node = cloud(user());
        assertEquals(prize, node.child("score").getValue());
        // On a first write, rs, days and mobile must be the string 0.
        assertEquals("0", node.child("rs").getValue());
        assertEquals("0", node.child("days").getValue());
        assertEquals("0", node.child("mobile").getValue());
        assertEquals(prefs().getString("my_invite_id", ""), node.child("my_invite_id").getValue());
        assertEquals(prefs().getString("pKey", "x"), node.child("pKey").getValue());
        assertEquals("9876543210", node.child("pymnts").child("paytm").getValue());
    }

    @Test
    public void spinsAreResetOnTheFirstVisitOfADay() {
        // Without this day's flag the stored 3 is ignored and 24 is shown; with the flag, the 3
        // stays.
        prefs().edit().putInt("spins", 3).commit();
        assertEquals("24", text(open(), R.id.spins));
        spinsLeft(3);
        assertEquals("3", text(open(), R.id.spins));
    }

    @Test
    public void pauseWaitsForItsAlarm_thenSpinsAgain() throws Exception {
        spinsLeft(20);
        Spinwin_SpinActivity activity = open();
        long clicked = System.currentTimeMillis();
        play(activity);
        assertEquals("Please wait 10 Seconds!!!", ShadowToast.getTextOfLatestToast());
        // The first click must only show the wait toast, and a second click before the alarm
        // leaves all 20 spins.
        play(activity);
        assertEquals("20", text(activity, R.id.spins));

        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(am).getScheduledAlarms()) {
            // Only the pause alarm is fired, because the daily reminders target a different
            // receiver.
            if (shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName().equals(Spinwin_AlarmReceiver.class.getName())) {
                // The pause alarm is one-shot and due about 10000 ms after the click, with 1000 ms
                // of tolerance.
                assertEquals(clicked + 10000, alarm.triggerAtTime, 1000);
                assertEquals(0, alarm.interval);
                // Clearing first makes the next started activity the one that the alarm's
                // broadcast opens.
                shadowOf(app).clearNextStartedActivities();
                alarm.operation.send();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Spinwin_MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // After the alarm a spin goes through and uses one of the 20 spins.
        play(activity);
        assertEquals("19", text(activity, R.id.spins));
    }

    @Test
    public void noSpinsLeftEndsTheDay() {
        spinsLeft(0);
        Spinwin_SpinActivity activity = open();
        play(activity);
        // With 0 spins a click ends the day with a toast and grants nothing.
        assertEquals("You complete task for today!", ShadowToast.getTextOfLatestToast());
        assertEquals("0", text(activity, R.id.spins));
        assertEquals(0, localScore());
    }

    @Test
    public void offlineClosesTheScreen() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        Spinwin_SpinActivity activity = open();
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
