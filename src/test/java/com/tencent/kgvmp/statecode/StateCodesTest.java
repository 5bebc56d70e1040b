/*
 * Checks StateCodes.encodeState, which turns a state of 1 or -1 into a four-character code whose
 * digit position shows which check on the static ReportData values answered, and remapSocketValue,
 * which rewrites values only over the socket channel. setUp fills ReportData with the sgame
 * package in scene 7 at 60 fps before every test.
 */
package com.tencent.kgvmp.statecode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.tencent.kgvmp.channel.ChannelType;
import com.tencent.kgvmp.report.ReportData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class StateCodesTest {

    @Before
    public void setUp() {
        ReportData.packageName = "com.tencent.tmgp.sgame";
        ReportData.sceneId = "7";
        ReportData.frameRate = "60";
        ReportData.qualityLevel = "2";
        ReportData.detailLevel = "2";
        ReportData.modeFlag = "1";
        // Starting empty lets the first socket test tell that a pass-through off the socket
        // channel records nothing.
        ReportData.socketState = "";
    }

    @After
    public void tearDown() {
        // channelType is static, so the SOCKET set in socketChannelRemapsAndRecords would
        // otherwise leak into later tests.
        ChannelState.channelType = ChannelType.NONE;
    }

    @Test
    public void raisingChecksFrameRateFirst() {
        assertEquals("XX1X", StateCodes.encodeState(1));
        // At 30 fps the answer moves from the third position to the first, so the frame-rate check
        // runs before the one that answered at 60.
        ReportData.frameRate = "30";
        assertEquals("1XXX", StateCodes.encodeState(1));
    }

    @Test
    public void loweringChecksFrameRateLast() {
        assertEquals("X0XX", StateCodes.encodeState(-1));
        // With modeFlag 0, a check ahead of the one that gave position two answers first.
        ReportData.modeFlag = "0";
        assertEquals("0XXX", StateCodes.encodeState(-1));
    }

    @Test
    public void noCodeOutsideSgameBattleOrForOtherStates() {
        // State 0 gives null even in this scene. Scene 3 and the cf package give null for the
        // other states too.
        assertNull(StateCodes.encodeState(0));
        ReportData.sceneId = "3";
        assertNull(StateCodes.encodeState(1));
        ReportData.sceneId = "7";
        ReportData.packageName = "com.tencent.tmgp.cf";
        assertNull(StateCodes.encodeState(-1));
        // A longer package name that begins with the sgame name still gets a code, so the match is
        // not exact equality.
        ReportData.packageName = "com.tencent.tmgp.sgamece";
        assertEquals("X0XX", StateCodes.encodeState(-1));
    }

    @Test
    public void socketChannelRemapsAndRecords() {
        assertEquals("4", StateCodes.remapSocketValue("4"));
        assertEquals("", ReportData.socketState);

        // Over SOCKET, 5 becomes 3, 4 becomes 0, 8 becomes 9, and 11 stays 11. The 9 and 11 checks
        // show that socketState then holds the returned value.
        ChannelState.channelType = ChannelType.SOCKET;
        assertEquals("3", StateCodes.remapSocketValue("5"));
        assertEquals("0", StateCodes.remapSocketValue("4"));
        assertEquals("9", StateCodes.remapSocketValue("8"));
        assertEquals("9", ReportData.socketState);
        assertEquals("11", StateCodes.remapSocketValue("11"));
        assertEquals("11", ReportData.socketState);
    }
}
