// Stand-in for the StartApp ads SDK: it shows no ad.
package com.startapp.android.publish.adsCommon;

public interface VideoListener {

    void onVideoCompleted();
}
