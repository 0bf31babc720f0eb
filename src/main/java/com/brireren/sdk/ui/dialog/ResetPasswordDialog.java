/*
 * Password reset by phone. One button hands the phone field to BindingDialog.sendCode. The other
 * checks the phone, code and new password, then sends the reset request. On success it shows a
 * toast, saves the returned user_name with the new password to account history and reports code 5.
 * The back link reports code 4, and the caller decides what each code leads to.
 */
package com.brireren.sdk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.brireren.sdk.callback.HttpCallback;
import com.brireren.sdk.http.RequestHelper;
import com.brireren.sdk.impl.HistoryAccountImpl;
import com.brireren.sdk.utils.CommonUtils;
import com.brireren.sdk.utils.DataCheckUtils;
import com.brireren.sdk.utils.JsonUtils;
import com.brireren.sdk.utils.ResourceUtil;
import com.brireren.sdk.utils.ToastUtil;

/**
 * 找回密码：4 返回，5 修改成功
 */
public class ResetPasswordDialog extends Dialog {
    private static final String LAYOUT_ID = "xm_dialog_reset_password";

    public ResetPasswordDialog(final Activity activity, final CommonDialog.OnItemClick onItemClick) {
        super(activity, ResourceUtil.getStyleId(CommonUtils.DEFAULT_DIALOG_STYLE));
        setContentView(ResourceUtil.getLayoutId(LAYOUT_ID));
        setCancelable(false);
        final EditText etPhone = findViewById(ResourceUtil.getResId("xm_et_phone"));
        final EditText etCode = findViewById(ResourceUtil.getResId("xm_et_code"));
        final EditText etPassword = findViewById(ResourceUtil.getResId("xm_et_password"));

        findViewById(ResourceUtil.getResId("xm_btn_code")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reuses the bind-phone dialog's code-sending logic.
                BindingDialog.sendCode(activity, etPhone);
            }
        });
        findViewById(ResourceUtil.getResId("xm_btn_reset")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = etPhone.getText().toString().trim();
                String code = etCode.getText().toString().trim();
                // Only the password is final, because the success callback needs it later.
                final String password = etPassword.getText().toString().trim();
                // Phone and code share one hint. With the shared checks, 13800138000 (11 digits)
                // and 123456 (6 digits) pass, while 10 or 5 digits fail.
                if (!DataCheckUtils.isPhoneNumber(phone) || !DataCheckUtils.isPhoneCode(code)) {
                    ToastUtil.showShort("请输入11位手机号和6位验证码");
                    return;
                }
                if (!DataCheckUtils.isPassword(password)) {
                    ToastUtil.showShort("请输入新密码");
                    return;
                }
                RequestHelper.resetPassword(activity, phone, code, password, new HttpCallback() {
                    @Override
                    public void onHttpSuccess(String data) {
                        ToastUtil.showShort("密码修改成功");
                        // The account name comes from the server reply, since the form holds only
                        // a phone number. This lets the login form's saved-account list offer that
                        // account with its new password.
                        HistoryAccountImpl.getInstance().addNewAccount(JsonUtils.getStringValue(data, "user_name"), password);
                        onItemClick.onItemClick(ResetPasswordDialog.this, 5);
                    }

                    @Override
                    public void onHttpError(String reason) {
                        ToastUtil.showShort(reason);
                    }
                });
            }
        });
        findViewById(ResourceUtil.getResId("xm_tv_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick.onItemClick(ResetPasswordDialog.this, 4);
            }
        });
    }
}
