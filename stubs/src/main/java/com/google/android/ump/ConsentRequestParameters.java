/* Stand-in for the Google User Messaging Platform (consent SDK): status kept in SharedPreferences; the consent form is answered by accepting (not the real SDK) */
package com.google.android.ump;

public class ConsentRequestParameters {
    final int debugGeography;

    private ConsentRequestParameters(int debugGeography) {
        this.debugGeography = debugGeography;
    }

    public static final class Builder {
        private int mGeography;

        public Builder setConsentDebugSettings(ConsentDebugSettings settings) {
            mGeography = settings.debugGeography;
            return this;
        }

        public ConsentRequestParameters build() {
            return new ConsentRequestParameters(mGeography);
        }
    }
}
