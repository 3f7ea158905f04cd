/*
 * Shows a short toast from any thread by posting Toast.makeText onto the activity's UI thread
 * through runOnUiThread.
 */
package com.nf.util;

import android.app.Activity;
import android.widget.Toast;

public class CustomToast {
    public static void makeText_UiThread(final Activity activity, final String text) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
