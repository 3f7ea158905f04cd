/*
 * Builds the placements once at construction. Show, close and check turn a placement name into an
 * AdParam holding only the type and cp place id, then hand it to the registered ad library. The
 * two lookups scan the placements in config order and return the first match.
 */
package com.nf.ad;

import com.alibaba.fastjson.JSONObject;
import com.nf.entry.GameEntry;
import com.nf.util.NFDebug;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The game's ad placements (config "AdPlacements": name → type, cp place id, slot index, scene, refresh time),
 * shown, closed and checked on the ad library registered as "nf_ad_lib".
 */
public class AdManager {
    /**
     * Insertion order follows the config, which decides which placement wins when several share
     * type and idx or a place id.
     */
    protected final Map<String, AdObject> mPlacements = new LinkedHashMap<>();

    public AdManager() {
        // A null config or a missing "AdPlacements" leaves the map empty, so Show and Close do
        // nothing and Check returns false.
        JSONObject config = GameEntry.ConfigService().GetConfig();
        JSONObject placements = config == null ? null : config.getJSONObject("AdPlacements");
        if (placements == null) {
            NFDebug.LogE("nf_common_lib", "AdPlacements is null");
            return;
        }
        for (String name : placements.keySet()) {
            // fastjson fills AdConfigData from the entry; absent fields keep their defaults, such
            // as Idx 1.
            AdConfigData data = placements.getJSONObject(name).toJavaObject(AdConfigData.class);
            mPlacements.put(name, new AdObject(data));
        }
    }

    public void ShowConfigAd(String configName) {
        AdParam param = GetAdParam(configName);
        AdBase adBase = GetAdBase();
        // Does nothing silently if the ad library is not registered; an unknown name has already
        // been warned about in GetAdParam.
        if (param != null && adBase != null) {
            adBase.ShowConfigAd(param);
        }
    }

    public void CloseConfigAd(String configName) {
        AdParam param = GetAdParam(configName);
        AdBase adBase = GetAdBase();
        if (param != null && adBase != null) {
            adBase.CloseConfigAd(param);
        }
    }

    public boolean CheckConfigAd(String configName) {
        AdParam param = GetAdParam(configName);
        AdBase adBase = GetAdBase();
        // Short-circuits: the adapter is not asked when the name or the library is missing.
        return param != null && adBase != null && adBase.CheckConfigAd(param);
    }

    public AdObject GetAdObjectByIdx(int adType, int idx) {
        for (AdObject adObject : mPlacements.values()) {
            if (adObject.mAdConfigData.Type == adType && adObject.mAdConfigData.Idx == idx) {
                return adObject;
            }
        }
        return null;
    }

    public AdConfigData GetConfigByPlaceId(String cpPlaceId) {
        for (AdObject adObject : mPlacements.values()) {
            // Entries without a PlaceId are skipped, and a null cpPlaceId matches nothing, so
            // AdBase falls back to idx 1 and a null scene.
            if (adObject.mAdConfigData.PlaceId != null && adObject.mAdConfigData.PlaceId.equals(cpPlaceId)) {
                return adObject.mAdConfigData;
            }
        }
        return null;
    }

    private AdParam GetAdParam(String configName) {
        AdObject adObject = mPlacements.get(configName);
        if (adObject == null) {
            NFDebug.LogW("nf_common_lib", "no ad placement ", configName);
            return null;
        }
        // Only type and place id travel; idx and scene are looked up again by place id in
        // GetConfigByPlaceId.
        return new AdParam(adObject.mAdConfigData.Type, adObject.mAdConfigData.PlaceId);
    }

    private AdBase GetAdBase() {
        return (AdBase) GameEntry.Adapter().GetBase("nf_ad_lib");
    }
}
