/*
 * Gives activities one loading dialog, created on first use, that can be shown with an optional
 * message and dismissed.
 */
package com.brireren.sdk.ui;

import android.app.Activity;
import android.text.TextUtils;

import com.brireren.sdk.ui.dialog.LoadingDialog;

public class BaseActivity extends Activity {
    private LoadingDialog dialogLoading;

    public void showLoading(String msg) {
        if (dialogLoading == null) {
            dialogLoading = new LoadingDialog(this);
        }
        if (!TextUtils.isEmpty(msg)) {
            dialogLoading.setLoadingMsg(msg);
        }
        // The dialog is not shown once the activity is finishing.
        if (!isFinishing()) {
            dialogLoading.show();
        }
    }

    public void dismissLoading() {
        if (dialogLoading != null) {
            dialogLoading.dismiss();
        }
    }
}
