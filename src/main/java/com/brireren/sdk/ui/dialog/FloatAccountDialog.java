/*
 * Shows the logged-in account's name and phone number, and offers a bind button when no phone is
 * bound. Pressing that button closes this dialog and opens a BindingDialog.
 */
package com.brireren.sdk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.brireren.sdk.impl.LoginImpl;
import com.brireren.sdk.utils.CommonUtils;
import com.brireren.sdk.utils.ResourceUtil;

/**
 * 浮球账号信息：用户名、手机号，未绑定时可绑定
 */
public class FloatAccountDialog extends Dialog {
    private static final String LAYOUT_ID = "xm_dialog_float_account";

    public FloatAccountDialog(final Activity activity) {
        super(activity, ResourceUtil.getStyleId(CommonUtils.DEFAULT_DIALOG_STYLE));
        setContentView(ResourceUtil.getLayoutId(LAYOUT_ID));
        // Login state is read once, when the dialog is built, so the texts are not refreshed if
        // the binding changes while the dialog is showing.
        LoginImpl login = LoginImpl.getInstance();
        ((TextView) findViewById(ResourceUtil.getResId("xm_tv_account"))).setText("账号：" + login.getUserName());
        ((TextView) findViewById(ResourceUtil.getResId("xm_tv_phone"))).setText("手机：" + (login.phoneBinding() ? login.getPhone() : "未绑定"));
        View btnBind = findViewById(ResourceUtil.getResId("xm_btn_bind"));
        // The bind button is hidden when a phone is already bound, so the binding flow can only
        // start from an unbound account.
        btnBind.setVisibility(login.phoneBinding() ? View.GONE : View.VISIBLE);
        btnBind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This dialog is dismissed before BindingDialog is shown, so the two are never on
                // screen together.
                dismiss();
                new BindingDialog(activity, new CommonDialog.OnItemClick() {
                    @Override
                    public void onItemClick(Dialog dialog, int which) {
                    }
                }).show();
            }
        });
    }
}
