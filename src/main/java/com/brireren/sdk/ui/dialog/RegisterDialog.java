/*
 * Registration form. On button press it trims the account and password, checks them with
 * LoginDialog's rules and sends the register request. On success it passes the server data on
 * exactly as a login does, through LoginDialog.sendLoginSuccess. The back link reports code 4 to
 * the caller.
 */
package com.brireren.sdk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.brireren.sdk.callback.HttpCallback;
import com.brireren.sdk.http.RequestHelper;
import com.brireren.sdk.utils.CommonUtils;
import com.brireren.sdk.utils.ResourceUtil;
import com.brireren.sdk.utils.ToastUtil;

/**
 * 账号注册：4 返回
 */
public class RegisterDialog extends Dialog {
    private static final String LAYOUT_ID = "xm_dialog_register";

    public RegisterDialog(final Activity activity, final CommonDialog.OnItemClick onItemClick) {
        super(activity, ResourceUtil.getStyleId(CommonUtils.DEFAULT_DIALOG_STYLE));
        setContentView(ResourceUtil.getLayoutId(LAYOUT_ID));
        setCancelable(false);
        // These fields are final locals because only the click listeners below use them.
        final EditText etAccount = findViewById(ResourceUtil.getResId("xm_et_account"));
        final EditText etPassword = findViewById(ResourceUtil.getResId("xm_et_password"));

        findViewById(ResourceUtil.getResId("xm_btn_register")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String account = etAccount.getText().toString().trim();
                String password = etPassword.getText().toString().trim();
                if (!LoginDialog.checkAccount(account, password)) {
                    return;
                }
                RequestHelper.register(activity, account, password, new HttpCallback() {
                    @Override
                    public void onHttpSuccess(String data) {
                        // The dialog is not dismissed here. On error it stays open and shows the
                        // reason as a toast.
                        LoginDialog.sendLoginSuccess(data);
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
                // 4 is the only code this dialog sends.
                onItemClick.onItemClick(RegisterDialog.this, 4);
            }
        });
    }
}
