/*
 * Holds one process-wide Reporter, chosen by an integer type, through which init and report calls
 * are routed. setReporterType must run before init or report, because reporter starts null and
 * both of those methods dereference it. The delegate's return values are discarded, so callers
 * never see whether a call succeeded.
 */
package com.tencent.gsdk.utils.report;

import android.content.Context;

import java.util.Map;

public final class ReportManager {

    private static boolean initialized;

    private static Reporter reporter;

    /**
     * Fallback for unrecognised types: every operation does nothing and returns false.
     */
    private static class NoopReporter implements Reporter {

        static final NoopReporter INSTANCE = new NoopReporter();

        @Override
        public boolean isAvailable() { return false; }
        @Override
        public boolean init(Context context, String ext) { return false; }
        @Override
        public boolean report(String eventCode, Map<String, String> params) { return false; }
    }

    public static void setReporterType(int type) {
        reporter = createReporter(type);
    }

    public static void init(Context context, String ext){
        if (initialized) {
            reporter.isAvailable();
        }
        reporter.init(context, ext);
    }

    public static void report(String eventCode, Map<String, String> params) {
        reporter.report(eventCode, params);
    }

    /**
     * Maps 1 to Beacon, 2 to TDM and 3 to both; any other value, such as 0, yields the shared
     * no-op reporter.
     */
    private static Reporter createReporter(int type) {
        Reporter r = NoopReporter.INSTANCE;
        switch (type) {
            case 1:
                r = new BeaconReporter();
                break;
            case 2:
                r = new TdmReporter();
                break;
            case 3:
                r = new CombinedReporter();
                break;
            default:
                break;
        }
        return r;
    }
}
