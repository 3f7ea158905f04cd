/*
 * Manages Google Play Games saved-game snapshots for one activity: it picks which snapshot name to
 * use, opens it, writes game data into it, resolves open conflicts, and reports each outcome to
 * the NFGPGames listener as a JSON string. Loading starts at loadPlayerSnapshot. It either reuses
 * the name stored in NFSetting, queries the snapshot list, or shows the selection screen, whose
 * result returns through onActivityResult. doLoadPlayerSnapshot then opens the name and keeps the
 * open snapshot in mCurSnapshot, which writeSnapshot and resolvedSnapshot both need. Those two
 * share the isWriteBytes flag, so a call made while the other is in flight is rejected. Silent
 * sign-in on resume feeds account changes back into a reload.
 */
package com.nf.google;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.games.AnnotatedData;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataBuffer;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.nf.entry.GameEntry;
import com.nf.google.data.SnapshotData;
import com.nf.google.data.SnapshotDataList;
import com.nf.google.data.SnapshotResult;
import com.nf.google.play.games.lib.R;
import com.nf.util.AppInfoUtil;
import com.nf.util.NFDebug;
import com.nf.util.NFSetting;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

public class SaveGame {
    /**
     * Key under which the chosen snapshot's unique name is persisted in NFSetting. Once it holds a
     * value, loadPlayerSnapshot skips the snapshot list query and opens that name directly.
     */
    private static final String SaveLocalSnapshotName = "SaveLocalSnapshotName";
    /**
     * Request code used to launch the selection screen; onActivityResult matches it to undo the
     * SetNotEnterBackground(true) set in showSavedGamesUI.
     */
    private static final int RC_SAVED_GAMES = 9009;
    private final Activity mActivity;
    private SnapshotsClient mSnapshotsClient;
    /**
     * These four flags are read once from boolean resources. When isOpenSnapshot is false,
     * mSnapshotsClient stays null and the entry points that check the flag return early.
     */
    private final boolean isOpenSnapshot;
    private final boolean isShowSavedGamesUI;
    private final boolean isAllowAdd;
    private final boolean isAllowDelete;
    private GoogleSignInClient mGoogleSignInClient;
    /**
     * The snapshot currently open. writeSnapshot commits into it; after a conflicted open it holds
     * one side of the conflict while mConflictSnapshot holds the other.
     */
    private Snapshot mCurSnapshot;
    /**
     * Conflict id and conflicting snapshot recorded by doLoadPlayerSnapshot when the open reports
     * a conflict. resolvedSnapshot needs both and clears them when the resolve succeeds without a
     * new conflict.
     */
    private String mConflictId;
    private Snapshot mConflictSnapshot;
    /**
     * Per-entry state for the multi-snapshot walk, kept apart from mCurSnapshot and the main
     * conflict fields so that walk does not disturb the snapshot used for writes; it is reset
     * after every entry.
     */
    private Snapshot mLoadMultipleSnapshot;
    private String mLoadMultipleConflictId;
    private Snapshot mLoadMultipleConflictSnapshot;

    /**
     * Busy flag shared by writeSnapshot and resolvedSnapshot. It is set before the asynchronous
     * commit or resolve and cleared on their completion and exception paths, so a second call in
     * between is answered at once with status 2.
     */
    private boolean isWriteBytes = false;
    String mCurrentSaveName;
    /**
     * Position and total for the sequential walk in doLoadMultipleSnapshots; the index is the next
     * buffer entry to open, and the count is set by loadPlayerSnapshot before the walk starts.
     */
    int mMultipleSnapshotsIndex = 0;
    int mMultipleSnapshotsCount = 0;
    private Snapshot mChosenSnapshot;
    /**
     * Last account seen by silent sign-in. It starts null, so the first successful sign-in always
     * counts as a change in onConnected.
     */
    GoogleSignInAccount mSignedInAccount = null;

    protected SaveGame(Activity activity) {
        mActivity = activity;
        // The flags come from resources, so their values are fixed per build.
        isOpenSnapshot = AppInfoUtil.GetResBool(R.bool.isOpenSnapshot);
        isShowSavedGamesUI = AppInfoUtil.GetResBool(R.bool.isShowSavedGamesUI);
        isAllowAdd = AppInfoUtil.GetResBool(R.bool.isAllowAdd);
        isAllowDelete = AppInfoUtil.GetResBool(R.bool.isAllowDelete);

        if (isOpenSnapshot) {
            mSnapshotsClient = PlayGames.getSnapshotsClient(mActivity);
        } else {
            NFDebug.LogD("nf_google_play_games_lib", "not open Snapshot");
        }

        // Create the client used to sign in to Google services.
        mGoogleSignInClient = GoogleSignIn.getClient(mActivity,
                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).requestScopes(Drive.SCOPE_APPFOLDER).build());
    }

    /**
     * Handles the return from the selection screen. Picking an existing snapshot stores its unique
     * name and loads it. Choosing "new" makes a fresh name with forceNew true, which also persists
     * it, and loads that name. The extras are checked whatever the request code is.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!isOpenSnapshot) {
            return;
        }

        NFDebug.LogD("nf_google_play_games_lib", "requestCode,resultCode：", NFDebug.LogStr(requestCode), NFDebug.LogStr(resultCode));
        if (requestCode == RC_SAVED_GAMES) {
             //如果是等待保存等对话框
            GameEntry.Activity().SetNotEnterBackground(false);
        }

        if (data != null) {
            if (data.hasExtra(SnapshotsClient.EXTRA_SNAPSHOT_METADATA)) {//选中存档对象
                SnapshotMetadata snapshotMetadata = data.getParcelableExtra(SnapshotsClient.EXTRA_SNAPSHOT_METADATA);
                mCurrentSaveName = snapshotMetadata.getUniqueName();
                NFSetting.SetString(SaveLocalSnapshotName, mCurrentSaveName);
                // isForceReload is false here, and because a name has just been stored,
                // loadPlayerSnapshot goes straight to doLoadPlayerSnapshot without listing
                // snapshots.
                loadPlayerSnapshot(NFGPGames.getInstance().getPlayerId(), false);
            } else if (data.hasExtra(SnapshotsClient.EXTRA_SNAPSHOT_NEW)) {//创建新的存档
                mCurrentSaveName = GetNewSaveName(NFGPGames.getInstance().getPlayerId(), true);
                loadPlayerSnapshot(NFGPGames.getInstance().getPlayerId(), false);
            }
        }
    }

    /**
     * Opens a snapshot chosen by the caller. The name is stored first, so loadPlayerSnapshot takes
     * its direct path instead of querying the list.
     */
    public void loadSnapshot(String name) {
        NFDebug.LogD("nf_google_play_games_lib","loadSnapshot saveName ",name);
        mCurrentSaveName = name;
        NFSetting.SetString(SaveLocalSnapshotName, mCurrentSaveName);
        loadPlayerSnapshot(NFGPGames.getInstance().getPlayerId(), false);
    }

    /**
     * Loads for the current player with a forced list refresh; if a name is already stored, the
     * flag has no effect because the list is not queried.
     */
    public void LoadSnapshotByPlayerId() {
        NFDebug.LogD("nf_google_play_games_lib","loadSnapshot playerId ", NFGPGames.getInstance().getPlayerId());
        loadPlayerSnapshot(NFGPGames.getInstance().getPlayerId(), true);
    }

    public String GetNewSaveName(String playerId) {
        return GetNewSaveName(playerId, false);
    }

    /**
     * Returns the stored name unless it is empty or forceNew is set. A new name is the player id
     * followed by a random non-negative integer below 2^281 written in base 13. It is persisted
     * immediately, so later calls without forceNew return the same string. Example: player id "p1"
     * with nothing stored yields "p1" plus base-13 digits, and a second call returns that exact
     * value.
     */
    public String GetNewSaveName(String playerId, boolean forceNew) {
        String snapshotName = NFSetting.GetString(SaveLocalSnapshotName, "");
        if (TextUtils.isEmpty(snapshotName) || forceNew) {
            //创建一个新的进度因此保存起来
            snapshotName = playerId + new BigInteger(281, new Random()).toString(13); //生成新的号码
            NFSetting.SetString(SaveLocalSnapshotName, snapshotName);
        }

        return snapshotName;
    }

    /**
     * Requests the selection intent titled with title_load_game, allowing add and delete per the
     * resource flags and listing at most 5 snapshots. On success it launches the screen under
     * RC_SAVED_GAMES, and the choice arrives in onActivityResult. It needs mSnapshotsClient, which
     * exists only when isOpenSnapshot is true; calls that come through loadPlayerSnapshot have
     * already passed that check.
     */
    public void showSavedGamesUI() {
        // Set before the request so the app does not treat opening the selection screen as going
        // to the background; onActivityResult resets it.
        GameEntry.Activity().SetNotEnterBackground(true);
        mSnapshotsClient.getSelectSnapshotIntent(mActivity.getString(R.string.title_load_game), isAllowAdd, isAllowDelete, 5)
                .addOnCompleteListener(new OnCompleteListener<Intent>() {
                    @Override
                    public void onComplete(Task<Intent> task) {
                        if (task.isSuccessful()) {
                            mActivity.startActivityForResult(task.getResult(), RC_SAVED_GAMES);
                        } else {
                            // On failure the screen is not shown and the background flag stays
                            // set.
                            handleException(task.getException(), mActivity.getString(R.string.show_snapshots_error));
                        }
                    }
                });
    }

    /**
     * Commits saveData, encoded as UTF-8, into mCurSnapshot. It then reopens the committed
     * snapshot from its returned metadata, because commitAndClose closes the one it was given and
     * the next write needs an open snapshot. The outcome goes to DoCustomCallBack tagged with
     * callBackName. Status 1 is sent only when the commit and the reopen both succeed without
     * conflict. Status 2 covers no open snapshot, a write already in flight, a failed commit, a
     * failed or conflicted reopen, and any thrown exception.
     */
    public void writeSnapshot(String saveData, final String callBackName) {
        // No open snapshot means no load has completed yet, or changedPlayerSnapshot has just
        // cleared it.
        if (mCurSnapshot == null) {
            NFDebug.LogE("nf_google_play_games_lib","screenshot is null");
            SnapshotResult snapshotResult = SnapshotResult.Create();
            snapshotResult.callBackName = callBackName;
            snapshotResult.status = 2;
            NFGPGames.getInstance().getListener().DoCustomCallBack(JSON.toJSONString(snapshotResult));
            snapshotResult.ToRecycle();
            return;
        }

        // Rejected without touching the flag, so the write already in flight keeps ownership of
        // it.
        if (isWriteBytes) {
            NFDebug.LogE("nf_google_play_games_lib","writeSnapshot is WriteBytes");
            SnapshotResult snapshotResult = SnapshotResult.Create();
            snapshotResult.callBackName = callBackName;
            snapshotResult.status = 2;
            NFGPGames.getInstance().getListener().DoCustomCallBack(JSON.toJSONString(snapshotResult));
            snapshotResult.ToRecycle();
            return;
        }

        // Set before any asynchronous work; each completion and exception path below resets it.
        isWriteBytes = true;
        byte[] buffer = saveData.getBytes(StandardCharsets.UTF_8);
        // Get the current time
        Date now = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd :hh:mm:ss");
        // This text becomes the snapshot's metadata description, shown next to the cover image in
        // the selection screen.
        String saveDataDesc = "Save date:" + sdf.format(now) + "\n Save Name:" + mCurrentSaveName;

        NFDebug.LogD("nf_google_play_games_lib","saveData ", saveData);
        try {
            writeSnapshot(mCurSnapshot, buffer, getScreenShot(), saveDataDesc)
                    .addOnCompleteListener(new OnCompleteListener<SnapshotMetadata>() {
                        @Override
                        public void onComplete(Task<SnapshotMetadata> task) {

                            NFDebug.LogD("nf_google_play_games_lib","writeSnapshot Complete");
                            if (task.isSuccessful()) {
                                try {
                                    OpenSnapshot(task.getResult()).addOnCompleteListener(new OnCompleteListener<SnapshotsClient.DataOrConflict<Snapshot>>() {
                                        @Override
                                        public void onComplete(Task<SnapshotsClient.DataOrConflict<Snapshot>> task) {
                                            SnapshotResult snapshotResult = SnapshotResult.Create();
                                            snapshotResult.callBackName = callBackName;
                                            // mCurSnapshot is replaced only when the reopen
                                            // succeeds without a conflict; otherwise it keeps the
                                            // object that was just committed.
                                            if (task.isSuccessful() && !task.getResult().isConflict()) {
                                                snapshotResult.status = 1;
                                                mCurSnapshot = task.getResult().getData();
                                            } else {
                                                snapshotResult.status = 2;
                                            }

                                            NFGPGames.getInstance().getListener().DoCustomCallBack(JSON.toJSONString(snapshotResult));
                                            snapshotResult.ToRecycle();
                                            isWriteBytes = false;
                                        }
                                    });
                                } catch (Exception ee) {
                                    NFDebug.LogE("nf_google_play_games_lib",ee.toString());
                                    SnapshotResult snapshotResult = SnapshotResult.Create();
                                    snapshotResult.callBackName = callBackName;
                                    snapshotResult.status = 2;
                                    NFGPGames.getInstance().getListener().DoCustomCallBack(JSON.toJSONString(snapshotResult));
                                    snapshotResult.ToRecycle();
                                    isWriteBytes = false;
                                }
                            } else {
                                SnapshotResult snapshotResult = SnapshotResult.Create();
                                snapshotResult.callBackName = callBackName;
                                snapshotResult.status = 2;
                                NFGPGames.getInstance().getListener().DoCustomCallBack(JSON.toJSONString(snapshotResult));
                                snapshotResult.ToRecycle();
                                isWriteBytes = false;
                            }
                        }
                    });
        } catch (Exception ee) {
            NFDebug.LogE("nf_google_play_games_lib",ee.toString());
            SnapshotResult snapshotResult = SnapshotResult.Create();
            snapshotResult.callBackName = callBackName;
            snapshotResult.status = 2;
            NFGPGames.getInstance().getListener().DoCustomCallBack(JSON.toJSONString(snapshotResult));
            snapshotResult.ToRecycle();
            isWriteBytes = false;
        }
    }

    /**
     * Reopens a snapshot from its metadata; writeSnapshot uses it on the metadata returned by
     * commitAndClose.
     */
    Task<SnapshotsClient.DataOrConflict<Snapshot>> OpenSnapshot(SnapshotMetadata snapshotMetadata) {
        return mSnapshotsClient.open(snapshotMetadata);
    }

    /**
     * Resolves the conflict recorded by doLoadPlayerSnapshot. When isSaveConflict is true, the
     * version in mConflictSnapshot is kept; when it is false, the version in mCurSnapshot is kept.
     * On success the callback carries status 1 and the resolved contents in snapshotData, with
     * "{}" for an empty snapshot.
     */
    public void resolvedSnapshot(boolean isSaveConflict, final String callBackName) {
        // A pending conflict id, its conflicting snapshot and the current snapshot are all
        // required; without them the caller gets status 2 and nothing is sent to the server.
        if (mConflictSnapshot == null || TextUtils.isEmpty(mConflictId) || mCurSnapshot == null) {
            NFDebug.LogE("nf_google_play_games_lib","resolvedSnapshot is null");
            SnapshotResult snapshotResult = SnapshotResult.Create();
            snapshotResult.callBackName = callBackName;
            snapshotResult.status = 2;
            NFGPGames.getInstance().getListener().DoCustomCallBack(JSON.toJSONString(snapshotResult));
            snapshotResult.ToRecycle();
            return;
        }

        if (isWriteBytes) {
            NFDebug.LogE("nf_google_play_games_lib","resolvedSnapshot is WriteBytes");
            SnapshotResult snapshotResult = SnapshotResult.Create();
            snapshotResult.callBackName = callBackName;
            snapshotResult.status = 2;
            NFGPGames.getInstance().getListener().DoCustomCallBack(JSON.toJSONString(snapshotResult));
            snapshotResult.ToRecycle();
            return;
        }

        isWriteBytes = true;
        // mChosenSnapshot is held only while the resolve is in flight and is nulled when it
        // completes.
        mChosenSnapshot = mCurSnapshot;
        if (isSaveConflict) {
            mChosenSnapshot  = mConflictSnapshot;
        }

        mSnapshotsClient.resolveConflict(mConflictId, mChosenSnapshot)
                .addOnCompleteListener(new OnCompleteListener<SnapshotsClient.DataOrConflict<Snapshot>>() {
                    @Override
                    public void onComplete(Task<SnapshotsClient.DataOrConflict<Snapshot>> task) {

                        // Resolve the conflict; on success the conflict fields are cleared and the
                        // resolved snapshot becomes the current one.

                        SnapshotResult snapshotResult = SnapshotResult.Create();
                        snapshotResult.callBackName = callBackName;
                        if (task.isSuccessful()) {
                            snapshotResult.status = 1;
                            // A fresh conflict returned by the resolve is reported as status 2.
                            // The old conflict fields and mCurSnapshot are left unchanged, so the
                            // caller can try again.
                            if (task.getResult().isConflict()) {
                                NFDebug.LogE("nf_google_play_games_lib","resolvedSnapshot Or conflict !!!!");
                                snapshotResult.status = 2;
                            } else {
                                mConflictId = "";
                                mConflictSnapshot= null;
                                mCurSnapshot = task.getResult().getData();
                                isWriteBytes = false;

                                try {
                                    // If reading fails, the error is only logged: status stays 1
                                    // and snapshotData is left unset.
                                    byte[] bytes =  mCurSnapshot.getSnapshotContents().readFully();
                                    if (bytes.length == 0){
                                        snapshotResult.snapshotData =  "{}";
                                    }else{
                                        snapshotResult.snapshotData = new String(bytes, StandardCharsets.UTF_8);
                                    }
                                    NFDebug.LogD("nf_google_play_games_lib","result.snapshotData ", snapshotResult.snapshotData);
                                } catch (IOException e) {
                                    NFDebug.LogE("nf_google_play_games_lib","Error while reading Snapshot." + e.getMessage());
                                }
                            }
                        } else {
                            snapshotResult.status = 2;
                        }
                        // Sent on every completion path, followed by releasing the busy flag.
                        NFGPGames.getInstance().getListener().DoCustomCallBack(JSON.toJSONString(snapshotResult));
                        snapshotResult.ToRecycle();
                        mChosenSnapshot = null;
                        isWriteBytes = false;
                    }
                });
    }

    /**
     * Writes the bytes into the snapshot's contents, attaches the cover image and description as a
     * metadata change, and commits and closes the snapshot. The returned task yields the committed
     * metadata, which the public writeSnapshot uses to reopen it.
     */
    private Task<SnapshotMetadata> writeSnapshot(Snapshot snapshot, byte[] data, Bitmap coverImage, String description) {
        // Set the data payload for the snapshot
        snapshot.getSnapshotContents().writeBytes(data);

        if(NFDebug.IsDebug()){
            NFDebug.LogD("nf_google_play_games_lib","data size：",NFDebug.LogStr(data.length));
            // 3145728 bytes is 3 × 1024 × 1024. The check runs only in debug builds and only logs;
            // the commit goes ahead regardless of size.
            if(data.length>=3145728){
                NFDebug.LogE("nf_google_play_games_lib","data size exceed 3145728(3M)");
            }
        }

        // Create the change operation
        SnapshotMetadataChange metadataChange = new SnapshotMetadataChange.Builder()
                .setCoverImage(coverImage)
                .setDescription(description)
                .build();

        // Commit the operation
        return mSnapshotsClient.commitAndClose(snapshot, metadataChange);
    }

    /**
     * Captures the nf_main_activity view through its drawing cache for the cover image. It returns
     * a copy because the cached bitmap belongs to the view and the finally block turns the cache
     * off. It returns null if the capture throws.
     */
    Bitmap getScreenShot() {
        View screenView = mActivity.findViewById(R.id.nf_main_activity);
        try {
            screenView.setDrawingCacheEnabled(true);
            Bitmap bitmap = screenView.getDrawingCache();
            return bitmap.copy(bitmap.getConfig(), false);
        } catch (Exception ee) {
            NFDebug.LogD("nf_google_play_games_lib", "Failed to create screenshot", ee.getMessage());
        } finally {
            screenView.setDrawingCacheEnabled(false);
        }
        return null;
    }

    /**
     * Takes the status code from an ApiException, using 0 for any other exception, logs a
     * formatted message, and for three specific codes also shows a short toast whose text names
     * the problem.
     */
    private void handleException(Exception exception, String details) {
        int status = 0;

        if (exception instanceof ApiException) {
            ApiException apiException = (ApiException) exception;
            status = apiException.getStatusCode();
        }

        String errorString = mActivity.getString(R.string.status_exception_error, details, status, exception);
        NFDebug.LogD("nf_google_play_games_lib","Error: " + errorString);

        if (status == 26570) {
            NFDebug.LogD("nf_google_play_games_lib","Error: Snapshot not found");
            Toast.makeText(mActivity.getBaseContext(), "Error: Snapshot not found", Toast.LENGTH_SHORT).show();
        } else if (status == 26572) {
            NFDebug.LogD("nf_google_play_games_lib","Error: Snapshot contents unavailable");
            Toast.makeText(mActivity.getBaseContext(), "Error: Snapshot contents unavailable", Toast.LENGTH_SHORT).show();
        } else if (status == 26575) {
            NFDebug.LogD("nf_google_play_games_lib","Error: Snapshot folder unavailable");
            Toast.makeText(mActivity.getBaseContext(), "Error: Snapshot folder unavailable.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Clears the open snapshot and the in-memory name so doLoadPlayerSnapshot will not reuse them,
     * then reloads with a forced list refresh. The name stored in NFSetting is not cleared, so if
     * one exists, loadPlayerSnapshot opens it directly instead of listing.
     */
    public void changedPlayerSnapshot(String playerId) {
        if (!isOpenSnapshot) {
            return;
        }

        // clear cache
        mCurSnapshot = null;
        mCurrentSaveName = "";

        loadPlayerSnapshot(playerId, true);
    }

     /**
     * 打开当前存档名对应的快照，并把存档数据和冲突数据回调出去
     */

    void doLoadPlayerSnapshot(final String playerId) {

        // With a snapshot already open, mCurrentSaveName is used as is. Otherwise the stored or
        // newly generated name fills it only when it is empty. A different non-empty name is kept
        // and the mismatch is only logged.
        if (mCurSnapshot != null){
            NFDebug.LogD("nf_google_play_games_lib","loadSnapshotMetadataBuffer 已有快照 mCurrentSaveName ", mCurrentSaveName);
            NFDebug.LogD("nf_google_play_games_lib","loadSnapshotMetadataBuffer 已有快照 getUniqueName ", mCurSnapshot.getMetadata().getUniqueName());
        }else{
            String snapshotName = GetNewSaveName(playerId);
            if (TextUtils.isEmpty(mCurrentSaveName)) {
                //没有快照使用新的
                mCurrentSaveName = snapshotName;
            } else if(!mCurrentSaveName.equals(snapshotName)){
                NFDebug.LogD("nf_google_play_games_lib","快照名字不一样 ", mCurrentSaveName);
            }
        }

        NFDebug.LogD("nf_google_play_games_lib","loadSnapshotMetadataBuffer mCurrentSaveName ", mCurrentSaveName);
        // -1: 冲突不自动解决，交给调用方处理
        mSnapshotsClient.open(mCurrentSaveName, true, -1).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // On failure this listener sends a status 2 result with the player id and name,
                // and the completion listener further down also runs for the same failure.
                NFDebug.LogE("nf_google_play_games_lib","Error while opening Snapshot." + e.getMessage());
                SnapshotData snapshotData = SnapshotData.Create();
                snapshotData.playerId = playerId;
                snapshotData.saveName = mCurrentSaveName;
                snapshotData.status = 2;
                NFGPGames.getInstance().getListener().OnGetSnapshot(JSON.toJSONString(snapshotData));
                snapshotData.ToRecycle();
            }
        }).continueWith(new Continuation<SnapshotsClient.DataOrConflict<Snapshot>,
                byte[]>() {
            @Override
            public byte[] then(Task<SnapshotsClient.DataOrConflict<Snapshot>> task) throws Exception {
                // getResult throws if the open failed, which fails the continuation task and sends
                // the completion listener to its error branch. The returned bytes are not used
                // later; the completion listener re-reads mCurSnapshot itself.
                if (!task.getResult().isConflict()) {
                    mCurSnapshot = task.getResult().getData();
                    try {
                        // Clears any previous conflict snapshot so that the completion listener
                        // reports this open as conflict-free.
                        mConflictSnapshot = null;
                        return mCurSnapshot.getSnapshotContents().readFully();
                    } catch (IOException ee) {
                        NFDebug.LogE("nf_google_play_games_lib","Error while reading Snapshot." + ee.getMessage());
                    }
                } else {
                    // There was a conflict opening the snapshot; keep both versions and the
                    // conflict id so the caller can choose one later.
                    SnapshotsClient.SnapshotConflict conflict = task.getResult().getConflict();

                    mCurSnapshot = conflict.getSnapshot();
                    mConflictSnapshot = conflict.getConflictingSnapshot();
                    mConflictId = conflict.getConflictId();
                }

                return null;
            }
        }).addOnCompleteListener(new OnCompleteListener<byte[]>() {
            @Override
            public void onComplete(Task<byte[]> task) {

                // On success the result carries status 1, the save name and the last-modified
                // time. The snapshot data is "{}" for empty contents, and a read error turns the
                // status to 2.
                if (task.isSuccessful()) {
                    NFDebug.LogD("nf_google_play_games_lib","成功打开快照");
                    SnapshotData snapshotData = SnapshotData.Create();
                    snapshotData.status = 1;
                    snapshotData.playerId = playerId;
                    snapshotData.snapshotSaveTime = mCurSnapshot.getMetadata().getLastModifiedTimestamp();
                    snapshotData.saveName = mCurrentSaveName;
                    try {
                        byte[] bytes = mCurSnapshot.getSnapshotContents().readFully();
                        if (bytes.length == 0){
                            snapshotData.snapshotData = "{}";
                        }else{
                            snapshotData.snapshotData = new String(bytes, StandardCharsets.UTF_8);
                        }
                        NFDebug.LogD("nf_google_play_games_lib","data.snapshotData ", snapshotData.snapshotData);
                    } catch (IOException e) {
                        NFDebug.LogE("nf_google_play_games_lib","Error while reading Snapshot." + e.getMessage());
                        snapshotData.status = 2;
                    }

                    // In the conflict case, the other side's data, timestamp and conflict id are
                    // included, so the caller can choose a version and pass that choice to
                    // resolvedSnapshot.
                    if(mConflictSnapshot != null){

                        try {
                            byte[] bytes = mConflictSnapshot.getSnapshotContents().readFully();
                            if (bytes.length == 0){
                                snapshotData.conflictSnapshotData = "{}";
                            }else{
                                snapshotData.conflictSnapshotData = new String(bytes, StandardCharsets.UTF_8);
                            }
                            NFDebug.LogD("nf_google_play_games_lib","data.conflictSnapshotData ", snapshotData.conflictSnapshotData);
                        } catch (IOException e) {
                            NFDebug.LogE("nf_google_play_games_lib","Error while reading conflict Snapshot ." + e.getMessage());
                        }
                        snapshotData.conflictSnapshotSaveTime = mConflictSnapshot.getMetadata().getLastModifiedTimestamp();
                        snapshotData.isConflict = true;
                        snapshotData.conflictId = mConflictId;
                        NFGPGames.getInstance().getListener().OnGetSnapshot(JSON.toJSONString(snapshotData));
                    }else{
                        snapshotData.isConflict = false;
                        snapshotData.conflictSnapshotData = "{}";
                        NFGPGames.getInstance().getListener().OnGetSnapshot(JSON.toJSONString(snapshotData));
                    }
                    snapshotData.ToRecycle();
                } else {
                    NFDebug.LogE("nf_google_play_games_lib","打开失败,"+ task.getException());
                    SnapshotData snapshotData = SnapshotData.Create();
                    snapshotData.playerId = playerId;
                    snapshotData.saveName = mCurrentSaveName;
                    snapshotData.status = 2;
                    NFGPGames.getInstance().getListener().OnGetSnapshot(JSON.toJSONString(snapshotData));
                    snapshotData.ToRecycle();
                }
            }
        });
    }

    /**
     * Main entry for loading. It returns silently when snapshots are disabled and reports status 2
     * for an empty player id. With a stored name it opens that name directly. Otherwise it lists
     * snapshots: with 0 it creates one through doLoadPlayerSnapshot; with 1 it adopts and persists
     * that snapshot's name; with more it shows the selection screen or opens all of them,
     * depending on isShowSavedGamesUI.
     */
    public void loadPlayerSnapshot(final String playerId, boolean isForceReload) {
        if (!isOpenSnapshot || mSnapshotsClient == null) {
            return;
        }

        if (TextUtils.isEmpty(playerId)) {
            NFDebug.LogE("nf_google_play_games_lib","playerId is null");
            SnapshotData snapshotData = SnapshotData.Create();
            snapshotData.playerId = playerId;
            snapshotData.status = 2;
            NFGPGames.getInstance().getListener().OnGetSnapshot(JSON.toJSONString(snapshotData));
            snapshotData.ToRecycle();
            return;
        }

        String snapshotName = NFSetting.GetString(SaveLocalSnapshotName, "");
        if (TextUtils.isEmpty(snapshotName)) {

            //获取所有快照，确认当前用哪个
            mSnapshotsClient.load(isForceReload).addOnCompleteListener(new OnCompleteListener<AnnotatedData<SnapshotMetadataBuffer>>() {
                @Override
                public void onComplete(Task<AnnotatedData<SnapshotMetadataBuffer>> task) {
                    if (task.isSuccessful()) {

                        if (task.getResult().get().getCount() == 0) {
                            //创建新的
                            doLoadPlayerSnapshot(playerId);
                        } else if (task.getResult().get().getCount() == 1) {
                            //获取到快照名字，使用全局
                            mCurrentSaveName = task.getResult().get().get(0).getUniqueName();
                            NFSetting.SetString(SaveLocalSnapshotName, mCurrentSaveName);
                            //load快照
                            doLoadPlayerSnapshot(playerId);
                        } else {
                            if (isShowSavedGamesUI) {
                                showSavedGamesUI();
                            } else {
                                // The list path stores no name, so the next load without a stored
                                // name lists again. Example: 3 snapshots with the UI off set index
                                // 0 and count 3, open all three in turn, then send one
                                // OnGetMultipleSnapshots.
                                mMultipleSnapshotsIndex = 0;
                                mMultipleSnapshotsCount = task.getResult().get().getCount();
                                loadMultipleSnapshots(task.getResult().get());
                            }
                        }

                    } else {
                        NFDebug.LogE("nf_google_play_games_lib","加载快照列表失败, " + task.getException());
                        SnapshotData snapshotData = SnapshotData.Create();
                        snapshotData.playerId = playerId;
                        snapshotData.status = 2;
                        NFGPGames.getInstance().getListener().OnGetSnapshot(JSON.toJSONString(snapshotData));
                        snapshotData.ToRecycle();
                    }
                }
            });
        } else {
            //已拥有存档，直接读取存档，此处不再查询
            doLoadPlayerSnapshot(playerId);
        }
    }

    /**
     * Starts the walk with a fresh result list. mMultipleSnapshotsIndex and
     * mMultipleSnapshotsCount must already be set, as loadPlayerSnapshot does just before calling
     * this.
     */
    void loadMultipleSnapshots(final SnapshotMetadataBuffer snapshotMetadataBuffer) {
        SnapshotDataList snapshotDataList  = SnapshotDataList.Create();
        doLoadMultipleSnapshots(snapshotMetadataBuffer, snapshotDataList);
    }

    /**
     * Opens the entry at mMultipleSnapshotsIndex and appends exactly one SnapshotData for it,
     * whether or not the open succeeded. It then calls itself from the completion listener for the
     * next index, so the opens run one after another and never overlap. After the last entry the
     * whole list is sent once and recycled.
     */
    void doLoadMultipleSnapshots(final SnapshotMetadataBuffer snapshotMetadataBuffer, final SnapshotDataList snapshotDataList) {
        // Captured as final so each result is tagged with its own entry's name even though the
        // callback runs later.
        final String saveName = snapshotMetadataBuffer.get(mMultipleSnapshotsIndex).getUniqueName();
        mSnapshotsClient.open(saveName, true, -1).
                continueWith(new Continuation<SnapshotsClient.DataOrConflict<Snapshot>, byte[]>() {
                    @Override
                    public byte[] then(Task<SnapshotsClient.DataOrConflict<Snapshot>> task) {
                        // Same logic as doLoadPlayerSnapshot, but it fills the separate multi-load
                        // fields so mCurSnapshot and the pending conflict stay untouched.
                        if (!task.getResult().isConflict()) {
                            mLoadMultipleSnapshot = task.getResult().getData();
                            try {
                                mLoadMultipleConflictSnapshot = null;
                                return mLoadMultipleSnapshot.getSnapshotContents().readFully();
                            } catch (IOException ee) {
                                NFDebug.LogE("nf_google_play_games_lib","Error while reading Snapshot." + ee.getMessage());
                            }
                        } else {
                            // There was a conflict opening the snapshot; keep both versions and the
                            // conflict id so they can be reported together.
                            SnapshotsClient.SnapshotConflict conflict = task.getResult().getConflict();
                            mLoadMultipleSnapshot = conflict.getSnapshot();
                            mLoadMultipleConflictSnapshot = conflict.getConflictingSnapshot();
                            mLoadMultipleConflictId = conflict.getConflictId();
                        }
                        return null;
                    }
                }).addOnCompleteListener(new OnCompleteListener<byte[]>() {
            @Override
            public void onComplete(Task<byte[]> task) {

                SnapshotData snapshotData  = SnapshotData.Create();
                snapshotData.playerId = NFGPGames.getInstance().getPlayerId();
                snapshotData.saveName = saveName;
                if (task.isSuccessful()) {
                    snapshotData.status = 1;
                    snapshotData.snapshotSaveTime = mLoadMultipleSnapshot.getMetadata().getLastModifiedTimestamp();

                    try {
                        byte[] bytes = mLoadMultipleSnapshot.getSnapshotContents().readFully();
                        if (bytes.length == 0){
                            snapshotData.snapshotData = "{}";
                        }else{
                            snapshotData.snapshotData = new String(bytes, StandardCharsets.UTF_8);
                        }
                        NFDebug.LogD("nf_google_play_games_lib","data.snapshotData ", snapshotData.snapshotData);
                    } catch (IOException e) {
                        NFDebug.LogE("nf_google_play_games_lib","Error while reading Snapshot." + e.getMessage());
                        snapshotData.status = 2;
                    }

                    if(mLoadMultipleConflictSnapshot != null){

                        try {
                            byte[] bytes = mLoadMultipleConflictSnapshot.getSnapshotContents().readFully();

                            if (bytes.length == 0){
                                snapshotData.conflictSnapshotData = "{}";
                            }else{
                                snapshotData.conflictSnapshotData = new String(bytes, StandardCharsets.UTF_8);
                            }
                            NFDebug.LogD("nf_google_play_games_lib","data.conflictSnapshotData ", snapshotData.conflictSnapshotData);
                        } catch (IOException e) {
                            NFDebug.LogE("nf_google_play_games_lib","Error while reading conflict Snapshot ." + e.getMessage());
                        }
                        snapshotData.conflictSnapshotSaveTime = mLoadMultipleConflictSnapshot.getMetadata().getLastModifiedTimestamp();
                        snapshotData.isConflict = true;
                        snapshotData.conflictId = mLoadMultipleConflictId;
                    }else{
                        snapshotData.isConflict = false;
                        snapshotData.conflictSnapshotData = "{}";
                    }
                    snapshotDataList.snapshotDatas.add(snapshotData);
                } else {
                    NFDebug.LogE("nf_google_play_games_lib","打开失败");
                    snapshotData.snapshotData = "{}";
                    snapshotData.conflictSnapshotData = "{}";
                    snapshotData.status = 2;
                    snapshotDataList.snapshotDatas.add(snapshotData);
                }

                // Per-entry fields are reset before the next open so a conflict from this entry
                // cannot leak into the next one's result.
                mMultipleSnapshotsIndex += 1;
                mLoadMultipleSnapshot = null;
                mLoadMultipleConflictSnapshot = null;
                mLoadMultipleConflictId = "";

                // Example with a count of 2: after the first completion the index is 1, which is
                // below 2, so it recurses; after the second the index is 2, so the list is sent.
                if( mMultipleSnapshotsIndex >= mMultipleSnapshotsCount){
                    // finish..
                    NFGPGames.getInstance().getListener().OnGetMultipleSnapshots(JSON.toJSONString(snapshotDataList));
                    snapshotDataList.ToRecycle();
                }else{
                    doLoadMultipleSnapshots(snapshotMetadataBuffer, snapshotDataList);
                }
            }
        });
    }

    /** 用于快速登录检查是否为刚才异步登录成功的账号 */
    public void onResume() {
        // Every resume runs a silent sign-in; its result either reloads the current snapshot or
        // starts an account-change reload.
        NFDebug.LogD("nf_google_play_games_lib","onResume");
        signInSilently();
    }

    void signInSilently() {
        NFDebug.LogD("nf_google_play_games_lib","signInSilently");
        // The listener is registered with the activity, so it is tied to the activity's lifecycle.
        // Success goes to onConnected; failure only logs.
        mGoogleSignInClient.silentSignIn().addOnCompleteListener(
                mActivity,
                new OnCompleteListener<GoogleSignInAccount>() {
                    @Override
                    public void onComplete(Task<GoogleSignInAccount> task) {
                        if (task.isSuccessful()) {
                            NFDebug.LogD("nf_google_play_games_lib","signInSilently(): success");
                            onConnected(task.getResult());
                        } else {
                            NFDebug.LogD("nf_google_play_games_lib","signInSilently(): failure" + task.getException());
                            onDisconnected();
                        }
                    }
                });
    }

    private void onConnected(GoogleSignInAccount googleSignInAccount) {
        NFDebug.LogD("nf_google_play_games_lib","onConnected(): connected to Google APIs");
         // The comparison is by reference. A new account object, including the first one after
         // startup, is recorded and triggers a player change. The same object instead reopens the
         // current snapshot when snapshots are enabled.
         if (mSignedInAccount != googleSignInAccount) {

            mSignedInAccount = googleSignInAccount;

            // update the clients
            onAccountChanged(googleSignInAccount);
        } else if (isOpenSnapshot) {
            doLoadPlayerSnapshot(NFGPGames.getInstance().getPlayerId());
        }
    }

    private void onAccountChanged(GoogleSignInAccount googleSignInAccount) {
        NFDebug.LogD("nf_google_play_games_lib","googleSignInAccount .getId() " + googleSignInAccount.getId());
        NFDebug.LogD("nf_google_play_games_lib","getPlayerId() " + NFGPGames.getInstance().getPlayerId());
        // The reload uses the player id held by NFGPGames; the account's own id is only logged.
        NFGPGames.getInstance().changedPlayerSnapshot(NFGPGames.getInstance().getPlayerId());
    }

    /**
     * Sign-in failure changes no state here; it is only logged.
     */
    private void onDisconnected() {
        NFDebug.LogD("nf_google_play_games_lib","onDisconnected()");
    }
}
