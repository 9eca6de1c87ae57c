// Stand-in for the Google Mobile Ads SDK (AdMob; not the real SDK): the reward a rewarded ad grants (it carries nothing here).
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
}
