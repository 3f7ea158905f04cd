/*
 * Registry of named libraries. Lifecycle calls and main-thread Handler messages from
 * ActivityService are passed to every adapter in registration order.
 */
package com.nf.entry;

import android.content.Intent;
import android.os.Message;

import com.nf.adapter.BaseAdapter;
import com.nf.analytics.AdjustBase;
import com.nf.pay.PayBase;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The registered libraries by name, in the order they registered.
 */
public class AdapterService {
    /**
     * Registering a name again replaces its adapter but keeps the name's first position.
     */
    private final Map<String, BaseAdapter> mAdapters = new LinkedHashMap<>();

    public void AddAdapters(String name, BaseAdapter adapter) {
        mAdapters.put(name, adapter);
    }

    public BaseAdapter GetBase(String name) {
        return mAdapters.get(name);
    }

    public PayBase GetPayBase() {
        // The first PayBase registered wins; the result is null if there is none.
        for (BaseAdapter adapter : mAdapters.values()) {
            if (adapter instanceof PayBase) {
                return (PayBase) adapter;
            }
        }
        return null;
    }

    public AdjustBase GetAdjustBase(String name) {
        // Null for an unknown name; a name that maps to another adapter type throws
        // ClassCastException.
        return (AdjustBase) GetBase(name);
    }

    private List<BaseAdapter> All() {
        // A snapshot, so an adapter that registers another during a callback does not break the
        // loop; the new one is skipped this round.
        return new ArrayList<>(mAdapters.values());
    }

    public void onResume() {
        for (BaseAdapter adapter : All()) adapter.onResume();
    }

    public void onPause() {
        for (BaseAdapter adapter : All()) adapter.onPause();
    }

    public void onDestroy() {
        for (BaseAdapter adapter : All()) adapter.onDestroy();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (BaseAdapter adapter : All()) adapter.onActivityResult(requestCode, resultCode, data);
    }

    public void myHandleMessage(Message msg) {
        // Every adapter sees every message and must filter on msg.what, as AdBase does with
        // MSG_AD.
        for (BaseAdapter adapter : All()) adapter.myHandleMessage(msg);
    }
}
