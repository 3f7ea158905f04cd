/* Stand-in for Firebase Remote Config: defaults from an XML resource; no server, so a fetch activates the
   values set through setServerValue (not the real SDK) */
package com.google.firebase.remoteconfig;

import android.content.res.XmlResourceParser;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class FirebaseRemoteConfig {
    private static final Map<String, String> sServer = new HashMap<>();
    private static FirebaseRemoteConfig instance;
    private final Map<String, String> mDefaults = new HashMap<>();
    private final Map<String, String> mActive = new HashMap<>();

    public static FirebaseRemoteConfig getInstance() {
        if (instance == null) instance = new FirebaseRemoteConfig();
        return instance;
    }

    public static void setServerValue(String key, String value) {
        sServer.put(key, value);
    }

    public Task<Void> setDefaultsAsync(int resourceId) {
        try (XmlResourceParser parser = FirebaseApp.getInstance().getApplicationContext().getResources().getXml(resourceId)) {
            String tag = null, key = null, value = null;
            for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                if (type == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                } else if (type == XmlPullParser.TEXT) {
                    if ("key".equals(tag)) key = parser.getText();
                    else if ("value".equals(tag)) value = parser.getText();
                } else if (type == XmlPullParser.END_TAG) {
                    if ("entry".equals(parser.getName()) && key != null) {
                        mDefaults.put(key, value == null ? "" : value);
                        key = value = null;
                    }
                    tag = null;
                }
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        System.out.println("[Firebase] remoteConfig setDefaults " + new TreeSet<>(mDefaults.keySet()));
        return Tasks.forResult(null);
    }

    public Task<Boolean> fetchAndActivate() {
        // Every call takes the server values at once, while Firebase Remote Config serves a cached
        // fetch within its minimum fetch interval, twelve hours by default.
        boolean changed = !mActive.equals(sServer);
        mActive.clear();
        mActive.putAll(sServer);
        System.out.println("[Firebase] remoteConfig fetchAndActivate " + new TreeSet<>(mActive.keySet()));
        return Tasks.forResult(changed);
    }

    public Set<String> getKeysByPrefix(String prefix) {
        Set<String> keys = new TreeSet<>();
        for (String key : mDefaults.keySet()) if (key.startsWith(prefix)) keys.add(key);
        for (String key : mActive.keySet()) if (key.startsWith(prefix)) keys.add(key);
        return keys;
    }

    public String getString(String key) {
        if (mActive.containsKey(key)) return mActive.get(key);
        return mDefaults.containsKey(key) ? mDefaults.get(key) : "";
    }
}
