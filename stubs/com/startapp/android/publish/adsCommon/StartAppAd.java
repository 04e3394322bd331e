// Stand-in for the StartApp ads SDK: it shows no ad.
// A shown rewarded video reports onVideoCompleted at once.
package com.startapp.android.publish.adsCommon;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.startapp.android.publish.ads.splash.SplashConfig;

/**
 * Keeps just the last loaded mode; showAd clears it and returns whether one was set, showing
 * nothing where the real SDK shows an ad.
 */
public class StartAppAd {

    public enum AdMode {
        AUTOMATIC, REWARDED_VIDEO
    }

    private AdMode mode;
    private VideoListener videoListener;

    public StartAppAd(Context context) {
    }

    public static void showSplash(Activity activity, Bundle savedInstanceState, SplashConfig config) {
    }

    public static void disableAutoInterstitial() {
    }

    public static void setAutoInterstitialPreferences(AutoInterstitialPreferences preferences) {
    }

    public static void onBackPressed(Activity activity) {
    }

    public void loadAd() {
        loadAd(AdMode.AUTOMATIC);
    }

    public void loadAd(AdMode mode) {
        this.mode = mode;
    }

    public void setVideoListener(VideoListener listener) {
        videoListener = listener;
    }

    public boolean showAd() {
        AdMode shown = mode;
        mode = null;
        if (shown == AdMode.REWARDED_VIDEO && videoListener != null) {
            videoListener.onVideoCompleted();
        }
        return shown != null;
    }

    public void onBackPressed() {
    }

    public void onResume() {
    }

    public void onPause() {
    }
}
