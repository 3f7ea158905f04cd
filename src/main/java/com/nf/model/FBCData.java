/*
 * Holds one remote config key and its string value, serialized to JSON as "key" and "value".
 */
package com.nf.model;

import com.alibaba.fastjson.annotation.JSONField;

public class FBCData {
    @JSONField(name = "key")
    public String key;

    @JSONField(name = "value")
    public String value;

    public FBCData(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
