/*
 * Registered adapter exposing an ad id, fetched through AdapterService.GetAdjustBase.
 */
package com.nf.analytics;

import com.nf.adapter.BaseAdapter;

public abstract class AdjustBase extends BaseAdapter {
    public abstract String GetAdId();
}
