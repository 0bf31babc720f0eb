/*
 * Keeps a single session cookie in SpUtil's preference file: it is saved from a response's
 * Set-Cookie header and read back for later requests.
 */
package com.brireren.sdk.http;

import android.content.Context;
import android.text.TextUtils;

import com.brireren.sdk.utils.SpUtil;

import java.net.HttpURLConnection;

/**
 * 保存服务器下发的会话cookie
 */
public class CookieUtil {

    private static final String KEY_COOKIE = "cookie";

    public static void setCookie(Context context, HttpURLConnection connection) {
        String cookie = connection.getHeaderField("Set-Cookie");
        if (!TextUtils.isEmpty(cookie)) {
            // Only the name=value part before the first ';' is kept; for example, "sid=abc;
            // Path=/" is stored as "sid=abc".
            SpUtil.put(KEY_COOKIE, cookie.split(";")[0]);
        }
    }

    /**
     * Neither argument is read; the one stored cookie is returned for every url, or an empty
     * string if none has been saved.
     */
    public static String getCookie(Context context, String url) {
        return (String) SpUtil.get(KEY_COOKIE, "");
    }
}
