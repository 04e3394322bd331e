/*
 * Serves as the app's home screen: on create it initializes the ad SDKs, quits on rooted devices,
 * checks for an immediate Play update and wires buttons to the spin, daily reward, help, privacy
 * and store screens. On the first run it seeds the local score row and stores an identity in the
 * "my_sp" preferences: a user key built from the device name and epoch millis, a six-character
 * invite id and the device id. syncScore, buildDeepLink and the referral handler read that
 * identity back later. The remote user record under that key mirrors the local SQLite score at row
 * 1: syncScore copies remote to local, and the referral path writes local to remote. An incoming
 * dynamic link carrying invitedby grants a one-time random bonus here and credits the referrer
 * through rewardSender.
 */
package com.daltaro.spintowin;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.annotation.VisibleForTesting;
import androidx.core.app.ActivityCompat;

import com.daltaro.spintowin.noti.AlarmReceiver;
import com.daltaro.spintowin.noti.LocalData;
import com.daltaro.spintowin.noti.NotificationScheduler;
import com.firebase.client.DataSnapshot;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;
import com.firebase.client.ValueEventListener;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.startapp.android.publish.ads.splash.SplashConfig;
import com.startapp.android.publish.adsCommon.AutoInterstitialPreferences;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.io.IOException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Random;

public class Spinwin_MainActivity extends Activity {

    /**
     * Alphabet for randomString: 62 characters (10 digits, 26 upper-case and 26 lower-case
     * letters), each drawn with equal chance.
     */
    static final String AB = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
    /**
     * One shared generator for every invite id built by any instance.
     */
    static SecureRandom rnd = new SecureRandom();
    /**
     * Opened in onCreate on the "my_sp" file before the first-run block, and read later by
     * syncScore, buildDeepLink and the referral handler.
     */
    SharedPreferences pre;
    /**
     * A single editor reused for the first-run writes and for the referral flags; nothing is saved
     * until commit or apply is called on it.
     */
    SharedPreferences.Editor edit;
    /**
     * This device's invite id, reloaded from my_invite_id on every create before syncScore and
     * buildDeepLink use it; the referral handler compares it with the link's referrer to refuse
     * self-referral.
     */
    String uid;
    /**
     * Device id stored as pKey, read back with default "x", and pushed to the remote record by
     * buildDeepLink.
     */
    String key;
    /**
     * Last score read from the remote record in syncScore; it starts at 0 for each new activity
     * instance.
     */
    int base_score;
    /**
     * Working score: written as the seed value "0" on first run and raised by the referral bonus.
     */
    int total_score = 0;
    NotificationScheduler noti;
    private FirebaseAnalytics mFirebaseAnalytics;
    private static final String TAG = "MainActivity";
    ImageView more_app, rate_app, privacy_app, daily_reward, redeem, play, invite_friends;
    Typeface face;
    Spinwin_SqlHelper myDbHelper;
    LocalData localData;
    int local_score;
    /**
     * Requested as a group by checkPermission under request code 101.
     */
    public static String[] permission = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Assigned only in chkUpdate; onResume uses the same API-level gate, so it is set whenever
     * onResume dereferences it.
     */
    AppUpdateManager appUpdateManager;


    /**
     * Upper-cases the first letter of each whitespace-separated word and keeps every other
     * character as is; null or empty input comes back unchanged.
     */
    private static String capitalize(String str) {
        if (TextUtils.isEmpty(str)) {
            return str;
        }
        char[] arr = str.toCharArray();
        boolean capitalizeNext = true;

        StringBuilder phrase = new StringBuilder();
        for (char c : arr) {
            // The flag stays raised across non-letters, so the first letter after them is
            // capitalized: "1st gen" becomes "1St Gen".
            if (capitalizeNext && Character.isLetter(c)) {
                phrase.append(Character.toUpperCase(c));
                capitalizeNext = false;
                continue;
            } else if (Character.isWhitespace(c)) {
                capitalizeNext = true;
            }
            phrase.append(c);
        }

        return phrase.toString();
    }

    /**
     * Returns true only when every listed permission is granted; it stops at the first denied one
     * and requests the whole array, with code 101. The cast means the context must be an Activity.
     * The result reflects the state before the request, since the user answers asynchronously. An
     * empty array returns true and requests nothing.
     */
    public static boolean checkPermission(Context context, String[] permission) {
        boolean isGranted = true;

        for (String p : permission) {
            isGranted = ActivityCompat.checkSelfPermission(context, p) == PackageManager.PERMISSION_GRANTED;
            if (!isGranted) {
                break;
            }
        }

        if (!isGranted) {
            ActivityCompat.requestPermissions((Activity) context, permission, 101);
        }
        return isGranted;
    }
    /**
     * Asks Play for update info asynchronously. Only when an update is available and the immediate
     * type is allowed does it launch the blocking flow, under request code 1001, which
     * onActivityResult and onResume also use.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void chkUpdate() {
        appUpdateManager = AppUpdateManagerFactory.create(this);
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(new com.google.android.play.core.tasks.OnSuccessListener<AppUpdateInfo>() {
            @Override
            public void onSuccess(AppUpdateInfo appUpdateInfo) {

                if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                    Log.e(TAG, "Update Awailable ");
                    try {
                        appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.IMMEDIATE, Spinwin_MainActivity.this, 1001);
                        Log.e(TAG, "Update Started");
                    } catch (IntentSender.SendIntentException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Only a non-OK result for the update flow (code 1001), such as a cancelled or failed update,
     * sends the user to the store listing. Results for code 111 from the rate dialog are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (requestCode == 1001 && resultCode != RESULT_OK) {
            Log.d(TAG, "Update flow failed! Result code: " + resultCode);
            Log.e(TAG, "Update Failed");

            {
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivityForResult(intent, 111);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The ad SDKs are started before the layout is set and before the root check, so they run
        // even when the activity then quits.
        StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", true);
        StartAppAd.showSplash(this, savedInstanceState,
                new SplashConfig()
                        .setLogo(R.drawable.startapp_logo));


        setContentView(R.layout.spinwin_main);


        // Disable auto interstitial ads
        StartAppAd.disableAutoInterstitial();

        // customize auto interstitial interval
        StartAppAd.setAutoInterstitialPreferences(
                new AutoInterstitialPreferences()
                        .setSecondsBetweenAds(40)
        );
        // AdMob init
        MobileAds.initialize(this, getString(R.string.YOUR_ADMOB_APP_ID)); // change your app id in string file


        // On a rooted device it shows the toast, finishes and returns, so Firebase, preferences,
        // the database, notifications and the buttons are never set up.
        if (RootUtil.isDeviceRooted()) {
            Toast.makeText(Spinwin_MainActivity.this, "This app will not work on rooted devices", Toast.LENGTH_LONG).show();
            this.finish();
            return;
        }
        getWindow().addFlags(WindowManager.LayoutParams.
                FLAG_KEEP_SCREEN_ON);

        // Firebase needs the Android context set before any Firebase reference is created in
        // syncScore, buildDeepLink or the referral handlers.
        Firebase.setAndroidContext(this);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // The gate matches chkUpdate's minimum API level.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            chkUpdate();
            Log.d(TAG, "Update Called");
        }

        face = Typeface.createFromAsset(getAssets(), getString(R.string.font_file));

        more_app = findViewById(R.id.more_app);
        more_app.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Spinwin_MainActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Spinwin_MainActivity.this.getResources().getString(R.string.more_app))));
            }
        });
        rate_app = findViewById(R.id.rate_app);
        rate_app.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                show_rate_dialog();
            }
        });
        privacy_app = findViewById(R.id.privacy_app);
        privacy_app.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Spinwin_MainActivity.this, Spinwin_Privacy_policy.class);
                Spinwin_MainActivity.this.startActivity(intent);
            }
        });
        daily_reward = findViewById(R.id.daily_reward);
        daily_reward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Spinwin_MainActivity.this.startActivity(new Intent(Spinwin_MainActivity.this, Spinwin_DailyReward.class));
            }
        });
        redeem = findViewById(R.id.redeem);
        redeem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Spinwin_MainActivity.this.startActivity(new Intent(Spinwin_MainActivity.this, Spinwin_HelpActivity.class));
            }
        });
        // Sizes are scaled from a 1080x1920 design. On a 720x1280 screen these three buttons
        // become 240x178 px (1280*268/1920 = 178.67, truncated by integer division).
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams((getResources().getDisplayMetrics().widthPixels * 360) / 1080, (getResources().getDisplayMetrics().heightPixels * 268) / 1920);
        p.gravity = Gravity.CENTER;
        more_app.setLayoutParams(p);
        rate_app.setLayoutParams(p);
        privacy_app.setLayoutParams(p);
        pre = getSharedPreferences("my_sp", Context.MODE_PRIVATE);
        edit = pre.edit();
        long epoch = System.currentTimeMillis();
        // If the database is missing, creation is tried, and createDataBase is then called again
        // in every case; IOExceptions from either call are only printed, so startup goes on.
        myDbHelper = new Spinwin_SqlHelper(this);
        if (!myDbHelper.checkDataBase()) {
            try {
                myDbHelper.createDataBase();
            } catch (IOException e2) {
                e2.printStackTrace();
            }
        }
        try {
            myDbHelper.createDataBase();
        } catch (IOException e2) {
            e2.printStackTrace();
        }
        // The flag defaults to true, so this block runs only until the commit below saves it as
        // false.
        if (this.pre.getBoolean("isFirst", true)) {
            Calendar c = Calendar.getInstance();
            // The pattern uses the 12-hour hh field with no AM/PM marker.
            String currentTime = new SimpleDateFormat("dd/M/yyyy hh:mm:ss").format(c.getTime());
            // Seeds the local score row with "0", since total_score is still 0 here.
            myDbHelper.insertData(total_score + "");
            edit.putBoolean("isFirst", false);
            // The user key is the device name with . # $ [ ] replaced by underscores, characters
            // Firebase does not accept in keys, followed by epoch millis. For manufacturer
            // "samsung" and model "SM-G960F" the prefix is "SamsungSM-G960F".
            edit.putString("user", getDeviceName().replaceAll("[.#$\\[\\]]", "_") + "" + epoch);
            edit.putString("f_date", currentTime);
            key = Settings.System.getString(getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            edit.putString("pKey", key);
            uid = randomString(6);
            Log.d(TAG, "130 : " + uid);
            edit.putString("my_invite_id", uid);
            // commit() writes every queued edit above synchronously, including isFirst=false;
            // "pymnts" starts as an empty JSON object.
            edit.putString("pymnts", "{}").commit();
        }
        // Read back on every launch, so uid and key come from storage on first and later runs
        // alike.
        uid = pre.getString("my_invite_id", "");
        key = pre.getString("pKey", "x");
        // Runs after the identity is loaded, because it builds the remote path from the stored
        // "user" key.
        syncScore();

        // The return value is ignored; any missing permission only triggers the request prompt.
        checkPermission(this, permission);

        // The scheduler constructor is chosen by API level; either one serves the showNotification
        // call below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            /* Android O and above */
            noti = new NotificationScheduler(this);
        } else {
            /* before Android O */
            noti = new NotificationScheduler();
        }

        // A notification is shown immediately on every create that gets past the root check.
        noti.showNotification(this, Spinwin_MainActivity.class, "You received Free Spins", "Spin and earn coins now !!!");
        // Seven reminders are registered on every launch, all with the same receiver and each with
        // its own pair of numbers.
        NotificationScheduler.setReminder(this, AlarmReceiver.class, 9, 10);
        NotificationScheduler.setReminder(this, AlarmReceiver.class, 10, 45);
        NotificationScheduler.setReminder(this, AlarmReceiver.class, 13, 30);
        NotificationScheduler.setReminder(this, AlarmReceiver.class, 15, 10);
        NotificationScheduler.setReminder(this, AlarmReceiver.class, 17, 10);
        NotificationScheduler.setReminder(this, AlarmReceiver.class, 19, 30);
        NotificationScheduler.setReminder(this, AlarmReceiver.class, 21, 30);

        play = findViewById(R.id.play);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Spinwin_MainActivity.this, Spinwin_SpinActivity.class);
                Spinwin_MainActivity.this.startActivity(intent);
            }
        });

        invite_friends = findViewById(R.id.invite_friends);

        // The larger buttons use a 480x298 design size, which comes out exactly on a 1080x1920
        // screen.
        LinearLayout.LayoutParams p1 = new LinearLayout.LayoutParams((getResources().getDisplayMetrics().widthPixels * 480) / 1080, (getResources().getDisplayMetrics().heightPixels * 298) / 1920);
        p1.gravity = Gravity.CENTER;
        play.setLayoutParams(p1);
        invite_friends.setLayoutParams(p1);

        // Built once and captured by the invite button below. Building it also writes my_invite_id
        // and pKey to the remote record, which lets rewardSender's query find this user when they
        // refer someone.
        final Uri deepLink = buildDeepLink(0);

        //**********Start DeepLink proccess*************////
        FirebaseDynamicLinks.getInstance()
                .getDynamicLink(getIntent())
                .addOnSuccessListener(this, new com.google.android.gms.tasks.OnSuccessListener<PendingDynamicLinkData>() {
                    @Override
                    public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {
                        // Get deep link from result (may be null if no link is found)
                        Uri deepLink = null;
                        if (pendingDynamicLinkData != null) {
                            deepLink = pendingDynamicLinkData.getLink();
                        }

                        // Reward this user and the referrer once for a referral link
                        if (deepLink != null
                                && deepLink.getBooleanQueryParameter("invitedby", false)) {
                            String referrerUid = deepLink.getQueryParameter("invitedby");
                            Log.e(TAG, pre.getString("invitedby", "Not referred"));
                            // Refuses self-referral: the link carries this device's own invite id.
                            if (referrerUid.equals(uid)) {
                                Toast.makeText(Spinwin_MainActivity.this, "You Have Already Redeemed", Toast.LENGTH_SHORT).show();
                            } else {
                                // At most one referral reward per install: a reward is refused if
                                // the same referrer is already recorded or the rewarded flag is
                                // set.
                                if (pre.getString("invitedby", "").equals(referrerUid) || pre.getBoolean("rewarded", false)) {
                                    Toast.makeText(Spinwin_MainActivity.this, "You Have Already Redeemed", Toast.LENGTH_SHORT).show();

                                } else {
                                    // The flags are saved before the score changes, so reopening
                                    // the same link cannot pay twice.
                                    edit.putString("invitedby", referrerUid);
                                    edit.putBoolean("rewarded", true);
                                    edit.apply();
                                    Cursor c = myDbHelper.getScore(1);
                                    // If row 1 is missing, total_score keeps its current value,
                                    // which is 0 on a fresh activity.
                                    if (c.moveToFirst()) {
                                        total_score = Integer.parseInt(c.getString(c.getColumnIndex("score")));
                                    }
                                    c.close();
                                    // nextInt(250) gives 0 to 249, so the bonus is 100 to 349; for
                                    // example 120 + 230 = 350.
                                    int reward = new Random().nextInt(250)+100;
                                    total_score = total_score + reward;
                                    myDbHelper.updateRec("" + total_score, "1");
                                    String user = pre.getString("user", "me");


                                    // Pushes the new total to this user's remote record so it
                                    // matches local row 1.
                                    Firebase userRef = new Firebase("https://app-db.example/users/" + user);
                                    userRef.child("score").setValue(total_score);

                                    // The referrer gets a separate fixed credit, located by invite
                                    // id.
                                    rewardSender(referrerUid);
                                }
                            }
                        } else {
                            Log.d(TAG, "getDynamicLink: no link found");
                        }

                    }
                })
                .addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Log.w(TAG, "getDynamicLink:onFailure", e);
                    }
                });

        //***********End of DeepLink*******////

        invite_friends.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shares the link built once at create time, which embeds this user's invite id.
                shareDeepLink(deepLink.toString());
            }
        });
        // Runs last, after every listener is attached, so the offline dialog covers a fully built
        // screen.
        checkNet();


    }


    /**
     * When offline it shows a non-cancelable dialog. Both buttons finish the activity; "Open
     * Settings" first opens the wireless settings. Any exception while showing the dialog is only
     * logged.
     */
    private void checkNet() {
        if (!isOnline()) {


            try {

                final AlertDialog alertDialog = new AlertDialog.Builder(Spinwin_MainActivity.this).create();
                alertDialog.setTitle("Info");
                alertDialog.setCancelable(false);
                alertDialog.setMessage("Internet is not available, Check your internet connectivity and try again");
                alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Exit", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        alertDialog.dismiss();
                        Spinwin_MainActivity.this.finish();

                    }
                });

                alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Open Settings", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                        alertDialog.dismiss();
                        finish();

                    }

                });

                alertDialog.show();
            } catch (Exception e) {
                Log.d(TAG, "Show Dialog: " + e.getMessage());
            }
        }
    }

    /**
     * Online means an active network that reports both connected and available. As a side effect,
     * a false result also shows a toast, so an offline start shows both a toast and checkNet's
     * dialog.
     */
    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected() && netInfo.isAvailable()) {
            return true;
        }
        Toast.makeText(getApplicationContext(), "No Internet connection!", Toast.LENGTH_LONG).show();
        return false;
    }


    /**
     * Runs one read query over all users for records whose my_invite_id equals the referrer's id.
     * Each match's score gets a fixed 100 added (a missing score counts as 0), so 250 becomes 350.
     * No match means no write.
     */
    void rewardSender(String referrerUid) {

        final Firebase usersRef = new Firebase("https://app-db.example/users/");
        final int scr=100;
        usersRef.orderByChild("my_invite_id").equalTo(referrerUid).addListenerForSingleValueEvent(new ValueEventListener() {

            @Override
            public void onDataChange(DataSnapshot snapshot) {

                for (com.firebase.client.DataSnapshot dataSnapshot : snapshot.getChildren()) {
                    Log.e(TAG + "_x", dataSnapshot.getKey());
                    int s;
                    if (dataSnapshot.child("score").exists()) {
                        // The score is parsed from its string form; a non-integer value throws
                        // NumberFormatException inside the callback.
                        s = Integer.parseInt(dataSnapshot.child("score").getValue().toString());
                    } else {
                        s = 0;
                    }
                    // Each match is written back by its own key with a plain set, separate from
                    // the read above.
                    Firebase up = usersRef.child(dataSnapshot.getKey()).child("score");
                    s = s + scr;
                    up.setValue(s);
                }
            }

            @Override
            public void onCancelled(FirebaseError databaseError) {
                Log.e(TAG + "_x", "onCancelled", databaseError.toException());
            }
        });
    }



    /**
     * Reads this user's remote record once and copies its score into local row 1. updateRec runs
     * for every child, so children handled before "score" write the previous base_score (0 on a
     * fresh activity); after the "score" child, the local row holds the remote score. A missing
     * record has no children and changes nothing.
     */
    void syncScore() {
        String user = pre.getString("user", "me");
        Firebase userRef = new Firebase("https://app-db.example/users/" + user);
        Log.e(TAG, "https://app-db.example/users/" + user);
        userRef.addListenerForSingleValueEvent(new ValueEventListener() {

            @Override
            public void onDataChange(DataSnapshot snapshot) {
                for (com.firebase.client.DataSnapshot dataSnapshot : snapshot.getChildren()) {
                    Log.d(TAG + "_x_378", "Data Snapshots Generated");
                    if (dataSnapshot.getKey().equals("score")) {
                        base_score = Integer.parseInt(dataSnapshot.getValue().toString());
                    }
                    Log.d(TAG, "" + base_score);
                    myDbHelper.updateRec("" + base_score, "1");
                }
            }

            @Override
            public void onCancelled(FirebaseError databaseError) {
                Log.e(TAG + "_x", "onCancelled", databaseError.toException());
            }
        });
    }

    /**
     * Builds len characters from AB; with len 6 there are 62^6 = 56,800,235,584 possible ids.
     * Uniqueness is not checked.
     */
    String randomString(int len) {
        StringBuilder sb = new StringBuilder(len);
        for (int i = 0; i < len; i++)
            sb.append(AB.charAt(rnd.nextInt(AB.length())));
        return sb.toString();
    }

    @VisibleForTesting
    public Uri buildDeepLink(final int minVersion) {
        String appLink = "https://play.google.com/store/apps/details?id="+getPackageName()+"&invitedby=" + uid;

        String user = pre.getString("user", "me");
        Firebase userRef = new Firebase("https://app-db.example/users/" + user);
        userRef.child("my_invite_id").setValue(uid);
        userRef.child("pKey").setValue(key);
        DynamicLink firebaseDynamicLink = FirebaseDynamicLinks.getInstance()
                .createDynamicLink()
                .setDomainUriPrefix("https://app-links.example/")
                .setLink(Uri.parse(appLink))
                .setAndroidParameters(
                        new DynamicLink.AndroidParameters.Builder().build())
                .buildDynamicLink();

        Log.e(TAG, firebaseDynamicLink.getUri().toString());
        return firebaseDynamicLink.getUri();
    }


    /**
     * Sends a plain-text share intent whose text is the sharingText string followed directly by
     * the link, with no separator added.
     */
    private void shareDeepLink(String deepLink) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, "Refer and Earn");

        intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.sharingText) + deepLink);

        startActivity(intent);
    }


    /**
     * Avoids repeating the brand when the model already starts with the manufacturer. For "Google"
     * and "Google Pixel" it returns "Google Pixel"; for "samsung" and "SM-G960F" it returns
     * "SamsungSM-G960F", with no space added.
     */
    public String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + model;
        }
    }

    /**
     * Shows a full-screen dialog whose panel is sized from the 1080x1920 design. Both the yes and
     * no buttons open the store listing with request code 111 and dismiss the dialog.
     */
    public void show_rate_dialog() {
        View view = this.getLayoutInflater().inflate(R.layout.spinwin_rate_dialog, null);
        final Dialog mBottomSheetDialog = new Dialog(Spinwin_MainActivity.this, R.style.MaterialDialogSheet);
        mBottomSheetDialog.setContentView(view);
        mBottomSheetDialog.setCancelable(true);
        mBottomSheetDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mBottomSheetDialog.getWindow().setGravity(Gravity.CENTER);
        mBottomSheetDialog.show();
        RelativeLayout main_lay = view.findViewById(R.id.main_lay);
        // The panel is 887x1120 design px; on 720x1280 that becomes 591x746 after integer
        // division.
        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams((getResources().getDisplayMetrics().widthPixels * 887) / 1080, (getResources().getDisplayMetrics().heightPixels * 1120) / 1920);
        p.addRule(RelativeLayout.CENTER_IN_PARENT);
        main_lay.setLayoutParams(p);
        TextView dialog_title, dialog_msg;
        dialog_title = view.findViewById(R.id.title);
        dialog_msg = view.findViewById(R.id.msg);
        Typeface tf = Typeface.createFromAsset(getAssets(), getString(R.string.font_file1));
        dialog_title.setTypeface(tf);
        dialog_msg.setTypeface(tf);

        RelativeLayout.LayoutParams p0 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        p0.addRule(RelativeLayout.CENTER_HORIZONTAL);
        p0.setMargins(0, (getResources().getDisplayMetrics().heightPixels * 300) / 1920, 0, 0);
        dialog_title.setLayoutParams(p0);
        ImageView yes = view.findViewById(R.id.yes);
        {
            yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Uri uri = Uri.parse("market://details?id=" + getPackageName());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    Spinwin_MainActivity.this.startActivityForResult(intent, 111);
                    mBottomSheetDialog.dismiss();

                }
            });
        }
        ImageView no = view.findViewById(R.id.no);
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                Spinwin_MainActivity.this.startActivityForResult(intent, 111);
                mBottomSheetDialog.dismiss();
            }
        });

        LinearLayout.LayoutParams p1 = new LinearLayout.LayoutParams((getResources().getDisplayMetrics().widthPixels * 416) / 1080, (getResources().getDisplayMetrics().heightPixels * 131) / 1920);
        p1.setMargins((getResources().getDisplayMetrics().widthPixels * 5) / 1080, 0, 0, 0);
        yes.setLayoutParams(p1);
        LinearLayout.LayoutParams p2 = new LinearLayout.LayoutParams((getResources().getDisplayMetrics().widthPixels * 416) / 1080, (getResources().getDisplayMetrics().heightPixels * 131) / 1920);
        p2.setMargins(0, 0, (getResources().getDisplayMetrics().widthPixels * 5) / 1080, 0);
        no.setLayoutParams(p2);
        RelativeLayout.LayoutParams par = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        par.setMargins(0, 0, 0, (getResources().getDisplayMetrics().heightPixels * 50) / 1920);
        // The message sits 50 design px above the ln_btm button row, centered horizontally.
        par.addRule(RelativeLayout.ABOVE, R.id.ln_btm);
        par.addRule(RelativeLayout.CENTER_HORIZONTAL);
        dialog_msg.setLayoutParams(par);

    }

    @Override
    public void onBackPressed() {
        show_exit_dialog();
        StartAppAd.onBackPressed(this);

    }

    /**
     * Same layout recipe as the rate dialog, with 344-wide buttons and 8-px margins. Yes dismisses
     * the dialog and finishes the activity; no only dismisses it.
     */
    public void show_exit_dialog() {
        View view = this.getLayoutInflater().inflate(R.layout.spinwin_exit_dialog, null);
        final Dialog mBottomSheetDialog = new Dialog(Spinwin_MainActivity.this, R.style.MaterialDialogSheet);
        mBottomSheetDialog.setContentView(view);
        mBottomSheetDialog.setCancelable(true);
        mBottomSheetDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mBottomSheetDialog.getWindow().setGravity(Gravity.CENTER);
        mBottomSheetDialog.show();
        RelativeLayout main_lay = view.findViewById(R.id.main_lay);
        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams((getResources().getDisplayMetrics().widthPixels * 887) / 1080, (getResources().getDisplayMetrics().heightPixels * 1120) / 1920);
        p.addRule(RelativeLayout.CENTER_IN_PARENT);
        main_lay.setLayoutParams(p);
        TextView dialog_title, dialog_msg;
        dialog_title = view.findViewById(R.id.title);
        dialog_msg = view.findViewById(R.id.msg);
        Typeface tf = Typeface.createFromAsset(getAssets(), getString(R.string.font_file1));
        dialog_title.setTypeface(tf);
        dialog_msg.setTypeface(tf);

        RelativeLayout.LayoutParams p0 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        p0.addRule(RelativeLayout.CENTER_HORIZONTAL);
        p0.setMargins(0, (getResources().getDisplayMetrics().heightPixels * 300) / 1920, 0, 0);
        dialog_title.setLayoutParams(p0);
        ImageView yes = view.findViewById(R.id.yes);
        {
            yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    mBottomSheetDialog.dismiss();
                    Spinwin_MainActivity.this.finish();
                }
            });
        }
        ImageView no = view.findViewById(R.id.no);
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                mBottomSheetDialog.dismiss();
            }
        });

        LinearLayout.LayoutParams p1 = new LinearLayout.LayoutParams((getResources().getDisplayMetrics().widthPixels * 344) / 1080, (getResources().getDisplayMetrics().heightPixels * 131) / 1920);
        p1.setMargins((getResources().getDisplayMetrics().widthPixels * 8) / 1080, 0, 0, 0);
        yes.setLayoutParams(p1);
        LinearLayout.LayoutParams p2 = new LinearLayout.LayoutParams((getResources().getDisplayMetrics().widthPixels * 344) / 1080, (getResources().getDisplayMetrics().heightPixels * 131) / 1920);
        p2.setMargins(0, 0, (getResources().getDisplayMetrics().widthPixels * 8) / 1080, 0);
        no.setLayoutParams(p2);
        RelativeLayout.LayoutParams par = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        par.setMargins(0, 0, 0, (getResources().getDisplayMetrics().heightPixels * 50) / 1920);
        par.addRule(RelativeLayout.ABOVE, R.id.ln_btm);
        par.addRule(RelativeLayout.CENTER_HORIZONTAL);
        dialog_msg.setLayoutParams(par);

    }

    @Override
    protected void onResume() {
        super.onResume();


        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(new com.google.android.play.core.tasks.OnSuccessListener<AppUpdateInfo>() {
            @Override
            public void onSuccess(AppUpdateInfo appUpdateInfo) {
                if (appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                    //If an in-app update is already running, resume the update.
                    try {
                        appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.IMMEDIATE, Spinwin_MainActivity.this, 1001);
                        Log.e(TAG, "Update Resumed");
                    } catch (IntentSender.SendIntentException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        }
    }
}
