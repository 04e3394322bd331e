// Stand-in for Google Mobile Ads (old API): ads load at once and are never drawn.
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
