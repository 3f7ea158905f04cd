/* Stand-in for the Adjust SDK: the device's Adjust id, assigned once per process (not the real SDK) */
package com.adjust.sdk;

import java.util.UUID;

public final class Adjust {
    private static String sAdid;

    private Adjust() {
    }

    public static synchronized String getAdid() {
        if (sAdid == null) {
            sAdid = UUID.randomUUID().toString().replace("-", "");
        }
        System.out.println("[Adjust] getAdid -> " + sAdid);
        return sAdid;
    }
}
