package com.nf.entry;

import com.nf.analytics.FBBase;
import com.nf.model.AnalyticsConfig;
import com.nf.user.UserMgr;
import com.nf.util.NFBundle;
import com.nf.util.NFDebug;

import java.util.List;

/**
 * Ad-revenue and level BI over the config's RemoteConfigs: the counted events are Int_Show, Rv_Show, Level_End
 * (one per call) and Total_Ads_Revenue (ecpm / 1000 per impression). Each active entry (Status 1) sums its
 * event under its EventKey, in millionths, and logs its LogName once when the sum reaches Value.
 */
public class RBIService {
    private static final double MICROS = 1_000_000d;

    public void IntShow(double ecpm) {
        Add("Int_Show", 1);
        AddRevenue(ecpm);
    }

    public void RvShow(double ecpm) {
        Add("Rv_Show", 1);
        AddRevenue(ecpm);
    }

    public void levelEnd() {
        Add("Level_End", 1);
    }

    private void AddRevenue(double ecpm) {
        if (GameEntry.UserMgr().CheckTotalAdsRevenue()) {
            Add("Total_Ads_Revenue", ecpm / 1000d);
        }
    }

    private void Add(String eventName, double amount) {
        UserMgr userMgr = GameEntry.UserMgr();
        List<AnalyticsConfig> configs = userMgr.GetAnalyticsConfigMapList(eventName);
        if (configs == null) {
            return;
        }
        for (AnalyticsConfig config : configs) {
            if (config.Status != 1) {
                continue;
            }
            long sum = userMgr.GetNoteCount(config.EventKey) + Math.round(amount * MICROS);
            userMgr.SetNoteCount(config.EventKey, sum, false);
            if (userMgr.GetNoteCount(config.EventKeyIdx) == 0 && sum >= Math.round(config.Value * MICROS)) {
                userMgr.SetNoteCount(config.EventKeyIdx, 1L, false);
                LogEvent(config.LogName, sum / MICROS);
            }
        }
    }

    private void LogEvent(String name, double value) {
        NFDebug.LogD("nf_common_lib_bi", name, " ", String.valueOf(value));
        FBBase fbBase = GameEntry.FBBase();
        if (fbBase != null) {
            NFBundle bundle = NFBundle.CreateAuto("value", String.valueOf(value));
            fbBase.OnEvent(name, bundle);
            bundle.recycle();
        }
    }
}
