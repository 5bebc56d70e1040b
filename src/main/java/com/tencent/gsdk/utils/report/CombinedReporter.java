/*
 * Fans each Reporter call out to a Beacon reporter and a TDM reporter, returning true only when
 * both succeed.
 */
package com.tencent.gsdk.utils.report;

import android.content.Context;

import java.util.Map;

final class CombinedReporter implements Reporter {

    private Reporter beaconReporter = new BeaconReporter();
    private Reporter tdmReporter = new TdmReporter();

    @Override
    public boolean isAvailable() {
        boolean result = true;
        result &= beaconReporter.isAvailable();
        result &= tdmReporter.isAvailable();
        return result;
    }

    @Override
    public boolean init(Context context, String ext) {
        boolean result = true;
        // Using &= rather than && means the TDM reporter still runs when the Beacon one fails;
        // e.g. false then true yields false.
        result &= beaconReporter.init(context, ext);
        result &= tdmReporter.init(context, ext);
        return result;
    }

    @Override
    public boolean report(String eventCode, Map<String, String> params) {
        boolean result = true;
        // Each event reaches both back ends regardless of the first one's outcome.
        result &= beaconReporter.report(eventCode, params);
        result  &= tdmReporter.report(eventCode, params);
        return result;
    }
}
