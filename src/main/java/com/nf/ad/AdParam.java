/*
 * Ad type and cp place id that AdManager hands the ad library.
 */
package com.nf.ad;

public class AdParam {
    public int mType;
    public String mCpPlaceId;

    public AdParam(int type, String cpPlaceId) {
        mType = type;
        mCpPlaceId = cpPlaceId;
    }
}
