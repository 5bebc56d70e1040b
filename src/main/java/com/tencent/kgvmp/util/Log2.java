package com.tencent.kgvmp.util;

import android.util.Log;

/**
 * kgvmp's debug log, written through android.util.Log.
 */
public class Log2 {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
