package com.valletro.playergames1234.tictactoe.stickman;

import com.nf.jni.JniBase;
import com.nf.notification.NFNotification;
import com.unity3d.player.UnityPlayer;

/**
 * The app's delegate behind JniService: the game's messages go to the engine, the notification
 * calls to their channels, and leaderboard types to their Play Games ids.
 */
public class AppJni extends JniBase {

    @Override
    public void customMethod(String currNotifyName, String action, String data) {
        NFNotification.PushData(currNotifyName, action, data);
    }

    @Override
    public String customMethodByString(String openUrl, String paramJson, String methodType) {
        return NFNotification.PushGetString(openUrl, paramJson, methodType);
    }

    @Override
    public void UnitySendMessage(String className, String delegateString, String message) {
        UnityPlayer.UnitySendMessage(className, delegateString, message);
    }

    @Override
    public String getLeaderBoardId(int leaderboardType) {
        String[] ids = mActivity.getResources().getStringArray(R.array.leaderboard_ids);
        return leaderboardType >= 0 && leaderboardType < ids.length ? ids[leaderboardType] : "";
    }
}
