/*
 * Singleton facade that the game calls for every SDK operation. Most methods pass their arguments
 * unchanged to the RennoVelManager singleton. getSdkData, setData, setStringData and extend first
 * compare the field or command against fixed strings and send those to the Extend singleton, and
 * pass anything else to the manager. Lifecycle methods let a host Activity or Application forward
 * its own callbacks. Manifest meta-data is read here directly through PackageManager rather than
 * through the manager.
 */
package com.rennovel.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.rennovel.framework.RennoVelLocalNotificationInfo;
import com.rennovel.framework.RennoVelManager;
import com.rennovel.framework.RennoVelPayInfo;
import com.rennovel.framework.RennoVelPublicVariables;
import com.rennovel.framework.callbacklistener.IExitCallBack;
import com.rennovel.framework.callbacklistener.IInitCallBack;
import com.rennovel.framework.callbacklistener.ILoginCallBack;
import com.rennovel.framework.callbacklistener.ILogoutCallBack;
import com.rennovel.framework.callbacklistener.IPayCallBack;
import com.rennovel.framework.callbacklistener.IShowLogoCallBack;
import com.rennovel.framework.callbacklistener.ISwitchAccountCallBack;
import com.rennovel.framework.data.Extend;
import com.rennovel.framework.data.GameRoleInfo;

import java.util.TreeMap;

/**
 * RennoVelOpenApi for all sdk interface
 *
 */
public class RennoVelOpenApi {
    /**
     * Shared instance, created lazily by getInstance and returned by the callback setters.
     */
    private static RennoVelOpenApi sInstance = null;

    public static RennoVelOpenApi getInstance()
    {
        // The first call creates the instance, and each later call returns that same object.
        if (null == sInstance)
            sInstance = new RennoVelOpenApi();
        return sInstance;
    }

    public void init(Activity activity, String appId, String appKey)
    {
        RennoVelManager.getInstance().init(activity, appId, appKey);
    }

    public void login(Activity activity)
    {
        RennoVelManager.getInstance().login(activity);
    }

    public void logout(Activity activity)
    {
        RennoVelManager.getInstance().logout(activity);
    }

    public void pay(Activity activity, RennoVelPayInfo payInfo, GameRoleInfo gameData) {
        RennoVelManager.getInstance().pay(activity, payInfo, gameData);
    }

    public void AddLocalNotification(Activity activity, RennoVelLocalNotificationInfo localNotificationInfo)
    {
        RennoVelManager.getInstance().AddLocalNotification(activity, localNotificationInfo);
    }

    public void exit(Activity activity)
    {
        RennoVelManager.getInstance().exit(activity);
    }

    public void setGameRoleInfo(Activity activity, GameRoleInfo gameRoleInfo, boolean isCreateRole)
    {
        RennoVelManager.getInstance().setGameRoleInfo(activity, gameRoleInfo, isCreateRole);
    }

    public String getSdkName(Activity activity) {
        return RennoVelManager.getInstance().getSdkName(activity);
    }

    /**
     * Seven field names are answered by Extend, and every other field goes to the manager with
     * field and param unchanged.
     */
    public String getSdkData(Activity activity, String field, String param) {
        String result;
        // Each test calls equals on the string literal, so a null field matches no branch and
        // reaches the manager instead of throwing here.
        if("GetAndroidManifestMD5AndApkCount".equals(field))
            result = Extend.getInstance().GetAndroidManifestMD5AndApkCount(param);
        else if("GetDataPath".equals(field))
            result = Extend.getInstance().GetDataPath(activity);
        else if("AppVersionCode".equals(field))
        {
            // The version code is numeric, so String.valueOf turns it into text; for example, 42
            // becomes "42".
            result = String.valueOf(Extend.getInstance().getAppVersionCode(activity));
        }
        else if("AppVersionName".equals(field))
            result = Extend.getInstance().getAppVersionName(activity);
        else if("AppIdentifier".equals(field))
            result = Extend.getInstance().getAppIdentifier(activity);
        else if("AppPackName".equals(field))
            result = Extend.getInstance().getPackagename(activity);
        else if("rennovel_config".equals(field))
            result = Extend.getInstance().getSdkConfig(activity);
        else
            result = RennoVelManager.getInstance().getSdkData(activity, field, param);
        return result;
    }

    public float getSdkFloatData(Activity activity, String field, String param) {
        return RennoVelManager.getInstance().getSdkFloatData(activity, field, param);
    }

    public boolean getSdkBoolData(Activity activity, String field, String param) {
        return RennoVelManager.getInstance().getSdkBoolData(activity, field, param);
    }

    public int getSdkIntData(Activity activity, String field, String param) {
        return RennoVelManager.getInstance().getSdkIntData(activity, field, param);
    }

    /**
     * "InstallNewApk", "showSystemBox" and "requestPermissions" are handled by Extend, which
     * receives data as-is; any other field goes to the manager.
     */
    public void setData(Activity activity, String field, String data) {
        if("InstallNewApk".equals(field))
            Extend.getInstance().InstallNewApk(activity, data);
        else if("showSystemBox".equals(field))
            Extend.getInstance().showSystemBoxByJson(activity, data);
        else if("requestPermissions".equals(field))
            Extend.getInstance().requestPermissionsByJson(activity, data);
        else
            RennoVelManager.getInstance().setData(activity, field, data);
    }

    public void setByteData(Activity activity, String field, String data, byte[] buff) {
        RennoVelManager.getInstance().setByteData(activity, field, data, buff);
    }

    /**
     * The two unzip fields make the same Extend call with the same arguments and differ only in
     * the final boolean: false for "gameUnzip" and true for "gameUnzipFromObb".
     */
    public void setStringData(Activity activity, String field, String data, String[] stringBuff) {
        if("gameUnzip".equals(field))
            Extend.getInstance().gameUnzip(activity, data, stringBuff, false);
        else if("gameUnzipFromObb".equals(field))
            Extend.getInstance().gameUnzip(activity, data, stringBuff, true);
        else
            RennoVelManager.getInstance().setStringData(activity, field, data, stringBuff);
    }

    /**
     * Both recognised commands make the identical Extend.extend call with the full params map; all
     * other commands go to the manager.
     */
    public void extend(Activity activity, String command, TreeMap<String, Object> params) {
        if("SetGameUnzipCallBack".equals(command))
            Extend.getInstance().extend(activity, command, params);
        else if("SetShowSystemBoxCallBack".equals(command))
            Extend.getInstance().extend(activity, command, params);
        else
            RennoVelManager.getInstance().extend(activity, command, params);
    }

    /**
     * These make the same manager calls as RennoVelApplication, so an Application that does not
     * extend it can still make them.
     */
    public void attachBaseContext(Context base)
    {
        // Unlike RennoVelApplication.attachBaseContext, this does not toggle isOpenLog, so a host
        // that wants startup logging calls isOpenLog(true) first.
        RennoVelManager.getInstance().attachBaseContext(base);
    }

    public void applicationOnCreate(Context base)
    {
        RennoVelManager.getInstance().applicationOnCreate(base);
    }

    /**
     * The host Activity calls this and the following lifecycle methods from its matching
     * callbacks; each passes the activity straight to the manager method of the same name.
     */
    public void onCreate(Activity activity)
    {
        RennoVelManager.getInstance().onCreate(activity);
    }

    public void onStart(Activity activity)
    {
        RennoVelManager.getInstance().onStart(activity);
    }

    public void onRestart(Activity activity)
    {
        RennoVelManager.getInstance().onRestart(activity);
    }

    public void onPause(Activity activity)
    {
        RennoVelManager.getInstance().onPause(activity);
    }

    public void onResume(Activity activity)
    {
        RennoVelManager.getInstance().onResume(activity);
    }

    public void onStop(Activity activity)
    {
        RennoVelManager.getInstance().onStop(activity);
    }

    public void onDestroy(Activity activity)
    {
        RennoVelManager.getInstance().onDestroy(activity);
    }

    public void onNewIntent(Intent intent)
    {
        // No Activity is passed here, only the new Intent.
        RennoVelManager.getInstance().onNewIntent(intent);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data)
    {
        RennoVelManager.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    public void isOpenLog(boolean isOpen)
    {
        RennoVelManager.getInstance().isOpenLog(isOpen);
    }

    public String getPlatformConfig(String name, String defaultData)
    {
        return RennoVelManager.getInstance().getPlatformConfig(name, defaultData);
    }

    public void showLogo(Activity activity, String logoName) {
        RennoVelManager.getInstance().showLogo(activity, logoName);
    }

    /**
     * Returns the shared sInstance rather than this; when the object came from getInstance they
     * are the same, so calls chain, e.g. getInstance().setInitCallBack(a).setLoginCallBack(b).
     */
    public RennoVelOpenApi setInitCallBack(IInitCallBack iInitCallBack) {
        RennoVelManager.getInstance().setInitCallBack(iInitCallBack);
        return sInstance;
    }

    public RennoVelOpenApi setLogoutCallBack(ILogoutCallBack iLogoutCallBack) {
        RennoVelManager.getInstance().setLogoutCallBack(iLogoutCallBack);
        return sInstance;
    }

    public RennoVelOpenApi setLoginCallBack(ILoginCallBack iLoginCallBack) {
        RennoVelManager.getInstance().setLoginCallBack(iLoginCallBack);
        return sInstance;
    }

    public RennoVelOpenApi setSwitchAccountCallBack(ISwitchAccountCallBack iSwitchAccountCallback) {
        RennoVelManager.getInstance().setSwitchAccountCallBack(iSwitchAccountCallback);
        return sInstance;
    }

    public RennoVelOpenApi setPayCallBack(IPayCallBack iPayCallBack) {
        RennoVelManager.getInstance().setPayCallBack(iPayCallBack);
        return sInstance;
    }

    public RennoVelOpenApi setExitCallBack(IExitCallBack iExitCallBack)
    {
        RennoVelManager.getInstance().setExitCallBack(iExitCallBack);
        return sInstance;
    }

    public RennoVelOpenApi setShowLogoCallBack(IShowLogoCallBack iShowLogoCallBack) {
        RennoVelManager.getInstance().setShowLogoCallBack(iShowLogoCallBack);
        return sInstance;
    }

    public boolean isFunctionSupported(int code)
    {
        // The integer code is passed through unchanged; what each code means is decided by the
        // manager.
        return RennoVelManager.getInstance().isFunctionSupported(code);
    }

    public void callFunction(Activity activity, int code)
    {
        RennoVelManager.getInstance().callFunction(activity, code);
    }

    public String getPhoneInfo(Activity activity)
    {
        // Device information comes from Extend, not from the manager.
        return Extend.getInstance().getPhoneInfo(activity);
    }

    public String getPhoneInfo(Activity activity, String field)
    {
        return Extend.getInstance().getPhoneInfo(activity, field);
    }

    /**
     * @return the manifest meta-data value for key, or defaultValue if the package info cannot be read.
     */
    public String getMetaData(Activity activity, String key, String defaultValue) {
        // defaultValue is kept only when the catch block runs; on success it is replaced by the
        // bundle lookup.
        String value = defaultValue;
        ApplicationInfo appInfo;
        try {
            // GET_META_DATA is required, because without it the returned ApplicationInfo has no
            // metaData bundle filled in.
            appInfo = activity.getPackageManager()
                    .getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            value = appInfo.metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            // The exception is printed and swallowed, so the caller gets defaultValue and no
            // error.
            e.printStackTrace();
        }
        return value;
    }

    public int getIntMetaData(Activity activity, String key, int defaultValue) {
        int value = defaultValue;
        ApplicationInfo appInfo;
        try {
            appInfo = activity.getPackageManager()
                    .getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            // Like getMetaData, the int lookup replaces defaultValue whenever getApplicationInfo
            // succeeds.
            value = appInfo.metaData.getInt(key);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return value;
    }

    public String getChannelId(Activity activity)
    {
        // The manifest meta-data is read under the CHANNEL_ID key, and "" is returned if the
        // package info cannot be read.
        return RennoVelOpenApi.getInstance().getMetaData(activity, RennoVelPublicVariables.CHANNEL_ID, "");
    }

    /**
     * @return channel name
     */
    public String getChannelName(Activity activity)
    {
        // This calls the manager directly with an empty field and param, so it skips the routing
        // in getSdkData; "" would match none of that method's strings anyway.
        return RennoVelManager.getInstance().getSdkData(activity, "", "");
    }

    public String getChannelSdkVersion(Activity activity)
    {
        // The same meta-data lookup as getChannelId, under the CHANNEL_VERSION key.
        return RennoVelOpenApi.getInstance().getMetaData(activity, RennoVelPublicVariables.CHANNEL_VERSION, "");
    }

    public String getSdkVersion(Activity activity)
    {
        // The SDK version is read from manifest meta-data under SDK_VERSION, with "" as the
        // fallback.
        return RennoVelOpenApi.getInstance().getMetaData(activity, RennoVelPublicVariables.SDK_VERSION, "");
    }
}
