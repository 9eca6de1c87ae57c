// Stand-in for the Google Mobile Ads SDK (AdMob; not the real SDK): the start-up status (it carries nothing here).
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
