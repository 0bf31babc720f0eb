/*
 * After a quick registration, shows the new account and password and waits for the user to
 * confirm. The dialog cannot be cancelled, and on confirm it passes itself and the value 1 to the
 * caller's OnItemClick.
 */
package com.brireren.sdk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.brireren.sdk.utils.CommonUtils;
import com.brireren.sdk.utils.ResourceUtil;

/**
 * 快速注册后提示保存账号密码
 */
public class SaveAccountDialog extends Dialog {
    private static final String LAYOUT_ID = "xm_dialog_save_account";

    public SaveAccountDialog(Activity activity, String account, String password, final CommonDialog.OnItemClick onItemClick) {
        super(activity, ResourceUtil.getStyleId(CommonUtils.DEFAULT_DIALOG_STYLE));
        setContentView(ResourceUtil.getLayoutId(LAYOUT_ID));
        // Back and outside taps are ignored, so confirm is the only way out.
        setCancelable(false);
        ((TextView) findViewById(ResourceUtil.getResId("xm_tv_account"))).setText("账号：" + account);
        ((TextView) findViewById(ResourceUtil.getResId("xm_tv_password"))).setText("密码：" + password);
        findViewById(ResourceUtil.getResId("xm_btn_confirm")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog does not dismiss itself here; it passes itself so the callback can
                // close it, and 1 is the only which-value this dialog sends.
                onItemClick.onItemClick(SaveAccountDialog.this, 1);
            }
        });
    }
}
