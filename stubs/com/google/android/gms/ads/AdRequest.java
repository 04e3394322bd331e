// Stand-in for Google Mobile Ads (old API): ads load at once and are never drawn.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
