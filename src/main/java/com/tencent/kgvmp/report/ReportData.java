package com.tencent.kgvmp.report;

/**
 * The game's latest reported values, kept for the whole process.
 */
public class ReportData {
    public static String packageName = "";
    public static String sceneId = "";
    public static String frameRate = "";
    public static String qualityLevel = "";
    public static String detailLevel = "";
    public static String modeFlag = "";
    /** The last scene value sent over the socket channel. */
    public static String socketState = "";

    public static String getPackageName() {
        return packageName;
    }

    public static void updateSocketState(String state) {
        socketState = state;
    }
}
