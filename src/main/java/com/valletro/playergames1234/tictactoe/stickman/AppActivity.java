/*
 * Host activity that starts a set of SDKs and routes their results to the game engine through
 * UnitySendMessage. onCreate starts Firebase analytics with remote config defaults, crash
 * reporting, messaging and attribution. It then sets up the JNI bridge and game analytics,
 * registers two adapters and starts Play Games. Ads, billing and the splash ad start in initSdk, a
 * hook the base class defines. Pause, resume and destroy are forwarded to UMService, and the
 * Activity results for three request codes go to NFNotification.
 */
package com.valletro.playergames1234.tictactoe.stickman;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.firebase.fcm.FCMManager;
import com.nf.ad.AdInfo;
import com.nf.ad.AdListener;
import com.nf.base.BaseAppActivity;
import com.nf.cinterface.CallBackFireBase;
import com.nf.firebase.FBCrashlytics;
import com.nf.entry.GameEntry;
import com.nf.firebase.FirebaseManager;
import com.nf.game.analytics.NFGameAnalytics;
import com.nf.google.NFGPGames;
import com.nf.google.listener.GPGameListener;
import com.nf.jni.JniBase;
import com.nf.model.FBCData;
import com.nf.model.NFList;
import com.nf.notification.NFNotification;
import com.nf.pay.GooglePayService;
import com.nf.pay.NFPayData;
import com.nf.pay.NFPayList;
import com.nf.pay.PayListener;
import com.nf.permission.PermissionFail;
import com.nf.permission.PermissionSuccess;
import com.nf.permission.PermissionUtils;
import com.nf.service.UMService;
import com.nf.service.UnitySendMessage;
import com.nf.singular.SingularMgr;
import com.nf.splash.NFSplashAd;
import com.nf.tradplus.NFTradPlus;
import com.nf.util.NFDebug;

public class AppActivity extends BaseAppActivity {

    private String permissions[];
    private int grantResults[];
    private int requestCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

        // Defaults come from the remote_config_defaults XML resource; each fetched list of config
        // values is passed straight to the game.
        FirebaseManager.InitAnalytics(this, R.xml.remote_config_defaults, new CallBackFireBase() {
            @Override
            public void onCallBack(NFList<FBCData> list) {
                UnitySendMessage.FireBaseRemoteConfigData(list);
            }
        });

        FBCrashlytics.InitActivity(this, false);
        FCMManager.getInstance().Init(this);
        SingularMgr.InitSdk(this);

        // The bridge object is passed as its own delegate, bound to this activity.
        JniBase delegate = new AppJni();
        delegate.setDelegate(delegate, this);
        NFGameAnalytics.getInstance().initActivity(this);
        GameEntry.Adapter().AddAdapters("nf_google_cmp_lib", new CMPAdapter());
        GameEntry.Adapter().AddAdapters("nf_adjust_lib", new AdjustAdapter());
        initGPGames();
    }

    private void initGPGames() {
        // Every Play Games result goes to the game under the callback's name.
        NFGPGames.SetListener(new GPGameListener() {
            @Override
            public void LoginData(String jsonObjs) {
                UnitySendMessage.SendMessage("LoginData", jsonObjs);
            }

            @Override
            public void OnGetSnapshot(String snapShotResult) {
                UnitySendMessage.SendMessage("OnGetSnapshot", snapShotResult);
            }

            @Override
            public void OnGetMultipleSnapshots(String jsonObjs) {
                UnitySendMessage.SendMessage("OnGetMultipleSnapshots", jsonObjs);
            }

            @Override
            public void DoCustomCallBack(String jsonObjs) {
                UnitySendMessage.SendMessage("DoCustomCallBack", jsonObjs);
            }
        });
        // The listener is set before Init, so any callback raised by Init already has a target.
        NFGPGames.getInstance().Init(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        UMService.getInstance().onPause();
    }


    @Override
    public void onResume() {
        super.onResume();
        UMService.getInstance().onResume();
    }

    @Override
    public void onDestroy() {
        // Unlike pause and resume, UMService is told before super runs.
        UMService.getInstance().onKillProcess();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The two checks are independent; codes other than these three get only the base class
        // handling above.
        if (requestCode == 64206) {
            NFNotification.Push("Facebook_Login", "ActivityResult", requestCode, resultCode, data);
        }
        if (requestCode == 64207 || requestCode == 64208) {
            NFNotification.Push("Facebook_Share", "ActivityResult", requestCode, resultCode, data);
        }
    }

    @Override
    public void initSdk() {
        initTradPlus();
        initGooglePayService();
        // The second argument is passed as null; setShowDelayTimes is called after InitSdk, on the
        // singleton.
        NFSplashAd.InitSdk(AppActivity.this, null);
        NFSplashAd.getInstance().setShowDelayTimes(1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // PermissionUtils gets this activity, the object that carries the @PermissionSuccess and
        // @PermissionFail methods below, both bound to request code 1001.
        PermissionUtils.onRequestPermissionsResult(AppActivity.this, requestCode, permissions, grantResults);
    }
    // The method is triggered when permission is granted
    @PermissionSuccess(requestCode = 1001)
    public void permissionVibrateSuccess(int requestCode) {
        NFDebug.LogI("permissionVibrateSuccess");
    }

    // The method is triggered when permission is denied.
    @PermissionFail(requestCode = 1001)
    public void permissionVibrateFail() {
        NFDebug.LogI("permissionVibrateFail");
    }

    private void initTradPlus() {
        NFTradPlus.SetAdListener(new AdListener() {
            // Status events are ignored; only rewards are forwarded to the game.
            @Override
            public void AdStatusListen(AdInfo data) {

            }

            @Override
            public void OnVideoAdReward(AdInfo data) {
                UnitySendMessage.OnVideoAdReward(data);
            }
        });
        // As with Play Games, the listener is set before the activity is handed to the ad SDK.
        NFTradPlus.InitActivity(AppActivity.this);
    }


    private void initGooglePayService() {
        GooglePayService.SetListener(new PayListener() {
            @Override
            public void OnPaymentDataList(NFPayList paylist) {
                UnitySendMessage.PaymentDataList(paylist);
            }

            @Override
            public void OnPaymentReturnData(NFPayData payData) {
                UnitySendMessage.PaymentReturnData(payData);
            }

            @Override
            public void OnRecheckReturnData(NFPayData payData) {
                UnitySendMessage.RecheckReturnData(payData);
            }
        });
        // The listener is set first, so purchase lists, purchase results and recheck results reach
        // the game once billing starts.
        GooglePayService.InitActivity(AppActivity.this);
    }

}
