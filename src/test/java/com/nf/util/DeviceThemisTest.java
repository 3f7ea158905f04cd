/*
 * Pins judgeDeviceLevel's bounds. 6 GB with a second argument of 8 gives 2, and 3 GB with 4 gives
 * 1. One byte less memory, or one less in the second argument, at either bound drops a level.
 */
package com.nf.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DeviceThemisTest {
    private static final long GB = 1L << 30;

    @Test
    public void levelThresholds() {
        assertEquals(2, DeviceThemis.judgeDeviceLevel(6 * GB, 8));
        assertEquals(1, DeviceThemis.judgeDeviceLevel(6 * GB, 7));
        assertEquals(1, DeviceThemis.judgeDeviceLevel(6 * GB - 1, 8));
        assertEquals(1, DeviceThemis.judgeDeviceLevel(3 * GB, 4));
        assertEquals(0, DeviceThemis.judgeDeviceLevel(3 * GB, 3));
        assertEquals(0, DeviceThemis.judgeDeviceLevel(3 * GB - 1, 8));
    }
}
