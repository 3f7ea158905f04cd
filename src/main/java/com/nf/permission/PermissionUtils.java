/*
 * Sends a permission request result to the activity's annotated handlers through reflection. The
 * request counts as granted only when at least one result exists and all results are grants. Every
 * public method whose matching annotation has the same request code is invoked. A handler with one
 * parameter is given the request code.
 */
package com.nf.permission;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.nf.util.NFDebug;

import java.lang.reflect.Method;

/**
 * Calls the activity's @PermissionSuccess method of the request code when every permission was
 * granted, else its @PermissionFail method. A handler may take the request code or nothing.
 */
public class PermissionUtils {
    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // Starting from false for an empty result array treats an empty result, such as an
        // interrupted request, as denied, so the fail handlers run.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        // getMethods lists only public methods, including inherited ones, so handlers must be
        // public to be found.
        for (Method method : activity.getClass().getMethods()) {
            PermissionSuccess success = method.getAnnotation(PermissionSuccess.class);
            PermissionFail fail = method.getAnnotation(PermissionFail.class);
            // For example, a granted request with code 3 runs each method annotated
            // @PermissionSuccess(requestCode = 3), and a denied one runs each
            // @PermissionFail(requestCode = 3).
            boolean match = granted ? success != null && success.requestCode() == requestCode
                    : fail != null && fail.requestCode() == requestCode;
            if (match) {
                try {
                    // A one-parameter handler must take an int; a handler with any other signature
                    // fails, and the error is logged.
                    if (method.getParameterCount() == 1) {
                        method.invoke(activity, requestCode);
                    } else {
                        method.invoke(activity);
                    }
                } catch (ReflectiveOperationException e) {
                    NFDebug.LogE("nf_common_lib", "permission handler " + method.getName() + ": " + e);
                }
            }
        }
    }
}
