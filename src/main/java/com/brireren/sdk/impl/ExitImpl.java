/*
 * Shows the exit dialog at most once at a time and passes the user's choice to the ExitCallBack
 * stored by the latest exit() call. isExitShowing is set when the dialog is built and cleared by
 * its dismiss listener, so calls made while it is open are ignored.
 */
package com.brireren.sdk.impl;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;

import com.brireren.sdk.callback.ExitCallBack;
import com.brireren.sdk.ui.dialog.CommonDialog;
import com.brireren.sdk.utils.LogUtils;

/**
 * 退出实现类
 */

public class ExitImpl {

    private ExitCallBack exitCallBack;

    private boolean isExitShowing = false;

    private static class Instance {
        private static ExitImpl mInstance = new ExitImpl();
    }

    private ExitImpl() {
    }

    public static ExitImpl getInstance() {
        return Instance.mInstance;
    }

    public void exit(Activity activity, ExitCallBack exitCallBack) {
        // Stored before the showing check, so a second call while the dialog is open still
        // replaces the callback the open dialog will use.
        this.exitCallBack = exitCallBack;
        LogUtils.i("退出游戏");
        if (isExitShowing) {
            LogUtils.i("isExitShowing return");
            return;
        }

        isExitShowing = true;
        CommonDialog dialog = CommonDialog.getExitDialog(activity, new CommonDialog.OnItemClick() {
            @Override
            public void onItemClick(final Dialog dialog, final int tag) {
                dialog.dismiss();
                // The dialog is dismissed for every tag, but only tag 1 leads to the SDK exit.
                if (tag == 1) {//Sdk退出
                    sdkExit();
                }
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                isExitShowing = false;
            }
        });
    }

    public void sdkExit() {
        LogUtils.i("SDK退出");
        // Needs an earlier exit() call to have stored the callback.
        exitCallBack.onSdkExit();
    }

    public void gameExit() {
        LogUtils.i("游戏退出");
        exitCallBack.onGameExit();
    }
}
