/*
 * Keeps the application context in a static field for helpers that have no context of their own;
 * getContext returns null until init runs.
 */
package com.brireren.sdk.utils;

import android.content.Context;

/**
 * 应用上下文管理
 */
public class AppUtils {

    private static Context context;

    private AppUtils() { /* cannot be instantiated */
    }

    public static void init(Context ctx) {
        // The application context is stored rather than ctx itself, so a static reference does not
        // keep an activity alive.
        context = ctx.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
