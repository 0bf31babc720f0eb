/*
 * Holds only an error message.
 */
package com.taptap.sdk;

/**
 * 替身：TapTap 登录 SDK 的错误。
 */
public class AccountGlobalError {

    private final String message;

    public AccountGlobalError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
