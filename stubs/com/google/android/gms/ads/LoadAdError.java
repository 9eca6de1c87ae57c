// Stand-in for the Google Mobile Ads SDK (AdMob; not the real SDK):
// the error a load reports (here: no fill, code 3, for banner, native and interstitial loads).
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }
}
