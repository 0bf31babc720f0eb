/*
 * Account listener for login success with user data, login failure, and logout.
 */
package com.brireren.sdk.callback;

import com.brireren.sdk.bean.User;

/**
 * @desc 用户回调
 */

public interface UserCallBack {
    void onLoginSuccess(User userInfo);
    void onLoginFailed(String error_str);
    void onLogout();
}
