package com.nf.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import com.nf.common.lib.R;
import com.nf.entry.GameEntry;
import com.nf.event.NFEvent;
import com.nf.notification.NFNotification;
import com.nf.util.NFSetting;
import com.nf.view.LoadingDialog;
import com.unity3d.player.UnityPlayer;

/**
 * Hosts the game view under the ad containers, asks for the privacy consent once, then lets the
 * app start its SDKs in initSdk(); passes its lifecycle on to the registered libraries.
 */
public abstract class BaseAppActivity extends Activity {
    protected UnityPlayer mUnityPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GameEntry.Init(this);
        setContentView(R.layout.nf_main_activity);
        mUnityPlayer = new UnityPlayer(this);
        ((ViewGroup) findViewById(R.id.nf_main_activity)).addView(mUnityPlayer, 0);
        NFNotification.Subscribe("ActivityBase", this, "onActivityBase");
    }

    /**
     * Runs after the app's own onCreate, so its libraries are registered before initSdk().
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (NFSetting.GetBool("LocationAccept", false)) {
            GameEntry.Activity().OnCompliance();
        } else {
            new LoadingDialog().init(this).showUI();
        }
    }

    public abstract void initSdk();

    @Override
    public void onResume() {
        super.onResume();
        mUnityPlayer.resume();
        GameEntry.Adapter().onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mUnityPlayer.pause();
        GameEntry.Adapter().onPause();
    }

    @Override
    public void onDestroy() {
        GameEntry.Adapter().onDestroy();
        mUnityPlayer.destroy();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        GameEntry.Adapter().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * "1": our splash covers the game, which pauses as if in the background; "0": it resumes.
     */
    private void onActivityBase(NFEvent event) {
        if ("SimulateBackgroundAction".equals(event.mType)) {
            if ("1".equals(event.getString())) {
                mUnityPlayer.pause();
            } else {
                mUnityPlayer.resume();
            }
        }
    }
}
