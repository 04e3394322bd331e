/*
 * Static checks the app can make before it runs. isDeviceRooted reports a rooted device when the
 * build tags say so or when any listed su path exists. isInternetConnected reports whether
 * ConnectivityManager has a connected active network.
 */
package com.daltaro.spintowin;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import java.io.File;

public class RootUtil {

    private static final String[] SU_PATHS = {"/system/app/Superuser.apk", "/sbin/su", "/system/bin/su",
            "/system/xbin/su", "/data/local/xbin/su", "/data/local/bin/su", "/system/sd/xbin/su",
            "/system/bin/failsafe/su", "/data/local/su", "/su/bin/su"};

    public static boolean isDeviceRooted() {
        String tags = Build.TAGS;
        // A build signed with test keys counts as rooted at once, before any file is checked.
        if (tags != null && tags.contains("test-keys")) {
            return true;
        }
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    public static boolean isInternetConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // A null active network, as the tests force with setActiveNetworkInfo(null), counts as
        // offline.
        return netInfo != null && netInfo.isConnected();
    }
}
