/*
 * Reads sizes in pixels from the application context's resources; AppUtils.init has to have run
 * first.
 */
package com.brireren.sdk.utils;

import android.content.res.Resources;

/**
 * 屏幕尺寸工具
 */
public class ScreenUtils {

    public static int getStatusBarHeight() {
        Resources resources = AppUtils.getContext().getResources();
        // This looks up the platform's own dimension; if the lookup returns 0, the result is 0
        // rather than an exception.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? resources.getDimensionPixelSize(resourceId) : 0;
    }

    public static int getScreenWidth() {
        // These are the current display metrics, so width and height swap when orientation
        // changes.
        return AppUtils.getContext().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return AppUtils.getContext().getResources().getDisplayMetrics().heightPixels;
    }
}
