package com.torletro.scratchfun_chinese_new_year;

import android.app.Activity;
import android.app.Application;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;

import app.common.GameLevel;
import app.common.GameStorage;

/**
 * The app's process-wide state: foreground screen, session expiry, locale at start, the player's
 * profile, analytics trackers and the preloaded interstitial ad.
 */
public class GuaGuaApplication extends Application {

    public enum TrackerId {
        APP_TRACKER
    }

    private static final String TRACKING_ID = "YOUR_GA_TRACKING_ID";

    /** Id of the screen in the foreground (900001 to 900008), checked before a purchase is granted. */
    public static int currentScreen;
    /** When a screen last paused; more than 15 minutes later the session has expired. */
    public static long lastPauseTime;
    /** Set by a screen that found the session expired, so Lobby restarts through Launcher. */
    public static boolean sessionExpired;
    /** GameStorage.getLocaleTag() at start; a different locale restarts the app. */
    public static String localeTag;
    /** True in the session that created the user's data. */
    public static boolean isNewUser;
    public static long lastInterstitialTime;

    public static FirebaseAnalytics firebaseAnalytics;

    public static String playerName;
    public static boolean showPlayerName;
    public static String userId;
    public static boolean showUserId;
    public static boolean hasAvatar;

    private static InterstitialAd interstitialAd;
    private static long interstitialLoadedAt;
    private static boolean interstitialLoading;

    private Tracker tracker;

    @Override
    public void onCreate() {
        super.onCreate();
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        GameLevel.filesPath = getFilesDir().getAbsolutePath() + "/";
    }

    public synchronized Tracker getTracker(TrackerId trackerId) {
        if (tracker == null) tracker = GoogleAnalytics.getInstance(this).newTracker(TRACKING_ID);
        return tracker;
    }

    /** The preloaded interstitial, or null while none is ready. */
    public static InterstitialAd getInterstitialAd(Activity activity) {
        return interstitialAd;
    }

    /** Drops an interstitial already shown and preloads the next one. */
    public static void onActivityResume(Activity activity) {
        if (interstitialAd != null && lastInterstitialTime >= interstitialLoadedAt) interstitialAd = null;
        if (interstitialAd == null) loadInterstitialAd(activity);
    }

    private static void loadInterstitialAd(Activity activity) {
        if (interstitialLoading || GameStorage.adsRemoved) return;
        interstitialLoading = true;
        InterstitialAd.load(activity, GameStorage.getInterstitialAdId(), new AdRequest.Builder().build(),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        interstitialLoading = false;
                        interstitialAd = ad;
                        interstitialLoadedAt = System.currentTimeMillis();
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError error) {
                        interstitialLoading = false;
                    }
                });
    }
}
