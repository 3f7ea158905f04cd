/* Stand-in for the TradPlus SDK: what one loaded layer reports (not the real SDK) */
package com.tradplus.ads.base.bean;

public class TPAdInfo {
    public String adSourceName;
    public String adSourceId;
    public String ecpm;
    public String rewardName;
    public int rewardNumber;
}
