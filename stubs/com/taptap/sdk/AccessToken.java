package com.taptap.sdk;

/**
 * 替身：TapTap 登录 SDK 的授权凭证。
 */
public class AccessToken {
}
