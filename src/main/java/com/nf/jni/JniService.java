/*
 * Static entry points that route requests by name to NFNotification channels, to GameEntry
 * services, or to the JniBase delegate. The two-argument customMethod switches on a name, pushes
 * parsed parameters to a channel, and then forwards the name to the delegate as well.
 * customMethodByString answers matched names itself and asks the delegate only for names it does
 * not match. onEventCount copies a flat JSON object into an NFBundle, sends it to several
 * analytics channels and the delegate, and then recycles it. Most forwards to the delegate are
 * skipped quietly when none is registered.
 */
package com.nf.jni;

import com.nf.base.CMPBase;
import com.nf.entry.GameEntry;
import com.nf.notification.NFNotification;
import com.nf.pay.PayBase;
import com.nf.util.AppInfoUtil;
import com.nf.util.DeviceThemis;
import com.nf.util.NFBundle;
import com.nf.util.NFDebug;
import com.nf.util.NFString;
import com.nf.util.ScreenUtil;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class JniService
{
    /**
     * Set to true by InitGame. No shown code resets it.
     */
    public static boolean InitGameFished = false;

    public static boolean IsDebug()
    {
        return NFDebug.IsDebug();
    }

    public static void InitGame()
    {
        InitGameFished = true;
        NFDebug.LogD("nf_common_lib", "InitGame");
    }



    public static void InitSdk(int gameMode)
    {
        // Only logs and forwards gameMode. With no delegate, nothing else happens.
        NFDebug.LogD("nf_common_lib", "InitSdk");
         if (JniBase.getDelegate() != null)
             JniBase.getDelegate().InitSdk(gameMode);
    }

    /**
     * 按第一个参数分发的无返回值方法
     *
     * @param methodName 第一个参数,方法值
     * @param paramJson 第二个参数,json数据
     */
    public static void customMethod(String methodName, String paramJson)
    {
        String customType = "";
        try
        {
            // methodName must not be null. A switch on a null String throws NullPointerException,
            // which the catch below does not handle.
            switch (methodName)
            {
                case "LoadCurrentPlayerScore":
                {
                    // A null or empty paramJson becomes a null JSONObject instead of a parse
                    // error, so the channel receives null. The other score and snapshot cases use
                    // the same pattern.
                    JSONObject obj = (!NFString.IsNullOrEmpty(paramJson)) ? new JSONObject(paramJson) : null;
                    NFNotification.PushData("GPGames_customMethod", "LeaderboardScores", "loadCurrentPlayerScore", obj);
                    break;
                }
                case "LoadPlayerCenteredScores":
                {
                    JSONObject obj = (!NFString.IsNullOrEmpty(paramJson)) ? new JSONObject(paramJson) : null;
                    NFNotification.PushData("GPGames_customMethod", "LeaderboardScores", "loadPlayerCenteredScores", obj);
                    break;
                }
                case "LoadTopScores":
                {
                    JSONObject obj = (!NFString.IsNullOrEmpty(paramJson)) ? new JSONObject(paramJson) : null;
                    NFNotification.PushData("GPGames_customMethod", "LeaderboardScores", "loadTopScores", obj);
                    break;
                }
                case "GetLeaderboardPlayIcon":
                {
                    JSONObject obj = (!NFString.IsNullOrEmpty(paramJson)) ? new JSONObject(paramJson) : null;
                    NFNotification.PushData("GPGames_customMethod", "LeaderboardScores", "getLeaderboardPlayIcon", obj);
                    break;
                }
                case "LeaderboardScores":
                {
                    // Picks between showing one leaderboard and showing all of them. For example,
                    // {"type_int":2} with a delegate that maps 2 to a non-empty id pushes
                    // showLeaderboard with that id. A missing type_int, no delegate, or an id of
                    // "" pushes showAllLeaderboards instead.
                    customType = "";
                    if (!NFString.IsNullOrEmpty(paramJson))
                    {
                        JSONObject obj = new JSONObject(paramJson);
                        if (obj.has("type_int"))
                        {
                            if(JniBase.getDelegate() != null) {
                                customType = JniBase.getDelegate().getLeaderBoardId(obj.getInt("type_int"));
                            }
                        }
                    }

                    if (NFString.IsNullOrEmpty(customType))
                    {
                        NFNotification.PushData("GPGames_customMethod", "LeaderboardScores", "showAllLeaderboards");
                    }
                    else
                    {
                        NFNotification.PushData("GPGames_customMethod", "LeaderboardScores", "showLeaderboard", customType);
                    }
                    break;
                }
                case "SubmitScore":
                {
                    // paramJson is parsed here without a null or empty check, and score_long is
                    // required. type_int and callBackName are read only when a delegate exists;
                    // otherwise the id and callback stay "". For example,
                    // {"type_int":1,"score_long":500,"callBackName":"OnScore"} pushes the id for
                    // 1, then 500L, then "OnScore". A missing key throws JSONException, which the
                    // catch below logs, and the delegate forward is then skipped.
                    JSONObject config = new JSONObject(paramJson);
                    String realLeaderboardId = "";
                    String callback = "";
                    if(JniBase.getDelegate() != null)
                    {
                        realLeaderboardId = JniBase.getDelegate().getLeaderBoardId(config.getInt("type_int"));
                        if(config.has("callBackName"))
                        {
                            callback = config.getString("callBackName");
                        }
                    }

                    NFNotification.PushData("GPGames_customMethod", "SubmitScore", realLeaderboardId, config.getLong("score_long"), callback);
                    break;
                }
                case "ShowSavedGamesUI":
                {
                    NFNotification.PushData("GPGames_customMethod", "GPSavedGames", "ShowSavedGamesUI");
                    break;
                }
                case "WriteSnapshot":
                {
                    JSONObject obj = (!NFString.IsNullOrEmpty(paramJson)) ? new JSONObject(paramJson) : null;
                    NFNotification.PushData("GPGames_customMethod", "GPSavedGames", "WriteSnapshot", obj);
                    break;
                }
                case "ResolvedSnapshot":
                {
                    JSONObject obj = (!NFString.IsNullOrEmpty(paramJson)) ? new JSONObject(paramJson) : null;
                    NFNotification.PushData("GPGames_customMethod", "GPSavedGames", "ResolvedSnapshot", obj);
                    break;
                }
                case "LoadSnapshot":
                {
                    JSONObject obj = (!NFString.IsNullOrEmpty(paramJson)) ? new JSONObject(paramJson) : null;
                    NFNotification.PushData("GPGames_customMethod", "GPSavedGames", "LoadSnapshot", obj);
                    break;
                }
                case "GotoReview":
                {
                    NFNotification.PushData("GooglePlayCore_customMethod", "GotoReview", paramJson);
                    break;
                }
                case "PrivacyPolicy":
                {
                    // The URL is opened only when ConfigService exists; otherwise this case does
                    // nothing.
                    if(GameEntry.ConfigService() != null)
                    {
                        String url = GameEntry.ConfigService().GetOtherString("lib_privacy_policy");
                        GameEntry.Activity().OpenWebViewUrl(url);
                    }
                    break;
                }
                case "MoreGame":
                {
                    NFNotification.PushData("HPMutual", "MoreGame", null);
                    break;
                }
                case "LogException":
                {
                    // The text is wrapped in a new Exception, so this channel receives a Throwable
                    // just as logException sends.
                    NFNotification.PushData("Firebase_Data_Log", "LogException", new Exception(paramJson));
                    break;
                }
                case "LogExceptionStr":
                {
                    NFNotification.PushData("Firebase_Data_Log", "LogExceptionStr", paramJson);
                    break;
                }
                case "LogPerfStart":
                {
                    NFNotification.PushData("Firebase_Data_Log", "LogPerfStart", paramJson);
                    break;
                }
                case "LogPerfStop":
                {
                    NFNotification.PushData("Firebase_Data_Log", "LogPerfStop", paramJson);
                    break;
                }
                case "LogNormal":
                {
                    NFNotification.PushData("Firebase_Data_Log", "LogNormal", paramJson);
                    break;
                }
                case "AdBlocking":
                {
                    // An empty string leaves the status unchanged. Boolean.parseBoolean returns
                    // true only for "true", ignoring case, so any other non-empty text sets false.
                    if(paramJson.length() > 0)
                    {
                        boolean isAdBlocking = Boolean.parseBoolean(paramJson);
                        GameEntry.UserMgr().SetAdBlockingStatus(isAdBlocking);
                    }
                    break;
                }
                case "Personal":
                {
                    NFNotification.PushData("Ohayoo", "Personal", paramJson);
                    break;
                }
                case "RealName":
                {
                    NFNotification.PushData("Ohayoo", "RealName", paramJson);
                    break;
                }
                case "LocalNotification":
                {
                    // Requires the keys title, content and time_long. If any one is missing, a
                    // JSONException ends the case before anything is pushed.
                    JSONObject obj = new JSONObject(paramJson);
                    String title = obj.getString("title");
                    String content = obj.getString("content");
                    long time = obj.getLong("time_long");
                    NFNotification.PushData("LocalNotification", "ShareText", title, content, time);
                    break;
                }
                case "ShowSplashStatus":
                {
                    // 设置是否显示开屏状态
                    boolean isShow = Boolean.parseBoolean(paramJson);
                    // Same parseBoolean rule as AdBlocking, but an empty string here sets false.
                    GameEntry.Activity().setShowSplashStatus(isShow);
                    break;
                }
                case "checkSubs":
                {
                    // Asks the pay library to check subscription state only if one is registered.
                    PayBase payBase = GameEntry.Adapter().GetPayBase();
                    if(payBase != null)
                    {
                        payBase.CheckSubscribeState();
                    }
                    break;
                }
                case "ShowAutoDialog":
                {
                    NFNotification.PushData("LocalNotificationByObj", "ShowAutoDialog", new JSONObject(paramJson));
                    break;
                }
                case "GotoAutoPermission":
                {
                    NFNotification.PushData("LocalNotificationByObj", "GotoAutoPermission", new JSONObject(paramJson));
                    break;
                }
                case "CMPPolicy":
                {
                    // The base is looked up by key and cast. "request" is tested before "reset",
                    // so a value that contains both only requests.
                    CMPBase cmpBase = (CMPBase)GameEntry.Adapter().GetBase("nf_google_cmp_lib");
                    if (cmpBase != null)
                    {
                        if(paramJson.contains("request"))
                        {
                            cmpBase.requestConsentInfoUpdate(GameEntry.Activity().GetActivity(), 1, null);
                        }
                        else if(paramJson.contains("reset"))
                        {
                            cmpBase.reset();
                        }
                    }
                    break;
                }
            }

            // Every methodName, handled above or not, is also passed to the delegate. A JSONException
            // inside the switch skips this step.
            if(JniBase.getDelegate() != null)
            {
                JniBase.getDelegate().customMethod(methodName, paramJson);
            }
        }
        catch (JSONException e)
        {
            // Only JSONException is caught and logged. Any other exception propagates to the
            // caller.
            NFDebug.LogE("nf_common_lib", "customMethod error:" + e.getMessage());
        }
    }

    /**
     * 按第一个参数分发并返回String值的方法
     *
     * @param methodName 第一个参数,方法值
     * @param paramJson 第二个参数,json数据
     */
    public static String customMethodByString(String methodName, String paramJson) throws JSONException
    {
        // Unlike customMethod, this method lets JSONException reach the caller. Matched cases
        // return directly and never reach the delegate.
        switch (methodName)
        {
            case "CheckPermission":
            {
                JSONObject obj = new JSONObject(paramJson);
                // The boolean check is returned as the text "true" or "false".
                return CheckPermission(obj.getString("permission")) ? "true" : "false";
            }
            case "GetShareFilePath":
            {
                return GameEntry.Activity().GetShareFilePath();
            }
            case "GetAppVersion":
            {
                return getAppVersion();
            }
            case "PrivacyPolicy":
            {
                if(GameEntry.ConfigService() != null)
                {
                    return GameEntry.ConfigService().GetOtherString("lib_privacy_policy");
                }

                return "";
            }
            case "GetDeviceLevel":
            {
                int deviceLevel = DeviceThemis.judgeDeviceLevel(GameEntry.Activity().GetActivity());
                // The level is returned as a decimal string; for example, 2 becomes "2". Only 0, 1
                // and 2 are logged. Any other value is returned without a log line.
                switch (deviceLevel)
                {
                    case 0:
                    {
                        NFDebug.LogD("nf_common_lib", "DeviceThemis DeviceThemis.DEVICE_LEVEL_LOW");
                        break;
                    }
                    case 1:
                    {
                        NFDebug.LogD("nf_common_lib", "DeviceThemis DeviceThemis.DEVICE_LEVEL_MID");
                        break;
                    }
                    case 2:
                    {
                        NFDebug.LogD("nf_common_lib", "DeviceThemis DeviceThemis.DEVICE_LEVEL_HIGH");
                        break;
                    }
                }

                return "" + deviceLevel;
            }
            case "CheckRomHadAutoStart":
            {
                Object obj = NFNotification.PushGetObject("LocalNotificationByObj", "CheckRomHadAutoStart", paramJson);
                // The channel's answer is returned through toString().
                return obj.toString();
            }
            case "ExitGame":
            {
                // methodName itself is used as the notification name.
                Object object = NFNotification.PushGetObject(methodName, paramJson);
                return object.toString();
            }
            case "CMPPolicy":
            {
                CMPBase cmpBase = (CMPBase)GameEntry.Adapter().GetBase("nf_google_cmp_lib");
                if (cmpBase != null)
                {
                    if(paramJson.contains("consentStatus"))
                    {
                        // Returns "Obtained" only when paramJson contains "consentStatus" and
                        // consent is obtained. Every other path, including a missing base, returns
                        // "0".
                        if(cmpBase.isObtained())
                        {
                            return "Obtained";
                        }
                    }
                }
                return "0";
            }
        }

        // Only unmatched methodName values get here. With no delegate the answer is "".
        if(JniBase.getDelegate() != null)
        {
            return JniBase.getDelegate().customMethodByString(methodName, paramJson);
        }
        return "";
    }
    /**
     * With three arguments, the delegate and NFNotification are alternatives: exactly one of them
     * gets the call. The two-argument overload, by contrast, may push and also forward.
     */
    public static void customMethod(String currNotifyName, String action, String data)
    {
        if(JniBase.getDelegate() != null)
        {
            JniBase.getDelegate().customMethod(currNotifyName, action, data);
        }
        else
        {
            NFNotification.PushData(currNotifyName, action, data);
        }
    }

    /**
     * Returns the delegate's answer when a delegate is registered, or else the notification
     * channel's string.
     */
    public static String customMethodByString(String openUrl, String paramJson, String methodType)
    {
        if(JniBase.getDelegate() != null)
        {
            return JniBase.getDelegate().customMethodByString(openUrl, paramJson, methodType);
        }
        else
        {
            return NFNotification.PushGetString(openUrl, paramJson, methodType);
        }
    }

    public static boolean isIphoneX()
    {
        // Reports whether the screen has a notch, on Android.
        return ScreenUtil.hasNotchInScreen(GameEntry.Activity().GetActivity());
    }



    public static boolean IsPad()
    {
        return AppInfoUtil.IsPad(GameEntry.Activity().GetActivity());
    }

    public static String getChannel()
    {
        return AppInfoUtil.GetChannelId();
    }

    public static String getAppVersion()
    {
        return AppInfoUtil.getVersionName();
    }

    /**
     * paramJson must not be null. Each top-level key is copied into the bundle with getString. An
     * empty string leaves the bundle empty and jsonObject null.
     */
    public static void onEventCount(String eventType, String paramJson) throws JSONException
    {
        NFBundle bundle = NFBundle.Create();
        JSONObject jsonObject = null;
        if(!paramJson.isEmpty())
        {
            jsonObject = new JSONObject(paramJson);
            Iterator<String> keys = jsonObject.keys();
            while(keys.hasNext())
            {
                String key = keys.next();
                bundle.putBundle(key, jsonObject.getString(key));
            }
        }

        if (GameEntry.FBBase() != null)
            GameEntry.FBBase().OnEvent(eventType, bundle);
        NFNotification.PushData("GameAnalytics", "LogEvent_NFBundle", eventType, bundle);
        NFNotification.PushData("Appsflyer_customMethod", "LogEvent_NFBundle", eventType, bundle);
        NFNotification.PushData("Appsflyer_OnEvent", "LogEvent_NFBundle", eventType, bundle);
        NFNotification.PushData("TalkingData_OnEvent", "LogEvent_NFBundle", eventType, bundle);
        // BytePlusEvent receives the parsed JSONObject, which is null for empty input, instead of
        // the bundle.
        NFNotification.PushData("BytePlusEvent", "LogEvent_JSON", eventType, jsonObject);

        // Only the exact name "level_end" triggers the extra RBI call.
        if (eventType.equals("level_end"))
        {
            GameEntry.RBI().levelEnd();
        }
        if (JniBase.getDelegate() != null)
        {
            JniBase.getDelegate().onEventCount(eventType, bundle);
        }

        // The bundle is given back only after every push and the delegate call have returned.
        bundle.recycle();
    }

    public static void onEventUserProperty(String key, String value)
    {
        if (GameEntry.FBBase() != null)
            GameEntry.FBBase().SetUserProperty(key, value);
        NFNotification.PushData("BytePlusEvent", "UserProperty", key, value);
    }

    public static void toPay(int id, int payType)
    {
        PayBase payBase = GameEntry.Adapter().GetPayBase();
        if(payBase != null)
        {
            // With pay library index 1, payType picks the purchase: 1 is in-app and 2 is a
            // subscription, and any other value buys nothing. Other libraries ignore payType.
            if(payBase.mPayLibIdx == 1)
            {
                if(payType == 1)//  内购
                {
                    payBase.PurchaseInApp(id);
                }
                else if(payType == 2)//  订阅
                {
                    payBase.PurchaseSubs(id);
                }
            }
            else // 通用实现
            {
                payBase.PurchaseInAppOrSubs(id);
            }

        }
        // Forwarded to the delegate whether or not a pay library exists.
        if (JniBase.getDelegate() != null)
            JniBase.getDelegate().toPay(id,payType);
    }

    public static void UnitySendMessage(String className, String delegateString, String message)
    {
        if (JniBase.getDelegate() != null)
            JniBase.getDelegate().UnitySendMessage(className, delegateString, message);
    }

    public static void logException(Throwable ex)
    {
        NFNotification.PushData("Firebase_Data_Log", "LogException", ex);
    }

    public static void ShowConfigAd(String configName)
    {
        // Each of the three config-ad methods calls AdManager directly, with no null check.
        GameEntry.AdManager().ShowConfigAd(configName);
    }

    public static void CloseConfigAd(String configName)
    {
        GameEntry.AdManager().CloseConfigAd(configName);
    }

    /**
     * Does nothing with the properties it receives.
     */
    public static void OnLoadConfigAd(String properties)
    {
    }

    public static boolean CheckConfigAd(String configName)
    {
        return GameEntry.AdManager().CheckConfigAd(configName);
    }

    public static boolean CheckPermission(String permission)
    {
        // customMethodByString's CheckPermission case calls this and converts the result to text.
        return GameEntry.Activity().CheckPermission(permission);
    }
}
