package com.tencent.gsdk.utils;

import android.util.Log;

/**
 * The gsdk helpers' log, written through android.util.Log under one tag.
 */
public final class Logger {

    private static final String TAG = "GSDK";

    public static void w(String msg) {
        Log.w(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
