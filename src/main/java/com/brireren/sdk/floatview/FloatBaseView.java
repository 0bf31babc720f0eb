/*
 * Base class for views that float over the game as their own windows. It keeps the activity, its
 * WindowManager, and one preset LayoutParams for subclasses to position. It also offers helpers
 * that resolve resources by name and read screen sizes.
 */
package com.brireren.sdk.floatview;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.brireren.sdk.utils.ResourceUtil;
import com.brireren.sdk.utils.ScreenUtils;

public class FloatBaseView extends LinearLayout {

    protected WindowManager windowManager;
    protected WindowManager.LayoutParams baseLayoutParams;
    protected Activity context;

    public FloatBaseView(Activity context) {
        super(context);
        this.context = context;
        windowManager= (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if(baseLayoutParams==null){
            baseLayoutParams=new WindowManager.LayoutParams();
        }
        // TYPE_APPLICATION makes this a window of the hosting activity rather than a system
        // overlay.
        baseLayoutParams.type=WindowManager.LayoutParams.TYPE_APPLICATION;
        baseLayoutParams.format=PixelFormat.RGBA_8888;
        // With TOP|LEFT gravity, x and y are offsets from the screen's top-left corner.
        baseLayoutParams.gravity= Gravity.TOP|Gravity.LEFT;
        // Not focusable keeps key input with the game, and not touch modal lets touches outside
        // this window reach the windows behind it.
        baseLayoutParams.flags=WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_FULLSCREEN;
    }

    protected int getResId(String identifier) {
        return ResourceUtil.getResId(identifier);
    }
    protected int getLayoutId(String layout) {
        return ResourceUtil.getLayoutId(layout);
    }

    protected int getStatusBarHeight() {
        return ScreenUtils.getStatusBarHeight();
    }

    protected int getScreenWidth() {
        return ScreenUtils.getScreenWidth();
    }
    protected int getScreenHeight() {
        return ScreenUtils.getScreenHeight();
    }


}
