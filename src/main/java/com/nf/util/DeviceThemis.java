/*
 * Rates the device as level 0, 1 or 2 from its total RAM and processor count. The Context overload
 * reads total memory from ActivityManager and the core count from Runtime, logs both, and hands
 * them to the package-visible overload, which holds the thresholds.
 */
package com.nf.util;

import android.app.ActivityManager;
import android.content.Context;

public class DeviceThemis {
    private static final long GB = 1024L * 1024L * 1024L;

    public static int judgeDeviceLevel(Context context) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        int cores = Runtime.getRuntime().availableProcessors();
        int level = judgeDeviceLevel(info.totalMem, cores);
        NFDebug.LogD("nf_common_lib", "DeviceThemis totalMem " + info.totalMem + " cores " + cores + " level " + level);
        return level;
    }

    static int judgeDeviceLevel(long totalMem, int cores) {
        // Both limits must hold for a level: 8 GB with 6 cores fails here on cores, then passes
        // the next check and gets 1.
        if (totalMem >= 6 * GB && cores >= 8)
            return 2;
        if (totalMem >= 3 * GB && cores >= 4)
            return 1;
        return 0;
    }
}
