package com.rennovel.framework.Permission;

import android.content.Context;
import android.os.Build;

import java.util.TreeMap;

/**
 * Entry points for runtime permission work. On newer systems each one forwards to a helper
 * activity, which reports the result through OnPermissionListener.
 */
public class AppPermissionUtil {

    /**
     * 申请权限
     *
     * @param context        上下文
     * @param permissions    权限数组
     * @param params         自定义参数
     * @param permissionListener 权限回调
     */
    public static void requestPermissions(Context context, String[] permissions, TreeMap<String, String> params, OnPermissionListener permissionListener) {
        // Both context and listener are required. A null in either fails fast, before the API
        // level is checked.
        if (context == null || permissionListener == null) {
            throw new NullPointerException("context参数为空，或者listener参数为空");
        }
        //API 22 及以下无需动态申请权限，6.0以后需要动态申请权限
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            // Permissions are granted at install time on these versions. The listener is told at
            // once, the permissions array is not examined, and the caller's own params object is
            // handed back.
            permissionListener.onPermissionGranted(params);
            return;
        }

        RequestPermissionsHelpActivity.start(context, permissions, params,  permissionListener);
    }

    /**
     * 申请权限：允许携带提示语
     *
     * @param context        上下文
     * @param permissions    权限数组
     * @param params         自定义参数
     * @param tips           提示语
     * @param okText         确认按钮文字
     * @param needTips       是否显示提示语
     * @param permissionListener 权限回调
     */
    public static void requestPermissionsWithTips(Context context,
                                                  String[] permissions,
                                                  TreeMap<String, String> params,
                                                  String tips,
                                                  String okText,
                                                  boolean needTips,
                                                  OnPermissionListener permissionListener) {
        if (context == null || permissionListener == null) {
            throw new NullPointerException("context参数为空，或者listener参数为空");
        }
        //API 22 及以下无需动态申请权限，6.0以后需要动态申请权限
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            permissionListener.onPermissionGranted(params);
            return;
        }

        // Same as requestPermissions, but tips, okText and needTips are also passed through to the
        // helper activity.
        RequestPermissionsHelpActivity.start(context, permissions, params, tips, okText, needTips, permissionListener);
    }

    /**
     * 判断权限
     *
     * @param context        上下文
     * @param permissions    权限数组
     * @param params         自定义参数
     * @param permissionListener 权限回调
     */
    public static void checkSelfPermission(Context context, String[] permissions, TreeMap<String, String> params, OnPermissionListener permissionListener) {
        if (context == null || permissionListener == null) {
            throw new NullPointerException("context参数为空，或者listener参数为空");
        }
        //API 22 及以下无需动态申请权限，6.0以后需要动态申请权限
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            permissionListener.onPermissionGranted(params);
            return;
        }
        // This goes to the check-only helper activity, not the one that requests.
        CheckSelfPermissionHelpActivity.start(context, permissions, params, permissionListener);
    }

    /**
     * Every callback receives a params map, which lets one listener tell its requests apart.
     */
    public interface OnPermissionListener {
        /**
         * 授予权限
         *  @param params               自定义参数
         */
        void onPermissionGranted(TreeMap<String, String> params);

        /**
         * 拒绝授权
         *  @param params               自定义参数
         */
        void onPermissionDenied(TreeMap<String, String> params);

        /**
         * 拒绝授权并且不再提示
         *
         * @param params               自定义参数
         */
        void onPermissionDeniedAndNoMome(TreeMap<String, String> params);
    }

}
