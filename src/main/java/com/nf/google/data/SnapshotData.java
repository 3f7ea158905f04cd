/*
 * Holds one saved-game snapshot record, with a second copy and save time for a conflicting
 * version, under fastjson field names. Create takes an instance from ReferencePool and sets every
 * field to empty strings, false or zero. Clear writes those same values, and ToRecycle or the
 * static Recycle hands the instance back to the pool.
 */
package com.nf.google.data;

import com.alibaba.fastjson.annotation.JSONField;
import com.nf.pool.IReference;
import com.nf.pool.ReferencePool;

public class SnapshotData extends IReference
{
    @JSONField(name="isConflict")
    public boolean isConflict;

    @JSONField(name="playerId")
    public String playerId;

    @JSONField(name="saveName")
    public String saveName;

    @JSONField(name="snapshotData")
    public String snapshotData;

    @JSONField(name="conflictSnapshotData")
    public String conflictSnapshotData;

    @JSONField(name="conflictId")
    public String conflictId;

    @JSONField(name="snapshotSaveTime")
    public long snapshotSaveTime;

    @JSONField(name="conflictSnapshotSaveTime")
    public long conflictSnapshotSaveTime;

    @JSONField(name="status")
    public int status;

    public static SnapshotData Create()
    {
        // Fields are reset here as well as in Clear, so a freshly acquired instance always starts
        // from the same defaults whether or not Clear ran before it was handed out.
        SnapshotData snapshotData = ReferencePool.Acquire(SnapshotData.class);
        snapshotData.isConflict = false;
        snapshotData.playerId = "";
        snapshotData.saveName = "";
        snapshotData.snapshotData = "";
        snapshotData.conflictSnapshotData = "";
        snapshotData.conflictId = "";
        snapshotData.snapshotSaveTime = 0;
        snapshotData.conflictSnapshotSaveTime = 0;
        snapshotData.status=0;

        return snapshotData;
    }

    public void ToRecycle()
    {
        ReferencePool.Release(this);
    }


    public static void Recycle(SnapshotData snapshotData)
    {
        ReferencePool.Release(snapshotData);
    }

    @Override
    public void Clear()
    {
        this.isConflict = false;
        this.playerId = "";
        this.saveName = "";
        this.snapshotData = "";
        this.conflictSnapshotData = "";
        this.conflictId = "";
        this.snapshotSaveTime = 0;
        this.conflictSnapshotSaveTime = 0;
        this.status = 0;
    }
}
