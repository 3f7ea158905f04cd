/* Stand-in for the TradPlus SDK: one ad unit's waterfall shared by the ad formats below. Each load fills the
   highest free layer n (source id "n", ecpm 12/n); an empty unit id fails with error 1001; a show takes the best
   cached layer. (not the real SDK) */
package com.tradplus.ads.base.common;

import android.os.Handler;
import android.os.Looper;

import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.open.LoadAdEveryLayerListener;

import java.util.Map;
import java.util.TreeMap;
import java.util.function.Consumer;
import java.util.function.Supplier;

public class TPAdUnit {
    private static final int ERR_EMPTY_UNIT_ID = 1001;
    private static final int ERR_NO_AD = 1002;
    private static Handler sMain;

    public final String unitId;
    private final String mFormat;
    private final TreeMap<Integer, TPAdInfo> mCached = new TreeMap<>();

    public TPAdUnit(String format, String unitId) {
        mFormat = format;
        this.unitId = unitId;
    }

    public static void post(Runnable r) {
        if (sMain == null) {
            sMain = new Handler(Looper.getMainLooper());
        }
        sMain.post(r);
    }

    public void log(String call) {
        System.out.println("[TradPlus] " + mFormat + "(" + unitId + ") " + call);
    }

    /** The newly cached layer, or null when the unit id is empty. */
    public TPAdInfo load() {
        if (unitId == null || unitId.isEmpty()) {
            log("loadAd -> error " + ERR_EMPTY_UNIT_ID);
            return null;
        }
        int n = 1;
        while (mCached.containsKey(n)) {
            n++;
        }
        TPAdInfo info = new TPAdInfo();
        info.adSourceId = String.valueOf(n);
        info.adSourceName = "Network" + n;
        info.ecpm = String.valueOf(12.0 / n);
        info.rewardName = "coin";
        info.rewardNumber = 1;
        mCached.put(n, info);
        log("loadAd -> layer " + n + " ecpm " + info.ecpm);
        return info;
    }

    /**
     * Loads one layer, then on the main looper reports it to the layer listener set by then and to loaded, or the
     * error to failed.
     */
    public void load(Supplier<LoadAdEveryLayerListener> layerListener, Consumer<TPAdInfo> loaded,
                     Consumer<TPAdError> failed) {
        TPAdInfo info = load();
        post(() -> {
            LoadAdEveryLayerListener layers = layerListener.get();
            if (info == null) {
                failed.accept(emptyUnitIdError());
                if (layers != null) layers.onAdAllLoaded(false);
                return;
            }
            if (layers != null) {
                layers.onAdStartLoad(unitId);
                layers.oneLayerLoadStart(info);
                layers.oneLayerLoaded(info);
            }
            loaded.accept(info);
            if (layers != null) layers.onAdAllLoaded(true);
        });
    }

    public TPAdError emptyUnitIdError() {
        return new TPAdError(ERR_EMPTY_UNIT_ID, "ad unit id is empty");
    }

    public TPAdError noAdError() {
        return new TPAdError(ERR_NO_AD, "no ad ready");
    }

    public boolean isReady() {
        return !mCached.isEmpty();
    }

    /** Removes and returns the best cached layer, or null. */
    public TPAdInfo take(String call) {
        Map.Entry<Integer, TPAdInfo> e = mCached.pollFirstEntry();
        log(call + (e == null ? " -> no ad ready" : " -> layer " + e.getKey()));
        return e == null ? null : e.getValue();
    }

    public void clear() {
        mCached.clear();
    }
}
