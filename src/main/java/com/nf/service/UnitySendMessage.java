/*
 * Sends SDK results to the game engine. Each method serializes its argument with fastjson and
 * passes it to JniService.UnitySendMessage, with the fixed receiver object and a method name equal
 * to the game-side handler. Serialization happens before the call returns, so callers can recycle
 * pooled data afterwards.
 */
package com.nf.service;

import com.alibaba.fastjson.JSON;
import com.nf.ad.AdInfo;
import com.nf.jni.JniService;
import com.nf.model.FBCData;
import com.nf.model.NFList;
import com.nf.pay.NFPayData;
import com.nf.pay.NFPayList;

/**
 * Sends the libraries' results to the game's receiving object, as JSON, under the method name.
 */
public class UnitySendMessage {
    /**
     * The game must have a receiving object with exactly this name.
     */
    public static final String GameObject = "NFSDKCallBack";

    public static void SendMessage(String method, String message) {
        JniService.UnitySendMessage(GameObject, method, message);
    }

    public static void FireBaseRemoteConfigData(NFList<FBCData> list) {
        // Produces {"list":[{"key":…,"value":…}]} through the JSONField names of NFList and
        // FBCData.
        SendMessage("FireBaseRemoteConfigData", JSON.toJSONString(list));
    }

    public static void OnVideoAdReward(AdInfo info) {
        SendMessage("OnVideoAdReward", JSON.toJSONString(info));
    }

    public static void PaymentDataList(NFPayList list) {
        // Produces {"payDatas":[…]} with each entry under NFPayData's field names.
        SendMessage("PaymentDataList", JSON.toJSONString(list));
    }

    public static void PaymentReturnData(NFPayData data) {
        SendMessage("PaymentReturnData", JSON.toJSONString(data));
    }

    public static void RecheckReturnData(NFPayData data) {
        SendMessage("RecheckReturnData", JSON.toJSONString(data));
    }
}
