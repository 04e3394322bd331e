/*
 * Robolectric tests for the daily reward and help screens, built on the static helpers of
 * Spinwin_MainActivityTest. Before each test the Firebase root is emptied with setValue(null), and
 * the main activity is launched once to create the score row, the preferences and the user key
 * these tests read. Each test then checks the local score row, the user's cloud node, the latest
 * dialog and the activities started.
 */
package com.daltaro.spintowin;

import static com.daltaro.spintowin.Spinwin_MainActivityTest.cloud;
import static com.daltaro.spintowin.Spinwin_MainActivityTest.launch;
import static com.daltaro.spintowin.Spinwin_MainActivityTest.localScore;
import static com.daltaro.spintowin.Spinwin_MainActivityTest.prefs;
import static com.daltaro.spintowin.Spinwin_MainActivityTest.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.util.Base64;
import android.widget.TextView;

import com.firebase.client.Firebase;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class Spinwin_DailyRewardAndHelpTest {

    @Before
    public void firstStart() {
        new Firebase("https://rewards-db.example/").setValue(null);
        launch(null);
    }

    static Spinwin_DailyReward openDailyReward() {
        Spinwin_DailyReward activity = Robolectric.buildActivity(Spinwin_DailyReward.class).setup().get();
        // setup() only drives the lifecycle; idling the main looper finishes the work posted
        // during start before the test looks.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void rewardedVideoAddsCoinsOncePerDay() {
        Spinwin_DailyReward first = openDailyReward();
        int coins = localScore();
        // The first visit must grant one of four fixed amounts. That amount is the whole local
        // score, because the first launch left it at 0.
        assertTrue(Arrays.asList(5, 10, 15, 20).contains(coins));
        assertEquals("Coins " + coins, ((TextView) first.findViewById(R.id.score)).getText().toString());
        // The cloud score is compared with a string here, so this screen is expected to store it
        // as text.
        assertEquals(String.valueOf(coins), cloud(user()).child("score").getValue());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Congratulations!!!", text(dialog, R.id.title));
        dialog.findViewById(R.id.ok).performClick();
        assertTrue(first.isFinishing());

        // A second visit on the same day must not grant again. The shown and local scores stay at
        // the first amount, and the dialog says so.
        Spinwin_DailyReward again = openDailyReward();
        assertEquals("Coins " + coins, ((TextView) again.findViewById(R.id.score)).getText().toString());
        assertEquals("You have already been rewarded coins for cheking", text(ShadowDialog.getLatestDialog(), R.id.msg));
        assertEquals(coins, localScore());
    }

    @Test
    public void failedAdLoadFreesTheScreen() {
        Spinwin_DailyReward activity = Robolectric.buildActivity(Spinwin_DailyReward.class).create().get();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network goes away only after create(), so the screen starts online and is offline
        // when its queued tasks run.
        shadowOf(cm).setActiveNetworkInfo(null);
        // Five single tasks are run instead of idling. Afterwards the progress dialog must be gone
        // and no coins granted.
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertFalse(activity.progress.isShowing());
        assertEquals(0, localScore());
    }

    @Test
    public void copyCodeMailsTheUsersCodeToSupport() {
        Spinwin_HelpActivity help = Robolectric.buildActivity(Spinwin_HelpActivity.class).setup().get();
        InterstitialAd interstitial = ReflectionHelpers.getField(help, "mInterstitialAd");
        assertFalse(interstitial.isLoaded());
        shadowOf(Looper.getMainLooper()).idle();
        // loaded, then shown at once
        assertFalse(interstitial.isLoaded());
        // Earlier starts are dropped so that the next started activity read below is the one the
        // click opens.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        help.findViewById(R.id.btn_copy_code).performClick();
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals("support@mail.example", mail.getData().getSchemeSpecificPart());
        assertEquals("Withdrawal Grievance", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // The limit of 2 keeps all of the encoded part in the second piece for decoding, even
        // though Base64.DEFAULT wraps it over several lines.
        List<String> lines = Arrays.asList(mail.getStringExtra(Intent.EXTRA_TEXT).split("\n", 2));
        assertEquals("This is My Code:", lines.get(0));
        String code = new String(Base64.decode(lines.get(1), Base64.DEFAULT));
        assertTrue(code.contains("my_invite_id=" + prefs().getString("my_invite_id", "")));
        assertTrue(code.endsWith("versionCode=5,versionName=2.0"));
    }
}
