/*
 * Logs each app start, account and payment event, then forwards it to JRTTSdkHelper, turning a
 * null User or PayInfo into an empty id or a zero amount before the call.
 */
package com.brireren.sdk.utils;

import android.app.Application;

import com.brireren.sdk.bean.PayInfo;
import com.brireren.sdk.bean.User;
import com.brireren.sdk.other.JRTTSdkHelper;

/**
 * 事件统计
 */
public class EventCountUtils {

	public static void applicationOnCreate(Application application) {
		setLog("applicationOnCreate");
		JRTTSdkHelper.applicationOnCreate(application);
	}

	/**
	 * 注册事件
	 */
	public static void register(User user) {
		setLog("register");
		JRTTSdkHelper.register();
	}

	/**
	 * 登录事件
	 */
	public static void login(User user) {
		setLog("login");
		JRTTSdkHelper.login(user == null ? "" : user.getUser_id());
	}
	
	/**
	 * 登出事件
	 */
	public static void logout() {
		setLog("logout");
		JRTTSdkHelper.logout();
	}
	
	/**
	 * 支付事件
	 */
	public static void pay(PayInfo payInfo) {
		setLog("pay");
		JRTTSdkHelper.pay(payInfo == null ? 0 : payInfo.getAmount());
	}
	
	/**
	 * Every event line goes through LogUtils.i, so it appears under the shared SDK tag with an
	 * "Event --> " prefix.
	 */
	private static void setLog(String msg) {
		LogUtils.i("Event --> " + msg);
	}

}
