// Stand-in for Tencent Beacon's com.tencent.beacon.event.UserAction (the Beacon SDK is not
// served): records each call it is given in `calls`, as {method, arguments...}, and accepts every
// event.
package com.tencent.beacon.event;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UserAction {
    public static final List<Object[]> calls = new ArrayList<Object[]>();

    public static synchronized void setAppkey(String appkey) {
        calls.add(new Object[] {"setAppkey", appkey});
    }

    public static synchronized void initUserAction(Context context) {
        calls.add(new Object[] {"initUserAction", context});
    }

    public static synchronized boolean onUserAction(String eventCode, boolean isOnline, long st, long et,
            Map params, boolean realtime, boolean flag) {
        calls.add(new Object[] {"onUserAction", eventCode, isOnline, st, et, params, realtime, flag});
        return true;
    }
}
