/*
 * Wraps a list of SnapshotData entries for fastjson under the name snapshotDatas, and comes from
 * the same pool. Create installs a new empty ArrayList. Clear recycles every contained entry
 * before emptying the list, so the list owns its entries.
 */
package com.nf.google.data;

import com.alibaba.fastjson.annotation.JSONField;
import com.nf.pool.IReference;
import com.nf.pool.ReferencePool;

import java.util.ArrayList;

public class SnapshotDataList extends IReference
{
    @JSONField(name="snapshotDatas")
    public ArrayList<SnapshotData> snapshotDatas;

    public static SnapshotDataList Create()
    {
        SnapshotDataList snapshotDatas = ReferencePool.Acquire(SnapshotDataList.class);
        snapshotDatas.snapshotDatas = new ArrayList<SnapshotData>();
        return snapshotDatas;
    }

    public void ToRecycle()
    {
        ReferencePool.Release(this);
    }

    public static void Recycle(SnapshotDataList snapshotDatas)
    {
        ReferencePool.Release(snapshotDatas);
    }

    @Override
    public void Clear()
    {
        // A null or empty list is skipped. Entries are released before clear(), so no caller may
        // keep using an entry after Clear.
        if(this.snapshotDatas != null && this.snapshotDatas.size() > 0)
        {
            for(SnapshotData data : this.snapshotDatas)
            {
                data.ToRecycle();
            }

            this.snapshotDatas.clear();
        }
    }
}
