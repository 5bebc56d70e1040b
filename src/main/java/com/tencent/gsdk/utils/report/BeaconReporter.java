/*
 * Reporter backed by BeaconBridge; init sets the app key from ext before initializing the library,
 * and isAvailable always returns false.
 */
package com.tencent.gsdk.utils.report;

import android.content.Context;

import java.util.Map;

final class BeaconReporter implements Reporter {

    @Override
    public boolean isAvailable() {
        return false;
    }

    @Override
    public boolean init(Context context, String ext) {
        boolean result = true;
        result &= BeaconBridge.setAppkey(ext);
        // initUserAction only runs once the app key was set
        result = result && BeaconBridge.initUserAction(context);
        return result;
    }

    @Override
    public boolean report(String eventCode, Map<String, String> params) {
        // Sends each event with isOnline and realtime set, and with start and end times of 0 and
        // -1.
        return BeaconBridge.onUserAction(eventCode, true, 0L, -1L, params, true);
    }
}
