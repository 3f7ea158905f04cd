/* Stand-in for the Singular attribution SDK: starts a session for the given key (not the real SDK) */
package com.singular.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class Singular {
    public static final List<String> received = new ArrayList<>();

    public static boolean init(Context context, SingularConfig config) {
        boolean ok = config.apiKey != null && !config.apiKey.isEmpty() && config.secret != null && !config.secret.isEmpty();
        record(ok ? "session start " + config.apiKey + " " + context.getPackageName() : "init failed: no api key or secret");
        return ok;
    }

    private static void record(String line) {
        received.add(line);
        System.out.println("[Singular] " + line);
    }
}
