/*
 * Looks up resource ids by name and type in the app's own package, so SDK code can find layouts,
 * views, drawables and styles at run time. AppUtils.init must have run.
 */
package com.brireren.sdk.utils;

import android.content.Context;

/**
 * 按名称获取资源id
 */
public class ResourceUtil {

    public static int getLayoutId(String name) {
        return getIdentifier(name, "layout");
    }

    public static int getResId(String name) {
        return getIdentifier(name, "id");
    }

    public static int getResDraw(String name) {
        return getIdentifier(name, "drawable");
    }

    public static int getStyleId(String name) {
        return getIdentifier(name, "style");
    }

    private static int getIdentifier(String name, String type) {
        Context context = AppUtils.getContext();
        // getIdentifier returns 0 when no resource has that name; callers such as setContentView
        // then get an invalid id.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
