/*
 * Lazily created singleton whose Init asks Firebase Messaging for this device's registration token
 * and logs it under "nf_firebase_lib" once the task succeeds; a failed task is not logged.
 */
package com.firebase.fcm;

import android.app.Activity;

import com.google.firebase.messaging.FirebaseMessaging;
import com.nf.util.NFDebug;

public class FCMManager {
    private static FCMManager instance;

    public static FCMManager getInstance() {
        if (instance == null) instance = new FCMManager();
        return instance;
    }

    public void Init(Activity activity) {
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(activity, task -> {
            if (task.isSuccessful())
                NFDebug.LogD("nf_firebase_lib", "fcm token:" + task.getResult());
        });
    }
}
