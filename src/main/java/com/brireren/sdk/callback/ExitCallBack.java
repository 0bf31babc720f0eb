package com.brireren.sdk.callback;

/**
 * @desc 退出页面回调
 */

public interface ExitCallBack {
    //退出SDK
    void onSdkExit();
    //游戏退出
    void onGameExit();
}
