/*
 * Robolectric tests for the main activity. They cover first-launch setup, cloud score sync, the
 * start notification and daily reminders, the menu buttons, invite links, the exit and offline
 * dialogs, the update result and the refusal of rooted devices. The static helpers here are shared
 * with the other test classes by static import. Results are read from three stores: the
 * SharedPreferences file my_sp, the score row with id 1, and the Firebase node under CLOUD named
 * by the user preference.
 */
package com.daltaro.spintowin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.firebase.client.DataSnapshot;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;
import com.firebase.client.ValueEventListener;
import com.daltaro.spintowin.noti.AlarmReceiver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Spinwin_MainActivityTest {

    /**
     * Base of every user node; cloud() appends the user key to it.
     */
    static final String CLOUD = "https://app-db.example/users/";

    Application app = RuntimeEnvironment.getApplication();

    @Before
    public void emptyCloud() {
        // Deleting the users node keeps checks such as an absent score, or a friend's score of
        // 140, free of writes made before this test.
        new Firebase(CLOUD).setValue(null);
    }

    static Spinwin_MainActivity launch(Intent intent) {
        // setup() drives create, start and resume and makes the activity visible. Idling then runs
        // what those steps posted to the main looper.
        Spinwin_MainActivity activity = Robolectric.buildActivity(Spinwin_MainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("my_sp", Context.MODE_PRIVATE);
    }

    /**
     * Reads the score of row 1 through a new helper and fails the test when the row is missing. It
     * parses the TEXT column to int, so a non-numeric score throws NumberFormatException.
     */
    static int localScore() {
        Spinwin_SqlHelper helper = new Spinwin_SqlHelper(RuntimeEnvironment.getApplication());
        Cursor c = helper.getScore(1);
        assertTrue(c.moveToFirst());
        int score = Integer.parseInt(c.getString(c.getColumnIndex("score")));
        helper.close();
        return score;
    }

    /** The user's cloud node, read through the app's database client. */
    static DataSnapshot cloud(String user) {
        // A one-element array lets the anonymous listener hand its snapshot out, since an
        // anonymous class can only capture effectively final locals.
        final DataSnapshot[] read = new DataSnapshot[1];
        new Firebase(CLOUD + user).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                read[0] = snapshot;
            }

            @Override
            public void onCancelled(FirebaseError error) {
            }
        });
        // The callback runs only when the looper is idled. If onDataChange never ran, the method
        // returns null.
        shadowOf(Looper.getMainLooper()).idle();
        return read[0];
    }

    static String user() {
        return prefs().getString("user", null);
    }

    Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    void click(Dialog dialog, int id) {
        // Idling after the click lets the work the handler posted finish before the checks.
        dialog.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void firstLaunchCreatesScoreRowAndSettings_secondLaunchKeepsThem() {
        // Android forwards Settings.System's ANDROID_ID to Secure; Robolectric keeps the two apart
        Settings.System.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        launch(null);
        // A fresh install must start at a score of 0 and store a six-character alphanumeric invite
        // id, a user key prefixed by the device name, a first date, the android id as pKey and an
        // empty JSON object as pymnts.
        assertEquals(0, localScore());
        SharedPreferences pre = prefs();
        assertFalse(pre.getBoolean("isFirst", true));
        String inviteId = pre.getString("my_invite_id", "");
        assertTrue(inviteId.matches("[0-9A-Za-z]{6}"));
        // The activity is constructed directly, outside the lifecycle, only to get the expected
        // device-name prefix.
        assertTrue(user().startsWith(new Spinwin_MainActivity().getDeviceName()));
        assertNotNull(pre.getString("f_date", null));
        assertEquals("a1b2c3d4", pre.getString("pKey", null));
        assertEquals("{}", pre.getString("pymnts", null));

        // A second launch must reuse the stored invite id and add no second score row.
        launch(null);
        assertEquals(inviteId, prefs().getString("my_invite_id", ""));
        assertEquals(1, DatabaseUtils.queryNumEntries(new Spinwin_SqlHelper(app).getReadableDatabase(), "score"));
    }

    @Test
    public void cloudScoreBecomesLocalScoreAtStart() {
        ShadowBuild.setModel("Nokia 7.2"); // a dot is no part of a database path
        launch(null);
        // The score is written as a number, and the next launch must copy it into the local row.
        new Firebase(CLOUD + user() + "/score").setValue(750);
        launch(null);
        assertEquals(750, localScore());
    }

    @Test
    public void startPostsNotificationAndSetsSevenDailyReminders() throws Exception {
        launch(null);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification free = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("You received Free Spins", shadowOf(free).getContentTitle());
        assertEquals("Spin and earn coins now !!!", shadowOf(free).getContentText());

        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        List<ShadowAlarmManager.ScheduledAlarm> alarms = shadowOf(am).getScheduledAlarms();
        HashSet<String> times = new HashSet<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms) {
            Calendar at = Calendar.getInstance();
            at.setTimeInMillis(alarm.triggerAtTime);
            // The hour is joined as an int, so 9:10 has no leading zero. The set also ignores the
            // order in which the alarms were scheduled.
            times.add(at.get(Calendar.HOUR_OF_DAY) + ":" + at.get(Calendar.MINUTE));
            assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
        }
        // Seven alarms for one receiver class stay apart only with distinct request codes. An
        // equal request code and intent would update one shared PendingIntent and replace its
        // alarm.
        assertEquals(7, alarms.size());
        assertEquals(new HashSet<>(Arrays.asList("9:10", "10:45", "13:30", "15:10", "17:10", "19:30", "21:30")), times);

        ShadowAlarmManager.ScheduledAlarm reminder = alarms.get(0);
        assertEquals(AlarmReceiver.class.getName(), shadowOf(reminder.operation).getSavedIntent().getComponent().getClassName());
        // Sending the reminder's PendingIntent delivers its broadcast, and idling lets the
        // receiver post its notification.
        reminder.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        Notification missing = null;
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            if ("We're missing you".equals(shadowOf(n).getContentText())) {
                missing = n;
            }
        }
        assertNotNull(missing);
        assertEquals(Spinwin_MainActivity.class.getName(),
                shadowOf(missing.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void moreAppsOpensTheLink() {
        launch(null).findViewById(R.id.more_app).performClick();
        Intent view = nextStarted();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse(app.getString(R.string.more_app)), view.getData());
    }

    @Test
    public void rateDialogButtonsBothOpenTheStorePage() {
        Spinwin_MainActivity activity = launch(null);
        Uri store = Uri.parse("market://details?id=com.daltaro.spintowin");
        // Each button is tried on a freshly opened dialog. Each must open the store page and
        // dismiss the dialog.
        for (int button : new int[]{R.id.yes, R.id.no}) {
            activity.findViewById(R.id.rate_app).performClick();
            Dialog rate = ShadowDialog.getLatestDialog();
            assertTrue(rate.isShowing());
            click(rate, button);
            assertEquals(store, nextStarted().getData());
            assertFalse(rate.isShowing());
        }
    }

    @Test
    public void privacyOpensThePolicyScreen() {
        launch(null).findViewById(R.id.privacy_app).performClick();
        Intent intent = nextStarted();
        assertEquals(Spinwin_Privacy_policy.class.getName(), intent.getComponent().getClassName());
        Spinwin_Privacy_policy policy = Robolectric.buildActivity(Spinwin_Privacy_policy.class, intent).setup().get();
        // The policy activity sets no text itself, so this checks what its layout shows.
        assertEquals(app.getString(R.string.privacy_policy), ((TextView) policy.findViewById(R.id.policy)).getText().toString());
    }

    @Test
    public void dailyRewardAndRedeemOpenTheirScreens() {
        Spinwin_MainActivity activity = launch(null);
        activity.findViewById(R.id.daily_reward).performClick();
        // nextStarted takes started intents in order, so each check must follow its own click.
        assertEquals(Spinwin_DailyReward.class.getName(), nextStarted().getComponent().getClassName());
        activity.findViewById(R.id.redeem).performClick();
        assertEquals(Spinwin_HelpActivity.class.getName(), nextStarted().getComponent().getClassName());
        activity.findViewById(R.id.play).performClick();
        assertEquals(Spinwin_SpinActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void inviteSharesTheReferralLinkAndStoresTheInviteId() {
        launch(null).findViewById(R.id.invite_friends).performClick();
        Intent send = nextStarted();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        String sharing = app.getString(R.string.sharingText);
        assertTrue(text.startsWith(sharing));
        // The shared text is the sharing string followed by a URL. That URL's link parameter is
        // itself a URL that carries the invite id as invitedby.
        Uri link = Uri.parse(Uri.parse(text.substring(sharing.length())).getQueryParameter("link"));
        String inviteId = prefs().getString("my_invite_id", "");
        assertEquals(inviteId, link.getQueryParameter("invitedby"));
        DataSnapshot node = cloud(user());
        assertEquals(inviteId, node.child("my_invite_id").getValue());
        // The default x makes a missing pKey preference fail the check, instead of matching a
        // missing cloud value as null.
        assertEquals(prefs().getString("pKey", "x"), node.child("pKey").getValue());
    }

    @Test
    public void friendsLinkRewardsBothUsersOnce() {
        // The user of the first launch becomes the friend whose link is opened later.
        Uri link = launch(null).buildDeepLink(0);
        String friend = user();
        new Firebase(CLOUD + friend + "/score").setValue(40);
        // this device as a new install
        prefs().edit().clear().commit();
        app.deleteDatabase("spinwin.db");
        launch(new Intent(Intent.ACTION_VIEW, link));
        int reward = localScore();
        // The new user's reward must lie in 100..349, both locally and in the cloud, where it is
        // stored as a number. The friend's 40 gains 100 to reach 140.
        assertTrue(reward >= 100 && reward <= 349);
        assertEquals(reward, cloud(user()).child("score").getValue());
        assertEquals(140, cloud(friend).child("score").getValue());

        // Opening the same link again must only show the already-redeemed toast and must change
        // neither score.
        launch(new Intent(Intent.ACTION_VIEW, link));
        assertTrue(ShadowToast.showedToast("You Have Already Redeemed"));
        assertEquals(reward, localScore());
        assertEquals(140, cloud(friend).child("score").getValue());
    }

    @Test
    public void ownLinkIsAlreadyRedeemed() {
        Uri own = launch(null).buildDeepLink(0);
        // Opening one's own link counts as already redeemed: no coins locally and no score field
        // in the cloud.
        launch(new Intent(Intent.ACTION_VIEW, own));
        assertTrue(ShadowToast.showedToast("You Have Already Redeemed"));
        assertEquals(0, localScore());
        assertFalse(cloud(user()).child("score").exists());
    }

    @Test
    public void backOpensExitDialog_noStays_yesCloses() {
        Spinwin_MainActivity activity = launch(null);
        activity.onBackPressed();
        click(ShadowDialog.getLatestDialog(), R.id.no);
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        click(ShadowDialog.getLatestDialog(), R.id.yes);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void offlineStartOffersExitAndSettings() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        // Each round launches afresh with no active network. Exit and Open Settings must both
        // finish the activity.
        for (int button : new int[]{AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE}) {
            Spinwin_MainActivity activity = launch(null);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(shadowOf(dialog).getMessage().toString().startsWith("Internet is not available"));
            assertEquals(button == AlertDialog.BUTTON_POSITIVE ? "Exit" : "Open Settings", dialog.getButton(button).getText());
            dialog.getButton(button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(activity.isFinishing());
        }
        // nextStarted is read once after both rounds, so the Exit round must have started no
        // activity before the settings one.
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, nextStarted().getAction());
    }

    @Test
    public void updateCheckStartsNothing_failedUpdateOpensTheStore() {
        shadowOf(app).grantPermissions(Spinwin_MainActivity.permission);
        Spinwin_MainActivity activity = launch(null);
        assertNull(nextStarted());
        // With its permissions granted, launching must start no activity. A cancelled result for
        // request code 1001 must then open the store page.
        activity.onActivityResult(1001, android.app.Activity.RESULT_CANCELED, null);
        assertEquals(Uri.parse("market://details?id=com.daltaro.spintowin"), nextStarted().getData());
    }

    @Test
    public void rootedDeviceIsRefused() {
        // The test-keys tag alone makes RootUtil.isDeviceRooted report a rooted device, with no su
        // file needed.
        ShadowBuild.setTags("test-keys");
        // Android calls neither onStart nor onResume after finish() in onCreate
        Spinwin_MainActivity activity = Robolectric.buildActivity(Spinwin_MainActivity.class).create().get();
        assertEquals("This app will not work on rooted devices", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
