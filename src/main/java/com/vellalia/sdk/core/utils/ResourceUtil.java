/*
 * Resolves resource ids by name and type through Resources.getIdentifier in the context's own
 * package, returning 0 when the name is not found; the four public methods differ only in the type
 * string they pass.
 */
package com.vellalia.sdk.core.utils;

import android.content.Context;

/**
 * Looks resources up by name in the app's own package, 0 when there is none.
 */
public class ResourceUtil {

    public static int getLayoutId(Context context, String name) {
        return getIdByName(context, name, "layout");
    }

    public static int getId(Context context, String name) {
        return getIdByName(context, name, "id");
    }

    public static int getDrawableId(Context context, String name) {
        return getIdByName(context, name, "drawable");
    }

    public static int getStyleId(Context context, String name) {
        return getIdByName(context, name, "style");
    }

    private static int getIdByName(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
