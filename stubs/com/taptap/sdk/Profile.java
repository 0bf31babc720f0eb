/*
 * Holds only an openid.
 */
package com.taptap.sdk;

/**
 * 替身：TapTap 登录 SDK 的用户信息。
 */
public class Profile {

    private final String openid;

    public Profile(String openid) {
        this.openid = openid;
    }

    public String getOpenid() {
        return openid;
    }
}
