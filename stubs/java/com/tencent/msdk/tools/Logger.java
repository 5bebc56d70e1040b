// Stand-in for Tencent MSDK's Logger (the MSDK sign-in service is not served): its lines go to
// the Android log under the tag "MSDK".
package com.tencent.msdk.tools;

import android.util.Log;

public class Logger {
    public static void d(String msg) {
        Log.d("MSDK", "" + msg);
    }

    public static void e(String msg) {
        Log.e("MSDK", "" + msg);
    }
}
