/*
 * Builds a parameter map for each SDK endpoint and posts it with the caller's HttpCallback through
 * XmRequest's singleton. Every map starts from the app id, SDK version and current time in
 * seconds, and every request except init also carries the token held by InitImpl; until a token is
 * stored, an empty string is sent in its place. Endpoint addresses are the base address plus a
 * fixed path.
 */
package com.brireren.sdk.http;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.brireren.sdk.bean.PayInfo;
import com.brireren.sdk.bean.RoleInfo;
import com.brireren.sdk.callback.HttpCallback;
import com.brireren.sdk.config.Constants;
import com.brireren.sdk.impl.InitImpl;

import java.util.HashMap;
import java.util.Map;

/**
 * 接口请求
 */
public class RequestHelper {

    public static final String U_KEY = "xm_u_key";

    static final String BASE_URL = "https://api.gamesdk.example";
    private static final String URL_INIT = BASE_URL + "/sdk/init";
    private static final String URL_QUICK_REGISTER = BASE_URL + "/sdk/quick_register";
    private static final String URL_REGISTER = BASE_URL + "/sdk/register";
    private static final String URL_LOGIN = BASE_URL + "/sdk/login";
    private static final String URL_SEND_CODE = BASE_URL + "/sdk/send_code";
    private static final String URL_RESET_PASSWORD = BASE_URL + "/sdk/reset_password";
    private static final String URL_BIND_PHONE = BASE_URL + "/sdk/bind_phone";
    private static final String URL_REAL_NAME = BASE_URL + "/sdk/real_name";
    private static final String URL_ROLE = BASE_URL + "/sdk/role";
    private static final String URL_PAY = BASE_URL + "/sdk/pay";

    private static Map<String, Object> getParams() {
        Map<String, Object> params = new HashMap<>();
        params.put("app_id", Constants.getAppId());
        params.put("sdk_version", Constants.SDK_VERSION);
        // Seconds rather than milliseconds, e.g. 12345678 ms becomes 12345.
        params.put("time", System.currentTimeMillis() / 1000);
        return params;
    }

    /**
     * 初始化之后的请求都带上token
     */
    private static Map<String, Object> getTokenParams() {
        // Each call builds a fresh map, so requests never share parameters or a timestamp.
        Map<String, Object> params = getParams();
        String token = InitImpl.getInstance().getToken();
        // A missing token is sent as an empty string instead of being left out.
        params.put("token", token == null ? "" : token);
        return params;
    }

    /**
     * Init sends only the base parameters plus the app's versionCode; if the package lookup fails,
     * version stays 0 and the request still goes out.
     */
    public static void getInit(Activity activity, HttpCallback callback) {
        Map<String, Object> params = getParams();
        int version = 0;
        try {
            version = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        params.put("version", version);
        XmRequest.getInstance().post(activity, URL_INIT, params, callback);
    }

    /**
     * Sends no credentials of its own, only the base parameters and token.
     */
    public static void quickRegister(Activity activity, HttpCallback callback) {
        XmRequest.getInstance().post(activity, URL_QUICK_REGISTER, getTokenParams(), callback);
    }

    /**
     * Register and login send the same user_name and password fields and differ only in endpoint.
     */
    public static void register(Activity activity, String account, String password, HttpCallback callback) {
        Map<String, Object> params = getTokenParams();
        params.put("user_name", account);
        params.put("password", password);
        XmRequest.getInstance().post(activity, URL_REGISTER, params, callback);
    }

    public static void login(Activity activity, String account, String password, HttpCallback callback) {
        Map<String, Object> params = getTokenParams();
        params.put("user_name", account);
        params.put("password", password);
        XmRequest.getInstance().post(activity, URL_LOGIN, params, callback);
    }

    public static void sendCode(Activity activity, String phone, HttpCallback callback) {
        Map<String, Object> params = getTokenParams();
        params.put("phone", phone);
        XmRequest.getInstance().post(activity, URL_SEND_CODE, params, callback);
    }

    /**
     * Phone, code and new password travel in one request.
     */
    public static void resetPassword(Activity activity, String phone, String code, String password, HttpCallback callback) {
        Map<String, Object> params = getTokenParams();
        params.put("phone", phone);
        params.put("code", code);
        params.put("password", password);
        XmRequest.getInstance().post(activity, URL_RESET_PASSWORD, params, callback);
    }

    public static void bindPhone(Activity activity, String phone, String code, HttpCallback callback) {
        Map<String, Object> params = getTokenParams();
        params.put("phone", phone);
        params.put("code", code);
        XmRequest.getInstance().post(activity, URL_BIND_PHONE, params, callback);
    }

    public static void realName(Activity activity, String name, String idCard, HttpCallback callback) {
        Map<String, Object> params = getTokenParams();
        params.put("real_name", name);
        params.put("id_card", idCard);
        XmRequest.getInstance().post(activity, URL_REAL_NAME, params, callback);
    }

    /**
     * type is passed through unchanged, and the role fields come from putRoleInfo.
     */
    public static void uploadRoleInfo(Activity activity, String type, RoleInfo roleInfo, HttpCallback callback) {
        Map<String, Object> params = getTokenParams();
        params.put("type", type);
        putRoleInfo(params, roleInfo);
        XmRequest.getInstance().post(activity, URL_ROLE, params, callback);
    }

    /**
     * Adds the product and amount fields, then the role fields of payInfo's role, which must not
     * be null since putRoleInfo reads from it directly.
     */
    public static void pay(Activity activity, PayInfo payInfo, HttpCallback callback) {
        Map<String, Object> params = getTokenParams();
        params.put("amount", payInfo.getAmount());
        params.put("product_id", payInfo.getProductId());
        params.put("product_name", payInfo.getProductName());
        params.put("count", payInfo.getCount());
        params.put("product_desc", payInfo.getProductDesc());
        params.put("extra_info", payInfo.getExtraInfo());
        putRoleInfo(params, payInfo.getRoleInfo());
        XmRequest.getInstance().post(activity, URL_PAY, params, callback);
    }

    /**
     * Copies ten role fields under fixed keys; role upload and pay both use it, so the two
     * requests name them identically.
     */
    private static void putRoleInfo(Map<String, Object> params, RoleInfo roleInfo) {
        params.put("role_id", roleInfo.getRoleId());
        params.put("role_name", roleInfo.getRoleName());
        params.put("role_level", roleInfo.getRoleLevel());
        params.put("zone_id", roleInfo.getZoneId());
        params.put("zone_name", roleInfo.getZoneName());
        params.put("balance", roleInfo.getBalance());
        params.put("vip", roleInfo.getVip());
        params.put("party_name", roleInfo.getPartyName());
        params.put("create_time", roleInfo.getCreateTime());
        params.put("level_time", roleInfo.getLevelTime());
    }
}
