/*
 * Parses a JSON string into an instance of the given class with fastjson.
 */
package com.nf.util;

import com.alibaba.fastjson.JSON;

public class NFFactory {
    public static <T> T CreatorModel(String json, Class<T> cls) {
        return JSON.parseObject(json, cls);
    }
}
