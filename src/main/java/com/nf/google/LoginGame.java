/*
 * Handles Play Games sign-in for one activity. The constructor initializes the SDK and checks
 * existing authentication; if the player is not authenticated and auto-login is enabled, it signs
 * in. Any successful authentication leads to handleSuccess, which fetches the current player,
 * reports user data through the NFGPGames listener as an NFUserData string, records the icon URI,
 * and loads or switches the player's snapshot. isLogin answers isSignedIn, and mIsLogining stops
 * overlapping signIn calls. onResume rechecks the player's identity after a login.
 */
package com.nf.google;

import android.app.Activity;
import android.text.TextUtils;

import com.google.android.gms.games.GamesSignInClient;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.PlayGamesSdk;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.PlayersClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.nf.google.play.games.lib.R;
import com.nf.model.NFUserData;
import com.nf.notification.NFNotification;
import com.nf.util.AppInfoUtil;
import com.nf.util.NFBundle;
import com.nf.util.NFDebug;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class LoginGame {


    private String mPlayerId;

    private final GamesSignInClient mGamesSignInClient;
    private PlayersClient mPlayersClient;
    public boolean isAutoLogin;

    private final Activity mActivity;

    public boolean isLogin;
    private boolean mIsLogining;

    /**
     * Only the first authentication check is made here. A later sign-in comes from signIn, either
     * called directly or scheduled on myTimer.
     */
    protected LoginGame(Activity activity) {
        this.mActivity = activity;
        PlayGamesSdk.initialize(mActivity);
        mGamesSignInClient = PlayGames.getGamesSignInClient(mActivity);
        isAutoLogin = AppInfoUtil.GetResBool(R.bool.isAutoLogin);
        mRetryAttempt = 0;
        myTimer = new Timer();
        // The authentication check is started on the UI thread.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LoginGame.this.mGamesSignInClient.isAuthenticated()
                        .addOnCompleteListener(task -> {
                            // A failed task counts as not authenticated; getResult is evaluated
                            // only after success because of the short-circuit.
                            boolean isAuthenticated =
                                    (task.isSuccessful() && task.getResult().isAuthenticated());
                            if (isAuthenticated) {
                                isLogin = true;

                                LoginGame.this.handleSuccess();
                            } else {
                                isLogin = false;
                                if (isAutoLogin) {
                                    if (mRetryAttempt == 0) {
                                        NFDebug.LogD("nf_google_play_games_lib", "直接登陆");
                                        signIn();
                                    } else {
                                        // 指数退避，最多 2^6 秒
                                        long delay = Math.min(6, mRetryAttempt);
                                        // The delay is 2 to the power min(6, attempt) seconds.
                                        // Attempt 3 gives 8 s (8000 ms); attempt 9 is capped at
                                        // 2^6 = 64 s (64000 ms).
                                        long result = TimeUnit.SECONDS.toMillis((long) Math.pow(2.0D, delay));

                                        NFDebug.LogD("nf_google_play_games_lib", "登陆间隔时间", NFDebug.LogStr(result));

                                        // The timer task calls signIn off the UI thread, and
                                        // signIn then posts its work back to the UI thread.
                                        myTimer.schedule(new TimerTask() {
                                            @Override
                                            public void run() {
                                                signIn();
                                            }
                                        }, result);

                                        mRetryAttempt += 1;
                                    }
                                }
                            }
                        });
            }
        });
    }

    public String GetPlayerId() {
        return mPlayerId;
    }

    //处理登录失败的重试次数。
    int mRetryAttempt = 0;

    Timer myTimer;

    //手动登陆
    public void signIn() {

        // mIsLogining is set before the work is posted, so a second call made before the first
        // completes returns here.
        if (mIsLogining) {
            NFDebug.LogD("nf_google_play_games_lib", "正在登陆中");
            return;
        }

        mIsLogining = true;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    NFDebug.LogD("nf_google_play_games_lib", "signIn");
                    LoginGame.this.mGamesSignInClient.signIn().addOnCompleteListener(
                            task -> {
                                boolean isAuthenticated =
                                        (task.isSuccessful() && task.getResult().isAuthenticated());

                                if (isAuthenticated) {
                                    NFDebug.LogD("nf_google_play_games_lib", "isAuthenticated is true");
                                    isLogin = true;
                                    LoginGame.this.handleSuccess();

                                } else {
                                    NFDebug.LogD("nf_google_play_games_lib", "isAuthenticated is false");
                                    // On failure, user data with mType 2 is reported, while
                                    // success uses mType 1. isLogin is left unchanged here.
                                    NFUserData data = new NFUserData();
                                    data.mType = 2;
                                    LoginGame.this.LoginData(data.toString());
                                }

                                // The flag is cleared when the sign-in task completes, before
                                // handleSuccess's player fetch has finished.
                                LoginGame.this.mIsLogining = false;
                            });
                } catch (Exception e) {
                    // The flag is also cleared if starting sign-in throws, so a later signIn is
                    // not blocked.
                    LoginGame.this.mIsLogining = false;
                    NFNotification.Push("Firebase_Data_Log", "LogException", e);
                }
            }
        });
    }

    private void handleSuccess() {
        NFNotification.Push("Firebase_onEvent", "LogEvent_NFBundle", "nf_google_games_lib", NFBundle.CreateAuto("nf_name", "login_success"));
        // Creating the players client here is what enables the identity check in onResume.
        mPlayersClient = PlayGames.getPlayersClient(mActivity);

        // Get the currently signed in player.
        mPlayersClient.getCurrentPlayer().addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                if (task.getResult() != null) {
                    NFDebug.LogD("nf_google_play_games_lib", "signIn Success");
                    Player player = task.getResult();

                    NFUserData userData = NFUserData.Create();
                    userData.mType = 1;
                    userData.mNickName = player.getDisplayName();
                    userData.mUid = player.getPlayerId();

                    LoginGame.this.LoginData(userData.toString());
                    // Recycled only after the data has been turned into a string and passed on.
                    userData.ToRecycle();


                    NFGPGames.getInstance().addPlayerUri(player.getPlayerId(), player.getIconImageUri());

                    // On the first login mPlayerId is empty, so the snapshot is loaded. If a
                    // different player id arrives later, for example "B" after "A",
                    // changedPlayerSnapshot is called instead. When the id is unchanged, the
                    // snapshot is loaded again.
                    if (TextUtils.isEmpty(mPlayerId)) {
                        mPlayerId = player.getPlayerId();
                        NFGPGames.getInstance().loadPlayerSnapshot(mPlayerId, false);
                    } else if (!mPlayerId.equals(player.getPlayerId())) {
                        mPlayerId = player.getPlayerId();
                        NFGPGames.getInstance().changedPlayerSnapshot(mPlayerId);
                    } else {
                        NFGPGames.getInstance().loadPlayerSnapshot(mPlayerId, false);
                    }
                }
            } else {
                NFDebug.LogE("nf_google_play_games_lib", "get current player is error " + task.getException());
            }
        });
    }

    protected void LoginData(String data) {
        NFGPGames.getInstance().getListener().LoginData(data);
    }


    // 活动重新启动
    public void onResume() {
        // Runs only after a successful login has created the players client. If the current player
        // id has changed, or none was fetched since login, login is cleared and a fresh sign-in
        // starts.
        if (mPlayersClient != null && isLogin) {
            Task<Player> task = mPlayersClient.getCurrentPlayer();
            task.addOnCompleteListener(new OnCompleteListener<Player>() {
                @Override
                public void onComplete(Task<Player> task) {
                    if (task.isSuccessful()) {
                        Player current = task.getResult();
                        // isLogin is cleared before signIn starts, so isSignedIn reports false
                        // while the new sign-in runs.
                        if (!current.getPlayerId().equals(mPlayerId)) {
                            isLogin = false;
                            signIn();
                        }
                    } else {
                        NFDebug.LogE("nf_google_play_games_lib", "get current player is error " + task.getException());
                    }
                }
            });
        }
    }

    //检查用户是否登录
    public boolean isSignedIn() {
        return isLogin;
    }

    //检查用户是否登录。如果没有，尝试登录
    public boolean signInIfNotAlready() {
        // Returns true whenever the player is not signed in, whether or not a sign-in was started,
        // since that depends on isAutoLogin. Returns false when already signed in.
        if (!isSignedIn()) {
            if (isAutoLogin) signIn();
            NFDebug.LogD("nf_google_play_games_lib", "signIn Not Already");
            return true;
        }
        NFDebug.LogD("nf_google_play_games_lib", "signIn Already");
        return false;
    }

    public void signOut() {
    }
}
