/*
 * Reaches the library's singleton through reflection and forwards events to its reportEvent
 * method. The class and instance are resolved once in the static initializer, while the Method is
 * looked up lazily on first use and cached in a static field.
 */
package com.tencent.gsdk.utils.report;

import com.tencent.gsdk.utils.Logger;

import java.lang.reflect.Method;
import java.util.Map;

final class TdmBridge {

    private static Class tdmClass;
    private static Object tdmInstance;
    private static Method reportMethod;

    static {
        try {
            tdmClass = Class.forName("com.tencent.tdm.TDataMaster");
            Method method = tdmClass.getMethod("getInstance");
            tdmInstance = method.invoke(null);
        } catch (Throwable ex) {
            Logger.w("get TDM instance failed, " + ex.toString());
            tdmClass = null;
            tdmInstance = null;
        }
    }

    public static boolean reportEvent(String eventCode, Map<String, String> params) {
        if (tdmClass != null && tdmInstance != null) {
            try {
                if (reportMethod == null) {
                    final Class<?>[] paramTypes = { int.class, String.class, Map.class };
                    reportMethod = tdmClass.getMethod("reportEvent", paramTypes);
                }
                reportMethod.invoke(tdmInstance, 1002, eventCode, params);
                return true;
            } catch (Throwable ex) {
                Logger.w("reportEvent failed, " + ex.toString());
                // Clearing the cached Method forces a fresh lookup on the next call.
                reportMethod = null;
            }
        }
        return false;
    }
}
