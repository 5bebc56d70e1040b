package com.tencent.kgvmp.common;

/**
 * The keys the game reports, by numeric id; getKey() is the id's decimal text, the form the
 * input maps carry.
 */
public enum ParamKey {
    MAIN_VERCODE(1),
    SUB_VERCODE(2),
    TIME_STAMP(3),
    SCENE(4),
    FPS(5),
    FRAME_MISS(6),
    FPS_TARGET(7),
    HD_MODEL(8),
    MODEL_LEVEL(9),
    EFFECT_LEVEL(10),
    USERS_COUNT(11),
    NET_LATENCY(12),
    RECORDING(13),
    SERVER_IP(14),
    ROLE_STATUS(15),
    URGENT_SIGNAL(16),
    THREAD_TID(17),
    LIGHT_THREAD_TID(18),
    CPU_LEVEL(19),
    GPU_LEVEL(20),
    COMMOND_ID(21),
    OPEN_ID(22);

    private final int id;

    ParamKey(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public String getKey() {
        return String.valueOf(id);
    }
}
