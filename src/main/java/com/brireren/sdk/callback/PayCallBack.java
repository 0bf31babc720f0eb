/*
 * Payment result listener reporting success, or an error message, to the caller.
 */
package com.brireren.sdk.callback;

/**
 * @desc 支付回调接口
 */

public interface PayCallBack {
    void onSuccess();
    void onError(String error);
}
