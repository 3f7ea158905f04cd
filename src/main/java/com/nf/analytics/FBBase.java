/*
 * Analytics sink set on GameEntry; NFAnalytics and RBIService send their events here.
 */
package com.nf.analytics;

import com.nf.util.NFBundle;

public interface FBBase {
    String getStrValue(String key);

    void OnEvent(String eventName, NFBundle params);

    void SetUserProperty(String key, String value);
}
