/*
 * Initialization result listener: onSuccess when done, onError with a message otherwise.
 */
package com.brireren.sdk.callback;

/**
 * @desc 初始化的回调接口
 */

public interface InitCallback {
    void onSuccess();
    void onError(String error);
}
