/*
 * Pooled list of pay data. Clear, which runs on Release, recycles each entry before emptying the
 * list, so recycling the list also returns its entries to the pool.
 */
package com.nf.pay;

import com.alibaba.fastjson.annotation.JSONField;
import com.nf.pool.IReference;
import com.nf.pool.ReferencePool;

import java.util.ArrayList;

public class NFPayList extends IReference {
    @JSONField(name = "payDatas")
    public ArrayList<NFPayData> payDatas = new ArrayList<>();

    public static NFPayList Create() {
        return ReferencePool.Acquire(NFPayList.class);
    }

    public void ToRecycle() {
        ReferencePool.Release(this);
    }

    @Override
    public void Clear() {
        // Entries must not be recycled separately as well, or they would go into the pool twice.
        for (NFPayData data : payDatas) {
            data.ToRecycle();
        }
        payDatas.clear();
    }
}
