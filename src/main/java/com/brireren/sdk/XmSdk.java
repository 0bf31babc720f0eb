/*
 * Offers the game one singleton entry point, XmSdk.getInstance(), and passes each call on to the
 * login, init and exit singletons or to RequestHelper. onCreate must run first, because it sets up
 * the shared application context that the resource, preference and screen helpers read. It also
 * keeps the activity that setRoleInfo later uses for its upload. Payment is refused locally unless
 * the user is logged in; otherwise the server's order status decides which PayCallBack method
 * runs.
 */
package com.brireren.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.brireren.sdk.bean.PayInfo;
import com.brireren.sdk.bean.RoleInfo;
import com.brireren.sdk.callback.ExitCallBack;
import com.brireren.sdk.callback.HttpCallback;
import com.brireren.sdk.callback.InitCallback;
import com.brireren.sdk.callback.PayCallBack;
import com.brireren.sdk.callback.UserCallBack;
import com.brireren.sdk.http.RequestHelper;
import com.brireren.sdk.impl.ExitImpl;
import com.brireren.sdk.impl.InitImpl;
import com.brireren.sdk.impl.LoginImpl;
import com.brireren.sdk.utils.AppUtils;
import com.brireren.sdk.utils.EventCountUtils;
import com.brireren.sdk.utils.JsonUtils;
import com.brireren.sdk.utils.LogUtils;
import com.brireren.sdk.utils.PermissionHelper;

/**
 * SDK对外接口
 */
public class XmSdk {

    /**
     * Set only by onCreate and read only by setRoleInfo, so calling setRoleInfo before onCreate
     * passes a null activity to the upload.
     */
    private Activity activity;

    /**
     * Holder class: the JVM creates mInstance only when getInstance first touches Instance, and
     * only once.
     */
    private static class Instance {
        private static XmSdk mInstance = new XmSdk();
    }

    private XmSdk() {
    }

    public static XmSdk getInstance() {
        return Instance.mInstance;
    }

    /**
     * Must come before any dialog or preference use, since AppUtils.init stores the application
     * context that those helpers need.
     */
    public void onCreate(Activity activity) {
        this.activity = activity;
        AppUtils.init(activity);
        EventCountUtils.applicationOnCreate(activity.getApplication());
    }

    public void init(Activity activity, InitCallback initCallback) {
        InitImpl.getInstance().init(activity, initCallback);
    }

    public String getChannel() {
        return InitImpl.getInstance().getChannel();
    }

    public void setLoginCallBack(UserCallBack userCallBack) {
        LoginImpl.getInstance().setUserCallback(userCallBack);
    }

    public void login(Activity activity) {
        LoginImpl.getInstance().login(activity);
    }

    public void logout(Activity activity) {
        LoginImpl.getInstance().logout(activity);
    }

    public void exit(Activity activity, ExitCallBack exitCallBack) {
        ExitImpl.getInstance().exit(activity, exitCallBack);
    }

    /**
     * 上传角色信息
     */
    public void setRoleInfo(String type, RoleInfo roleInfo) {
        // Nothing is reported back to the caller: success and failure are only logged.
        RequestHelper.uploadRoleInfo(activity, type, roleInfo, new HttpCallback() {
            @Override
            public void onHttpSuccess(String response) {
                LogUtils.i("角色信息上传成功");
            }

            @Override
            public void onHttpError(String reason) {
                LogUtils.e("角色信息上传失败：" + reason);
            }
        });
    }

    /**
     * 支付：服务器下单，按订单状态回调
     */
    public void pay(Activity activity, final PayInfo payInfo, final PayCallBack payCallBack) {
        // This check runs before any request, so onError("未登录") is called at once, on the calling
        // thread.
        if (!LoginImpl.getInstance().hasLogin()) {
            LogUtils.e("未登录，不能支付");
            payCallBack.onError("未登录");
            return;
        }
        RequestHelper.pay(activity, payInfo, new HttpCallback() {
            @Override
            public void onHttpSuccess(String data) {
                // Only pay_status 1 counts as paid, and only then is the payment counted by
                // EventCountUtils; for example, pay_status 0 gives onError("订单未支付").
                if (JsonUtils.getIntValue(data, "pay_status") == 1) {
                    EventCountUtils.pay(payInfo);
                    payCallBack.onSuccess();
                } else {
                    payCallBack.onError("订单未支付");
                }
            }

            @Override
            public void onHttpError(String reason) {
                payCallBack.onError(reason);
            }
        });
    }

    /**
     * These lifecycle forwards have empty bodies; of the forwards below, only
     * onRequestPermissionsResult passes anything on.
     */
    public void onStart(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    /**
     * Passes the permission result to PermissionHelper unchanged.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionHelper.requestPermissionsResult(requestCode, permissions, grantResults);
    }
}
