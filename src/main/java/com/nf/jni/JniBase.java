/*
 * Base class whose methods do nothing or return "". A subclass passed to setDelegate becomes the
 * single delegate that JniService forwards calls to. Both the delegate and the activity are
 * static, so the latest setDelegate call replaces them for every instance.
 */
package com.nf.jni;

import android.app.Activity;

import com.nf.util.NFBundle;

public class JniBase
{
    /**
     * Stays null until setDelegate runs. JniService checks for null before each forward.
     */
    static JniBase m_delegate = null;
    public static Activity mActivity;

    public JniBase()
    {

    }

    /**
     * 设置转发类和当前Activity
     *
     * @param delegate    上一级转发类
     */
    public void setDelegate(JniBase delegate,Activity activity)
    {
        m_delegate = delegate;
        mActivity = activity;
    }

    static public JniBase getDelegate()
    {
        return m_delegate;
    }

    public void InitSdk(int gameMode)
    {
    }

    public void toPay(int productId,int paramType)
    {

    }

    public void customMethod(String typeStr, String paramStr)
    {

    }

    public void customMethod(String openUrl, String paramJson, String methodType)
    {

    }

    public String customMethodByString(String typeStr, String paramStr)
    {
        // When no subclass overrides this, JniService returns this "" to its caller.
        return "";
    }

    public String customMethodByString(String openUrl, String paramJson,String methodType)
    {
        return "";
    }

    public void onEventCount(String eventString, NFBundle mBundle)
    {

    }

    public void UnitySendMessage(String className, String delegateString, String message)
    {

    }

    public String getLeaderBoardId(int leaderboardType)
    {
        return "";
    }
}
