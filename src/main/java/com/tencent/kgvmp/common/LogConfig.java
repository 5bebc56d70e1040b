/*
 * Holds TAG with the same text as Constants.TAG, KGVMP.
 */
package com.tencent.kgvmp.common;

public class LogConfig {
    public static final String TAG = "KGVMP";
}
