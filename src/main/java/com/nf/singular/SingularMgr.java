/*
 * Starts the Singular SDK with the key and secret read from the config's other strings.
 */
package com.nf.singular;

import android.app.Activity;

import com.nf.entry.GameEntry;
import com.singular.sdk.Singular;
import com.singular.sdk.SingularConfig;

public class SingularMgr {
    public static void InitSdk(Activity activity) {
        String key = GameEntry.ConfigService().GetOtherString("lib_singular_key");
        String secret = GameEntry.ConfigService().GetOtherString("lib_singular_secret");
        Singular.init(activity, new SingularConfig(key, secret));
    }
}
