/*
 * Receives the MSDK platform notifications (login, share, wakeup, relation chain, location,
 * feedback, crash data and card results), logs them and passes most of them on. Login outcomes go
 * to the login callback from CallBackListenerManager or start the game login through PluginImpl.
 * Share, wakeup and relation results are serialised to JSON and handed to PluginImpl. The
 * constructor fills static fields that every instance and the static helpers share, so it must run
 * before any notification arrives or before sendResult is used in debug mode.
 * PluginImpl.rennovel_debug_mode decides whether results also go to the clipboard and a toast.
 */
package com.rennovel.formsdk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.rennovel.framework.CallBackListenerManager;
import com.rennovel.framework.util.RennoVelLog;
import com.tencent.msdk.api.CardRet;
import com.tencent.msdk.api.GetCountryFromIPRet;
import com.tencent.msdk.api.LocationRet;
import com.tencent.msdk.api.LoginRet;
import com.tencent.msdk.api.ShareRet;
import com.tencent.msdk.api.WGPlatformObserver;
import com.tencent.msdk.api.WakeupRet;
import com.tencent.msdk.config.ConfigManager;
import com.tencent.msdk.consts.EPlatform;
import com.tencent.msdk.remote.api.RelationRet;
import com.tencent.msdk.tools.Logger;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MsdkCallback implements WGPlatformObserver {

    public static final String LOCAL_ACTION = "com.example.wegame";
    protected static int platform = EPlatform.ePlatform_None.val();
    /**
     * Static, so the activity from the most recently constructed instance is the one every handler
     * and helper uses.
     */
    public static Activity mainActivity = null;
    /**
     * updateProgressDialog does nothing while this is null.
     */
    public static ProgressDialog mProgressDialog;
    public static ProgressDialog mAutoLoginWaitingDlg;
    private static PluginImpl _Plugin = null;
    private static String TAG = MsdkCallback.class.getSimpleName();

    /**
     * Overwrites the shared static activity and plugin, so any earlier instance also starts using
     * these values.
     */
    MsdkCallback(Activity inst,PluginImpl plugin) {
        mainActivity = inst;
        _Plugin = plugin;
    }


    /**
     * The text always goes to the log, and reaches the clipboard only when
     * PluginImpl.rennovel_debug_mode is set.
     */
    public static void sendResult (String incoming) {
        Logger.d("sendResult: " + incoming);
        copyClipData(incoming);
    }

    // Only in debug mode: copy the text to the clipboard and show it as a toast
    private static void copyClipData(String incoming)
    {
       if (PluginImpl.rennovel_debug_mode)
       {
            // Reads mainActivity, so with debug mode on this needs the constructor to have run
            // first.
            ClipboardManager cmb = (ClipboardManager) mainActivity.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData mClipData = ClipData.newPlainText("Label", incoming);
            cmb.setPrimaryClip(mClipData);
            // The toast prefix means "information copied to clipboard".
            PluginImpl.Toast_makeText("信息已复制到剪贴板:" + incoming);

       }
    }

    /**
     * Sizes arrive in bytes and the dialog counts kilobytes by integer division. For example,
     * totalDataLen 5,242,880 gives a max of 5120, and receiveDataLen 1,048,576 gives progress
     * 1024. Amounts under 1024 bytes show as 0.
     */
    public static void updateProgressDialog(final long receiveDataLen,
                                            final long totalDataLen) {
        Logger.d("receiveDataLen=" + receiveDataLen + " totalDataLen="
                + totalDataLen);

        if (null != mainActivity) {
            if (null != mProgressDialog) {
                // The update is posted to the UI thread because the dialog has to be changed
                // there, while this method may be called from a download thread.
                mainActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        int max = mProgressDialog.getMax();
                        // Max is reset only when the kilobyte total changes, so repeated progress
                        // calls for one download only move the progress.
                        if (max != totalDataLen / 1024) {
                            mProgressDialog.setMax((int) (totalDataLen / 1024));
                        }
                        mProgressDialog.setProgress((int)(receiveDataLen / 1024));
                    }
                });
            }
        }
    }

    @Override
    public void OnLoginNotify(LoginRet ret) {
        Logger.e("OnLoginNotify: " + ret.toLogStr());
        this.copyClipData(ret.toLogStr());
        String tips;

        switch (ret.flag) {
            case 0: {
                // The plugin receives the login result first, and only then does the game login
                // start on mainActivity.
                _Plugin.GetMsdkParam(ret);
                _Plugin.letUserLogin(mainActivity);
                break;
            }

            // Both flags are treated as the user cancelling a QQ or WeChat login, which calls
            // onCancel instead of onFailed.
            case 1001:
            case 2002: {
                Logger.d("qq/wx user cancel……");
                CallBackListenerManager.getInstance().getLoginCallBack().onCancel();
                break;
            }

            // This group and the next one behave the same way. Each reports "login failed" with an
            // empty second argument, logs the flag at error level and logs desc at debug level.
            case 1002:
            case 1003:
            case -2: {
                tips = "登录失败";
                CallBackListenerManager.getInstance().getLoginCallBack().onFailed(tips, "");
                RennoVelLog.e(TAG, "OnLoginNotify login failed. flag:" + ret.flag);
                Logger.d(ret.desc);
                break;
            }

            case 2000:
            case 2001:
            case 2004: {
                tips = "登录失败";
                CallBackListenerManager.getInstance().getLoginCallBack().onFailed(tips, "");
                RennoVelLog.e(TAG, "OnLoginNotify login failed. flag:" + ret.flag);
                Logger.d(ret.desc);
                break;
            }

            // The tip means "not in the whitelist". It is printed and passed to onFailed.
            case -3: {
                tips = "不在白名单内";
                System.out.println(tips);
                CallBackListenerManager.getInstance().getLoginCallBack().onFailed(tips, "");
                break;
            }
            case 2003: {
                // The tip means "WeChat authorization denied".
                tips = "微信授权拒绝";
                CallBackListenerManager.getInstance().getLoginCallBack().onFailed(tips, "");
                break;
            }
            case 3005: {
                // The tip means "real-name authentication required".
                tips = "需要实名认证";
                System.out.println(tips);
                CallBackListenerManager.getInstance().getLoginCallBack().onFailed(tips, "");
                break;
            }
            default: {
                // Any other flag is only logged, so the login callback receives neither success,
                // cancel nor failure for it.
                RennoVelLog.d(TAG, "OnLoginNotify default. flag:" + ret.flag);
                break;
            }
        }
    }

    public boolean isCustomUI() {
        // Returns true only when ConfigManager.isRealNameAuth gives 2 for mainActivity.
        return ConfigManager.isRealNameAuth(mainActivity) == 2;
    }

    @Override
    public void OnShareNotify(ShareRet ret) {
        Logger.e("OnShareNotify: " + ret.toString());

        // A toast is shown for every share result, whether or not debug mode is on.
        PluginImpl.Toast_makeText("java收到浏览器OnShareNotify事件:" + ret.toString());

        String result = "";
        // The JSON is built once before the switch. Success and failure forward the same JSON, and
        // only the text passed to sendResult differs.
        String json = _Plugin.relationRetGson_toJson(ret);

        switch (ret.flag) {
            case 0: {
                result = "Share success\n" + ret.toString();
                _Plugin.OnWGShareObserverCallBack(json);
                break;
            }

            default:
                Logger.d(ret.desc);
                result = "Share faild: \n" + ret.toString();
                _Plugin.OnWGShareObserverCallBack(json);
                break;
        }

        sendResult(result);
    }

    @Override
    public void OnWakeupNotify(WakeupRet ret) {
        Logger.e("OnWakeupNotify: " + ret.toLogString());

        String json = _Plugin.relationRetGson_toJson(ret);

        PluginImpl.Toast_makeText("java唤醒信息回调_透传信息:" + ret.messageExt);
        copyClipData("java唤醒信息回调:" + ret.toString());

        _Plugin.OnWGWakeupObserverCallBack(json);

        Logger.d(ret.toLogString());
        // The platform from the wakeup is stored on the plugin before any login starts.
        _Plugin._platform = ret.platform;

        // Only flag 0 or 3004 starts the game login. Every other wakeup is still forwarded as JSON
        // above.
        if (ret.flag == 0 || 3004 == ret.flag) {
            Logger.d("login success flag:" + ret.flag);
            _Plugin.letUserLogin(mainActivity);
        }
    }

    @Override
    public void OnRelationNotify(RelationRet relationRet) {
        Logger.d(relationRet.toLogString());

        String result_type = "";
        String result;

        String json = _Plugin.relationRetGson_toJson(relationRet);

        // On success, only the "my info" and "game friends" types are forwarded to the plugin.
        // Other types leave result_type empty but still send the persons JSON to sendResult.
        if (relationRet.flag == 0) {
            switch (relationRet.type) {
                case eRet_QueryMyInfo:
                    result_type = "个人信息";
                    PluginImpl.Toast_makeText("java个人信息回调:" + relationRet.toString());
                    _Plugin.OnWGQueryInfoCallback(json);
                    break;
                case eRet_QueryGameFriends:
                    result_type = "好友信息";
                    PluginImpl.Toast_makeText("java好友信息回调:" + relationRet.toString());
                    _Plugin.OnWGQueryInfoCallback(json);
                    break;
                default:
                    break;
            }
            result = "获取信息成功! 类型:" + result_type
                    + ", json信息:" + _Plugin.personInfoGson_toJson(relationRet.persons);
            sendResult(result);
        } else {
            // The message means "relation chain query failed", followed by desc.
            result = "查询关系链失败! ... desc:" + relationRet.desc;
            sendResult(result);
        }
    }

    @Override
    public void OnFeedbackNotify(int flag, String desc) {
        Logger.d("OnFeedbackNotify flag: " + flag + "; desc: " + desc + ";");
        // Locale.CHINA fixes the number format, so flag prints in plain ASCII digits whatever the
        // device locale is.
        String result = String.format(Locale.CHINA, "flag: %d; desc: %s;",
                flag, desc);
        sendResult(result);
    }

    @Override
    public String OnCrashExtMessageNotify() {
        Logger.d(String.format(Locale.CHINA, "OnCrashExtMessageNotify called"));
        Date nowTime = new Date();
        // The timestamp uses the default locale and time zone in effect when the crash report asks
        // for the message.
        SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return "new Upload extra crashing message for bugly on "
                + time.format(nowTime);
    }

    @Override
    public byte[] OnCrashExtDataNotify() {
        // getBytes() with no argument encodes with the platform default charset.
        return "OnCrashExtDataNotify test crash java".getBytes();
    }

    @Override
    public void OnLocationNotify(RelationRet ret) {
        Logger.d(ret.toLogString());
        sendResult(ret.toLogString());
    }

    @Override
    public void OnLocationGotNotify(LocationRet locationRet) {
        locationRet.toLog();
        String result = "";

        // The four fields are joined one per line into a single text.
        result = "flag: " + locationRet.flag
                + "\nplatform: " + locationRet.platform
                + "\nlongitude: " + locationRet.longitude
                + "\nlatitude: " + locationRet.latitude;

        sendResult(result);
    }

    @Override
    public void OnLocationGotCountryFromIPNotify(GetCountryFromIPRet ret) {
    }

    @Override
    public void OnAddWXCardNotify(CardRet ret) {
        Logger.d(ret.toString());

        // Only flag 0 counts as success. Any other flag is reported as "card insert failed, other
        // system error".
        if (ret.flag == 0) {
            sendResult("插卡请求成功");
            Logger.d(ret.toString());
        } else {
            sendResult("插卡失败，系统其他错误");
            Logger.d(ret.toString());
        }
    }
}
