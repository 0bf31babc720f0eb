/*
 * A dialog that shows a loading message and cannot be cancelled. Its layout, style and text view
 * are looked up by name through ResourceUtil, and setLoadingMsg replaces the text.
 */
package com.brireren.sdk.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.brireren.sdk.utils.CommonUtils;
import com.brireren.sdk.utils.ResourceUtil;

/**
 * 加载框
 */
public class LoadingDialog extends Dialog {
    private static final String LAYOUT_ID = "xm_dialog_loading";

    private TextView tvLoading;

    public LoadingDialog(Context context) {
        super(context, ResourceUtil.getStyleId(CommonUtils.DEFAULT_DIALOG_STYLE));
        setContentView(ResourceUtil.getLayoutId(LAYOUT_ID));
        // Back presses and taps outside do not close it, so the caller must dismiss it.
        setCancelable(false);
        tvLoading = findViewById(ResourceUtil.getResId("xm_tv_loading"));
    }

    public void setLoadingMsg(String msg) {
        tvLoading.setText(msg);
    }
}
