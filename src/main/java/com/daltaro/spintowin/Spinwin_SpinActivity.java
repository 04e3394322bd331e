/*
 * Runs a daily prize wheel: each day grants a fresh set of spins, and each spin lands on a random
 * slice whose number is added to a score kept in a local SQLite table and pushed, with profile
 * values from SharedPreferences, to a Firebase user node. Control flows from the play button's
 * click listener, which may show an ad and lock the button, to LuckyWheelView, whose landing
 * callback awards the coins, shows the win dialog and syncs the score. The "done" and
 * "btn_visible" flags and the "spins" count in SharedPreferences carry state between these
 * callbacks and across launches. just_wait schedules a broadcast ten seconds after a lock, and ads
 * from Google Mobile Ads and StartApp are loaded in onCreate and reloaded after use.
 */
package com.daltaro.spintowin;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.firebase.client.Firebase;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.VideoListener;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

import rubikstudio.library.LuckyWheelView;
import rubikstudio.library.model.LuckyItem;

public class Spinwin_SpinActivity extends  Activity {

    LuckyWheelView luckyWheelView;
    /**
     * Wheel slices in display order; the index passed to the landing callback points into this
     * list, and each topText must parse as an int because it becomes the coin award.
     */
    List<LuckyItem> data = new ArrayList<>();
    RelativeLayout rl_tmp;

    //firebase
    Firebase ref;
    ImageView acc;
    TextView txt1, txt2;
    /**
     * Coin total loaded from database row 1 in onCreate; stays 0 when that row is missing, and
     * every landing adds to it and writes it back.
     */
    int total_score = 0;

    Typeface face;

    LinearLayout im_spin, im_coin;

    SharedPreferences pre;
    SharedPreferences.Editor edit;

    RelativeLayout header;
    TextView title;
    ImageView back, play;
    TextView score;
    String coin;
    TextView spins;
    /**
     * Spins left today, mirrored to the "spins" preference after every landing so a relaunch on
     * the same day resumes the count.
     */
    int spin;
    /**
     * Daily allowance written to "spins" on the first launch of each date, and the fallback when
     * "spins" was never stored.
     */
    int counter = 24;
    Spinwin_SqlHelper myDbHelper;
    private InterstitialAd mInterstitialAd;
    /**
     * Parsed from the "pymnts" preference on each landing; each of its keys is copied under the
     * user's Firebase "pymnts" child.
     */
    private JSONObject payments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.spinwin_spin);

        // Keeps the display awake while the wheel turns and the ten-second wait runs.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The Firebase client needs an Android context before any Firebase reference is created
        // below.
        Firebase.setAndroidContext(Spinwin_SpinActivity.this);

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.admob_fullscreen_id));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        // Requests a new interstitial after it is closed or fails to load, so one is ready for the
        // next milestone or the next even spin count.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }

            @Override
            public void onAdFailedToLoad(int i) {
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
                Log.e("SpinActivity", "onAdFailedToLoad");
            }
        });

        startAppAd.loadAd(StartAppAd.AdMode.AUTOMATIC);
        startAppAdvideo.loadAd(StartAppAd.AdMode.REWARDED_VIDEO);
        // A completed rewarded video is used up, so a new one is requested for the next fallback
        // or out-of-spins case.
        startAppAdvideo.setVideoListener(new VideoListener() {
            @Override
            public void onVideoCompleted() {
                startAppAdvideo.loadAd(StartAppAd.AdMode.REWARDED_VIDEO);
            }
        });

        mAdView = findViewById(R.id.adView_bnr_2);
        AdRequest adRequestBuilder = new AdRequest.Builder().build();
        mAdView.loadAd(adRequestBuilder);

        txt1 = findViewById(R.id.txt1);
        txt2 = findViewById(R.id.txt2);

        play = findViewById(R.id.play);

        im_spin = findViewById(R.id.im_spin);
        im_coin = findViewById(R.id.im_coin);

        rl_tmp = findViewById(R.id.rl_tmp);

        // An empty click listener still makes rl_tmp clickable, so it consumes touches instead of
        // passing them to views beneath it.
        rl_tmp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        rl_tmp.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        // Sizes are scaled from a 1080x1920 reference with integer division; on a 720x1280 screen
        // this gives 720*476/1080 = 317 px wide and 1280*163/1920 = 108 px tall.
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 476 / 1080,
                getResources().getDisplayMetrics().heightPixels * 163 / 1920);
        param.setMargins(getResources().getDisplayMetrics().widthPixels * 5 / 1080, 0, 0, 0);
        im_coin.setLayoutParams(param);

        LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 476 / 1080,
                getResources().getDisplayMetrics().heightPixels * 163 / 1920);
        param2.setMargins(0, 0, getResources().getDisplayMetrics().widthPixels * 5 / 1080, 0);

        im_spin.setLayoutParams(param2);

        // The play button is centred at the bottom and lifted by 90/1920 of the screen height.
        RelativeLayout.LayoutParams param3 = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 724 / 1080,
                getResources().getDisplayMetrics().heightPixels * 255 / 1920);
        param3.setMargins(0, 0, 0, getResources().getDisplayMetrics().heightPixels * 90 / 1920);
        param3.addRule(RelativeLayout.CENTER_HORIZONTAL);
        param3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        play.setLayoutParams(param3);

        acc = findViewById(R.id.acc);
        acc.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        spins = findViewById(R.id.spins);
        ref = new Firebase("https://rtdb.example/");

        // All flags and counts in this class share this one private preference file through pre
        // and edit.
        pre = getSharedPreferences("my_sp", Context.MODE_PRIVATE);
        edit = pre.edit();

        myDbHelper = new Spinwin_SqlHelper(this);

        try {

            // A failed database copy is only logged, so the getScore query below can still run
            // against whatever database exists.
            myDbHelper.createDataBase();

        } catch (IOException ioe) {

            ioe.printStackTrace();

        }

        final Date date = Calendar.getInstance().getTime();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MMM-yyyy");
        // SimpleDateFormat uses the default locale, so the month part of this key follows the
        // device language.
        final String today = simpleDateFormat.format(date);

        // first launch of the day resets the spin counter
        if(pre.getBoolean("spin" + today, true)){
            // Writing false stops later launches on the same date from resetting the count; a new
            // date makes a new key whose default of true triggers the reset again.
            edit.putBoolean("spin" + today, false);
            edit.putInt("spins", counter);
            edit.commit();
        }
        // Read back after the possible reset, so spin holds either the fresh allowance or what is
        // left from earlier today.
        spin = pre.getInt("spins", counter);
        spins.setText(spin + "");

        back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        header = findViewById(R.id.header);
        // The header spans the full width (1080/1080) and takes 160/1920 of the height.
        RelativeLayout.LayoutParams param6 = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 1080 / 1080,
                getResources().getDisplayMetrics().heightPixels * 160 / 1920);
        header.setLayoutParams(param6);

        back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Both sides come from the screen width, so the back button stays square whatever the
        // aspect ratio.
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 90 / 1080,
                getResources().getDisplayMetrics().widthPixels * 90 / 1080);
        params2.addRule(RelativeLayout.CENTER_VERTICAL);
        params2.setMargins(getResources().getDisplayMetrics().widthPixels * 30 / 1080,
                0, 0, 0);
        back.setLayoutParams(params2);

        title = findViewById(R.id.title);

        // The font file name comes from a string resource, and the same typeface is shared by
        // every label on this screen.
        face = Typeface.createFromAsset(getAssets(), getString(R.string.font_file));
        title.setTypeface(face);



        txt1.setTypeface(face);
        txt2.setTypeface(face);
        score = findViewById(R.id.score);
        score.setTypeface(face);

        spins.setTypeface(face);


        luckyWheelView = findViewById(R.id.luckyWheel);
        // Returning false lets the wheel's own touch handling run after this listener.
        luckyWheelView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        // 35 slices follow, with five colours repeating in order; getRandomIndex gives each the
        // same chance, so the mean award is 637/35 = 18.2 coins.
        LuckyItem luckyItem = new LuckyItem();
        luckyItem.topText = "0";
        luckyItem.icon = R.drawable.ic_cursor;
        luckyItem.color = Color.parseColor("#ff0000");
        data.add(luckyItem);
        luckyItem = new LuckyItem();
        luckyItem.topText = "32";
        luckyItem.icon = R.drawable.ic_cursor;
        luckyItem.color = Color.parseColor("#ffcc00");
        data.add(luckyItem);
        luckyItem = new LuckyItem();
        luckyItem.topText = "15";
        luckyItem.icon = R.drawable.ic_cursor;
        luckyItem.color = Color.parseColor("#007d3d");
        data.add(luckyItem);
        luckyItem = new LuckyItem();
        luckyItem.topText = "19";
        luckyItem.icon = R.drawable.ic_cursor;
        luckyItem.color = Color.parseColor("#0090ff");
        data.add(luckyItem);
        luckyItem = new LuckyItem();
        luckyItem.topText = "4";
        luckyItem.icon = R.drawable.ic_cursor;
        luckyItem.color = Color.parseColor("#a600ca");
        data.add(luckyItem);

        luckyItem = new LuckyItem();
        luckyItem.topText = "21";
        luckyItem.icon = R.drawable.ic_cursor;
        luckyItem.color = Color.parseColor("#ff0000");
        data.add(luckyItem);
        luckyItem = new LuckyItem();
        luckyItem.topText = "2";
        luckyItem.icon = R.drawable.ic_cursor;
        luckyItem.color = Color.parseColor("#ffcc00");
        data.add(luckyItem);
        luckyItem = new LuckyItem();
        luckyItem.topText = "25";
        luckyItem.icon = R.drawable.ic_cursor;
        luckyItem.color = Color.parseColor("#007d3d");
        data.add(luckyItem);
        luckyItem = new LuckyItem();
        luckyItem.topText = "17";
        luckyItem.icon = R.drawable.ic_cursor;
        luckyItem.color = Color.parseColor("#0090ff");
        data.add(luckyItem);
        luckyItem = new LuckyItem();
        luckyItem.topText = "34";
        luckyItem.icon = R.drawable.ic_cursor;
        luckyItem.color = Color.parseColor("#a600ca");
        data.add(luckyItem);

        luckyItem = new LuckyItem();
        luckyItem.topText = "6";
        luckyItem.icon = R.drawable.ic_cursor;
        luckyItem.color = Color.parseColor("#ff0000");
        data.add(luckyItem);
        luckyItem = new LuckyItem();
        luckyItem.topText = "27";
        luckyItem.icon = R.drawable.ic_cursor;
        luckyItem.color = Color.parseColor("#ffcc00");
        data.add(luckyItem);
        luckyItem = new LuckyItem();
        luckyItem.topText = "13";
        luckyItem.icon = R.drawable.ic_cursor;
        luckyItem.color = Color.parseColor("#007d3d");
        data.add(luckyItem);
        luckyItem = new LuckyItem();
        luckyItem.topText = "36";
        luckyItem.icon = R.drawable.ic_cursor;
        luckyItem.color = Color.parseColor("#0090ff");
        data.add(luckyItem);
        luckyItem = new LuckyItem();
        luckyItem.topText = "11";
        luckyItem.icon = R.drawable.ic_cursor;
        luckyItem.color = Color.parseColor("#a600ca");
        data.add(luckyItem);

        luckyItem = new LuckyItem();
        luckyItem.topText = "30";
        luckyItem.icon = R.drawable.ic_cursor;
        luckyItem.color = Color.parseColor("#ff0000");
        data.add(luckyItem);
        luckyItem = new LuckyItem();
        luckyItem.topText = "8";
        luckyItem.icon = R.drawable.ic_cursor;
        luckyItem.color = Color.parseColor("#ffcc00");
        data.add(luckyItem);
        luckyItem = new LuckyItem();
        luckyItem.topText = "23";
        luckyItem.icon = R.drawable.ic_cursor;
        luckyItem.color = Color.parseColor("#007d3d");
        data.add(luckyItem);
        luckyItem = new LuckyItem();
        luckyItem.topText = "10";
        luckyItem.icon = R.drawable.ic_cursor;
        luckyItem.color = Color.parseColor("#0090ff");
        data.add(luckyItem);
        luckyItem = new LuckyItem();
        luckyItem.topText = "5";
        luckyItem.icon = R.drawable.ic_cursor;
        luckyItem.color = Color.parseColor("#a600ca");
        data.add(luckyItem);

        luckyItem = new LuckyItem();
        luckyItem.topText = "24";
        luckyItem.icon = R.drawable.ic_cursor;
        luckyItem.color = Color.parseColor("#ff0000");
        data.add(luckyItem);
        luckyItem = new LuckyItem();
        luckyItem.topText = "16";
        luckyItem.icon = R.drawable.ic_cursor;
        luckyItem.color = Color.parseColor("#ffcc00");
        data.add(luckyItem);
        luckyItem = new LuckyItem();
        luckyItem.topText = "33";
        luckyItem.icon = R.drawable.ic_cursor;
        luckyItem.color = Color.parseColor("#007d3d");
        data.add(luckyItem);
        luckyItem = new LuckyItem();
        luckyItem.topText = "1";
        luckyItem.icon = R.drawable.ic_cursor;
        luckyItem.color = Color.parseColor("#0090ff");
        data.add(luckyItem);
        luckyItem = new LuckyItem();
        luckyItem.topText = "20";
        luckyItem.icon = R.drawable.ic_cursor;
        luckyItem.color = Color.parseColor("#a600ca");
        data.add(luckyItem);

        luckyItem = new LuckyItem();
        luckyItem.topText = "14";
        luckyItem.icon = R.drawable.ic_cursor;
        luckyItem.color = Color.parseColor("#ff0000");
        data.add(luckyItem);
        luckyItem = new LuckyItem();
        luckyItem.topText = "31";
        luckyItem.icon = R.drawable.ic_cursor;
        luckyItem.color = Color.parseColor("#ffcc00");
        data.add(luckyItem);
        luckyItem = new LuckyItem();
        luckyItem.topText = "9";
        luckyItem.icon = R.drawable.ic_cursor;
        luckyItem.color = Color.parseColor("#007d3d");
        data.add(luckyItem);
        luckyItem = new LuckyItem();
        luckyItem.topText = "22";
        luckyItem.icon = R.drawable.ic_cursor;
        luckyItem.color = Color.parseColor("#0090ff");
        data.add(luckyItem);
        luckyItem = new LuckyItem();
        luckyItem.topText = "18";
        luckyItem.icon = R.drawable.ic_cursor;
        luckyItem.color = Color.parseColor("#a600ca");
        data.add(luckyItem);

        luckyItem = new LuckyItem();
        luckyItem.topText = "29";
        luckyItem.icon = R.drawable.ic_cursor;
        luckyItem.color = Color.parseColor("#ff0000");
        data.add(luckyItem);
        luckyItem = new LuckyItem();
        luckyItem.topText = "7";
        luckyItem.icon = R.drawable.ic_cursor;
        luckyItem.color = Color.parseColor("#ffcc00");
        data.add(luckyItem);
        luckyItem = new LuckyItem();
        luckyItem.topText = "28";
        luckyItem.icon = R.drawable.ic_cursor;
        luckyItem.color = Color.parseColor("#007d3d");
        data.add(luckyItem);
        luckyItem = new LuckyItem();
        luckyItem.topText = "12";
        luckyItem.icon = R.drawable.ic_cursor;
        luckyItem.color = Color.parseColor("#0090ff");
        data.add(luckyItem);
        luckyItem = new LuckyItem();
        luckyItem.topText = "35";
        luckyItem.icon = R.drawable.ic_cursor;
        luckyItem.color = Color.parseColor("#a600ca");
        data.add(luckyItem);

        // The list must be complete before setData, because the landing callback indexes into the
        // same list.
        luckyWheelView.setData(data);
        luckyWheelView.setRound(5);
        luckyWheelView.setFocusable(false);
        luckyWheelView.setFocusableInTouchMode(false);

        // Only the first row of the result is read; its "score" text is shown as is and parsed
        // into total_score, so a non-numeric value would throw here.
        Cursor c = myDbHelper.getScore(1);
        if (c.moveToFirst()) {
            score.setText(c.getString(c.getColumnIndex("score")) + "");

            total_score = Integer.parseInt(c.getString(c.getColumnIndex("score")));
        }

        c.close();

        // The click runs in two stages: a milestone check that may show an ad and lock the wheel,
        // then the gate on "btn_visible" that decides whether to spin.
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // "done" defaults to true, so the milestone check runs on first use and after each
                // unlocked click, and is skipped while a lock is pending.
                if (pre.getBoolean("done", true)) {

                    // Spinning needs a connection because every landing writes to Firebase.
                    if (!RootUtil.isInternetConnected(Spinwin_SpinActivity.this)) {
                        Toast.makeText(Spinwin_SpinActivity.this, "No internet Connection", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // The milestone check reads spin before the landing callback decrements it, so
                    // a second click while the wheel is still turning sees the same count.
                    if (spin == 30) {
                        if (mInterstitialAd.isLoaded()) {
                            mInterstitialAd.show();
                        } else {
                            // When no interstitial is loaded yet, the StartApp rewarded video is
                            // shown instead.
                            startAppAdvideo.showAd();
                        }
                        // Clearing "btn_visible" makes the gate below toast the wait message on
                        // this same click, and clearing "done" keeps later clicks from repeating
                        // this milestone; commit writes both at once.
                        edit.putBoolean("btn_visible", false);
                        edit.putBoolean("done", false);
                        edit.commit();
                        // Schedules the broadcast ten seconds ahead, the delay the wait toast asks
                        // for.
                        just_wait();
                    } else if (spin == 25) {
                        if (mInterstitialAd.isLoaded()) {
                            mInterstitialAd.show();
                        } else {
                            startAppAdvideo.showAd();
                        }
                        edit.putBoolean("btn_visible", false);
                        edit.putBoolean("done", false);
                        edit.commit();
                        just_wait();
                    } else if (spin == 20) {
                        if (mInterstitialAd.isLoaded()) {
                            mInterstitialAd.show();
                        } else {
                            startAppAdvideo.showAd();
                        }
                        edit.putBoolean("btn_visible", false);
                        edit.putBoolean("done", false);
                        edit.commit();
                        just_wait();
                    } else if (spin == 15) {
                        if (mInterstitialAd.isLoaded()) {
                            mInterstitialAd.show();
                        } else {
                            startAppAdvideo.showAd();
                        }
                        edit.putBoolean("btn_visible", false);
                        edit.putBoolean("done", false);
                        edit.commit();
                        just_wait();
                    } else if (spin == 10) {
                        if (mInterstitialAd.isLoaded()) {
                            mInterstitialAd.show();
                        } else {
                            startAppAdvideo.showAd();
                        }
                        edit.putBoolean("btn_visible", false);
                        edit.putBoolean("done", false);
                        edit.commit();
                        just_wait();
                    } else if (spin == 5) {
                        if (mInterstitialAd.isLoaded()) {
                            mInterstitialAd.show();
                        } else {
                            startAppAdvideo.showAd();
                        }
                        edit.putBoolean("btn_visible", false);
                        edit.putBoolean("done", false);
                        edit.commit();
                        just_wait();
                    }
                }

                // Only this gate starts a spin; this class writes "btn_visible" only as false, so
                // the wheel stays locked until that preference reads true again.
                if(pre.getBoolean("btn_visible", true)){
                    // Re-arming "done" lets the next milestone count trigger its ad.
                    edit.putBoolean("done", true);
                    edit.commit();
                    if (spin > 0) {
                        // The target slice is chosen before the animation, so the wheel shows a
                        // result decided here.
                        int index = getRandomIndex();

                        luckyWheelView.startLuckyWheelWithTargetIndex(index);
                    } else {
                        // With no spins left the click only shows a video and a toast; the wheel
                        // does not move.
                        startAppAdvideo.showAd();
                        Toast.makeText(Spinwin_SpinActivity.this, "You complete task for today!", Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(Spinwin_SpinActivity.this, "Please wait 10 Seconds!!!", Toast.LENGTH_SHORT).show();
                }


            }
        });
        // Called when the wheel stops; it checks the same lock and spin count again before
        // awarding, since the state may have changed during the spin.
        luckyWheelView.setLuckyRoundItemSelectedListener(new LuckyWheelView.LuckyRoundItemSelectedListener() {
            @Override
            public void LuckyRoundItemSelected(int index) {

                if(pre.getBoolean("btn_visible", true)){

                    if (spin > 0) {
                        // coin must be set before show_win_dialog, which builds its message from
                        // this field.
                        coin = data.get(index).topText;

                        show_win_dialog();
                        // Example: landing on the slice "25" with total_score 100 gives 125, which
                        // is shown, stored in row "1" and sent to Firebase.
                        int scr = Integer.parseInt(data.get(index).topText);
                        total_score += scr;
                        score.setText("" + total_score);
                        myDbHelper.updateRec(total_score + "", "1");
                        // The decrement happens here rather than on click, so a spin that never
                        // lands costs nothing.
                        spin--;

                        spins.setText(spin + "");
                        // Only queued on the editor; the commit after the JSON parse writes it.
                        edit.putInt("spins", spin);

                        try {
                            // A missing "pymnts" preference defaults to "{}", which gives an empty
                            // object and skips the copy loop below.
                            payments = new JSONObject(pre.getString("pymnts", "{}"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        edit.commit();

                        // Every value is sent as a string, including the numeric score, redeem and
                        // days counts.
                        Map userData = new HashMap();
                        userData.put("score", total_score + "");


                        int rs = pre.getInt("redeem", 0);
                        if (rs == 0) {
                            userData.put("rs", "0");
                        } else {
                            userData.put("rs", rs + "");
                        }
                        userData.put("days", pre.getInt("days", 0) + "");
                        userData.put("mobile", pre.getString("mobile", "0") + "");
                        userData.put("my_invite_id", pre.getString("my_invite_id", "") + "");
                        // pKey falls back to "x" when the preference is absent.
                        userData.put("pKey", pre.getString("pKey", "x"));


                        // setValue replaces the whole user node, including any "pymnts" child, so
                        // the payments are written back after it.
                        ref.setValue(userData);


                        if(payments.length() > 0){
                            Iterator<?> keys = payments.keys();

                            while( keys.hasNext() ) {

                                try {
                                    String key = (String)keys.next();
                                    String value = payments.get(key)+"";

                                    // A key whose value cannot be read is skipped and the loop
                                    // continues with the next key.
                                    ref.child("pymnts").child(key).setValue(value);
                                }  catch (JSONException e){

                                }


                            }
                        }

                        // Checked after the decrement: going from 24 to 23 shows no ad, 23 to 22
                        // does, so an ad appears on every second landing.
                        if((spin%2) == 0){

                            if (mInterstitialAd.isLoaded()) {
                                mInterstitialAd.show();
                            } else {
                                startAppAd.showAd();
                            }
                            // Requests a fresh StartApp ad whether or not this one was shown.
                            startAppAd.loadAd();
                        }

                    } else {
                        Toast.makeText(Spinwin_SpinActivity.this, "You complete task for today!", Toast.LENGTH_SHORT).show();
                    }
                }else{
                    // Reached when the lock was set while the wheel was turning; the spin is not
                    // counted and no coins are added.
                    Toast.makeText(Spinwin_SpinActivity.this, "Please wait for 10 Seconds!!!", Toast.LENGTH_SHORT).show();
                }

            }
        });

        String user = pre.getString("user", "me");
        // Replaces the root reference from earlier; listener callbacks run only after onCreate
        // returns, so all their writes go under users/<user>, with "me" when no user is stored.
        ref = new Firebase("https://rtdb.example/users/" + user);


        // Checked last, so without a connection the activity closes after all setup has already
        // run.
        if(!RootUtil.isInternetConnected(Spinwin_SpinActivity.this)){
            Toast.makeText(Spinwin_SpinActivity.this, "No internet connection", Toast.LENGTH_SHORT).show();
            finish();
        }
    }
    /**
     * Writes a Spinwin_Post built from name at user/userId below whatever ref points to at the
     * time of the call.
     */
    private void writeNewUser(String userId, String name) {
        Spinwin_Post user = new Spinwin_Post(name);

        ref.child("user").child(userId).setValue(user);
    }


    /**
     * Uniform over 0 to data.size() - 1, which is 0 to 34 with the 35 slices above.
     */
    private int getRandomIndex() {
        return new Random().nextInt(data.size());
    }

    /**
     * nextInt(10) gives 0 to 9, so the result is 15 to 24 inclusive.
     */
    private int getRandomRound() {
        Random random = new Random();
        return random.nextInt(10) + 15;
    }

    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }



    /////  start startApp ad ////////
    StartAppAd startAppAd = new StartAppAd(this);
    /**
     * Both StartApp objects are created in field initializers, so they exist before onCreate loads
     * them; startAppAd serves interstitials and this one serves rewarded video.
     */
    private StartAppAd startAppAdvideo = new StartAppAd(this);

    @Override
    public void onBackPressed() {
        // StartApp is told about the back press before super closes the activity.
        startAppAd.onBackPressed();
        super.onBackPressed();
    }
    /////  end startApp ad ////////
    private AdView mAdView;

    /**
     * Sets a one-shot alarm ten seconds from now that sends a broadcast to Spinwin_AlarmReceiver;
     * it has no other effect in this class.
     */
    public void just_wait()
    {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.add(Calendar.SECOND, 10);
        AlarmManager alarmManager = (AlarmManager)getSystemService(ALARM_SERVICE);
        Intent intent = new Intent(this,Spinwin_AlarmReceiver.class);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses the same PendingIntent, so a later call
        // replaces a pending alarm instead of adding a second one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(),0,intent,PendingIntent.FLAG_UPDATE_CURRENT);
        // RTC does not wake a sleeping device, and on newer Android versions set() may fire later
        // than requested.
        alarmManager.set(AlarmManager.RTC,calendar.getTimeInMillis(),pendingIntent);
    }

    /**
     * Shows a full-screen dialog with the coin amount from the last landing; each call inflates a
     * new view and dialog.
     */
    public void show_win_dialog(){


        View bottomSheetView = getLayoutInflater().inflate(R.layout.spinwin_win_dialog, null);
        final Dialog mBottomSheetDialog = new Dialog(Spinwin_SpinActivity.this,
                R.style.MaterialDialogSheet);
        mBottomSheetDialog.setContentView(bottomSheetView);
        mBottomSheetDialog.setCancelable(true);
        // The window fills the screen, while main_lay inside it is sized separately below.
        mBottomSheetDialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        mBottomSheetDialog.getWindow().setGravity(Gravity.CENTER);
        mBottomSheetDialog.show();

        RelativeLayout main_lay = bottomSheetView.findViewById(R.id.main_lay);
        // The card is scaled from the reference screen: on a 720x1280 screen 720*887/1080 = 591 px
        // wide and 1280*1283/1920 = 855 px tall.
        RelativeLayout.LayoutParams par1 = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 887 / 1080,
                getResources().getDisplayMetrics().heightPixels * 1283 / 1920);
        par1.addRule(RelativeLayout.CENTER_IN_PARENT);
        main_lay.setLayoutParams(par1);

        Typeface face2  = Typeface.createFromAsset(getAssets(), getString(R.string.font_file1));

        TextView title = bottomSheetView.findViewById(R.id.title);
        TextView msg = bottomSheetView.findViewById(R.id.msg);

        // coin holds the landed slice's topText, for example "15" gives "You win 15 Coins".
        msg.setText("You win " + coin + " Coins");
        msg.setTextSize(20);

        title.setTypeface(face2);
        msg.setTypeface(face2);

        RelativeLayout.LayoutParams par2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        par2.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // The title is pushed down by 300/1920 of the screen height from the card's top.
        par2.setMargins(0, getResources().getDisplayMetrics().heightPixels * 300 / 1920,
                0, 0);
        title.setLayoutParams(par2);

        final ImageView ok = bottomSheetView.findViewById(R.id.ok);

        // Only dismisses; the coins were already added before the dialog was shown.
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mBottomSheetDialog.dismiss();
            }
        });

        RelativeLayout.LayoutParams par3 = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 230 / 1080,
                getResources().getDisplayMetrics().heightPixels * 125 / 1920);
        par3.setMargins(0, 0, 0, getResources().getDisplayMetrics().heightPixels * 25 / 1920);
        par3.addRule(RelativeLayout.CENTER_HORIZONTAL);
        par3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        ok.setLayoutParams(par3);

        RelativeLayout.LayoutParams par4 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        par4.setMargins(0, 0, 0, getResources().getDisplayMetrics().heightPixels * 50 / 1920);
        // Placing msg above ok means ok's size and margin decide where the message sits.
        par4.addRule(RelativeLayout.ABOVE, R.id.ok);
        par4.addRule(RelativeLayout.CENTER_HORIZONTAL);
        msg.setLayoutParams(par4);
    }

    @Override
    protected void onResume() {
        // StartApp lifecycle calls are forwarded before the platform's own handling in both
        // onResume and onPause.
        startAppAd.onResume();
        super.onResume();
    }
    @Override
    protected void onPause() {
        startAppAd.onPause();
        super.onPause();
    }
}
