/*
 * Forwards analytics events received through the NFNotification channel "GameAnalytics" to the
 * GameAnalytics SDK. initActivity must run first: it subscribes, sets SDK logging and the build
 * version, and initializes the SDK with a key and secret read from config. Each event enters at
 * onEventListener, is unpacked by its type, and reaches addEvent. addEvent sends a progression
 * event when the event name is a key of mMap, and a design event otherwise. mMap and
 * mIsOnlySendMap are shared state set by the two public setters and read on every event.
 */
package com.nf.game.analytics;

import android.app.Activity;
import android.os.Bundle;

import com.gameanalytics.sdk.GAProgressionStatus;
import com.gameanalytics.sdk.GameAnalytics;
import com.nf.adapter.BaseAdapter;
import com.nf.entry.GameEntry;
import com.nf.event.NFEvent;
import com.nf.notification.NFNotification;
import com.nf.util.AppInfoUtil;
import com.nf.util.NFBundle;
import com.nf.util.NFDebug;
import com.nf.util.NFString;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * getInstance hands back one lazily created object on every call, but the public constructor also
 * lets callers build others that hold their own map and flag.
 */
public class NFGameAnalytics extends BaseAdapter {

    /**
     * These are compared case-sensitively with the values of the progression map, so "Start" must
     * be capitalised while the other two are lower case; a map value such as "start" matches none
     * of them and sends nothing.
     */
    public static final String Start = "Start";
    public static final String Complete = "complete";
    public static final String Fail = "fail";

    private static NFGameAnalytics instance;

    public static NFGameAnalytics getInstance() {
        if (instance == null) {
            instance = new NFGameAnalytics();
        }

        return instance;
    }


    public NFGameAnalytics() {
        LogVersionName("nf_game_analytics_lib", "com.nf.game.analytics.BuildConfig");
    }


    public void initActivity(Activity activity) {
        this.mActivity = activity;
        // The listener method is named here by string, so renaming onEventListener must be matched
        // in this call.
        NFNotification.Subscribe("GameAnalytics", this, "onEventListener");
        // Info and verbose logging both follow the same boolean resource.
        GameAnalytics.setEnabledInfoLog(AppInfoUtil.GetResBool(R.bool.lib_game_analytics_enabled));
        GameAnalytics.setEnabledVerboseLog(AppInfoUtil.GetResBool(R.bool.lib_game_analytics_enabled));
        // The build version is set before the SDK is initialized below.
        GameAnalytics.configureBuild(AppInfoUtil.getVersionName());

        String gameKey = GameEntry.ConfigService().GetOtherString("lib_gameAnalytics_key");
        String secretKey = GameEntry.ConfigService().GetOtherString("lib_gameAnalytics_secret");
        // If either config value is empty the SDK is never initialized, yet the subscription above
        // stays active and events are still passed to the SDK.
        if (!NFString.IsNullOrEmpty(gameKey) && !NFString.IsNullOrEmpty(secretKey)) {
            GameAnalytics.initializeWithGameKey(mActivity, gameKey, secretKey);
        } else {
            NFDebug.LogE("nf_game_analytics_lib", "sdk_key or sdk_secret is null");
        }
    }

    /**
     * 设置事件名到进度状态的映射
     */
    public void setProgressionMap(Map<String, String> map) {
        // A null or empty map is ignored and the previous map is kept, so once set the map cannot
        // be cleared back to null through this method.
        if (map != null) {
            if (!map.isEmpty()) {
                // The caller's map is stored as given, so later changes to it are seen on the next
                // event.
                this.mMap = map;
            }
        }
    }

    /**
     * 只发送进度映射中的事件，不再发送设计事件
     */
    public void setOnlySendMap(boolean onlySendMap) {
        // Only design events are suppressed; events named in the progression map are still sent.
        this.mIsOnlySendMap = onlySendMap;
    }


    private Map<String, String> mMap = null;
    private boolean mIsOnlySendMap = false;

    /**
     * Events of type "LogEvent" carry only a name, and "LogEvent_NFBundle" carries an NFBundle as
     * object 1 that is unwrapped. Any other type is assumed to hold a Bundle at object 1. A wrong
     * cast or null payload is caught and printed, so that event is dropped.
     */
    private void onEventListener(NFEvent e) {
        if (e != null) {
            try {
                if (e.mType.equals("LogEvent")) {
                    onEvent(e.getString());
                } else if (e.mType.equals("LogEvent_NFBundle")) {
                    NFBundle nfBundle = (NFBundle) e.getObject(1);
                    onEvent(e.getString(), nfBundle.bundle());
                } else {
                    Bundle bundle = (Bundle) e.getObject(1);
                    onEvent(e.getString(), bundle);
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }


    private void onEvent(String event) {
        if (event != null && !event.isEmpty()) {
            addEvent(event);
        }
    }

    private void onEvent(String event, Bundle params) {
        if (event == null || event.isEmpty()) return;
        // With a null bundle the event is dropped entirely; it is not downgraded to a name-only
        // design event.
        if (params == null) return;

        addEvent(event, params);
    }

    /**
     * 进度事件
     */
    private void addProcessEvent(String status, String progression01, String progression02, String progression03) {
        // When called from addEvent, progression01 is the bundle key, progression02 its string
        // value and progression03 is always empty.
        if (progression01 == null) {
            NFDebug.LogV( " progression01  不能 null");
            return;
        }

        if (progression02 == null) progression02 = "";
        if (progression03 == null) progression03 = "";

        System.out.println(String.format(">>> GameAnalytics %s : %s,%s,%s", status, progression01, progression02, progression03));

        // A status that is none of the three constants is printed above but not sent.
        if (Complete.equals(status)) {
            GameAnalytics.addProgressionEventWithProgressionStatus(GAProgressionStatus.Complete, progression01, progression02, progression03);
        } else if (Fail.equals(status)) {
            GameAnalytics.addProgressionEventWithProgressionStatus(GAProgressionStatus.Fail, progression01, progression02, progression03);
        } else if (Start.equals(status)) {
            GameAnalytics.addProgressionEventWithProgressionStatus(GAProgressionStatus.Start, progression01, progression02, progression03);
        }
    }

    /**
     * 设计事件
     */
    private void addDesignEvent(String eventId, int value) {
        if (!mIsOnlySendMap)
            GameAnalytics.addDesignEventWithEventId(eventId, value);
    }

    private void addDesignEvent(String eventId) {
        if (!mIsOnlySendMap)
            GameAnalytics.addDesignEventWithEventId(eventId);
    }


    private void addEvent(String event) {
        addDesignEvent(event);
    }

    private void addEvent(String event, int value) {
        addDesignEvent(event, value);
    }

    /**
     * One SDK call is made per bundle key. Example: with mMap {"level": "complete"}, event "level"
     * with bundle {"world1": "stage3"} sends a Complete progression ("world1", "stage3", ""). An
     * event not in the map with bundle {"coins": 5} sends a design event with id equal to the
     * event name and value 5; the key name is not sent, and two keys give two design events with
     * the same id.
     */
    private void addEvent(String event, Bundle params) {
        Set<String> keys = params.keySet();

        if (keys.isEmpty()) {
            addDesignEvent(event);
        } else {
            Iterator<String> iterator = keys.iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();

                // The map test depends only on the event name, so every key of one bundle takes
                // the same branch.
                if (this.mMap != null && this.mMap.containsKey(event)) {
                    // Bundle.getString returns null for a non-string value, which addProcessEvent
                    // turns into "".
                    String value = params.getString(key);
                    addProcessEvent(mMap.get(event), key, value, "");
                } else {
                    // Bundle.getInt returns 0 when the value is missing or not an int.
                    addDesignEvent(event, params.getInt(key));
                }
            }
        }
    }

    /**
     * 经济事件
     */
    private void addBusinessEventWithCurrency() {

    }

    /**
     * 广告事件
     */

    private void addAdEvent() {
    }
}
