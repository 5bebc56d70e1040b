/*
 * One shared string constant, the tag text KGVMP.
 */
package com.tencent.kgvmp.common;

public class Constants {
    public static final String TAG = "KGVMP";
}
