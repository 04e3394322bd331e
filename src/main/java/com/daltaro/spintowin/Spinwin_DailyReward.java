/*
 * Daily check-in screen that grants a random coin bonus after the user watches a rewarded video
 * ad. onCreate starts the ad load, reads the coin total from the local database, picks the bonus
 * and shows a blocking progress dialog. onRewardedVideoAdLoaded shows the ad and closes that
 * dialog. onRewarded uses a preference keyed by today's date to grant the bonus at most once per
 * day. It stores the new total locally, writes the user's profile and payment entries to Firebase,
 * and shows a result dialog whose OK button closes the screen.
 */
package com.daltaro.spintowin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.firebase.client.Firebase;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class Spinwin_DailyReward extends Activity implements RewardedVideoAdListener {

    private static final String TAG = "DailyReward";
    ProgressDialog progress;
    SharedPreferences pre;
    SharedPreferences.Editor edit;
    TextView score;
    TextView title;
    Typeface face;
    ImageView back;
    RelativeLayout header;
    Spinwin_SqlHelper myDbHelper;
    /**
     * Bonus set in onRewarded and read by show_reward_dialog for its message.
     */
    int coin;
    /**
     * Parsed from the pymnts preference in onRewarded; each key is written to Firebase under
     * pymnts.
     */
    private JSONObject payments;
    /**
     * Today's date in dd-MMM-yyyy form, used as the preference key recording whether today's bonus
     * was given.
     */
    String formattedDate;
    private RewardItem rewardItem;
    /**
     * Possible bonuses; idx chooses one uniformly, so each amount has a 1 in 4 chance.
     */
    int[] rewardCoins = {5, 10, 15, 20};
    /**
     * Coin total read from row 1 of the score table; stays 0 if that row is missing.
     */
    int total_score = 0;
    int idx;
    Button click;
    Firebase ref;
    private RewardedVideoAd mRewardedVideoAd;

    /**
     * Starts an asynchronous load; the result arrives through onRewardedVideoAdLoaded or
     * onRewardedVideoAdFailedToLoad.
     */
    private void loadRewardedVideoAd() {
        mRewardedVideoAd.loadAd(getString(R.string.admob_reward_id), new AdRequest.Builder().build());
    }

    @SuppressLint("WrongConstant")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.spinwin_daily_reward);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Firebase.setAndroidContext(this);
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        mRewardedVideoAd.setImmersiveMode(true);
        loadRewardedVideoAd();
        mRewardedVideoAd.setRewardedVideoAdListener(this);

        Date c = Calendar.getInstance().getTime();
        System.out.println("Current time => " + c);

        // The pattern uses the default locale, so the month abbreviation, and with it the daily
        // key, depends on the device language; changing the pattern changes every stored key.
        SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy");
        formattedDate = df.format(c);

        pre = getSharedPreferences("my_sp", Context.MODE_PRIVATE);
        edit = pre.edit();

        String user = pre.getString("user", "me");
        // Firebase node for this user; the id "me" is used when no user is stored.
        ref = new Firebase("https://rewards-db.example/users/" + user);

        // Stays up until the ad loads or fails; it cannot be cancelled, so the user waits for the
        // ad.
        progress = new ProgressDialog(this);
        progress.setMessage("Please wait...");
        progress.setCancelable(false);
        progress.show();

        face = Typeface.createFromAsset(getAssets(), getString(R.string.font_file));

        myDbHelper = new Spinwin_SqlHelper(this);
        // An IOException is only logged, and getScore below runs regardless.
        try {
            myDbHelper.createDataBase();
        } catch (IOException e) {
            e.printStackTrace();
        }

        score = findViewById(R.id.score);
        // Row 1 holds the single coin total, stored as a string and parsed to int.
        Cursor c2 = myDbHelper.getScore(1);
        if (c2.moveToFirst()) {
            score.setText("Coins " + c2.getString(c2.getColumnIndex("score")));
            total_score = Integer.parseInt(c2.getString(c2.getColumnIndex("score")));
        }
        c2.close();

        Random rgen = new Random();  // Random number generator
        // nextInt(4) returns 0 to 3, a valid index into rewardCoins.
        idx = rgen.nextInt(rewardCoins.length);

        //************************MAIN HEADER******************************//

        back = findViewById(R.id.back);
        header = findViewById(R.id.header);
        // Sizes scale from a 1080x1920 reference: the header is full width and 160/1920 of screen
        // height, e.g. 240 px on a 2880-px-tall screen.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 1080 / 1080,
                getResources().getDisplayMetrics().heightPixels * 160 / 1920);
        header.setLayoutParams(params);

        back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Back button is a square 90/1080 of screen width on both sides (90 px on a 1080-px-wide
        // screen), with a 30/1080 left margin.
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 90 / 1080,
                getResources().getDisplayMetrics().widthPixels * 90 / 1080);
        params1.addRule(RelativeLayout.CENTER_VERTICAL);
        params1.setMargins(getResources().getDisplayMetrics().widthPixels * 30 / 1080, 0, 0, 0);
        back.setLayoutParams(params1);

        title = findViewById(R.id.title);
        title.setTypeface(face);

        // The ad load has already started by this point; when offline, the progress dialog is
        // dismissed before the screen closes.
        if (!RootUtil.isInternetConnected(this)) {
            Toast.makeText(Spinwin_DailyReward.this, "No internet connection", Toast.LENGTH_SHORT).show();
            progress.dismiss();
            finish();
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dismissing here keeps a showing dialog from outliving the visible activity.
        if (progress != null && progress.isShowing())
            progress.dismiss();
    }

    /**
     * Full-screen dialog saying today's bonus was already given; OK dismisses it and finishes the
     * activity. The title keeps the layout's default text.
     */
    public void show_already_rewarded_dialog() {
        final View dialogView = getLayoutInflater().inflate(R.layout.spinwin_dialog, null);

        final Dialog mBottomSheetDialog = new Dialog(this, R.style.MaterialDialogSheet);
        mBottomSheetDialog.setContentView(dialogView);
        mBottomSheetDialog.setCancelable(true);
        mBottomSheetDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        mBottomSheetDialog.getWindow().setGravity(Gravity.CENTER);
        mBottomSheetDialog.show();

        RelativeLayout main_lay = dialogView.findViewById(R.id.main_lay);
        // Content box is 887/1080 of screen width by 1283/1920 of screen height, centered.
        RelativeLayout.LayoutParams params33 = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 887 / 1080,
                getResources().getDisplayMetrics().heightPixels * 1283 / 1920);
        params33.addRule(RelativeLayout.CENTER_IN_PARENT);
        main_lay.setLayoutParams(params33);

        final TextView tv = dialogView.findViewById(R.id.title);
        final TextView tv2 = dialogView.findViewById(R.id.msg);
        Typeface font = Typeface.createFromAsset(getAssets(), getString(R.string.font_file1));
        tv2.setText("You have already been rewarded coins for cheking");
        tv2.setTextSize(20);

        tv.setTypeface(font);
        tv2.setTypeface(font);

        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params2.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // Title sits 300/1920 of screen height below the top of the box.
        params2.setMargins(0, getResources().getDisplayMetrics().heightPixels * 300 / 1920, 0, 0);
        tv.setLayoutParams(params2);

        ImageView ok = dialogView.findViewById(R.id.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mBottomSheetDialog.dismiss();
                finish();
            }
        });

        // OK button is 230/1080 wide by 125/1920 high, 25/1920 above the bottom edge.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 230 / 1080,
                getResources().getDisplayMetrics().heightPixels * 125 / 1920);
        params.setMargins(0, 0, 0, getResources().getDisplayMetrics().heightPixels * 25 / 1920);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        ok.setLayoutParams(params);

        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params1.setMargins(0, 0, 0, getResources().getDisplayMetrics().heightPixels * 50 / 1920);
        // Message is placed above the OK button with a 50/1920 gap.
        params1.addRule(RelativeLayout.ABOVE, R.id.ok);
        params1.addRule(RelativeLayout.CENTER_HORIZONTAL);
        tv2.setLayoutParams(params1);
    }

    /**
     * Same layout as show_already_rewarded_dialog, but with a congratulations title and the
     * granted amount, so coin must already be set.
     */
    public void show_reward_dialog() {
        final View dialogView = getLayoutInflater().inflate(R.layout.spinwin_dialog, null);

        final Dialog mBottomSheetDialog = new Dialog(this, R.style.MaterialDialogSheet);
        mBottomSheetDialog.setContentView(dialogView);
        mBottomSheetDialog.setCancelable(true);
        mBottomSheetDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        mBottomSheetDialog.getWindow().setGravity(Gravity.CENTER);
        mBottomSheetDialog.show();

        RelativeLayout main_lay = dialogView.findViewById(R.id.main_lay);
        RelativeLayout.LayoutParams params33 = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 887 / 1080,
                getResources().getDisplayMetrics().heightPixels * 1283 / 1920);
        params33.addRule(RelativeLayout.CENTER_IN_PARENT);
        main_lay.setLayoutParams(params33);

        Typeface font = Typeface.createFromAsset(getAssets(), getString(R.string.font_file1));

        final TextView tv = dialogView.findViewById(R.id.title);
        tv.setText("Congratulations!!!");
        final TextView tv2 = dialogView.findViewById(R.id.msg);
        tv2.setTextSize(20);
        tv2.setText("You get " + coin + " for cheking");

        tv.setTypeface(font);
        tv2.setTypeface(font);

        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params2.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params2.setMargins(0, getResources().getDisplayMetrics().heightPixels * 300 / 1920, 0, 0);
        tv.setLayoutParams(params2);

        ImageView ok = dialogView.findViewById(R.id.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mBottomSheetDialog.dismiss();
                finish();
            }
        });

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 230 / 1080,
                getResources().getDisplayMetrics().heightPixels * 125 / 1920);
        params.setMargins(0, 0, 0, getResources().getDisplayMetrics().heightPixels * 25 / 1920);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        ok.setLayoutParams(params);

        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params1.setMargins(0, 0, 0, getResources().getDisplayMetrics().heightPixels * 50 / 1920);
        params1.addRule(RelativeLayout.ABOVE, R.id.ok);
        params1.addRule(RelativeLayout.CENTER_HORIZONTAL);
        tv2.setLayoutParams(params1);
    }

    @Override
    public void onResume() {
        // The ad instance is resumed, paused and destroyed together with the activity.
        mRewardedVideoAd.resume(this);
        super.onResume();
    }

    @Override
    public void onPause() {
        mRewardedVideoAd.pause(this);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        mRewardedVideoAd.destroy(this);
        super.onDestroy();
        if (progress != null && progress.isShowing())
            progress.dismiss();
    }

    @Override
    public void onRewarded(RewardItem item) {
        Log.d(TAG, "onRewarded");
        // A missing key defaults to true, so the first reward on a new date grants the bonus, and
        // writing false blocks repeats until the date string changes.
        if (pre.getBoolean(formattedDate, true)) {
            coin = rewardCoins[idx];
            edit.putBoolean(formattedDate, false);

            // Pending payments are stored as a JSON object string, "{}" when there are none.
            String get_pymnts = pre.getString("pymnts", "{}");
            try {
                payments = new JSONObject(get_pymnts);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Persists the once-per-day flag synchronously before the score and remote updates.
            edit.commit();

            // E.g. a total of 40 with idx 2 gives coin 15 and a new total of 55, saved to row 1
            // and sent to Firebase.
            total_score += coin;
            score.setText("Coins " + total_score);
            myDbHelper.updateRec("" + total_score, "1");

            // All values are sent as strings; setValue replaces the whole user node, so the pymnts
            // children must be written again afterward.
            Map<String, String> map = new HashMap<String, String>();
            map.put("score", "" + total_score);

            int redeem = pre.getInt("redeem", 0);

            if (redeem == 0) {
                map.put("rs", "" + redeem);
            } else {
                map.put("rs", "" + redeem);
            }
            map.put("days", "" + pre.getInt("days", 0));
            map.put("mobile", pre.getString("mobile", "0"));
            map.put("my_invite_id", "" + pre.getString("my_invite_id", ""));
            map.put("pKey", pre.getString("pKey", "x"));

            ref.setValue(map);

            // Each payment entry is written as a string child under pymnts; an entry that fails to
            // read is skipped.
            if (payments.length() > 0) {
                Iterator<String> iterator = payments.keys();
                while (iterator.hasNext()) {
                    String key = "";
                    try {
                        String d = "";
                        key = iterator.next();
                        d = payments.get(key).toString();
                        ref.child("pymnts").child(key).setValue(d);

                        Log.e("SpinWheel Activity", key + "--" + d);
                    } catch (JSONException e1) {
                    }
                }
            }

            show_reward_dialog();
        } else {
            show_already_rewarded_dialog();
        }
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        Log.d(TAG, "onRewardedVideoAdLoaded");
        // The ad plays as soon as it loads, with no tap needed, and the progress dialog closes at
        // the same moment.
        mRewardedVideoAd.show();
        progress.dismiss();
    }

    @Override
    public void onRewardedVideoAdOpened() {
        Log.d(TAG, "onRewardedVideoAdOpened");
    }

    @Override
    public void onRewardedVideoStarted() {
        Log.d(TAG, "onRewardedVideoStarted");
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
        Log.d(TAG, "onRewardedVideoAdLeftApplication");
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        // Only the progress dialog closes; the screen stays open with no ad and no bonus.
        progress.dismiss();
        Log.d(TAG, "onRewardedVideoAdFailedToLoad");
    }

    @Override
    public void onRewardedVideoCompleted() {
        Log.d(TAG, "onRewardedVideoCompleted");
    }

    @Override
    public void onRewardedVideoAdClosed() {
        Log.d(TAG, "onRewardedVideoAdClosed");
    }
}
