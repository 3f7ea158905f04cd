package com.nf.ad;

/**
 * One entry of the config's "AdPlacements": ad type, the cp place id, slot index, TradPlus scene id and the
 * refresh time in seconds (0 = the ad's default).
 */
public class AdConfigData {
    public int Type;
    public String PlaceId;
    public int Idx = 1;
    public String Scene;
    public int RefreshTime;
}
