// Stand-in for Tencent MSDK's WGPlatform (the MSDK sign-in service is not served). It keeps the
// observers the game gives it and answers through them, later on the main thread as MSDK does:
// a login answers OnLoginNotify with flag 0 and the account of this device on that platform, and
// keeps that login record until logout; an intent carrying the extra "platform" (the game woken by
// QQ or WeChat, with "messageExt" passed through) answers OnWakeupNotify and signs that platform's
// account in when no one is. Local notifications are recorded in `notifications` as {date, time,
// title, content}; the lifecycle calls are only logged.
package com.tencent.msdk.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.tencent.msdk.consts.EPlatform;
import com.tencent.msdk.tools.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class WGPlatform {
    private static Activity sActivity;
    private static MsdkBaseInfo sBaseInfo;
    private static WGPlatformObserver sObserver;
    private static WGGroupObserver sGroupObserver;
    private static WGWebviewObserver sWebviewObserver;
    private static WGRealNameAuthObserver sRealNameAuthObserver;
    private static LoginRet sRecord;
    public static final List<String[]> notifications = new ArrayList<String[]>();

    public static void Initialized(Activity activity, MsdkBaseInfo baseInfo) {
        Logger.d("Initialized qqAppId=" + baseInfo.qqAppId + " wxAppId=" + baseInfo.wxAppId + " offerId=" + baseInfo.offerId);
        sActivity = activity;
        sBaseInfo = baseInfo;
    }

    public static void WGSetObserver(WGPlatformObserver observer) {
        sObserver = observer;
    }

    public static void WGSetGroupObserver(WGGroupObserver observer) {
        sGroupObserver = observer;
    }

    public static void WGSetWebviewObserver(WGWebviewObserver observer) {
        sWebviewObserver = observer;
    }

    public static void WGSetRealNameAuthObserver(WGRealNameAuthObserver observer) {
        sRealNameAuthObserver = observer;
    }

    /** ePlatform_None signs in again with the kept record; without one it fails with flag -2. */
    public static void WGLogin(EPlatform platform) {
        if (sObserver == null || sBaseInfo == null) {
            Logger.e("WGLogin before Initialized and WGSetObserver");
            return;
        }
        final LoginRet ret;
        if (platform != EPlatform.ePlatform_None) {
            ret = account(platform.val());
            sRecord = ret;
        } else if (sRecord != null) {
            ret = sRecord;
        } else {
            ret = new LoginRet();
            ret.flag = -2;
            ret.desc = "no login record";
        }
        new Handler(Looper.getMainLooper()).post(() -> sObserver.OnLoginNotify(ret));
    }

    /** The kept login record, or flag -2 when no one is signed in. */
    public static LoginRet WGGetLoginRecord() {
        if (sRecord != null) {
            return sRecord;
        }
        LoginRet ret = new LoginRet();
        ret.flag = -2;
        ret.desc = "no login record";
        return ret;
    }

    public static void WGLogout() {
        Logger.d("WGLogout");
        sRecord = null;
    }

    public static boolean handleCallback(Intent intent) {
        if (sObserver == null || sBaseInfo == null || intent == null || !intent.hasExtra("platform")) {
            return false;
        }
        final WakeupRet ret = new WakeupRet();
        ret.platform = intent.getIntExtra("platform", EPlatform.ePlatform_None.val());
        ret.messageExt = intent.getStringExtra("messageExt");
        LoginRet login = account(ret.platform);
        ret.open_id = login.open_id;
        if (sRecord == null) {
            sRecord = login;
        }
        new Handler(Looper.getMainLooper()).post(() -> sObserver.OnWakeupNotify(ret));
        return true;
    }

    public static void WGAddLocalNotification(String date, String time, String title, String content) {
        Logger.d("WGAddLocalNotification " + date + " " + time + " " + title + ": " + content);
        notifications.add(new String[] {date, time, title, content});
    }

    public static void onCreate(Activity activity) {
        Logger.d("onCreate " + activity);
    }

    public static void onStart() {
        Logger.d("onStart");
    }

    public static void onRestart() {
        Logger.d("onRestart");
    }

    public static void onResume() {
        Logger.d("onResume");
    }

    public static void onPause() {
        Logger.d("onPause");
    }

    public static void onStop() {
        Logger.d("onStop");
    }

    public static void onDestroy(Activity activity) {
        Logger.d("onDestroy " + activity);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.d("onActivityResult " + requestCode + " " + resultCode);
    }

    /** The account of this device for the game's app id on the platform, with a fresh token. */
    private static LoginRet account(int platform) {
        LoginRet ret = new LoginRet();
        ret.platform = platform;
        String appId = platform == EPlatform.ePlatform_Weixin.val() ? sBaseInfo.wxAppId : sBaseInfo.qqAppId;
        String device = Settings.Secure.getString(sActivity.getContentResolver(), Settings.Secure.ANDROID_ID);
        ret.open_id = UUID.nameUUIDFromBytes((appId + "/" + device).getBytes()).toString().replace("-", "").toUpperCase();
        ret.accessToken = UUID.randomUUID().toString().replace("-", "");
        ret.desc = "success";
        return ret;
    }
}
