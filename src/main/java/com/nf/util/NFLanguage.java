/*
 * Looks up a string resource by id through AppInfoUtil's stored context.
 */
package com.nf.util;

public class NFLanguage {
    public static String GetLanguage(int resId) {
        return AppInfoUtil.mContext.getString(resId);
    }
}
