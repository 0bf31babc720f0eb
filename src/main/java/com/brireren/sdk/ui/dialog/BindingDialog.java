package com.brireren.sdk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.brireren.sdk.callback.HttpCallback;
import com.brireren.sdk.http.RequestHelper;
import com.brireren.sdk.impl.LoginImpl;
import com.brireren.sdk.utils.CommonUtils;
import com.brireren.sdk.utils.DataCheckUtils;
import com.brireren.sdk.utils.ResourceUtil;
import com.brireren.sdk.utils.ToastUtil;

/**
 * 绑定手机：1 绑定成功，2 跳过
 */
public class BindingDialog extends Dialog {
    private static final String LAYOUT_ID = "xm_dialog_binding";

    /**
     * onItemClick receives 1 after a successful bind and 2 after skip. The dialog is dismissed
     * before either callback.
     */
    public BindingDialog(final Activity activity, final CommonDialog.OnItemClick onItemClick) {
        super(activity, ResourceUtil.getStyleId(CommonUtils.DEFAULT_DIALOG_STYLE));
        setContentView(ResourceUtil.getLayoutId(LAYOUT_ID));
        // Back cannot close it, so the caller always gets exactly one of the two results.
        setCancelable(false);
        final EditText etPhone = findViewById(ResourceUtil.getResId("xm_et_phone"));
        final EditText etCode = findViewById(ResourceUtil.getResId("xm_et_code"));

        findViewById(ResourceUtil.getResId("xm_btn_code")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCode(activity, etPhone);
            }
        });
        findViewById(ResourceUtil.getResId("xm_btn_bind")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String phone = etPhone.getText().toString().trim();
                String code = etCode.getText().toString().trim();
                // Both values are checked locally before any request is sent.
                if (!DataCheckUtils.isPhoneNumber(phone) || !DataCheckUtils.isPhoneCode(code)) {
                    ToastUtil.showShort("请输入11位手机号和6位验证码");
                    return;
                }
                RequestHelper.bindPhone(activity, phone, code, new HttpCallback() {
                    @Override
                    public void onHttpSuccess(String data) {
                        ToastUtil.showShort("绑定成功");
                        // Login state is updated before the callback so the caller already sees
                        // the bound phone.
                        LoginImpl.getInstance().setPhoneBinding(true);
                        LoginImpl.getInstance().setPhone(phone);
                        dismiss();
                        onItemClick.onItemClick(BindingDialog.this, 1);
                    }

                    @Override
                    public void onHttpError(String reason) {
                        ToastUtil.showShort(reason);
                    }
                });
            }
        });
        findViewById(ResourceUtil.getResId("xm_tv_skip")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                onItemClick.onItemClick(BindingDialog.this, 2);
            }
        });
    }

    /**
     * 获取短信验证码
     */
    static void sendCode(Activity activity, EditText etPhone) {
        // Package-level static so other dialogs in this package can send a code from their own
        // phone field. An invalid number only shows a toast and sends nothing.
        String phone = etPhone.getText().toString().trim();
        if (!DataCheckUtils.isPhoneNumber(phone)) {
            ToastUtil.showShort("请输入11位手机号");
            return;
        }
        RequestHelper.sendCode(activity, phone, new HttpCallback() {
            @Override
            public void onHttpSuccess(String data) {
                ToastUtil.showShort("验证码已发送");
            }

            @Override
            public void onHttpError(String reason) {
                ToastUtil.showShort(reason);
            }
        });
    }
}
