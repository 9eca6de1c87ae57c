// Stand-in for the Google Mobile Ads SDK (AdMob; not the real SDK): banner and native ad events, each a no-op unless overridden.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {}

    public void onAdFailedToLoad(LoadAdError error) {}

    public void onAdClicked() {}

    public void onAdClosed() {}

    public void onAdImpression() {}

    public void onAdOpened() {}
}
