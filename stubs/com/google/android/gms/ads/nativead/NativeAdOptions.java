// Stand-in for the Google Mobile Ads SDK (AdMob; not the real SDK): native ad options; nothing is kept here.
package com.google.android.gms.ads.nativead;

public final class NativeAdOptions {
    public static final int ADCHOICES_BOTTOM_RIGHT = 2;

    private NativeAdOptions() {}

    public static final class Builder {
        public Builder setAdChoicesPlacement(int adChoicesPlacement) {
            return this;
        }

        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}
