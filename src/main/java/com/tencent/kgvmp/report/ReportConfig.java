/*
 * Holds static report settings: a mutable whitelist of ParamKey ids, which starts with seven gated
 * keys, and an optional key/value filter. Each isXAllowed method asks whether its key's id is
 * still in the set. Removing an id from whitelist therefore switches that key off for every later
 * check.
 */
package com.tencent.kgvmp.report;

import com.tencent.kgvmp.common.ParamKey;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * The vendor's whitelist of the gated keys (all of them until it is narrowed) and an optional
 * filter of key/value pairs not to send.
 */
public class ReportConfig {

    /**
     * The ids are ParamKey numbers, e.g. SCENE is 4, so contains(4) is what isSceneAllowed
     * answers.
     */
    public static final Set<Integer> whitelist = new HashSet<Integer>(Arrays.asList(
            ParamKey.SCENE.getId(), ParamKey.THREAD_TID.getId(), ParamKey.LIGHT_THREAD_TID.getId(),
            ParamKey.USERS_COUNT.getId(), ParamKey.NET_LATENCY.getId(), ParamKey.CPU_LEVEL.getId(),
            ParamKey.GPU_LEVEL.getId()));

    /** Null when no value is limited. */
    public static KeyValueFilter keyValueFilter;

    public interface KeyValueFilter {
        boolean isLimited(String key, String value);
    }

    public static boolean isSceneAllowed() {
        return whitelist.contains(ParamKey.SCENE.getId());
    }

    public static boolean isThreadTidAllowed() {
        return whitelist.contains(ParamKey.THREAD_TID.getId());
    }

    public static boolean isLightThreadTidAllowed() {
        return whitelist.contains(ParamKey.LIGHT_THREAD_TID.getId());
    }

    public static boolean isUsersCountAllowed() {
        return whitelist.contains(ParamKey.USERS_COUNT.getId());
    }

    public static boolean isNetLatencyAllowed() {
        return whitelist.contains(ParamKey.NET_LATENCY.getId());
    }

    public static boolean isCpuLevelAllowed() {
        return whitelist.contains(ParamKey.CPU_LEVEL.getId());
    }

    public static boolean isGpuLevelAllowed() {
        return whitelist.contains(ParamKey.GPU_LEVEL.getId());
    }

    /**
     * Returns null until a filter is assigned, so callers need a null check before isLimited.
     */
    public static KeyValueFilter getKeyValueFilter() {
        return keyValueFilter;
    }
}
