package com.nf.model;

/**
 * One entry of the config's RemoteConfigs: when the counted event EventName reaches Value, the
 * event LogName is logged. TimeType 101 counts per day; only Status 1 replaces a loaded entry.
 */
public class AnalyticsConfig {
    public String EventName;
    public String LogName;
    public double Value;
    public int TimeType;
    public int Status;

    public String EventKey;
    public String EventKeyIdx;
    public String EventSingularKey;
    public String EventSingularKeyIdx;

    /**
     * Derives the setting keys from the event names, so the same entry always counts under the
     * same keys.
     */
    public void SetKeyValue() {
        EventKey = "nf_bi_" + EventName + "_" + LogName;
        EventKeyIdx = EventKey + "_idx";
        EventSingularKey = EventKey + "_singular";
        EventSingularKeyIdx = EventSingularKey + "_idx";
    }
}
