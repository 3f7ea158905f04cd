/*
 * Consent adapter contract: request a consent info update, reset it, and report whether consent
 * was obtained.
 */
package com.nf.base;

import android.app.Activity;

import com.nf.adapter.BaseAdapter;

public abstract class CMPBase extends BaseAdapter {
    public abstract void requestConsentInfoUpdate(Activity activity, int debugGeography, Object listener);

    public abstract void reset();

    public abstract boolean isObtained();
}
