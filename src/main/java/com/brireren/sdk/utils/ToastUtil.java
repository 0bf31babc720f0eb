/*
 * Shows short or long toasts through one shared Toast, created on first use from
 * AppUtils.getContext().
 */
package com.brireren.sdk.utils;

import android.widget.Toast;

/**
 * Toast统一管理类
 * 
 */
public class ToastUtil {

	private ToastUtil() { /* cannot be instantiated */
	}

	//解决toast频繁提示，长时间等待
	private static Toast toast = null;

	public static  void showShort(String msg) {
		if (toast == null) {
			toast = Toast.makeText(AppUtils.getContext(), msg, Toast.LENGTH_SHORT);
		} else {
			// Reusing the existing toast replaces its text and duration, so rapid calls update one
			// message instead of queuing many.
			toast.setText(msg);
			toast.setDuration(Toast.LENGTH_SHORT);
		}
		toast.show();
	}

	public static  void showLong(String msg) {
		if (toast == null) {
			toast = Toast.makeText(AppUtils.getContext(), msg, Toast.LENGTH_LONG);
		} else {
			toast.setText(msg);
			toast.setDuration(Toast.LENGTH_LONG);
		}
		toast.show();
	}
}
