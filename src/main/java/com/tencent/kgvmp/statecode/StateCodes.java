/*
 * Turns shared ReportData fields into short state codes, and maps values for the socket channel,
 * based on the host package name. encodeState only reads the scene, frame-rate, quality, detail
 * and mode fields, so they must be set before it is called. Each package predicate compares
 * getPackageName() against a fixed list, so a null package name throws NullPointerException.
 */
package com.tencent.kgvmp.statecode;

import com.tencent.kgvmp.channel.ChannelType;
import com.tencent.kgvmp.common.LogConfig;
import com.tencent.kgvmp.common.SceneState;
import com.tencent.kgvmp.report.ReportData;

public class StateCodes {
    private static final String tag = LogConfig.TAG;

    /**
     * Builds a four-character state code for the current settings, with 'X' marking
     * positions that are left unchanged. Returns null when no code applies.
     */
    public static String encodeState(int state) {
        // Only the listed game packages in the playing scene get a code; every other case falls
        // through to null.
        if (isSgame()) {
            // sceneId is the receiver of equals, so it must not be null here.
            if (ReportData.sceneId.equals(SceneState.PLAYING.getValue())) {
                // Checks run in a fixed order and the first match wins: with frameRate "30" and
                // qualityLevel "2", the result is "1XXX", not "XX1X".
                if (state == 1) {
                    if (ReportData.frameRate.equals("30")) {
                        return "1XXX";
                    }
                    if (ReportData.qualityLevel.equals("2")) {
                        return "XX1X";
                    }
                    if (ReportData.qualityLevel.equals("1")) {
                        return "XX0X";
                    }
                    if (ReportData.detailLevel.equals("2")) {
                        return "XXX1";
                    }
                    if (ReportData.detailLevel.equals("1")) {
                        return "XXX0";
                    }
                    if (ReportData.modeFlag.equals("0")) {
                        return "X1XX";
                    }
                } else if (state == -1) {
                    // For state -1 the mode flag is checked first, so modeFlag "1" gives "X0XX"
                    // whatever the other fields hold. Any state other than 1 or -1 skips both
                    // branches.
                    if (ReportData.modeFlag.equals("1")) {
                        return "X0XX";
                    }
                    if (ReportData.qualityLevel.equals("0")) {
                        return "XX1X";
                    }
                    if (ReportData.qualityLevel.equals("1")) {
                        return "XX2X";
                    }
                    if (ReportData.detailLevel.equals("0")) {
                        return "XXX1";
                    }
                    if (ReportData.detailLevel.equals("1")) {
                        return "XXX2";
                    }
                    // Frame rate is checked last for state -1, so "0XXX" is returned only when the
                    // mode, quality and detail checks all fail.
                    if (ReportData.frameRate.equals("60")) {
                        return "0XXX";
                    }
                }
            }
        }
        // Null is also returned when the state is 1 or -1 but no field holds a listed value.
        return null;
    }

    /** Maps a value to its socket-channel equivalent and records it; other channels pass it through. */
    public static String remapSocketValue(String value) {
        // Values from other channels are neither remapped nor recorded.
        if (ChannelState.channelType != ChannelType.SOCKET) {
            return value;
        }
        // A null value throws NullPointerException here, because switching on a String calls its
        // hashCode.
        switch (value) {
            // For example, "5" becomes "3" and "4" becomes "0". An unlisted value such as "0"
            // takes the default branch and is kept unchanged, but it is still recorded below.
            case "1":
            case "2":
            case "3":
            case "5":
            case "6":
                value = "3";
                break;
            case "4":
                value = "0";
                break;
            case "7":
                value = "7";
                break;
            case "8":
                value = "9";
                break;
            default:
                break;
        }
        // The value is recorded after remapping, so ReportData receives the mapped value, such as
        // "9" for an input of "8".
        ReportData.updateSocketState(value);
        return value;
    }

    /**
     * encodeState uses this as its only package gate.
     */
    public static boolean isSgame() {
        String packageName = ReportData.getPackageName();
        return packageName.equals("com.tencent.tmgp.sgame") || packageName.equals("com.tencent.tmgp.sgamece");
    }

    public static boolean isCf() {
        String packageName = ReportData.getPackageName();
        return packageName.equals("com.tencent.tmgp.cf") || packageName.equals("com.tencent.tmgp.cfalpha");
    }

    public static boolean isAllstarRegion() {
        String packageName = ReportData.getPackageName();
        return packageName.equals("com.ngame.allstar.eu") || packageName.equals("com.ngame.allstar.in") || packageName.equals("com.netmarble.penta") || packageName.equals("com.garena.game.kgtw") || packageName.equals("com.garena.game.kgvn") || packageName.equals("com.garena.game.kgth") || packageName.equals("com.garena.game.kgid") || packageName.equals("com.garena.game.kgsam") || packageName.equals("com.garena.game.kgvntest");
    }

    public static boolean isKgvmpTest() {
        String packageName = ReportData.getPackageName();
        return packageName.equals("com.tencent.kgvmptest") || packageName.equals("com.tencent.kgvmptest1");
    }

    /**
     * The package name in the last comparison also matches isKgvmpTest, so that package counts as
     * both kinds.
     */
    public static boolean isSpeedTest() {
        String packageName = ReportData.getPackageName();
        return packageName.equals("com.tencent.tmgp.nssGame") || packageName.equals("com.tencent.tmgp.speedmobile") || packageName.equals("com.tencent.tmgp.speedmobilece") || packageName.equals("com.tencent.kgvmptest1");
    }
}
