/*
 * Returns wall-clock milliseconds since the epoch from System.currentTimeMillis.
 */
package com.nf.util;

public class NFTimes {
    public static long CurrentTimeMillis() {
        return System.currentTimeMillis();
    }
}
