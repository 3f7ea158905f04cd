/* Stand-in for the Google User Messaging Platform (consent SDK): status kept in SharedPreferences; the consent form is answered by accepting (not the real SDK) */
package com.google.android.ump;

import android.content.Context;

public class ConsentDebugSettings {
    public static final class DebugGeography {
        public static final int DEBUG_GEOGRAPHY_EEA = 1;
    }

    final int debugGeography;

    private ConsentDebugSettings(int debugGeography) {
        this.debugGeography = debugGeography;
    }

    public static final class Builder {
        private int mGeography;

        public Builder(Context context) {
        }

        public Builder setDebugGeography(int geography) {
            mGeography = geography;
            return this;
        }

        public ConsentDebugSettings build() {
            return new ConsentDebugSettings(mGeography);
        }
    }
}
