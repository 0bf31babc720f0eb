/*
 * Decides at login whether real-name verification is needed and, if so, shows a dialog that checks
 * the input, posts it through RequestHelper.realName and reports through RealNameListener.
 * onSuccess comes either at once when no check is needed or after the server accepts; onCancel
 * comes only from the cancel button. On a request error the dialog stays open with a toast so the
 * player can retry.
 */
package com.brireren.sdk.impl;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.brireren.sdk.callback.HttpCallback;
import com.brireren.sdk.http.RequestHelper;
import com.brireren.sdk.utils.CommonUtils;
import com.brireren.sdk.utils.JsonUtils;
import com.brireren.sdk.utils.LogUtils;
import com.brireren.sdk.utils.ResourceUtil;
import com.brireren.sdk.utils.ToastUtil;

/**
 * 实名认证实现类
 */
public class RealNameImpl {
    private static final String LAYOUT_ID = "xm_dialog_real_name";

    public interface RealNameListener {
        void onSuccess();

        void onCancel();
    }

    /**
     * The single instance is created when this holder class is first loaded, which happens on the
     * first getInstance call.
     */
    private static class Instance {
        private static RealNameImpl mInstance = new RealNameImpl();
    }

    private RealNameImpl() {
    }

    public static RealNameImpl getInstance() {
        return Instance.mInstance;
    }

    /**
     * 登录时检查实名：已实名或静默登录（不显示SDK界面）直接通过，否则弹出实名对话框
     */
    public void setLoginRealNameCheck(final Activity activity, String data, final RealNameListener listener) {
        // Either condition skips the dialog: is_real_name equal to 1 in data, or InitImpl
        // reporting that the login interface is not shown; any other is_real_name value shows it.
        if (JsonUtils.getIntValue(data, "is_real_name") == 1 || !InitImpl.getInstance().isShowLogin()) {
            listener.onSuccess();
            return;
        }
        LogUtils.i("未实名，显示实名认证");
        final Dialog dialog = new Dialog(activity, ResourceUtil.getStyleId(CommonUtils.DEFAULT_DIALOG_STYLE));
        dialog.setContentView(ResourceUtil.getLayoutId(LAYOUT_ID));
        // Not cancellable, so Back and outside taps do nothing and only the two buttons close it.
        dialog.setCancelable(false);
        final EditText etName = dialog.findViewById(ResourceUtil.getResId("xm_et_name"));
        final EditText etIdCard = dialog.findViewById(ResourceUtil.getResId("xm_et_id_card"));
        dialog.findViewById(ResourceUtil.getResId("xm_btn_confirm")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = etName.getText().toString().trim();
                String idCard = etIdCard.getText().toString().trim();
                // The name must be non-empty after trimming and the ID exactly 18 characters;
                // nothing else is checked here, e.g. 17 characters gives the toast and no request.
                if (TextUtils.isEmpty(name) || idCard.length() != 18) {
                    ToastUtil.showShort("请输入真实姓名和18位身份证号");
                    return;
                }
                RequestHelper.realName(activity, name, idCard, new HttpCallback() {
                    @Override
                    public void onHttpSuccess(String response) {
                        // The dialog closes before the listener runs, so the listener can open
                        // other screens on top.
                        dialog.dismiss();
                        listener.onSuccess();
                    }

                    @Override
                    public void onHttpError(String reason) {
                        // The dialog is left open with the reason shown.
                        ToastUtil.showShort(reason);
                    }
                });
            }
        });
        dialog.findViewById(ResourceUtil.getResId("xm_btn_cancel")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.onCancel();
            }
        });
        dialog.show();
    }
}
