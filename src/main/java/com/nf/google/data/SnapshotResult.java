/*
 * Holds a status code, a callback name and a snapshot payload string, named for fastjson. Create
 * takes an instance from ReferencePool and resets all three fields. Clear writes the same
 * defaults, and ToRecycle or Recycle returns the instance to the pool.
 */
package com.nf.google.data;

import com.alibaba.fastjson.annotation.JSONField;
import com.nf.pool.IReference;
import com.nf.pool.ReferencePool;

public class SnapshotResult extends IReference
{
    @JSONField(name="status")
    public int status;

    @JSONField(name="callBackName")
    public String callBackName;

    @JSONField(name="snapshotData")
    public String snapshotData;

    public static SnapshotResult Create()
    {
        // The reset here matches Clear, so status 0 with two empty strings is the starting state
        // either way.
        SnapshotResult snapshotResult = ReferencePool.Acquire(SnapshotResult.class);
        snapshotResult.status = 0;
        snapshotResult.callBackName = "";
        snapshotResult.snapshotData = "";
        return snapshotResult;
    }

    public void ToRecycle()
    {
        ReferencePool.Release(this);
    }

    public static void Recycle(SnapshotResult snapshotResult)
    {
        ReferencePool.Release(snapshotResult);
    }

    @Override
    public void Clear()
    {
        this.status = 0;
        this.callBackName = "";
        this.snapshotData = "";
    }
}
