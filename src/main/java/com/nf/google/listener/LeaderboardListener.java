package com.nf.google.listener;

/**
 * Default does nothing. Override OnScoreSuccessHandler to receive the JSON sent after a score is
 * submitted.
 */
public class LeaderboardListener
{
    /**
     * 提交分数成功响应回调.
     *
     * @param jsonObj Json数据
     */
    public void OnScoreSuccessHandler(String jsonObj)
    {

    }
}
