/*
 * Help screen with a banner and an interstitial ad, whose one action emails a support code built
 * from the stored preferences. onCreate loads both ads, reads the coin total from the local
 * database, sizes the header and back button from the screen metrics, and wires the copy-code
 * button. The interstitial shows itself as soon as it loads. The StartApp ad object follows the
 * activity's resume, pause and back-press events.
 */
package com.daltaro.spintowin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.firebase.client.Firebase;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.adsCommon.StartAppAd;

import java.io.IOException;
import java.util.Map;

public class Spinwin_HelpActivity extends Activity {



    ImageView back;
    Button btn_copy_code;

    SharedPreferences pre;
    SharedPreferences.Editor edit;
    Typeface face;
    TextView title;

    int total_score = 0;
    private InterstitialAd mInterstitialAd;

    boolean check = false;

    RelativeLayout header;
    private AdView mAdView;
    Spinwin_SqlHelper myDbHelper;
    Firebase ref;
    /**
     * Created when the field is initialised, with this activity as its context.
     */
    StartAppAd startAppAd = new StartAppAd(this);

    @SuppressLint("WrongConstant")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.spinwin_help);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        Firebase.setAndroidContext(this);
        myDbHelper = new Spinwin_SqlHelper(this);

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.admob_fullscreen_id));

        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        mAdView = findViewById(R.id.adView_bnr_3);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        try {
            myDbHelper.createDataBase();
        } catch (IOException e) {
            e.printStackTrace();
        }

        Cursor c2 = myDbHelper.getScore(1);
        if (c2.moveToFirst()) {
            total_score = Integer.parseInt(c2.getString(c2.getColumnIndex("score")));
        }
        c2.close();

        title = findViewById(R.id.title);
        face = Typeface.createFromAsset(getAssets(), getString(R.string.font_file));
        title.setTypeface(face);

        header = findViewById(R.id.header);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                getResources().getDisplayMetrics().widthPixels * 1080 / 1080,
                getResources().getDisplayMetrics().heightPixels * 160 / 1920);
        header.setLayoutParams(params);

        back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });

        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
                getResources().getDisplayMetrics().widthPixels * 90 / 1080,
                getResources().getDisplayMetrics().widthPixels * 90 / 1080);
        params1.addRule(RelativeLayout.CENTER_VERTICAL);
        params1.setMargins(getResources().getDisplayMetrics().widthPixels * 30 / 1080, 0, 0, 0);
        back.setLayoutParams(params1);

        btn_copy_code = findViewById(R.id.btn_copy_code);
        btn_copy_code.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String mycode = getCode();
                // ACTION_SENDTO with a mailto URI limits the chooser to email apps; the encoded
                // code goes in the message body.
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                        "mailto", "support@mail.example", null));
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Withdrawal Grievance");
                emailIntent.putExtra(Intent.EXTRA_TEXT, "This is My Code:\n" + mycode);
                startActivity(Intent.createChooser(emailIntent, "Send email..."));
            }
        });


        // Assigned in onCreate, before any button click can arrive, because getCode reads it.
        pre = getSharedPreferences("my_sp", Context.MODE_PRIVATE);

        // Because the listener shows the interstitial on load, it appears without user action once
        // loading finishes.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }
            }
        });

        // Ads and database work have already started before an offline device closes the screen
        // here.
        if (!RootUtil.isInternetConnected(this)) {
            Toast.makeText(Spinwin_HelpActivity.this, "No internet connection", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * Converts every my_sp preference to Map.toString() text, e.g. {days=3}, appends fixed version
     * labels, and Base64-encodes the bytes in the platform default charset. The DEFAULT flag
     * breaks lines every 76 characters. Returns an empty string if encoding throws.
     */
    private String getCode() {
        Map<String, ?> prefsMap = pre.getAll();
        String encodedString = "";

        String message = prefsMap.toString() + "versionCode=5,versionName=2.0";
        try {
            encodedString = Base64.encodeToString(message.getBytes(), Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return encodedString;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        startAppAd.onResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        startAppAd.onPause();
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // Lets StartApp handle the back press before the activity closes.
        startAppAd.onBackPressed();
        super.onBackPressed();
    }

}
