/*
 * Maps each common-payload field to the key text it is written under; getName returns that text,
 * e.g. FPSTARGET gives fpsTarget.
 */
package com.tencent.kgvmp.common;

/**
 * Names for the common payload's keys.
 */
public enum CommonField {
    SCENE("scene"),
    FPS("fps"),
    NETDELAY("netDelay"),
    FPSTARGET("fpsTarget"),
    RESOLUTION("resolution"),
    MODELQUALITY("modelQuality"),
    PICQUALITY("picQuality"),
    VISIBLEPLAYER("visiblePlayer"),
    THREADID("threadId"),
    GAMEVERSION("gameVersion");

    private final String name;

    CommonField(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
