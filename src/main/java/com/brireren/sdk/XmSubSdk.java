/*
 * Lets another SDK report a completed logout by calling logoutSuccess on the shared LoginImpl.
 */
package com.brireren.sdk;

import android.app.Activity;

import com.brireren.sdk.impl.LoginImpl;

/**
 * 子sdk接口
 */
public class XmSubSdk {

    public static void logout(Activity activity) {
        LoginImpl.getInstance().logoutSuccess();
    }
}
