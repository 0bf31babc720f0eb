/*
 * Calls leave only log lines such as "JRTT pay 600".
 */
package com.brireren.sdk.other;

import android.app.Application;

import com.brireren.sdk.utils.LogUtils;

/**
 * 替身：巨量（头条）转化上报 SDK（广告服务）。每个事件只记一行日志。
 */
public class JRTTSdkHelper {

    public static void applicationOnCreate(Application application) {
        LogUtils.i("JRTT applicationOnCreate");
    }

    public static void register() {
        LogUtils.i("JRTT register");
    }

    public static void login(String userId) {
        LogUtils.i("JRTT login " + userId);
    }

    public static void logout() {
        LogUtils.i("JRTT logout");
    }

    public static void pay(int amount) {
        LogUtils.i("JRTT pay " + amount);
    }
}
