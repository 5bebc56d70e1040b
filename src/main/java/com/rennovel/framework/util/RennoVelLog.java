package com.rennovel.framework.util;

import android.util.Log;

/**
 * The framework's log: lines are written only while the switch that RennoVelManager.isOpenLog
 * turns is open.
 */
public class RennoVelLog {
    private static boolean sOpenLog = false;

    public static void setOpenLog(boolean openLog) {
        sOpenLog = openLog;
    }

    public static void d(String tag, String msg) {
        if (sOpenLog) {
            Log.d(tag, "" + msg);
        }
    }

    public static void e(String tag, String msg) {
        if (sOpenLog) {
            Log.e(tag, "" + msg);
        }
    }
}
