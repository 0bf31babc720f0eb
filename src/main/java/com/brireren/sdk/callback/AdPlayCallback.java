package com.brireren.sdk.callback;

/**
 * @desc 广告播放回调
 */

public interface AdPlayCallback {
    //广告播放结束，游戏奖励发放
    void onAdFinish();
}
