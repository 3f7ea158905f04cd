package com.nf.google.listener;

/**
 * Default callbacks do nothing. Override only the ones needed; each receives its data as a JSON
 * string.
 */
public class GPGameListener
{
    /**
     * 玩家登录数据回调.
     *
     * @param jsonObjs Json数据.
     */
    public void LoginData(String jsonObjs)
    {

    }

    /**
     * 读取指定snapShot的结果回调.
     *
     * @param snapShotResult Json数据.
     */
    public void OnGetSnapshot(String snapShotResult)
    {

    }

    /**
     * 获取SavedGame下所有snapShot的结果回调.
     *
     * @param jsonObjs Json数据.
     */
    public void OnGetMultipleSnapshots(String jsonObjs)
    {

    }

    /**
     * 自定义类型的消息回调.
     *
     * @param jsonObjs Json数据.
     */
    public void DoCustomCallBack(String jsonObjs)
    {

    }
}
