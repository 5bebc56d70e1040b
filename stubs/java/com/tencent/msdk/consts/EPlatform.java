// Stand-in for Tencent MSDK's EPlatform (the MSDK sign-in service is not served): the sign-in
// platforms and their numbers.
package com.tencent.msdk.consts;

public enum EPlatform {
    ePlatform_None(0), ePlatform_Weixin(1), ePlatform_QQ(2);

    private final int value;

    EPlatform(int value) {
        this.value = value;
    }

    public int val() {
        return value;
    }

    /** The platform of a number; an unknown number gives ePlatform_None. */
    public static EPlatform getEnum(int value) {
        for (EPlatform platform : values()) {
            if (platform.value == value) {
                return platform;
            }
        }
        return ePlatform_None;
    }
}
