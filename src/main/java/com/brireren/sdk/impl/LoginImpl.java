/*
 * Tracks the SDK user's login state and allows one login attempt at a time. login() opens
 * XMLoginActivity, and each attempt ends in loginSuccess or loginError. loginSuccess first passes
 * the server data through RealNameImpl's real-name check; only then does setLoginSuccessData parse
 * the user, save account history, report analytics, show the logo float and call back. isLoggingIn
 * is set by login() and cleared only by those two outcomes.
 */
package com.brireren.sdk.impl;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.brireren.sdk.XmSubSdk;
import com.brireren.sdk.bean.User;
import com.brireren.sdk.callback.UserCallBack;
import com.brireren.sdk.floatview.FloatManager;
import com.brireren.sdk.ui.XMLoginActivity;
import com.brireren.sdk.utils.EventCountUtils;
import com.brireren.sdk.utils.JsonUtils;
import com.brireren.sdk.utils.LogUtils;
import com.brireren.sdk.utils.ToastUtil;

/**
 * 登录实现类
 */

public class LoginImpl {
    private boolean isLoggingIn = false;
    private boolean isPhoneBinding = false;
    private UserCallBack userCallback;
    private String phone;
    private boolean hasLogin;
    /**
     * The activity from the latest login() call, used later for the real-name check and the float
     * view.
     */
    private Activity context;

    private String userName;

    private static class Instance {
        private static LoginImpl mInstance = new LoginImpl();
    }

    private LoginImpl() {

    }

    public static LoginImpl getInstance() {
        return Instance.mInstance;
    }

    public boolean phoneBinding() {
        return isPhoneBinding;
    }

    public void setPhoneBinding(boolean isBind) {
        this.isPhoneBinding = isBind;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public boolean hasLogin() {
        return hasLogin;
    }

    public String getUserName() {
        return TextUtils.isEmpty(userName) ? "" : userName;
    }

    public void setUserCallback(UserCallBack userCallback) {
        LogUtils.i("设置用户登录监听");
        this.userCallback = userCallback;
    }

    /**
     * Refuses to start without a user callback or while an attempt is still open. A new attempt
     * clears hasLogin and the phone-binding flag before the login screen opens.
     */
    public void login(Activity activity) {
        this.context = activity;
        LogUtils.i("sdk登录");
        if (userCallback == null) {
            ToastUtil.showShort("未设置登录回调监听，请设置后再登录");
            return;
        }

        if (isLoggingIn) {
            LogUtils.e("正在登录，等待有回调结果后才能调用登录");
            return;
        }

        isLoggingIn = true;
        hasLogin = false;
        isPhoneBinding = false;

        activity.startActivity(new Intent(activity, XMLoginActivity.class));
    }

    /**
     * Only checks that a callback is set and then delegates to XmSubSdk.logout; local state is
     * cleared in logoutSuccess.
     */
    public void logout(Activity activity) {
        if (userCallback == null) {
            ToastUtil.showShort("未设置登录回调监听，请设置后再登录");
            return;
        }
        LogUtils.i("sdk登出");
        XmSubSdk.logout(activity);
    }

    /**
     * An empty payload fails at once. Otherwise success waits for the real-name check, and
     * cancelling that check turns the attempt into a login failure.
     */
    public void loginSuccess(final String data) {
        if (TextUtils.isEmpty(data)) {
            loginError("服务器数据有误：" + data);
        } else {
            RealNameImpl.getInstance().setLoginRealNameCheck(context, data, new RealNameImpl.RealNameListener() {
                @Override
                public void onSuccess() {
                    setLoginSuccessData(data);
                }

                @Override
                public void onCancel() {
                    loginError("未实名，不能登录");
                }
            });
        }
    }

    private void setLoginSuccessData(String data) {
        String userId = JsonUtils.getStringValue(data, "user_id");
        String sdkFlag = JsonUtils.getStringValue(data, "sdk_flag");
        String timestamp = JsonUtils.getStringValue(data, "timestamp");
        String sign = JsonUtils.getStringValue(data, "sign");

        //登录时在绑定窗口刚绑定的手机，不被登录数据覆盖
        if (!isPhoneBinding) {
            isPhoneBinding = JsonUtils.getIntValue(data, "is_bind_phone") == 1;
            phone = JsonUtils.getStringValue(data, "phone");
        }

        userName = JsonUtils.getStringValue(data, "user_name");
        String password = JsonUtils.getStringValue(data, "password");
        // A password in the reply moves this user name to the front of the saved account history.
        if (!TextUtils.isEmpty(password)) {
            HistoryAccountImpl.getInstance().addNewAccount(userName, password);
        }

        final User user = new User();
        user.setSdk_flag(sdkFlag);
        user.setSign(sign);
        user.setTimestamp(timestamp);
        user.setUser_id(userId);

        // The logo float appears only when init returned is_silence_login as 0.
        if (InitImpl.getInstance().isShowLogin()) {
            FloatManager.createLogoFloatView(context);
        }

        /*数据分析发送注册或登录*/
        int isNewUser = JsonUtils.getIntValue(data, "is_new");
        // is_new equal to 1 reports a registration to analytics; any other value reports a login.
        if (isNewUser == 1) {
            //新用户
            EventCountUtils.register(user);
        } else {
            //老用户
            EventCountUtils.login(user);
        }

        LogUtils.i("登录成功");
        // Both flags are set before the callback, so code in onLoginSuccess sees the user as
        // logged in and can start a new login.
        hasLogin = true;
        isLoggingIn = false;
        if (userCallback != null) {
            userCallback.onLoginSuccess(user);
        }
    }

    public void loginError(String msg) {
        hasLogin = false;
        isLoggingIn = false;
        LogUtils.i("登录失败：" + msg);
        if (userCallback != null) {
            userCallback.onLoginFailed(msg);
        }
    }

    public void logoutSuccess() {
        LogUtils.i("成功退出登录");

        /*数据分析注销*/
        EventCountUtils.logout();

        hasLogin = false;
        /*移除浮球*/
        FloatManager.removeLogoFloatView();

        if (userCallback != null) {
            userCallback.onLogout();
        }
    }
}
