/*
 * Calls the optional UserAction reporting library through reflection, so this code runs whether or
 * not that library is on the class path. The class is looked up once in the static initializer for
 * setAppkey and initUserAction, while onUserAction looks it up again on each call. Every method
 * turns a missing class, a missing method or an invocation failure into a false result plus a log
 * line, instead of throwing to the caller.
 */
package com.tencent.gsdk.utils.report;

import android.content.Context;

import com.tencent.gsdk.utils.Logger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

final class BeaconBridge {

    /**
     * Null when the library is absent, in which case setAppkey and initUserAction return false
     * without attempting reflection.
     */
    private static Class userActionClass;

    static {
        try {
            userActionClass = Class.forName("com.tencent.beacon.event.UserAction");
        } catch (ClassNotFoundException ex) {
            Logger.w("can not find UserAction class");
            userActionClass = null;
        }
    }


    /**
     * Invokes the static setAppkey(String); the result is true only when the call returned without
     * throwing.
     */
    public static boolean setAppkey(String appkey) {
        boolean result = false;
        final String methodName = "setAppkey";
        if (userActionClass != null) {
            try {
                Method method = userActionClass.getMethod(methodName, String.class);
                if (null != method) {
                    // Method.invoke ignores the receiver argument when the target method is
                    // static.
                    method.invoke(userActionClass, appkey);
                    result = true;
                }
            } catch (Exception ex) {
                Logger.w(methodName + " exception:" + ex.getMessage());
            }
        }
        return result;
    }

    /**
     * Same reflective pattern as setAppkey, applied to the static initUserAction(Context).
     */
    public static boolean initUserAction(Context context) {
        boolean result = false;
        final String methodName = "initUserAction";
        if (userActionClass != null) {
            try {
                Method method = userActionClass.getMethod(methodName, Context.class);
                if (null != method) {
                    method.invoke(userActionClass, context);
                    result = true;
                }
            } catch (Exception ex) {
                Logger.w(methodName + " exception:" + ex.getMessage());
            }
        }
        return result;
    }

    /**
     * Reports one event, first trying the seven-argument overload, whose trailing boolean is
     * always passed as true, and falling back to the six-argument overload only if that one does
     * not exist. Returns the Boolean the library call returns, or false on any lookup or
     * invocation failure.
     */
    public static boolean onUserAction(String eventCode, boolean isOnline, long st, long et,
            Map<String, String> params, boolean realtime) {
        // This local shadows the static field, so this method does its own lookup on each call and
        // does not depend on the static initializer's outcome.
        Class<?> userActionClass;
        try {
            String methodName = "onUserAction";
            userActionClass = Class.forName("com.tencent.beacon.event.UserAction");
            if (null == userActionClass) {
                return false;
            } else {
                Method method;
                try {
                    method = userActionClass.getMethod(methodName, String.class,
                            boolean.class, long.class, long.class, Map.class, boolean.class, boolean.class);
                    if (null != method) {
                        try {
                            return ((Boolean) method
                                    .invoke(userActionClass, eventCode, isOnline, st, et, params,
                                            realtime, true)).booleanValue();
                        } catch (IllegalAccessException ex) {
                            Logger.w(methodName + " a IllegalAccessException:" + ex.getMessage());
                            return false;
                        } catch (IllegalArgumentException ex) {
                            Logger.w(methodName + " a IllegalArgumentException:" + ex.getMessage());
                            return false;
                        } catch (InvocationTargetException ex) {
                            // Unlike the two catches above, this one does not return, so control
                            // falls through to the final return false.
                            Logger.w(methodName + " a InvocationTargetException:" + ex.getMessage());
                        }
                    }
                } catch (NoSuchMethodException nmex) {
                    // Only a missing seven-argument method triggers the fallback; invocation
                    // failures of that overload never do.
                    Logger.e(methodName + "1 not suchmethod exception");
                    // fall back to the overload without the last flag
                    try {
                        method = userActionClass.getMethod(methodName, String.class,
                                boolean.class, long.class, long.class, Map.class, boolean.class);
                        if (null != method) {
                            try {
                                return ((Boolean) method
                                        .invoke(userActionClass, eventCode, isOnline, st, et,
                                                params, realtime)).booleanValue();
                            } catch (IllegalAccessException ex) {
                                // Every failure of the fallback call also falls through to the
                                // final return false.
                                ex.printStackTrace();
                                Logger.w(methodName + " b IllegalAccessException:" + ex.getMessage());
                            } catch (IllegalArgumentException ex) {
                                ex.printStackTrace();
                                Logger.w(methodName + " b IllegalArgumentException:" + ex.getMessage());
                            } catch (InvocationTargetException ex) {
                                ex.printStackTrace();
                                Logger.w(methodName + " b InvocationTargetException:" + ex.getMessage());
                            }
                        }
                    } catch (NoSuchMethodException nmbex) {
                        Logger.e(methodName + "2 not suchmethod exception");
                        return false;
                    }
                }
                // Reached after an InvocationTargetException from the first overload or any caught
                // exception from the fallback.
                return false;
            }
        } catch (ClassNotFoundException cnfex) {
            Logger.e("UserAction ClassNotFoundException, msg:" + cnfex.getMessage());
            return false;
        }
    }
}
