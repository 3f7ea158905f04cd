/*
 * Singleton controller for a web-based splash ad, driven by notification events, a web page client
 * and activity lifecycle callbacks. initSdk stores the activity and listener, subscribes to
 * "StarFavorSplash" events and resolves the ad URL. It takes a stored setting first, then config,
 * then any remote override. onListener is the state machine: load states adjust the dialog, while
 * Show and AutoShow either close the splash at once or show the ad with a 13-second countdown.
 * Close stops the timer and notifies the listener. The countdown shares mCurMillisInFuture and
 * mTimerRunning with onPause and onResume, so a paused ad resumes where it stopped.
 */
package com.nf.splash;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.nf.ad.AdInfo;
import com.nf.ad.AdListener;
import com.nf.adapter.BaseAdapter;
import com.nf.analytics.FBBase;
import com.nf.entry.GameEntry;
import com.nf.event.NFEvent;
import com.nf.notification.NFNotification;
import com.nf.util.NFBundle;
import com.nf.util.NFDebug;
import com.nf.util.NFSetting;
import com.nf.util.NFString;
import com.nf.view.SplashDialog;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Random;

public class NFSplashAd extends BaseAdapter{
    public static final String SplashAdUrl = "SplashAdUrl";
    public static final String SplashDelayShow = "SplashDelayShow";

    /**
     * Created lazily by getInstance and registered with the adapter registry under
     * "nf_star_favor_splash" only on that first creation.
     */
    private static NFSplashAd instance;
    public static void InitSdk(Activity activity, AdListener listener) {
        getInstance().initSdk(activity, listener);
    }
    public static AdListener GetAdListener() { return getInstance().mListener; }

    public static NFSplashAd getInstance() {
        if (instance == null) {
            instance = new NFSplashAd();
            GameEntry.Adapter().AddAdapters("nf_star_favor_splash", instance);
        }

        return instance;
    }
    public NFSplashAd(){
        NFDebug.LogD("nf_star_favor_splash", "com.nf.star.favor.splash.BuildConfig");
    }

    private AdListener mListener = null;
    private SplashDialog mSplashDialog;
    private String mUrl;
    /**
     * Percent chance that a finished countdown closes the ad itself; with 70, rand values 0..69
     * close, which is 70 of the 101 possible values.
     */
    private long mRandomAutoCloseNum = 70;
    private int mTotalSeconds = 13;
    /**
     * Computed once when the object is built, 13 * 1000 = 13000 ms, so later changes to
     * mTotalSeconds do not change it.
     */
    private long mMillisInFuture = mTotalSeconds * 1000;
    /**
     * Remaining countdown time, updated on each tick and reset to mMillisInFuture on each shown
     * ad.
     */
    private long mCurMillisInFuture = mMillisInFuture;
    private CountDownTimer mCountDownTimer;
    /**
     * Reported as nf_auto on Close; cleared when an ad is shown and set again only when the timer
     * closes the ad.
     */
    private Boolean mIsAutoClose = true;
    private Boolean mIsResumeShowAd = true;
    /**
     * Set when a timer starts and cleared only by pauseTimer(true), so a lifecycle pause leaves it
     * set.
     */
    private boolean mTimerRunning = false;
    /**
     * Last state handled by onListener; used to drop LoadSuccess after LoadFailed and to act on
     * LoadFailed only during Loading.
     */
    private NFSplashState mState = NFSplashState.Default;
    /**
     * Holds Show, AutoShow or Close; after Close, later AutoShow reports are ignored.
     */
    private NFSplashState mShowState = NFSplashState.Default;
    /**
     * Number of earlier show attempts needed before an ad is displayed; with the default 0, every
     * attempt qualifies.
     */
    private int mShowDelayTimes = 0;
    /**
     * Cleared by showAd, and reported as nf_id "1" while still set, otherwise "2".
     */
    private boolean isFirstSplashShow = true;

    /**
     * Any exception is only logged, and mSplashDialog may stay null; showAd checks for that, and
     * onListener's catch absorbs it.
     */
    private void initSdk(Activity activity, AdListener listener) {
        try {
            mActivity = activity;
            mListener = listener;

            // The handler is looked up by the name "onSplashListener", so renaming that method
            // must be matched here.
            NFNotification.Subscribe("StarFavorSplash", this, "onSplashListener");

            String url = GameEntry.ConfigService().GetOtherString("lib_starfavor_splash_url");
            // A URL saved by setAdUrl in an earlier run wins over the config value, which is used
            // as the default.
            String storedUrl = NFSetting.GetString(SplashAdUrl, url);
            if (storedUrl != null && storedUrl.length() > 0)
                mUrl = storedUrl;
            else
                mUrl = url;

            NFDebug.LogD("nf_star_favor_splash url :/ " + storedUrl);

            FBBase fbbase = GameEntry.FBBase();
            // Remote values are applied after the stored URL, so they override it and are
            // persisted in turn.
            if (fbbase != null)
                parseObject(fbbase.getStrValue("star_favor_splash"));

            mSplashDialog = new SplashDialog().init(activity);
            mSplashDialog.showUI();
        } catch (Exception e) {
            e.printStackTrace();
            NFDebug.LogD("nf_star_favor_splash", "initSdk exception");
        }
    }

    /**
     * Only "customize", which carries JSON for parseObject, and "ShowAd" are handled; other event
     * types are ignored.
     */
    private void onSplashListener(NFEvent event) {
        if (event == null)
            return;

        switch (event.mType) {
            case "customize":
                String json = event.getString();
                parseObject(json);
                break;
            case "ShowAd":
                showAd();
                break;
        }
    }

    // only ad_splash_random && ad_splash_url
    private void parseObject(String json) {
        if (NFString.IsNullOrEmpty(json))
            return;

        try {
            JSONObject object = JSONObject.parseObject(json);
            // getIntValue yields 0 for a missing key, so 0 means "keep the current chance" and
            // cannot be set remotely; {"ad_splash_random":40} gives a 40% auto-close chance.
            int random = object.getIntValue("ad_splash_random");
            if (random != 0)
                setRandomAutoCloseNum(random);
            String url = object.getString("ad_splash_url");
            if (!NFString.IsNullOrEmpty(url))
                setAdUrl(url);
        } catch (Exception e) {
            e.printStackTrace();
            NFDebug.LogD("nf_star_favor_splash", "parseObject exception");
        }
    }
    /**
     * Returns the host of the current ad URL, or "" when the URL cannot be parsed.
     */
    public String GetUrlHost() {
        try {
            URL url = new URL(mUrl);
            return url.getHost();
        } catch (MalformedURLException e) {
            e.printStackTrace();
            NFDebug.LogD("nf_star_favor_splash", "GetUrlHost exception");
        }
        return "";
    }
    
    @Override
    public void onResume() {
        // onPause cancels the timer but leaves mTimerRunning set, so resume restarts from the
        // remaining mCurMillisInFuture, not from the full 13 s.
        if (mTimerRunning)
            startTimer(true);
    }
    @Override
    public void onPause() {
        // Passing false cancels the timer without clearing mTimerRunning.
        pauseTimer(false);
    }

    public void setShowDelayTimes(int shownum) {
        NFDebug.LogD("nf_star_favor_splashshow delay times :/ " + shownum);
        mShowDelayTimes = shownum;
    }
    // auto close chance in percent (0-100)
    protected void setRandomAutoCloseNum(long num) {
        NFDebug.LogD("nf_star_favor_splash remote close num :/ " + num);
        mRandomAutoCloseNum = num;
    }
    /**
     * Persisting the URL makes it the first choice on the next initSdk.
     */
    protected void setAdUrl(String url) {
        NFDebug.LogD("nf_star_favor_splash remote url :/ " + url);
        mUrl = url;
        NFSetting.SetString(SplashAdUrl, url);
    }

    /**
     * Reporting Close also runs pauseTimer(true), which nulls the timer and clears mTimerRunning.
     */
    public void doClose() {
        if (mCountDownTimer != null)
            mCountDownTimer.cancel();
        if (mSplashDialog != null)
            mSplashDialog.doClose();
        onListener(NFSplashState.Close);
    }

    /**
     * true clears mIsResumeShowAd at once; false sets it again after 3000 ms through message
     * 190014, handled in myHandleMessage.
     */
    public void OtherAdShowClose(boolean ispause) {
        if (ispause)
            mIsResumeShowAd = false;
        else
            GameEntry.Activity().SendMessageDelayed(190014, null, 3000L);
    }

    @Override
    public void myHandleMessage(Message msg) {
        switch (msg.what) {
            case 190014:
                mIsResumeShowAd = true;
                break;
            default:
                break;
        }
    }

    public void showAd() {
        if (mSplashDialog != null && !GameEntry.UserMgr().GetAdBlockingStatus()) {
            // Cleared before reporting Show, so a show started here always logs nf_id "2"; "1"
            // only appears for an AutoShow that comes first.
            isFirstSplashShow = false;

            mSplashDialog.doShow();
            // Kept hidden until the countdown reaches 8 seconds in onTick.
            mSplashDialog.ShowButton(false);

            onListener(NFSplashState.Show);
        }
    }
    /**
     * With resume false, any old timer is stopped first; with resume true, onPause has already
     * cancelled it, and the new timer runs from the remaining time.
     */
    private void startTimer(boolean resume) {
        if (!resume)
            pauseTimer(true);

        mCountDownTimer = new CountDownTimer(mCurMillisInFuture, 1000) {
            public void onTick(long millisUntilFinished) {
                mCurMillisInFuture = millisUntilFinished;
                // Whole seconds by integer division; 12400 ms shows as 12.
                long second = millisUntilFinished / 1000;
                
                NFDebug.LogD("nf_star_favor_splash", "timer :" + second);
                mSplashDialog.ShowText(true, second + "");
                // The close button appears once 8 seconds or fewer remain, about 5 seconds into a
                // full 13-second run.
                if (second <= 8)
                    mSplashDialog.ShowButton(true);
            }
            public void onFinish() {
                mSplashDialog.ShowText(false, mTotalSeconds + "");
                Random random = new Random();
                int rand = random.nextInt(101);// [0, 100]
                // With a chance of 100, only rand 100 fails, so 100 of 101 outcomes close; on
                // failure the ad stays open until the user closes it.
                if (rand < mRandomAutoCloseNum) {
                    mIsAutoClose = true;
                    doClose();
                }

                // Clears mTimerRunning so onResume does not restart a finished countdown;
                // mCurMillisInFuture keeps its last tick value until the next Show resets it.
                pauseTimer(true);
            }
        }.start();

        mTimerRunning = true;
    }
    private void pauseTimer(boolean isfinish) {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }

        // false is a lifecycle pause that onResume can resume; true is a full stop.
        if (isfinish) {
            mTimerRunning = false;
        }
    }

    public String getUrl() {
        return mUrl;
    }
    public void onListener(NFSplashState state) {
        onListener(state, "");
    }
    /**
     * Every state that is not returned early is stored in mState at the end; exceptions such as a
     * null dialog are logged, and mState then stays unchanged.
     */
    public void onListener(NFSplashState state, String param) {
        try {
            // The WebView still finishes a page that failed to load; that is no success.
            if (state == NFSplashState.LoadSuccess && mState == NFSplashState.LoadFailed)
                return;
            if (state == NFSplashState.Loading) {
                mSplashDialog.ShowButton(false);
                mSplashDialog.ShowText(false, mTotalSeconds + "");//show before loading

                logEvent(state, "splashLoading");
            } else if (state == NFSplashState.LoadFailed && mState == NFSplashState.Loading) {
                // The close button lets the user leave a page that failed to load.
                mSplashDialog.ShowButton(true);

                logEvent(state, "splashLoadFailed");
            } else if (state == NFSplashState.LoadSuccess) {
                mSplashDialog.ShowText(true, mTotalSeconds + "");

                logEvent(state, "splashLoadSuccess");
            } else if (state == NFSplashState.Show || state == NFSplashState.AutoShow) {
                // Stops a page that reports a show after the user closed the ad from reopening it;
                // a Show from showAd is still handled.
                if (mShowState == NFSplashState.Close && state == NFSplashState.AutoShow)
                    return;
                mShowState = state;

                // times counts earlier show attempts. With mShowDelayTimes 2, attempts 0 and 1
                // close the splash at once and attempt 2 shows the ad.
                int times = NFSetting.GetInt(SplashDelayShow, 0);
                boolean delayAd = times >= mShowDelayTimes;
                delayAd = delayAd && !GameEntry.UserMgr().GetAdBlockingStatus();
                mSplashDialog.loadSuccess();

                NFBundle nfBundle = NFBundle.CreateAuto("nf_value", state.toString());
                nfBundle.putBundle("nf_id", isFirstSplashShow ? "1" : "2");
                nfBundle.putBundle("nf_show", delayAd ? "1" : "0");
                nfBundle.putBundle("nf_removeAd", GameEntry.UserMgr().GetAdBlockingStatus() ? "1" : "0");
                nfBundle.putBundle("nf_name", "splashShow");
                NFNotification.PushData("Firebase_onEvent", "LogEvent_NFBundle", "nf_star_favor_splash", nfBundle);

                if (delayAd) {
                    // Paired with SetNotEnterBackground(false) on Close; without a listener, the
                    // "1" background notification is likewise paired with "0" there.
                    GameEntry.Activity().SetNotEnterBackground(true);
                    if (mListener != null) {
                        AdInfo info = AdInfo.Create();
                        info.mStatus = 8;
                        mListener.OnVideoAdReward(info);
                        info.ToRecycle();
                    } else {
                        NFNotification.PushData("ActivityBase", "SimulateBackgroundAction", "1");
                    }
                    // Each displayed ad gets a full 13000 ms countdown and counts as closed by the
                    // user unless the timer closes it.
                    mCurMillisInFuture = mMillisInFuture;
                    mIsAutoClose = false;
                    startTimer(false);
                } else {
                    GameEntry.Activity().closeSplash();
                }
                mSplashDialog.Show(delayAd);

                // Counted for each Show or AutoShow handled here, whether or not the ad was
                // displayed.
                NFSetting.SetInt(SplashDelayShow, times + 1);
            } else if (state == NFSplashState.Close) {
                // A full stop, so onResume does not restart the countdown after the ad is closed.
                pauseTimer(true);
                mShowState = state;

                NFBundle nfBundle = NFBundle.CreateAuto("nf_value", state.toString());
                // Records the countdown text as it stood at close time.
                nfBundle.putBundle("nf_time", mSplashDialog.GetText());
                nfBundle.putBundle("nf_auto", mIsAutoClose ? "1" : "0");
                nfBundle.putBundle("nf_name", "splashClose");
                NFNotification.PushData("Firebase_onEvent", "LogEvent_NFBundle", "nf_star_favor_splash", nfBundle);
                GameEntry.Activity().SetNotEnterBackground(false);
                GameEntry.Activity().closeSplash();

                if (mListener != null) {
                    AdInfo info = AdInfo.Create();
                    info.mStatus = 15;
                    mListener.OnVideoAdReward(info);
                    info.ToRecycle();
                } else {
                    NFNotification.PushData("ActivityBase", "SimulateBackgroundAction", "0");
                }
            } else if (state == NFSplashState.Click) {

                logEvent(state, "splashClick");

                if (mListener != null) {
                    AdInfo info = AdInfo.Create();
                    info.mStatus = 9;
                    mListener.OnVideoAdReward(info);
                    info.ToRecycle();
                }
            }
            mState = state;
        } catch (Exception e) {
            e.printStackTrace();
            NFDebug.LogD("nf_star_favor_splash onListener exception");
        }
    }

    /**
     * Does nothing without an activity; failures such as no app handling the URL are logged.
     */
    public void startActivity(final String url) {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        mActivity.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        NFDebug.LogD("nf_star_favor_splash StartActivity exception");
                    }
                }
            });
        }
    }

    /**
     * Each event carries the state name as nf_value and the event name as nf_name.
     */
    private void logEvent(NFSplashState state, final String event) {
        final NFBundle nfBundle = NFBundle.CreateAuto("nf_value", state.toString());
        nfBundle.putBundle("nf_name", event);
        NFNotification.PushData("Firebase_onEvent", "LogEvent_NFBundle", "nf_star_favor_splash", nfBundle);
    }
}
