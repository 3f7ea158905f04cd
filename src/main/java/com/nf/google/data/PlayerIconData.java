/*
 * Carries the outcome of one player icon request, keyed by player id and callback name, as a
 * pooled object that fastjson serializes.
 */
package com.nf.google.data;

import com.alibaba.fastjson.annotation.JSONField;
import com.nf.pool.IReference;
import com.nf.pool.ReferencePool;

public class PlayerIconData extends IReference {

    @JSONField(name = "callBackName")
    public String callBackName;

    @JSONField(name = "playerId")
    public String playerId;

    /**
     * Base64 text of the icon image on success, and an empty string otherwise.
     */
    @JSONField(name = "playerIcon")
    public String playerIcon;

    /**
     * 0 when created, 1 for a loaded icon, and 2 when no URI was cached or the image did not load.
     */
    @JSONField(name = "status")
    public int status;

    public static PlayerIconData Create() {
        PlayerIconData playerIconData = ReferencePool.Acquire(PlayerIconData.class);
        playerIconData.callBackName = "";
        playerIconData.playerId = "";
        playerIconData.playerIcon = "";
        playerIconData.status = 0;
        return playerIconData;
    }

    public void ToRecycle() {
        ReferencePool.Release(this);
    }

    public static void Recycle(PlayerIconData playerIconData) {
        ReferencePool.Release(playerIconData);
    }

    @Override
    public void Clear() {
        callBackName = "";
        playerId = "";
        playerIcon = "";
        status = 0;
    }
}
