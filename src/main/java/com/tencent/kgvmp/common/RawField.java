package com.tencent.kgvmp.common;

/**
 * Names for the raw payload's renamed keys.
 */
public enum RawField {
    SCENEID("sceneId"),
    FPS("fps"),
    THREADTID("threadTid");

    private final String name;

    RawField(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
