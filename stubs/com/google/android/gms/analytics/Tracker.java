// Stand-in for Google Analytics for Android v4 (not the real SDK): a tracker that records nothing.
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {
    Tracker() {}

    public void setScreenName(String screenName) {}

    public void enableAdvertisingIdCollection(boolean enabled) {}

    public void send(Map<String, String> params) {}
}
