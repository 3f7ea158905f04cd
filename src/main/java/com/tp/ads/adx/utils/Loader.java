/*
 * Downloads a text script from a fixed remote address on a background task and hands the text to a
 * listener. getVerificationScript passes its hardcoded URL to downloadUrlToString, which queues a
 * Runnable with TPTaskManager. The Runnable opens the URL through Firebase Performance's URL
 * wrapper, reads it line by line, then calls onSuccess with the text or onFailed. Callbacks run on
 * whatever thread the task manager runs the task on, not on the caller's thread.
 */
package com.tp.ads.adx.utils;

import android.util.Log;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.tradplus.ads.base.common.TPTaskManager;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;

public class Loader {
    /**
     * Returns at once; the result comes later, only through the listener.
     */
    public void getVerificationScript(OnVerificationScriptListener onVerificationScriptListener) {
        downloadUrlToString("https://s3-us-west-2.amazonaws.com/updated-omsdk-files/compliance-js/omid-validation-verification-script-v1-TRADPLUS-08072023.js", onVerificationScriptListener);
    }

    private void downloadUrlToString(final String urlToDownload, final OnVerificationScriptListener onVerificationScriptListener) {
        TPTaskManager.getInstance().runNormalTask(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL(urlToDownload);
                    InputStream inputStream = FirebasePerfUrlConnection.openStream(url);
                    // With no charset given, the reader decodes with the platform default charset.
                    final BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                    StringBuilder stringBuilder = new StringBuilder();
                    String line;
                    // Closing the reader closes the stream, whether the read ends or fails.
                    try (reader) {
                        while ((line = reader.readLine()) != null) {
                            // Each line gets "\n" whatever its original ending, so "a\r\nb"
                            // becomes "a\nb\n", with a trailing newline.
                            stringBuilder.append(line + "\n");
                        }
                    }
                    // Only a body with no lines at all fails here: a source holding one blank line
                    // gives "\n", length 1, and counts as success.
                    if (stringBuilder.length() == 0) {
                        // With a null listener the result is dropped without logging.
                        if (onVerificationScriptListener != null) {
                            Log.i("getVerificationScript", "failed");
                            onVerificationScriptListener.onFailed();
                        }
                    } else {
                        if (onVerificationScriptListener != null) {
                            String body = stringBuilder.toString();
                            Log.i("getVerificationScript", "body = " + body);
                            onVerificationScriptListener.onSuccess(body);
                        }
                    }
                } catch (Throwable e) {
                    if (onVerificationScriptListener != null) {
                        Log.i("getVerificationScript", "failed");
                        onVerificationScriptListener.onFailed();
                    }
                }
            }
        });
    }

    public interface OnVerificationScriptListener {
        void onSuccess(String body);

        void onFailed();
    }
}
