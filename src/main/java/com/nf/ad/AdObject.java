/*
 * Holds one placement's AdConfigData inside AdManager's name-keyed map.
 */
package com.nf.ad;

public class AdObject {
    public AdConfigData mAdConfigData;

    public AdObject(AdConfigData data) {
        mAdConfigData = data;
    }
}
