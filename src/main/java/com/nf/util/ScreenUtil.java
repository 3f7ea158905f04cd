/*
 * Reports whether the activity's window has a display cutout, from the decor view's root insets,
 * on Android P and later.
 */
package com.nf.util;

import android.app.Activity;
import android.os.Build;
import android.view.WindowInsets;

public class ScreenUtil {
    public static boolean hasNotchInScreen(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P)
            return false;
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        // Root insets are null until the view is attached, so an early call returns false.
        boolean notch = insets != null && insets.getDisplayCutout() != null;
        NFDebug.LogD("nf_common_lib", "hasNotchInScreen " + notch);
        return notch;
    }
}
