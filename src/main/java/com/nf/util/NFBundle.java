/*
 * Holds string pairs for events in a pooled wrapper around one Android Bundle. Callers fill it
 * with putBundle and read it through bundle(). Clear, the IReference override, empties the bundle
 * in place, so a pooled object carries no pairs from its last use once cleared.
 */
package com.nf.util;

import android.os.Bundle;

import com.nf.pool.IReference;
import com.nf.pool.ReferencePool;

/**
 * Pooled string bundle for events. Create() takes one from the pool, recycle() gives it back.
 */
public class NFBundle extends IReference {
    /**
     * Final and kept for the object's whole life across pool cycles; it is emptied, never
     * replaced.
     */
    private final Bundle mBundle = new Bundle();

    public static NFBundle Create() {
        return ReferencePool.Acquire(NFBundle.class);
    }

    public static NFBundle CreateAuto(String key, String value) {
        NFBundle nfBundle = Create();
        nfBundle.putBundle(key, value);
        return nfBundle;
    }

    public void putBundle(String key, String value) {
        mBundle.putString(key, value);
    }

    public Bundle bundle() {
        return mBundle;
    }

    public void recycle() {
        ReferencePool.Release(this);
    }

    @Override
    public void Clear() {
        mBundle.clear();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("{");
        for (String key : mBundle.keySet()) {
            // The separator is added only when something follows the opening brace, so keys a and
            // b give {a=x, b=y}; a non-string value reads as null through getString.
            sb.append(sb.length() > 1 ? ", " : "").append(key).append('=').append(mBundle.getString(key));
        }
        return sb.append('}').toString();
    }
}
