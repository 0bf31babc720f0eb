package com.taptap.sdk;

import android.app.Activity;
import android.content.Context;

/**
 * 替身：TapTap 登录 SDK（登录服务）。此处没有 TapTap 应用与服务器，
 * startTapLogin 回调 onLoginCancel()；只有测试自己调用 setCurrentProfile 设置了用户后才回调 onLoginSuccess。
 */
public class TapLoginHelper {

    public interface TapLoginResultCallback {
        void onLoginSuccess(AccessToken accessToken);

        void onLoginCancel();

        void onLoginError(AccountGlobalError error);
    }

    private static TapLoginResultCallback loginCallback;
    private static Profile currentProfile;

    public static void init(Context context, String clientId) {
    }

    public static void registerLoginCallback(TapLoginResultCallback callback) {
        loginCallback = callback;
    }

    /**
     * Here the callback is called at once from a static profile; the real call opens TapTap
     * authorization and reports later.
     */
    public static void startTapLogin(Activity activity, String... permissions) {
        if (currentProfile == null) {
            loginCallback.onLoginCancel();
        } else {
            loginCallback.onLoginSuccess(new AccessToken());
        }
    }

    public static Profile getCurrentProfile() {
        return currentProfile;
    }

    public static void setCurrentProfile(Profile profile) {
        currentProfile = profile;
    }
}
