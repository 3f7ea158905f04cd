/*
 * True for null and for a zero-length string; a string of spaces counts as non-empty.
 */
package com.nf.util;

public class NFString {
    public static boolean IsNullOrEmpty(String str) {
        return str == null || str.isEmpty();
    }
}
