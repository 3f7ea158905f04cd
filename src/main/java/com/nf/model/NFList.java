/*
 * Generic wrapper that serializes to JSON as an object whose "list" field holds the items.
 */
package com.nf.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;

public class NFList<T> {
    @JSONField(name = "list")
    public ArrayList<T> list = new ArrayList<>();
}
