/* Stand-in for the AppLovin SDK settings (not the real SDK) */
package com.applovin.sdk;

public class AppLovinSdkSettings {
    public void setVerboseLogging(boolean verbose) {
        System.out.println("[AppLovin] setVerboseLogging " + verbose);
    }
}
