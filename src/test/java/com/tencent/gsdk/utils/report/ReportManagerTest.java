package com.tencent.gsdk.utils.report;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.tencent.beacon.event.UserAction;
import com.tencent.tdm.TDataMaster;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ReportManagerTest {
    private final Map<String, String> params = Collections.singletonMap("fps", "60");
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Both recording lists are static and keep growing across tests, so they are cleared here
        // for the exact size checks below to hold.
        UserAction.calls.clear();
        TDataMaster.events.clear();
    }

    private void initAndReport(int type) {
        ReportManager.setReporterType(type);
        ReportManager.init(context, "appkey");
        ReportManager.report("evt", params);
    }

    private void assertBeaconGot(Map<String, String> expectedParams) {
        // Three calls in this order: the key given to init, the Robolectric application context,
        // then the event.
        assertEquals(3, UserAction.calls.size());
        assertArrayEquals(new Object[] {"setAppkey", "appkey"}, UserAction.calls.get(0));
        assertArrayEquals(new Object[] {"initUserAction", context}, UserAction.calls.get(1));
        // online, start 0, end -1, realtime, and the extra flag of the seven-argument overload
        assertArrayEquals(new Object[] {"onUserAction", "evt", true, 0L, -1L, expectedParams, true, true},
                UserAction.calls.get(2));
    }

    @Test
    public void beaconTypeSetsKeyInitsAndReports() {
        initAndReport(1);
        assertBeaconGot(params);
        assertTrue(TDataMaster.events.isEmpty());
    }

    @Test
    public void tdmTypeReportsEventUnderSource1002() {
        initAndReport(2);
        assertTrue(UserAction.calls.isEmpty());
        assertEquals(1, TDataMaster.events.size());
        // TDataMaster gets the event name and the same params map under the number 1002.
        assertArrayEquals(new Object[] {1002, "evt", params}, TDataMaster.events.get(0));
    }

    @Test
    public void combinedTypeReportsToBoth() {
        initAndReport(3);
        assertBeaconGot(params);
        assertEquals(1, TDataMaster.events.size());
        assertArrayEquals(new Object[] {1002, "evt", params}, TDataMaster.events.get(0));
    }

    @Test
    public void otherTypeReportsNothing() {
        // A type outside 1 to 3 leaves both recorders empty, so neither backend is called.
        initAndReport(4);
        assertTrue(UserAction.calls.isEmpty());
        assertTrue(TDataMaster.events.isEmpty());
    }
}
