package com.nf.ad;

import com.nf.pool.IReference;
import com.nf.pool.ReferencePool;

/**
 * An ad event for the game: status code, ad type, cp place id, ad source and ecpm. Pooled.
 */
public class AdInfo extends IReference {
    public int mStatus;
    public int mType;
    public String mPlaceId;
    public String mAdSource;
    public String mEcpm;

    public static AdInfo Create() {
        return ReferencePool.Acquire(AdInfo.class);
    }

    public void ToRecycle() {
        ReferencePool.Release(this);
    }

    @Override
    public void Clear() {
        mStatus = 0;
        mType = 0;
        mPlaceId = null;
        mAdSource = null;
        mEcpm = null;
    }
}
