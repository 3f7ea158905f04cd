package com.nf.model;

/**
 * One ad slot's parameter from the config: Value is the TradPlus ad unit id.
 */
public class NFParamAd {
    public String Value;

    public NFParamAd(String value) {
        Value = value;
    }
}
