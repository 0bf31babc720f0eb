/*
 * Builds a loading dialog for an Activity and sizes popups from the screen's shorter side, so the
 * result is the same in landscape and portrait.
 */
package com.brireren.sdk.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.text.TextUtils;

/**
 * 通用工具类
 */
public class CommonUtils {

    public static final String DEFAULT_DIALOG_STYLE = "xm_style_dialog";

    /**
     * 获取系统loading框
     * @param context 应当为Activity
     * @param tips loading框提示文字
     * @param canCancel 对话框是否能关闭
     * @return loading框，context为空时返回null
     */
	public static ProgressDialog getProgressDialog(Activity context, String tips,
			boolean canCancel) {
		if (context == null) {
			return null;
		}
		// The dialog is returned unshown, so the caller must call show(); touches outside never
		// dismiss it, even when canCancel is true.
		ProgressDialog dialog=new ProgressDialog(context);
		dialog.setCanceledOnTouchOutside(false);
		if (!TextUtils.isEmpty(tips)) {
			dialog.setMessage(tips);
		}
		dialog.setCancelable(canCancel);
		return dialog;
	}

    /**
     * Returns four fifths of the shorter screen side, e.g. 1080x1920 gives 1080*4/5 = 864;
     * multiplying before dividing keeps integer precision.
     */
    public static int getWidth() {
        boolean isLandScape=ScreenUtils.getScreenWidth()>ScreenUtils.getScreenHeight();
        if(isLandScape){
            return ScreenUtils.getScreenHeight()*4/5;
        }else {
            return ScreenUtils.getScreenWidth()*4/5;
        }
    }

    public static int getHeight() {
        boolean isLandScape=ScreenUtils.getScreenWidth()>ScreenUtils.getScreenHeight();
        if(isLandScape){
            return ScreenUtils.getScreenHeight();
        }else {
            return ScreenUtils.getScreenWidth();
        }
    }
}
