// Stand-in for Google Analytics for Android v4 (not the real SDK): hit builders; their hits are empty and go nowhere.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {
    public static class HitBuilder<T extends HitBuilder> {
        public Map<String, String> build() {
            return new HashMap<>();
        }
    }

    public static class AppViewBuilder extends HitBuilder<AppViewBuilder> {
    }

    public static class TimingBuilder extends HitBuilder<TimingBuilder> {
        public TimingBuilder setCategory(String category) {
            return this;
        }

        public TimingBuilder setValue(long value) {
            return this;
        }

        public TimingBuilder setVariable(String variable) {
            return this;
        }

        public TimingBuilder setLabel(String label) {
            return this;
        }
    }
}
