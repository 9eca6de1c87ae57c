// Stand-in for the Google Mobile Ads SDK (AdMob; not the real SDK): a banner size. No banner ever
// fills here, so the size is not kept.
package com.google.android.gms.ads;

import android.content.Context;

public final class AdSize {
    public AdSize(int width, int height) {}

    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize(width, 50);
    }
}
