// Stand-in for Tencent MSDK's ConfigManager (the MSDK sign-in service is not served). The real one
// reads the real-name switch from msdkconfig.ini, which this game does not ship: the switch is off.
package com.tencent.msdk.config;

import android.content.Context;

public class ConfigManager {
    public static int isRealNameAuth(Context context) {
        return 0;
    }
}
