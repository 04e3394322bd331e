// Stand-in for the StartApp ads SDK: it shows no ad.
package com.startapp.android.publish.ads.splash;

public class SplashConfig {

    public SplashConfig setLogo(int logo) {
        return this;
    }
}
