/*
 * Checks how VendorSpecialTool turns parameter maps and single key/value pairs into JSON for the
 * vendor channel. It covers renaming, dropping and quoting keys, ReportConfig's whitelist and
 * key-value filter, command ids for payloads, and scene transitions. Every map transform ends with
 * a "0":"0" pair, even for empty input. Several tests change static state, which tearDown or the
 * test itself puts back.
 */
package com.tencent.kgvmp.statecode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tencent.kgvmp.channel.ChannelType;
import com.tencent.kgvmp.common.ParamKey;
import com.tencent.kgvmp.report.ReportConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.LinkedHashMap;

// Robolectric for android.util.Log, which the skipped-key paths write to.
@RunWith(RobolectricTestRunner.class)
public class VendorSpecialToolTest {

    @After
    public void tearDown() {
        // Re-adds the scene id that whitelistAndKeyValueFilterStopKeys removes, and clears the
        // filter and the channel type. All three are static and would otherwise carry into later
        // tests.
        ReportConfig.whitelist.add(ParamKey.SCENE.getId());
        ReportConfig.keyValueFilter = null;
        ChannelState.channelType = ChannelType.NONE;
    }

    private static HashMap<String, String> map(String... keyValues) {
        // Insertion order matters because the expected JSON strings follow it. Arguments are read
        // as alternating key and value, so an odd count throws ArrayIndexOutOfBoundsException.
        HashMap<String, String> m = new LinkedHashMap<String, String>();
        for (int i = 0; i < keyValues.length; i += 2) {
            m.put(keyValues[i], keyValues[i + 1]);
        }
        return m;
    }

    @Test
    public void vendorMapRenamesDropsAndQuotes() {
        // scene 4 -> vendor 1 unquoted; thread tid 17 -> vendor 17 quoted (above 16); server ip
        // 14 -> vendor 9 quoted; main version excluded; open id never sent
        String json = VendorSpecialTool.transformVendorMap(map("4", "7", "17", "123,456",
                "14", "10.0.0.1", "1", "9", "22", "oid"));
        // Output keys keep the input order with the zero pair appended, while keys 1 and 22 leave
        // no trace.
        assertEquals("{\"1\":7,\"17\":\"123,456\",\"9\":\"10.0.0.1\",\"0\":\"0\"}", json);
    }

    @Test
    public void commonAndRawMapsQuoteByKeyAndEndWithZeroPair() {
        // An empty map still yields the closing zero pair.
        assertEquals("{\"0\":\"0\"}", VendorSpecialTool.transformCommonMap(new HashMap<String, String>()));
        // fps unquoted under its raw name, unknown cpu level quoted under its id, bad key skipped
        assertEquals("{\"fps\":60,\"19\":\"2\",\"0\":\"0\"}",
                VendorSpecialTool.transformCommonMap(map("5", "60", "19", "2", "x", "1")));
        // common names, every value quoted, effect level excluded by its later null entry
        assertEquals("{\"visiblePlayer\":\"8\",\"0\":\"0\"}",
                VendorSpecialTool.transformCommonKeyMap(map("11", "8", "10", "2")));
        // raw map keeps ids and remaps the scene over the socket channel
        ChannelState.channelType = ChannelType.SOCKET;
        // Scene 5 comes out as 3, the same value remapSocketValue gives over SOCKET, and the
        // unknown key x is passed through as it is.
        assertEquals("{\"4\":\"3\",\"x\":\"y\",\"0\":\"0\"}",
                VendorSpecialTool.transformRawMap(map("4", "5", "x", "y")));
    }

    @Test
    public void whitelistAndKeyValueFilterStopKeys() {
        assertTrue(VendorSpecialTool.isKeySendable(ParamKey.SCENE.getId(), "7"));
        ReportConfig.whitelist.remove(ParamKey.SCENE.getId());
        // Once the scene id leaves the whitelist, buildSendableJson returns an empty string and
        // transformRawMap keeps only the zero pair.
        assertFalse(VendorSpecialTool.isKeySendable(ParamKey.SCENE.getId(), "7"));
        assertEquals("", VendorSpecialTool.buildSendableJson(ParamKey.SCENE.getId(), "7"));
        assertEquals("{\"0\":\"0\"}", VendorSpecialTool.transformRawMap(map("4", "7")));

        // The filter limits only the pair 12 with 999. The key abc is refused even though its
        // value is not limited, so checkKeyNeedSend rejects more than the filter alone.
        ReportConfig.keyValueFilter = new ReportConfig.KeyValueFilter() {
            @Override
            public boolean isLimited(String key, String value) {
                return key.equals("12") && value.equals("999");
            }
        };
        assertFalse(VendorSpecialTool.checkKeyNeedSend("12", "999"));
        assertTrue(VendorSpecialTool.checkKeyNeedSend("12", "30"));
        assertFalse(VendorSpecialTool.checkKeyNeedSend("abc", "30"));
    }

    @Test
    public void payloadQuotesByKeyAndGivesCpuLevelACommandId() {
        // Key 5 goes out as fps with a bare number, while key 7 stays under its id with its value
        // quoted.
        assertEquals("{\"fps\":60}", VendorSpecialTool.buildPayload(5, "60"));
        assertEquals("{\"7\":\"60\"}", VendorSpecialTool.buildPayload(7, "60"));
        String first = VendorSpecialTool.buildPayload(19, "3");
        String second = VendorSpecialTool.buildPayload(20, "1");
        // Keys 19 and 20 get a "21" command id ahead of their own pair. The id is read from after
        // the seven characters {"21":" up to the next quote. The second call gets one more, so the
        // counter is shared and its start is not fixed.
        int id = Integer.parseInt(first.substring(7, first.indexOf("\",")));
        assertEquals("{\"21\":\"" + id + "\",\"19\":\"3\"}", first);
        assertEquals("{\"21\":\"" + (id + 1) + "\",\"20\":\"1\"}", second);
    }

    @Test
    public void sceneValuesMarkLoadingAndBattleEdgesOnce() {
        // DEFAULT first clears whatever an earlier test left set
        VendorSpecialTool.buildVendorValueJson(4, "0");
        // From the default scene, 1 sets 10 true and 3 adds nothing. Entering 7 sets 10 false and
        // 11 to 1, and leaving 7 for 3 sets 10 true and 11 to 0. Then 2 sets 10 false, so each
        // flag appears only on the step that changes it.
        assertEquals("{\"10\":true,\"1\":1}", VendorSpecialTool.buildVendorValueJson(4, "1"));
        assertEquals("{\"1\":3}", VendorSpecialTool.buildVendorValueJson(4, "3"));
        assertEquals("{\"10\":false,\"11\":1,\"1\":7}", VendorSpecialTool.buildVendorValueJson(4, "7"));
        assertEquals("{\"10\":true,\"11\":0,\"1\":3}", VendorSpecialTool.buildVendorValueJson(4, "3"));
        assertEquals("{\"10\":false,\"1\":2}", VendorSpecialTool.buildVendorValueJson(4, "2"));
        // Key 17 is quoted under its own id, key 1 gives an empty string, and buildSingleJson
        // renames 12 to netDelay.
        assertEquals("{\"17\":\"5\"}", VendorSpecialTool.buildVendorValueJson(17, "5"));
        assertEquals("", VendorSpecialTool.buildVendorValueJson(1, "9"));
        assertEquals("{\"netDelay\":\"30\"}", VendorSpecialTool.buildSingleJson(12, "30"));
    }
}
