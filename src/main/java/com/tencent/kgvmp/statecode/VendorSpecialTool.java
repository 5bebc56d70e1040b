/*
 * Turns numeric parameter keys and their string values into hand-built JSON strings in three key
 * formats: raw, vendor and common. Each batch method walks a map of decimal-string keys and
 * filters the entries through isKeySendable, which checks ReportConfig whitelists and an optional
 * key-value filter. It then renames each key through one of three lookup tables and appends the
 * value either quoted or unquoted. The single-pair builders do the same for one key. Only
 * buildSceneStateJson reads and writes the two static flags, so the loading and battle markers
 * depend on the order of calls to buildVendorValueJson.
 */
package com.tencent.kgvmp.statecode;

import com.tencent.kgvmp.common.CommonField;
import com.tencent.kgvmp.common.Constants;
import com.tencent.kgvmp.common.ParamKey;
import com.tencent.kgvmp.common.RawField;
import com.tencent.kgvmp.common.SceneState;
import com.tencent.kgvmp.common.VendorField;
import com.tencent.kgvmp.util.Log2;
import com.tencent.kgvmp.report.CommandIdProvider;
import com.tencent.kgvmp.report.ReportConfig;

import java.util.HashMap;
import java.util.Map;

public class VendorSpecialTool {

    private static final String TAG = Constants.TAG;
    /**
     * Renames three keys for the raw-format builders. Any key absent from this table passes
     * through lookupKey unchanged, and no entry here is put with a literal null, so the table
     * excludes nothing.
     */
    private static HashMap<String, String> rawKeyNames = new HashMap<String, String>() {
        {
            put(ParamKey.SCENE.getKey(), RawField.SCENEID.getName());
            put(ParamKey.FPS.getKey(), RawField.FPS.getName());
            put(ParamKey.THREAD_TID.getKey(), RawField.THREADTID.getName());
        }
    };
    /**
     * Keys mapped to null are dropped from vendor output, while keys absent from the table are
     * sent under their own numeric string. isLargeKey later parses the mapped name as an int, so
     * every non-null name here must be an integer string or a NumberFormatException reaches the
     * caller.
     */
    private static HashMap<String, String> vendorKeyNames = new HashMap<String, String>() {
        {
            put(ParamKey.SCENE.getKey(), VendorField.SCENEID.getName());
            put(ParamKey.FPS.getKey(), VendorField.FPS.getName());
            put(ParamKey.ROLE_STATUS.getKey(), VendorField.ROLESTATUS.getName());
            put(ParamKey.NET_LATENCY.getKey(), VendorField.NETLATENCY.getName());
            put(ParamKey.SERVER_IP.getKey(), VendorField.SERVERIP.getName());
            put(ParamKey.FPS_TARGET.getKey(), VendorField.TARGETFPS.getName());
            put(ParamKey.HD_MODEL.getKey(), VendorField.RESOLUTION.getName());
            put(ParamKey.MODEL_LEVEL.getKey(), VendorField.PICQUALITY.getName());
            put(ParamKey.USERS_COUNT.getKey(), VendorField.USERCOUNT.getName());
            put(ParamKey.THREAD_TID.getKey(), VendorField.THREADTID.getName());

            put(ParamKey.MAIN_VERCODE.getKey(), null);
            put(ParamKey.SUB_VERCODE.getKey(), null);
            put(ParamKey.TIME_STAMP.getKey(), null);
            put(ParamKey.FRAME_MISS.getKey(), null);
            put(ParamKey.EFFECT_LEVEL.getKey(), null);
            put(ParamKey.RECORDING.getKey(), null);
            put(ParamKey.URGENT_SIGNAL.getKey(), null);
        }
    };
    // loading和battle状态在本地自动置位
    private static boolean loadingActive = false;
    /**
     * Both flags persist across calls and are flipped only in buildSceneStateJson, so each LOADING
     * or BATTLE marker is emitted once per transition rather than on every scene update.
     */
    private static boolean battleActive = false;

    /**
     * Names used by the common-format builders, which quote every value. A null entry excludes its
     * key, and an unlisted key keeps its numeric string.
     */
    private static HashMap<String, String> commonKeyNames = new HashMap<String, String>() {
        {
            put(ParamKey.SCENE.getKey(), CommonField.SCENE.getName());
            put(ParamKey.FPS.getKey(), CommonField.FPS.getName());
            put(ParamKey.NET_LATENCY.getKey(), CommonField.NETDELAY.getName());
            put(ParamKey.FPS_TARGET.getKey(), CommonField.FPSTARGET.getName());
            put(ParamKey.HD_MODEL.getKey(), CommonField.RESOLUTION.getName());
            put(ParamKey.MODEL_LEVEL.getKey(), CommonField.MODELQUALITY.getName());
            put(ParamKey.EFFECT_LEVEL.getKey(), CommonField.PICQUALITY.getName());

            put(ParamKey.USERS_COUNT.getKey(), CommonField.VISIBLEPLAYER.getName());
            put(ParamKey.THREAD_TID.getKey(), CommonField.THREADID.getName());
            put(ParamKey.MAIN_VERCODE.getKey(), CommonField.GAMEVERSION.getName());

            put(ParamKey.SUB_VERCODE.getKey(), null);
            put(ParamKey.TIME_STAMP.getKey(), null);
            put(ParamKey.FRAME_MISS.getKey(), null);
            // This later put replaces the earlier PICQUALITY mapping for EFFECT_LEVEL, so that key
            // ends up excluded from common output.
            put(ParamKey.EFFECT_LEVEL.getKey(), null);
            put(ParamKey.RECORDING.getKey(), null);
            put(ParamKey.URGENT_SIGNAL.getKey(), null);
            put(ParamKey.ROLE_STATUS.getKey(), null);
            put(ParamKey.SERVER_IP.getKey(), null);
        }
    };


    /**
     * Builds one raw-format pair as a standalone object without checking isKeySendable. It returns
     * "" only when lookupKey yields null. For FPS, SCENE and THREAD_TID the content is inserted
     * unquoted, so it must already be number text. Example: CPU_LEVEL is not in rawKeyNames, so
     * its key stays the numeric id and the result is the command-id pair followed by that key with
     * the quoted content.
     */
    public static String buildPayload(int value, String content) {
        StringBuilder jsonBuf = new StringBuilder("");
        String key = lookupKey(String.valueOf(value), rawKeyNames);
        if (key != null) {
            if (isStringValued(value)) {
                // CPU and GPU levels are string-valued, so only this quoted branch can prefix the
                // command id.
                if (value == ParamKey.CPU_LEVEL.getId() || value == ParamKey.GPU_LEVEL.getId()) {
                    // CPU/GPU等级附带command id
                    jsonBuf.append("{\"").append(ParamKey.COMMOND_ID.getKey()).append("\":\"").append(CommandIdProvider.getCommandId()).append("\",");
                    jsonBuf.append("\"").append(key).append("\":\"").append(content).append("\"}");
                } else {
                    jsonBuf.append("{\"").append(key).append("\":\"").append(content).append("\"}");
                }
            } else {
                jsonBuf.append("{\"").append(key).append("\":").append(content).append("}");
            }
        }
        return jsonBuf.toString();
    }

    /**
     * Has three outcomes: a key present with a null value gives null, meaning drop; a key present
     * with a name gives that name; an absent key gives the input itself. Example with
     * vendorKeyNames: TIME_STAMP's key gives null, FPS's key gives the vendor FPS name, and an
     * unlisted "99" gives "99".
     */
    private static String lookupKey(String key, HashMap<String, String> map) {
        if (map.containsKey(key) && map.get(key) == null) { // null for exclude Map
            return null;
        } else if (map.containsKey(key)) {
            return map.get(key);
        }
        return key;
    }

    /**
     * Each entry whose key parses as an int and passes isKeySendable is renamed through
     * rawKeyNames and appended with a trailing comma. A non-numeric key throws inside the try, is
     * logged and skipped, and the loop continues. Output order follows HashMap iteration order.
     */
    public static String transformCommonMap(HashMap<String, String> inputMap) {
        int keyNum;
        StringBuilder nativeBuff = new StringBuilder("{");
        for (Map.Entry<String, String> entry : inputMap.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            try {
                keyNum = Integer.parseInt(key);
                if (isKeySendable(keyNum, value)) {
                    String sendKey = lookupKey(key, rawKeyNames);
                    if (sendKey != null) {
                        if (isStringValued(keyNum)) {
                            nativeBuff.append("\"").append(sendKey).append("\":\"").append(value).append("\",");
                        } else {
                            nativeBuff.append("\"").append(sendKey).append("\":").append(value).append(",");
                        }
                    }
                }
            } catch (Exception e) {
                Log2.d(TAG, "VendorSpecialTool:commonHashMapTransform: exception. key: " + key);
            }
        }
        // The closing pair follows the last comma, so the object stays well-formed even when every
        // entry is skipped. Empty input gives {"0":"0"}.
        nativeBuff.append("\"0\":\"0\"}");
        return nativeBuff.toString();
    }

    /**
     * Only FPS, SCENE and THREAD_TID count as numeric. Every other id, including unknown ones, is
     * quoted.
     */
    private static boolean isStringValued(int keyNum) {
        boolean isString = true;
        if (keyNum == ParamKey.FPS.getId()) {
            isString = false;
        } else if (keyNum == ParamKey.SCENE.getId()) {
            isString = false;
        } else if (keyNum == ParamKey.THREAD_TID.getId()) {
            isString = false;
        }
        return isString;
    }

    /**
     * Decides quoting for vendor output from the mapped name, not from the input key. The name is
     * parsed as an int and quoted when it equals the SERVERIP id or exceeds 16. Example: "17" is
     * quoted, while "16" is unquoted unless it is the SERVERIP id. Neither caller catches a
     * NumberFormatException here.
     */
    private static boolean isLargeKey(String key) {
        int intKey = Integer.parseInt(key);
        return (intKey == VendorField.SERVERIP.getId() || intKey > 16);
    }

    /**
     * Wraps isKeySendable for string keys, returning false instead of throwing when the key is not
     * an integer, so the batch loops that call it skip such entries.
     */
    public static boolean checkKeyNeedSend(String key, String value) {
        int keyNum;
        boolean needSend = false;
        try {
            keyNum = Integer.parseInt(key);
            needSend = isKeySendable(keyNum, value);
        } catch (Exception e) {
            Log2.d(TAG, "VendorSpecialTool:checkKeyNeedSend: parse int exception.");
        }
        return needSend;
    }

    /**
     * Adds loading and battle markers only when key is the vendor scene name. Loading true is
     * emitted on entering LOGIN_LOAD or SCENE_LOAD, and loading false on the first other scene.
     * Battle 1 is emitted on the first PLAYING, and battle 0 on MAIN_UI, SCENE_LOAD or DEFAULT
     * while battle is active. Trace from both flags false: SCENE_LOAD gives loading true plus the
     * scene; PLAYING then gives loading false, battle 1 and the scene; MAIN_UI then gives battle 0
     * and the scene.
     */
    private static String buildSceneStateJson(String key, String value) {
        StringBuilder sceneBuffer = new StringBuilder("{");
        if (key.equals(VendorField.SCENEID.getName())) {
            if (value.equals(SceneState.LOGIN_LOAD.getValue()) || value.equals(SceneState.SCENE_LOAD.getValue())) {
                if (!loadingActive) {
                    sceneBuffer.append("\"").append(VendorField.LOADING.getName()).append("\":").append("true,");
                    loadingActive = true;
                }
            } else if (loadingActive) {
                sceneBuffer.append("\"").append(VendorField.LOADING.getName()).append("\":").append("false,");
                loadingActive = false;
            }

            if (value.equals(SceneState.PLAYING.getValue()) && !battleActive) {
                sceneBuffer.append("\"").append(VendorField.BATTLE.getName()).append("\":").append("1,");
                battleActive = true;
            }
            if ((value.equals(SceneState.MAIN_UI.getValue()) || value.equals(SceneState.SCENE_LOAD.getValue()) || value.equals(SceneState.DEFAULT.getValue())) && battleActive) {
                sceneBuffer.append("\"").append(VendorField.BATTLE.getName()).append("\":").append("0,");
                battleActive = false;
            }
        }
        // The value goes in unquoted. Each marker above ends with a comma, so this pair closes the
        // object, and for a non-scene key the result is just this single pair.
        sceneBuffer.append("\"").append(key).append("\":").append(value).append("}");
        return sceneBuffer.toString();
    }

    /**
     * Filters with checkKeyNeedSend, renames through vendorKeyNames and quotes by isLargeKey.
     * Unlike buildVendorValueJson it never calls buildSceneStateJson, so scene values sent this
     * way emit no loading or battle markers and leave the flags unchanged.
     */
    public static String transformVendorMap(HashMap<String, String> inputMap) {
        StringBuilder nativeBuff = new StringBuilder("{");
        for (Map.Entry<String, String> entry : inputMap.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            if (checkKeyNeedSend(key, value)) {
                String sendKey = lookupKey(key, vendorKeyNames);
                if (sendKey != null) {
                    if (isLargeKey(sendKey)) {
                        nativeBuff.append("\"").append(sendKey).append("\":\"").append(value).append("\",");
                    } else {
                        nativeBuff.append("\"").append(sendKey).append("\":").append(value).append(",");
                    }
                }
            }
        }
        nativeBuff.append("\"0\":\"0\"}");
        return nativeBuff.toString();
    }

    /**
     * Returns true only when the key passes its whitelist check, is not OPEN_ID, and is not
     * limited by the configured filter. The empty branches leave needSend false. Keys without a
     * whitelist check, including -1 from a failed parse in transformRawMap, depend only on the
     * filter.
     */
    public static boolean isKeySendable(int keyNum, String value) {
        boolean needSend = false;
        // 未在白名单中的key不发送
        if (keyNum == ParamKey.SCENE.getId() && !ReportConfig.isSceneAllowed()) {
        } else if (keyNum == ParamKey.THREAD_TID.getId() && !ReportConfig.isThreadTidAllowed()) {
        } else if (keyNum == ParamKey.LIGHT_THREAD_TID.getId() && !ReportConfig.isLightThreadTidAllowed()) {
        } else if (keyNum == ParamKey.USERS_COUNT.getId() && !ReportConfig.isUsersCountAllowed()) {
        } else if (keyNum == ParamKey.NET_LATENCY.getId() && !ReportConfig.isNetLatencyAllowed()) {
        } else if (keyNum == ParamKey.CPU_LEVEL.getId() && !ReportConfig.isCpuLevelAllowed()) {
        } else if (keyNum == ParamKey.GPU_LEVEL.getId() && !ReportConfig.isGpuLevelAllowed()) {
        } else if (keyNum == ParamKey.OPEN_ID.getId()) {
        } else if (ReportConfig.getKeyValueFilter() != null && ReportConfig.getKeyValueFilter().isLimited(String.valueOf(keyNum), value)) {
            Log2.d(TAG, "VendorSpecialTool:checkKeyNeedSend: key value is limited. ");
        } else {
            needSend = true;
        }

        return needSend;
    }

    /**
     * Converts one vendor pair without checking isKeySendable, and excluded keys give "". Large
     * keys are quoted here, while all others go through buildSceneStateJson, the only path that
     * updates the loading and battle flags.
     */
    public static String buildVendorValueJson(int key, String value) {
        StringBuilder jsonBuf = new StringBuilder("");
        String sendKey = lookupKey(String.valueOf(key), vendorKeyNames);
        if (sendKey != null) {
            if (isLargeKey(sendKey)) {
                jsonBuf.append("{\"").append(sendKey).append("\":\"").append(value).append("\"}");
            } else {
                jsonBuf.append(buildSceneStateJson(sendKey, value));
            }
        }
        return jsonBuf.toString();
    }

    /**
     * Quotes every value regardless of type, so FPS and SCENE arrive as strings here, unlike in
     * raw and vendor output.
     */
    public static String transformCommonKeyMap(HashMap<String, String> inputMap) {
        StringBuilder nativeBuff = new StringBuilder("{");
        for (Map.Entry<String, String> entry : inputMap.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            if (checkKeyNeedSend(key, value)) {
                String sendKey = lookupKey(key, commonKeyNames);
                if (sendKey != null) {
                    nativeBuff.append("\"").append(sendKey).append("\":\"").append(value).append("\",");
                }
            }
        }
        nativeBuff.append("\"0\":\"0\"}");
        return nativeBuff.toString();
    }

    /**
     * Converts one common pair without checking isKeySendable, returning "" for excluded keys and
     * quoting the value otherwise.
     */
    public static String buildSingleJson(int key, String value) {
        StringBuilder nativeBuff = new StringBuilder("");
        String sendKey = lookupKey(String.valueOf(key), commonKeyNames);
        if (sendKey != null) {
            nativeBuff.append("{\"").append(sendKey).append("\":\"").append(value).append("\"}");
        }
        return nativeBuff.toString();
    }

    /**
     * Keeps the original keys and quotes every value. A key that fails to parse stays -1 and still
     * goes through isKeySendable, so it can be sent under its original text, whereas
     * transformCommonMap drops such entries.
     */
    public static String transformRawMap(HashMap<String, String> inputMap) {
        StringBuilder nativeBuff = new StringBuilder("{");
        for (Map.Entry<String, String> entry : inputMap.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            int keyNum = -1;
            try {
                keyNum = Integer.parseInt(key);
            } catch (Exception e) {
                Log2.d(TAG, "send data key exception. ");
            }
            if (isKeySendable(keyNum, value)) {
                if (keyNum == ParamKey.SCENE.getId()) {
                    // The scene value is replaced by StateCodes.remapSocketValue before quoting,
                    // the same step buildSendableJson applies.
                    nativeBuff.append("\"").append(key).append("\":\"").append(StateCodes.remapSocketValue(value)).append("\",");
                } else {
                    nativeBuff.append("\"").append(key).append("\":\"").append(value).append("\",");
                }
            }
        }
        nativeBuff.append("\"0\":\"0\"}");
        return nativeBuff.toString();
    }

    /**
     * Applies the transformRawMap rules to a single pair: it returns "" when the pair is not
     * sendable and otherwise a one-pair object with the value quoted.
     */
    public static String buildSendableJson(int key, String value) {
        StringBuilder jsonBuf = new StringBuilder("");
        if (!isKeySendable(key, value)) {
            return jsonBuf.toString();
        }
        // remap scene
        if (key == ParamKey.SCENE.getId()) {
            value = StateCodes.remapSocketValue(value);
        }

        jsonBuf.append("{\"").append(key).append("\":\"").append(value).append("\"}");
        return jsonBuf.toString();
    }
}
