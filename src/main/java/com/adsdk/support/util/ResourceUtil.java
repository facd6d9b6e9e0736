/*
 * Looks up resource ids by name in the app's own package, one method per resource type, all
 * through getIdentifier. Each returns 0 when no resource of that name and type exists.
 */
package com.adsdk.support.util;

import android.content.Context;

/**
 * Resource ids looked up by name in the host app's package.
 */
public class ResourceUtil {

    private static int get(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int R_drawable(Context context, String name) {
        return get(context, name, "drawable");
    }

    public static int R_layout(Context context, String name) {
        return get(context, name, "layout");
    }

    public static int R_id(Context context, String name) {
        return get(context, name, "id");
    }
}
