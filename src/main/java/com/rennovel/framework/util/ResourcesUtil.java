/*
 * Turns resource names into ids through Resources.getIdentifier in the app's own package, and
 * converts dp to pixels.
 */
package com.rennovel.framework.util;

import android.content.Context;

/**
 * Resource ids looked up by name in the app's package (0 when there is no such resource).
 */
public class ResourcesUtil {

    public static int getLayoutId(Context context, String name) {
        return getId(context, name, "layout");
    }

    public static int getViewID(Context context, String name) {
        return getId(context, name, "id");
    }

    public static int getDrawableId(Context context, String name) {
        return getId(context, name, "drawable");
    }

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel: 3dp at density 1.5 is 4.5 px,
        // plus 0.5 gives 5.0, which casts to 5.
        return (int) (dpValue * scale + 0.5f);
    }

    private static int getId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
