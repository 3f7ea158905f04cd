/*
 * Sets up Firebase Analytics and Remote Config, and logs analytics events pushed on the
 * "Firebase_onEvent" channel. InitAnalytics creates the single instance on first use and
 * subscribes it to that channel, then runs Init on every call. Init registers the instance as
 * GameEntry's FBBase, starts Firebase, loads defaults from an XML resource, and fetches and
 * activates the remote values. When the fetch finishes, the values under the config's
 * RemoteConfigs keys go to UserMgr, and then every remote key and value goes to the callback.
 * getStrValue, OnEvent and SetUserProperty need Init to have run, because the two Firebase fields
 * are set only there.
 */
package com.nf.firebase;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.nf.analytics.FBBase;
import com.nf.cinterface.CallBackFireBase;
import com.nf.entry.GameEntry;
import com.nf.event.NFEvent;
import com.nf.model.FBCData;
import com.nf.model.NFList;
import com.nf.notification.NFNotification;
import com.nf.util.NFBundle;
import com.nf.util.NFDebug;

public class FirebaseManager implements FBBase {
    private static final String TAG = "nf_firebase_lib";
    private static FirebaseManager instance;
    private FirebaseAnalytics mAnalytics;
    private FirebaseRemoteConfig mRemoteConfig;

    public static void InitAnalytics(Activity activity, int xmlResId, CallBackFireBase callBack) {
        // The subscription is made only when the instance is created, so calling InitAnalytics
        // again re-runs Init without adding a second handler.
        if (instance == null) {
            instance = new FirebaseManager();
            NFNotification.Subscribe("Firebase_onEvent", instance, "onEventListener");
        }
        instance.Init(activity, xmlResId, callBack);
    }

    private void Init(Activity activity, int xmlResId, CallBackFireBase callBack) {
        GameEntry.SetFBBase(this);
        FirebaseApp.initializeApp(activity);
        mAnalytics = FirebaseAnalytics.getInstance(activity);
        mRemoteConfig = FirebaseRemoteConfig.getInstance();
        mRemoteConfig.setDefaultsAsync(xmlResId);
        // The listener runs whether or not the fetch succeeded; on failure the reads below see the
        // defaults or earlier activated values.
        mRemoteConfig.fetchAndActivate().addOnCompleteListener(activity, task -> {
            NFDebug.LogD(TAG, "remote config fetched: " + task.isSuccessful());
            CheckBIConfigs();
            callBack.onCallBack(GetRemoteList());
        });
    }

    /**
     * A fetched value under a key of the config's RemoteConfigs is a BI config for UserMgr.
     */
    private void CheckBIConfigs() {
        JSONObject biConfigs = GameEntry.ConfigService().GetConfig().getJSONObject("RemoteConfigs");
        if (biConfigs != null) {
            for (String key : biConfigs.keySet()) {
                String value = mRemoteConfig.getString(key);
                // Remote Config returns an empty string for a key that has no value, so keys
                // missing both remotely and in the defaults are skipped.
                if (!value.isEmpty()) {
                    GameEntry.UserMgr().CheckRemoteConfig(value);
                }
            }
        }
    }

    private NFList<FBCData> GetRemoteList() {
        NFList<FBCData> list = new NFList<>();
        // An empty prefix matches every key, so the list holds default keys as well as fetched
        // ones.
        for (String key : mRemoteConfig.getKeysByPrefix("")) {
            list.list.add(new FBCData(key, mRemoteConfig.getString(key)));
        }
        return list;
    }

    private void onEventListener(NFEvent e) {
        if ("LogEvent_NFBundle".equals(e.mType)) {
            // The bundle is the second push argument, and the event name is read from its
            // "nf_name" entry.
            NFBundle nfBundle = (NFBundle) e.getObject(1);
            OnEvent(nfBundle.bundle().getString("nf_name"), nfBundle);
        }
    }

    @Override
    public String getStrValue(String key) {
        return mRemoteConfig.getString(key);
    }

    @Override
    public void OnEvent(String eventName, NFBundle params) {
        mAnalytics.logEvent(eventName, params.bundle());
    }

    @Override
    public void SetUserProperty(String key, String value) {
        mAnalytics.setUserProperty(key, value);
    }
}
