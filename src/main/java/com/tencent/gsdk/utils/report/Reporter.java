/*
 * Event back-end contract: availability check, initialization with a context and an extra string,
 * and reporting.
 */
package com.tencent.gsdk.utils.report;

import android.content.Context;

import java.util.Map;

public interface Reporter {

    boolean isAvailable();

    boolean init(Context context, String ext);

    boolean report(String eventCode, Map<String, String> params);

}
