/* Stand-in for Firebase Cloud Messaging: hands out one registration token per install (not the real SDK) */
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.util.UUID;

public class FirebaseMessaging {
    private static FirebaseMessaging instance;
    private String mToken;

    public static FirebaseMessaging getInstance() {
        if (instance == null) instance = new FirebaseMessaging();
        return instance;
    }

    public Task<String> getToken() {
        if (mToken == null) mToken = FirebaseApp.getInstance().getApplicationContext().getPackageName() + ":" + UUID.randomUUID();
        System.out.println("[Firebase] messaging getToken " + mToken);
        return Tasks.forResult(mToken);
    }
}
