/* Stand-in for the TradPlus SDK: user segment parameters (not the real SDK) */
package com.tradplus.ads.base.util;

import java.util.Map;

public class SegmentUtils {
    public static void initCustomMap(Map<String, String> map) {
        System.out.println("[TradPlus] initCustomMap " + map);
    }
}
