// Stand-in for Tencent's TDM com.tencent.tdm.TDataMaster (the TDM SDK is not served): one
// instance that records each reported event in `events`, as {srcId, eventName, params}.
package com.tencent.tdm;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TDataMaster {
    public static final List<Object[]> events = new ArrayList<Object[]>();

    private static final TDataMaster instance = new TDataMaster();

    public static TDataMaster getInstance() {
        return instance;
    }

    public synchronized void reportEvent(int srcId, String eventName, Map params) {
        events.add(new Object[] {srcId, eventName, params});
    }
}
