/*
 * Routes game-side requests to Google Play Games sign-in, saved games and leaderboards through one
 * singleton adapter. Init subscribes customMethod to "GPGames_customMethod" notifications and
 * builds the LoginGame, SaveGame and Leaderboards helpers. customMethod dispatches on the event
 * type and sub-type and passes JSON parameters to those helpers. Results come back to the game as
 * JSON through LeaderboardCallBack and the listener. Score callbacks record each holder's icon URI
 * here through addPlayerUri, and loadPlayerIcon reads it back later, so an icon can be fetched
 * only for players already seen in a loaded score.
 */
package com.nf.google;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import com.google.android.gms.common.images.ImageManager;
import com.nf.adapter.BaseAdapter;
import com.nf.entry.GameEntry;
import com.nf.event.NFEvent;
import com.nf.google.data.LeaderboardCallBack;
import com.nf.google.listener.GPGameListener;
import com.nf.jni.JniBase;
import com.nf.notification.NFNotification;
import com.nf.util.NFDebug;
import com.nf.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class NFGPGames extends BaseAdapter {

    /**
     * Key under which the instance is registered with GameEntry's adapters; it is also the tag for
     * this class's log lines.
     */
    private static final String AdapterName = "nf_google_play_games_lib";

    /**
     * Static shortcut; it also creates and registers the singleton on first use.
     */
    public static void SetListener(GPGameListener listener) {
        NFGPGames.getInstance().setListener(listener);
    }

    protected GPGameListener mListener;

    public void setListener(GPGameListener listener) {
        mListener = listener;
    }

    /**
     * Throws a RuntimeException instead of returning null when no listener has been set, so
     * SetListener must run before any callback is delivered.
     */
    public GPGameListener getListener() {
        if (mListener == null) {
            throw new RuntimeException("Please set GPGameListener!!");
        }
        return mListener;
    }

    private static NFGPGames instance;

    /**
     * Created lazily on first call and registered with GameEntry's adapters only then, so later
     * calls return the same registered instance.
     */
    public static NFGPGames getInstance() {
        if (instance == null) {
            instance = new NFGPGames();
            GameEntry.Adapter().AddAdapters(AdapterName, instance);
        }
        return instance;
    }

    /**
     * Only logs the library version from the named BuildConfig class; the helpers are built in
     * Init, not here.
     */
    public NFGPGames() {
        LogVersionName(AdapterName, "com.nf.google.play.games.lib.BuildConfig");
    }

    /**
     * Set in Init; it receives the player-id-to-icon-URI entries that addPlayerUri passes on and
     * getPlayerIconUri reads.
     */
    private Leaderboards mLeaderboards;

    private LoginGame mLoginGame;

    private SaveGame mSaveGame;

    /**
     * Called from LeaderboardCallBack for each score holder with a non-empty player id, so the
     * icon can later be fetched by id alone.
     */
    public void addPlayerUri(String playerId, Uri uri) {
        mLeaderboards.addPlayerUri(playerId, uri);
    }

    public Uri getPlayerIconUri(String playerId) {
        return mLeaderboards.getPlayerIconUri(playerId);
    }

    public String getPlayerId() {
        return mLoginGame.GetPlayerId();
    }

    @Override
    public void Init(Activity activity) {
        mActivity = activity;
        NFNotification.Subscribe("GPGames_customMethod", this, "customMethod");
        mLoginGame = new LoginGame(mActivity);
        mSaveGame = new SaveGame(mActivity);
        mLeaderboards = new Leaderboards(mActivity);
    }

    /**
     * Dispatches on the event's mType, and for save and leaderboard events also on the string at
     * index 0; JSON parameters sit at index 1. Types or subtypes not listed are ignored. Save,
     * score and leaderboard requests return at once without any callback when signInIfNotAlready
     * is false.
     */
    private void customMethod(NFEvent e) {
        String method = e.mType;
        switch (method) {
            case "Login":
                //检测是否登录成功过，如果是登录过可以不用执行登录流程
                if (!isSignedIn()) {
                    mLoginGame.signIn();
                }
                break;
            case "Logout":
                mLoginGame.signOut();
                break;
            case "GPSavedGames":
                if (!signInIfNotAlready()) {
                    return;
                }
                String saveType = e.getString(0);
                switch (saveType) {
                    case "ShowSavedGamesUI":
                        mSaveGame.showSavedGamesUI();
                        break;
                    case "ResolvedSnapshot":
                        // Only JSONException is handled. A missing key makes getString or
                        // getBoolean throw, and the request is then only logged and never reaches
                        // SaveGame.
                        JSONObject paramsResolvedSnapshot = (JSONObject) e.getObject(1);
                        try {
                            String callBackName = paramsResolvedSnapshot.getString("callBackName");
                            boolean isSaveConflict = paramsResolvedSnapshot.getBoolean("isSaveConflict_boolean");
                            mSaveGame.resolvedSnapshot(isSaveConflict, callBackName);
                        } catch (JSONException jsonException) {
                            NFDebug.LogE(AdapterName, "ResolvedSnapshot error" + jsonException);
                        }
                        break;
                    case "LoadSnapshot":
                        JSONObject jsonObjectLoad = (JSONObject) e.getObject(1);
                        try {
                            String saveName = jsonObjectLoad.getString("saveName");
                            // TextUtils.isEmpty is true for both null and ""; either one loads by
                            // the current player id instead of by a named snapshot.
                            if (TextUtils.isEmpty(saveName)) {
                                mSaveGame.LoadSnapshotByPlayerId();
                            } else {
                                mSaveGame.loadSnapshot(saveName);
                            }
                        } catch (JSONException jsonException) {
                            NFDebug.LogE(AdapterName, "LoadSnapshot error" + jsonException);
                        }
                        break;
                    case "WriteSnapshot":
                        JSONObject jsonObject = (JSONObject) e.getObject(1);
                        try {
                            String callBackName = jsonObject.getString("callBackName");
                            String saveData = jsonObject.getString("saveData");
                            mSaveGame.writeSnapshot(saveData, callBackName);
                        } catch (JSONException jsonException) {
                            NFDebug.LogE(AdapterName, "WriteSnapshot error " + jsonException);
                        }
                        break;
                }
                break;
            case "SubmitScore":
                if (!signInIfNotAlready()) {
                    return;
                }
                // Unlike the leaderboard loads, the leaderboard id arrives here as a plain string
                // at index 0 rather than being mapped from type_int; index 1 holds the score and
                // index 2 holds the tag.
                submitScore(e.getString(0), e.getLong(1), e.getString(2));
                break;
            case "LeaderboardScores":
                if (!signInIfNotAlready()) {
                    return;
                }
                String leaderboard_type = e.getString(0);
                switch (leaderboard_type) {
                    case "loadCurrentPlayerScore":
                        try {
                            JSONObject params = (JSONObject) e.getObject(1);
                            // type_int is turned into a leaderboard id by the JNI delegate, while
                            // timeSpan and collection pass through unchanged as strings.
                            loadCurrentPlayerScore(JniBase.getDelegate().getLeaderBoardId(params.getInt("type_int")), params.getString("timeSpan"), params.getString("collection"), params.getString("callBackName"));
                        } catch (JSONException jsonException) {
                            NFDebug.LogE(AdapterName, "loadCurrentPlayerScore error" + jsonException);
                        }
                        break;
                    case "loadTopScores":
                        try {
                            JSONObject params = (JSONObject) e.getObject(1);
                            String leaderboardId = JniBase.getDelegate().getLeaderBoardId(params.getInt("type_int"));
                            String timeSpan = params.getString("timeSpan");
                            String collection = params.getString("collection");
                            int maxResults = params.getInt("maxResults_int");
                            // Page size is capped at 25: a maxResults_int of 40 sends 25, and 10
                            // sends 10.
                            loadTopScores(leaderboardId, timeSpan, collection, maxResults < 25 ? maxResults : 25, params.getBoolean("forceReload_boolean"), params.getString("callBackName"));
                        } catch (JSONException jsonException) {
                            NFDebug.LogE(AdapterName, "loadTopScores error" + jsonException);
                        }
                        break;
                    case "loadPlayerCenteredScores":
                        try {
                            JSONObject params = (JSONObject) e.getObject(1);
                            String leaderboardId = JniBase.getDelegate().getLeaderBoardId(params.getInt("type_int"));
                            String timeSpan = params.getString("timeSpan");
                            String collection = params.getString("collection");
                            int maxResults = params.getInt("maxResults_int");
                            // Same cap of 25 as loadTopScores.
                            loadPlayerCenteredScores(leaderboardId, timeSpan, collection, maxResults < 25 ? maxResults : 25, params.getBoolean("forceReload_boolean"), params.getString("callBackName"));
                        } catch (JSONException jsonException) {
                            NFDebug.LogE(AdapterName, "loadPlayerCenteredScores error" + jsonException);
                        }
                        break;
                    case "getLeaderboardPlayIcon":
                        try {
                            JSONObject params = (JSONObject) e.getObject(1);
                            loadPlayerIcon(params.getString("playerId"), params.getString("callBackName"));
                        } catch (JSONException jsonException) {
                            NFDebug.LogE(AdapterName, "loadCurrentPlayerScore error" + jsonException);
                        }
                        break;
                    case "showAllLeaderboards":
                        mLeaderboards.showAllLeaderboards();
                        break;
                    case "showLeaderboard":
                        // This subtype takes a plain leaderboard id string at index 1 instead of a
                        // JSON object.
                        mLeaderboards.showLeaderboard(e.getString(1));
                        break;
                }
                break;
        }
    }

    /**
     * Returns the negation of LoginGame.signInIfNotAlready; customMethod carries on with a request
     * only when this returns true.
     */
    public boolean signInIfNotAlready() {
        return !mLoginGame.signInIfNotAlready();
    }

    public boolean isSignedIn() {
        return mLoginGame.isSignedIn();
    }

    protected void submitScore(String leaderboardId, long newBest, String scoreTag) {
        mLeaderboards.submitScore(leaderboardId, newBest, scoreTag);
    }


    /**
     * Loads the top scores of a leaderboard.
     */
    protected void loadTopScores(String leaderboardId, String type, String collection, int pageSize, boolean forceReload, String callBackName) {
        mLeaderboards.loadTopScores(leaderboardId, type, collection, pageSize, forceReload, callBackName);
    }


    /**
     * Loads the scores of a leaderboard centered on the current player.
     */
    protected void loadPlayerCenteredScores(String leaderboardId, String type, String collection, int pageSize, boolean forceReload, String callBackName) {
        mLeaderboards.loadPlayerCenteredScores(leaderboardId, type, collection, pageSize, forceReload, callBackName);
    }

    /**
     * Loads the current player's score of a leaderboard.
     */
    protected void loadCurrentPlayerScore(String leaderboardId, String type, String collection, String callBackName) {
        mLeaderboards.loadCurrentPlayerScore(leaderboardId, type, collection, callBackName);
    }

    /**
     * Icon URIs are cached only by earlier score loads through addPlayerUri. A player not seen in
     * any loaded score, or whose icon fails to load, gets status 2 with an empty icon.
     */
    public void loadPlayerIcon(String playerId, String callBackName) {
        // A null URI means no earlier score load recorded this player, and the status 2 callback
        // is sent at once.
        Uri uri = getPlayerIconUri(playerId);
        if (uri == null) {
            LeaderboardCallBack.loadPlayerIconSuccessHandler(false, playerId, "", callBackName);
        } else {
            // The image load runs on the UI thread and answers later through the listener, so in
            // this branch the method returns before any callback is sent.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ImageManager imageManager = ImageManager.create(mActivity.getApplicationContext());
                    imageManager.loadImage(new ImageManager.OnImageLoadedListener() {
                        @Override
                        public void onImageLoaded(Uri uri, Drawable drawable, boolean isRequestedDrawable) {
                            // When the image fails to load or the drawable is null, status 2 is
                            // sent with an empty icon.
                            if (isRequestedDrawable && drawable != null) {
                                // The drawable is cast to BitmapDrawable to reach its bitmap.
                                // Base64.DEFAULT output contains line breaks, and these arrive as
                                // part of the icon string.
                                BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                                Bitmap bitmap = bitmapDrawable.getBitmap();
                                byte[] buffer = Util.bmpToByteArray(bitmap, false);
                                LeaderboardCallBack.loadPlayerIconSuccessHandler(true, playerId, Base64.encodeToString(buffer, Base64.DEFAULT), callBackName);
                            } else {
                                LeaderboardCallBack.loadPlayerIconSuccessHandler(false, playerId, "", callBackName);
                            }
                        }
                    }, uri);
                }
            });
        }
    }

    public void loadPlayerSnapshot(String callBackName, boolean loadIcon) {
        mSaveGame.loadPlayerSnapshot(callBackName, loadIcon);
    }

    public void changedPlayerSnapshot(String callBackName) {
        mSaveGame.changedPlayerSnapshot(callBackName);
    }

    @Override
    public void onResume() {
        // The mLoginGame check covers a resume that comes before Init. mSaveGame is created in the
        // same Init call, so it is set whenever mLoginGame is.
        if (mLoginGame != null) {
            mLoginGame.onResume();
            mSaveGame.onResume();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Runs for every activity result, whatever the request code, before SaveGame sees it.
        // mSaveGame is used without a check, so Init must have run first.
        GameEntry
                .Activity()
                .SetNotEnterBackground(false);
        mSaveGame.onActivityResult(requestCode, resultCode, data);
    }
}
