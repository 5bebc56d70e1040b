/*
 * Abstract base that a channel SDK integration extends. Subclasses must implement the application
 * and activity lifecycle hooks, login, logout, role info, pay, exit and local notifications, while
 * the optional features here default to doing nothing or returning false. The typed data getters
 * delegate to the Extend singleton, so subclasses read configuration without touching it directly.
 */
package com.rennovel.framework.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.rennovel.framework.RennoVelLocalNotificationInfo;
import com.rennovel.framework.RennoVelPayInfo;
import com.rennovel.framework.data.Extend;
import com.rennovel.framework.data.GameRoleInfo;

import java.util.TreeMap;

/**
 * 渠道SDK接入模板
 */
public abstract class RennoVelPlatformTemplate {

    /**
     * Delegates to Extend, passing the activity, key and default through unchanged.
     */
    public String getSdkData(Activity activity, String id, String defValue) {
        return Extend.getInstance().getSdkData(activity, id, defValue);
    }

    /**
     * The float, boolean and int getters call Extend's phone-data methods rather than getSdkData,
     * and each takes its default as a string.
     */
    public float getSdkFloatData(Activity activity, String id, String defValue) {
        return Extend.getInstance().getPhoneFloatData(activity, id, defValue);
    }

    public boolean getSdkBoolData(Activity activity, String id, String defValue) {
        return Extend.getInstance().getPhoneBoolData(activity, id, defValue);
    }

    public int getSdkIntData(Activity activity, String id, String defValue) {
        return Extend.getInstance().getPhoneIntData(activity, id, defValue);
    }

    /**
     * Does nothing by default; a subclass overrides it to receive key-value data.
     */
    public void setData(Activity activity, String key,String value){

    }

    public void extend(Activity activity, String eventName, TreeMap<String, Object> args){}

    public void setByteData(Activity activity, String key, String id, byte[] value){}

    public void setStringData(Activity activity, String key, String id, String[] value){}

    /**
     * Reports no function as supported by default, matching the empty callFunction below.
     */
    public boolean isFunctionSupported(int funcId) {
        return false;
    }

    public void callFunction(Activity activity, int functionId)  {}


    //////////////////////////////////通用/////////////////////////////////////

    public abstract void attachBaseContext(Context context);

    /**
     * Subclasses return the name identifying their channel SDK.
     */
    public abstract String getSdkName(Activity context);

    public abstract void applicationOnCreate(Context context);

    public abstract void init(Activity context);

    public void showTest(Activity context){}

    public abstract void onStart(Activity context);

    public abstract void onPause(Activity context);

    public abstract void onStop(Activity context);

    public abstract void onNewIntent(Intent intent);

    public abstract void onDestroy(Activity context);

    public abstract void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    public abstract void onRestart(Activity context);

    public abstract void onCreate(Activity context);

    public abstract void onResume(Activity context);

    public abstract void login(Activity context);

    public abstract void logout(Activity context);

    /**
     * isCreateRole tells the subclass whether the role info comes from a newly created role.
     */
    public abstract void setGameRoleInfo(Activity context, GameRoleInfo roleinfo, boolean isCreateRole);

    //pay
    public abstract void pay(Activity context, RennoVelPayInfo payinfo, GameRoleInfo roleinfo);

    public abstract void exit(Activity context);

    public abstract void AddLocalNotification(Activity context, RennoVelLocalNotificationInfo localNotificationInfo);

    /**
     * Does nothing by default, so channels without account switching need not override it.
     */
    public void switchAccount(Activity context){}


}
