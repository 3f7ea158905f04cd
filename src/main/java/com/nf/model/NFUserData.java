package com.nf.model;

import com.alibaba.fastjson.JSON;
import com.nf.pool.IReference;
import com.nf.pool.ReferencePool;

/**
 * Login result for the game: mType 1 signed in (with nick name and uid), 2 failed.
 */
public class NFUserData extends IReference {
    public int mType;
    public String mNickName;
    public String mUid;

    public static NFUserData Create() {
        return ReferencePool.Acquire(NFUserData.class);
    }

    public void ToRecycle() {
        ReferencePool.Release(this);
    }

    @Override
    public void Clear() {
        mType = 0;
        mNickName = "";
        mUid = "";
    }

    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }
}
