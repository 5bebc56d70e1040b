/*
 * Reporter that forwards events to TdmBridge; isAvailable and init always return false and do
 * nothing.
 */
package com.tencent.gsdk.utils.report;

import android.content.Context;

import java.util.Map;

final class TdmReporter implements Reporter {

    @Override
    public boolean isAvailable() {
        return false;
    }

    @Override
    public boolean init(Context context, String ext) {
        return false;
    }

    @Override
    public boolean report(String eventCode, Map<String, String> params) {
        // True once the bridge's invoke completes without throwing.
        return TdmBridge.reportEvent(eventCode, params);
    }
}
