/*
 * Holds a logged-in user's id, signature, timestamp and flag, all as strings that stay null until
 * set. No field is parsed or checked here.
 */
package com.brireren.sdk.bean;

/**
 * 登录用户信息
 */
public class User {
    private String user_id;
    private String sign;
    /**
     * Kept as a String, so no numeric format is enforced on it.
     */
    private String timestamp;
    private String sdk_flag;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getSdk_flag() {
        return sdk_flag;
    }

    public void setSdk_flag(String sdk_flag) {
        this.sdk_flag = sdk_flag;
    }
}
