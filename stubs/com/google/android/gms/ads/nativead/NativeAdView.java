// Stand-in for the Google Mobile Ads SDK (AdMob; not the real SDK): the layout that shows a native ad. No native ad
// ever loads here, so it binds nothing.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public final class NativeAdView extends FrameLayout {
    public NativeAdView(Context context) {
        super(context);
    }

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NativeAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setIconView(View view) {}

    public void setAdvertiserView(View view) {}

    public void setHeadlineView(View view) {}

    public void setCallToActionView(View view) {}

    public void setNativeAd(NativeAd nativeAd) {}
}
