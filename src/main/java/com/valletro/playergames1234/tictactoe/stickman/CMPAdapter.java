/*
 * Handles consent through the User Messaging Platform. requestConsentInfoUpdate refreshes the
 * consent information for the given activity and, on success, loads and shows the consent form if
 * one is required, then logs whether consent was obtained. reset and isObtained work on the
 * consent information of the activity GameEntry currently holds, so that activity must exist when
 * they are called.
 */
package com.valletro.playergames1234.tictactoe.stickman;

import android.app.Activity;

import com.google.android.ump.ConsentDebugSettings;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;
import com.nf.base.CMPBase;
import com.nf.entry.GameEntry;
import com.nf.util.NFDebug;

/**
 * Consent (CMP) adapter over the User Messaging Platform, registered as "nf_google_cmp_lib".
 */
public class CMPAdapter extends CMPBase {
    private static final String TAG = "nf_google_cmp_lib";

    @Override
    public void requestConsentInfoUpdate(Activity activity, int debugGeography, Object listener) {
        // debugGeography goes straight into ConsentDebugSettings, where it selects the simulated
        // region used for testing.
        ConsentRequestParameters params = new ConsentRequestParameters.Builder().setConsentDebugSettings(
                new ConsentDebugSettings.Builder(activity).setDebugGeography(debugGeography).build()).build();
        // Only the success callback leads on to the form; a failed update is logged and no form is
        // shown.
        UserMessagingPlatform.getConsentInformation(activity).requestConsentInfoUpdate(activity, params,
                () -> UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity,
                        error -> NFDebug.LogD(TAG, "consent form dismissed, obtained=" + isObtained())),
                error -> NFDebug.LogE(TAG, "consent info update failed"));
    }

    @Override
    public void reset() {
        UserMessagingPlatform.getConsentInformation(GameEntry.Activity().GetActivity()).reset();
    }

    @Override
    public boolean isObtained() {
        // Any other status, including REQUIRED, NOT_REQUIRED and UNKNOWN, gives false.
        return UserMessagingPlatform.getConsentInformation(GameEntry.Activity().GetActivity()).getConsentStatus()
                == ConsentInformation.ConsentStatus.OBTAINED;
    }
}
