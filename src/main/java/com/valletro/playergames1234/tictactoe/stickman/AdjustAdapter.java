package com.valletro.playergames1234.tictactoe.stickman;

import com.adjust.sdk.Adjust;
import com.nf.analytics.AdjustBase;

/**
 * Adjust adapter registered as "nf_adjust_lib": the Adjust device id for the ad SDK.
 */
public class AdjustAdapter extends AdjustBase {
    @Override
    public String GetAdId() {
        return Adjust.getAdid();
    }
}
