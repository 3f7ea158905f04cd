/* Stand-in for the TradPlus SDK: its task runner; tasks run later on the main looper (not the real SDK) */
package com.tradplus.ads.base.common;

public class TPTaskManager {
    private static final TPTaskManager sInstance = new TPTaskManager();

    public static TPTaskManager getInstance() {
        return sInstance;
    }

    public void runNormalTask(Runnable task) {
        System.out.println("[TradPlus] runNormalTask");
        TPAdUnit.post(task);
    }
}
