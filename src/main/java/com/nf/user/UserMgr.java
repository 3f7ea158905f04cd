/*
 * Keeps per-user analytics state: remote analytics configs grouped by event name, the configs
 * whose counters reset daily, named counters held in memory and saved through NFSetting, a cached
 * check for a Total_Ads_Revenue config, and an ad-blocking flag. Init parses "RemoteConfigs" from
 * the global config. CheckRemoteConfig swaps in or appends configs at runtime. CleanDayData zeroes
 * the daily counters.
 */
package com.nf.user;

import com.alibaba.fastjson.JSONObject;
import com.nf.entry.GameEntry;
import com.nf.model.AnalyticsConfig;
import com.nf.util.NFDebug;
import com.nf.util.NFFactory;
import com.nf.util.NFSetting;
import com.nf.util.NFTimes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class UserMgr {

    /**
     * Memory cache of NFSetting longs. GetNoteCount and GetNoteIdx read the same map, so counts
     * and indexes share one key space.
     */
    public Map<String, Long> NoteCount = new HashMap<>();
    protected Map<String, List<AnalyticsConfig>> mAnalyticsConfigMapList = new HashMap<>();
    protected List<AnalyticsConfig> mDayList = new ArrayList<>();
    /**
     * 0 means not yet checked, 4 means no Total_Ads_Revenue config, and 5 means one exists.
     */
    protected int checkAdsRevenueStatus = 0;
    protected boolean mAdBlocking = false;

    public void Init() {
        InitRemoteConfigs();
    }

    public List<AnalyticsConfig> GetAnalyticsConfigMapList(String eventName) {
        // Returns the stored list itself, so any change a caller makes to it changes the state
        // kept here. Returns null if the event is unknown.
        if (mAnalyticsConfigMapList.containsKey(eventName)) {
            return mAnalyticsConfigMapList.get(eventName);
        }
        return null;
    }

    private void InitRemoteConfigs() {
        if (GameEntry.ConfigService().GetConfig() != null) {
            JSONObject remoteConfigs = GameEntry.ConfigService().GetConfig().getJSONObject("RemoteConfigs");
            if (remoteConfigs != null) {
                Set<String> keys = remoteConfigs.keySet();
                // The keys of RemoteConfigs only serve to fetch values. Each value is grouped by
                // its parsed EventName, so several configs can share one event.
                for (String key : keys) {
                    String js = remoteConfigs.getString(key);
                    AnalyticsConfig analyticsConfig = NFFactory.CreatorModel(js, AnalyticsConfig.class);
                    analyticsConfig.SetKeyValue();
                    if (mAnalyticsConfigMapList.containsKey(analyticsConfig.EventName)) {
                        // requireNonNull only guards the value that containsKey has just
                        // confirmed.
                        Objects.requireNonNull(mAnalyticsConfigMapList.get(analyticsConfig.EventName)).add(analyticsConfig);
                    } else {
                        List<AnalyticsConfig> analyticsConfigs = new ArrayList<>();
                        analyticsConfigs.add(analyticsConfig);
                        mAnalyticsConfigMapList.put(analyticsConfig.EventName, analyticsConfigs);
                    }
                    // 101: counters that are reset daily
                    if (analyticsConfig.TimeType == 101) {
                        mDayList.add(analyticsConfig);
                    }
                }
            }
        } else {
            NFDebug.LogE("nf_common_lib", "mAdSceneObject is null");
        }
    }

    public Long GetNoteCount(String sceneName) {
        // On a cache miss the stored value (default 0) is loaded and cached, so storage is read
        // only once per name.
        Long count = 0L;
        if (NoteCount.containsKey(sceneName)) {
            count = NoteCount.get(sceneName);
        } else {
            count = NFSetting.GetLong(sceneName, 0L);
            NoteCount.put(sceneName, count);
        }
        return count;
    }

    public void SetNoteCount(String sceneName, Long count, boolean isAdd) {
        // When isAdd is set, count is added to the cached value only, never to the stored one.
        // With 3 cached and count 2 the result is 5. With nothing cached the result is just 2,
        // even if storage holds more. The result is written to both the cache and storage.
        long now = count;
        if (isAdd) {
            if (NoteCount.containsKey(sceneName)) {
                now += NoteCount.get(sceneName);
            }
        }
        NoteCount.put(sceneName, now);
        NFSetting.SetLong(sceneName, now);
    }

    public Long GetNoteIdx(String sceneName) {
        Long count = 0L;
        if (NoteCount.containsKey(sceneName)) {
            count = NoteCount.get(sceneName);
        } else {
            count = NFSetting.GetLong(sceneName, 0L);
            NoteCount.put(sceneName, count);
        }
        return count;
    }

    /**
     * isAdd adds to the cached value exactly as in SetNoteCount.
     */
    public void SetNoteIdx(String sceneName, Long count, boolean isAdd) {
        long now = count;
        if (isAdd) {
            if (NoteCount.containsKey(sceneName)) {
                now += NoteCount.get(sceneName);
            }
        }
        NoteCount.put(sceneName, now);
        NFSetting.SetLong(sceneName, now);
    }

    /**
     * Zeroes the four cached and stored keys of every daily config, then empties mDayList. Repeat
     * calls do nothing until InitRemoteConfigs fills the list again.
     */
    public void CleanDayData() {
        if (mDayList != null) {
            for (int i = 0; i < mDayList.size(); i++) {
                AnalyticsConfig analyticsConfig = mDayList.get(i);
                SetNoteCount(analyticsConfig.EventKey, 0L, false);
                SetNoteCount(analyticsConfig.EventKeyIdx, 0L, false);
                SetNoteCount(analyticsConfig.EventSingularKey, 0L, false);
                SetNoteCount(analyticsConfig.EventSingularKeyIdx, 0L, false);
            }
            mDayList.clear();
        }
    }

    public void CheckRemoteConfig(String js) {
        // Only configs with Status 1 are applied, and only to an event that already has a list.
        // Configs for new events are dropped, and TimeType 101 configs added here never reach
        // mDayList. The time taken is logged.
        long startTime = NFTimes.CurrentTimeMillis();
        AnalyticsConfig tmpConfig = NFFactory.CreatorModel(js, AnalyticsConfig.class);
        if (tmpConfig.Status == 1) {
            tmpConfig.SetKeyValue();
            List<AnalyticsConfig> analyticsConfigs = GetAnalyticsConfigMapList(tmpConfig.EventName);
            if (analyticsConfigs != null) {
                boolean isAdd = false;
                for (int i = 0; i < analyticsConfigs.size(); i++) {
                    AnalyticsConfig analyticsConfig = analyticsConfigs.get(i);
                    if (Objects.equals(tmpConfig.EventKey, analyticsConfig.EventKey)) {
                        isAdd = true;
                        // Removing inside the loop is safe here, because the loop breaks right
                        // away. The replacement goes to the end of the list, not to the old
                        // position.
                        analyticsConfigs.remove(analyticsConfig);
                        analyticsConfigs.add(tmpConfig);
                        break;
                    }
                }
                if (!isAdd) {
                    NFDebug.LogD("nf_common_lib", "CheckRemoteConfig add ", tmpConfig.EventKey);
                    analyticsConfigs.add(tmpConfig);
                }
            }
        }
        NFDebug.LogI("nf_common_lib_bi", "CheckRemoteConfig = " + (NFTimes.CurrentTimeMillis() - startTime));
    }

    public boolean CheckTotalAdsRevenue() {
        // The first answer is cached. Because CheckRemoteConfig never creates a list for a new
        // event, a "no config" answer cannot change later.
        if (checkAdsRevenueStatus == 4) {
            return false;
        }
        if (checkAdsRevenueStatus == 5) {
            return true;
        }

        List<AnalyticsConfig> analyticsConfigList = GetAnalyticsConfigMapList("Total_Ads_Revenue");
        if (analyticsConfigList == null) {
            checkAdsRevenueStatus = 4;
            return false;
        } else {
            checkAdsRevenueStatus = 5;
        }
        return true;
    }

    public void SetAdBlockingStatus(boolean isBlocking) {
        // Stored only; this class does not act on the flag itself.
        mAdBlocking = isBlocking;
    }

    public boolean GetAdBlockingStatus() {
        return mAdBlocking;
    }
}
