/*
 * Asks the user to accept the user agreement and privacy policy. The two link views open their
 * URLs in an outside viewer, and the agree and refuse buttons close the dialog and report to the
 * InitCallback. That callback must be set with setProtocolOnClickListener before either button is
 * tapped.
 */
package com.brireren.sdk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.brireren.sdk.callback.InitCallback;
import com.brireren.sdk.utils.CommonUtils;
import com.brireren.sdk.utils.ResourceUtil;

/**
 * 用户协议与隐私政策：同意 onSuccess，不同意 onError
 */
public class ProtocolDialog extends Dialog {
    private static final String LAYOUT_ID = "xm_dialog_protocol";

    /**
     * It stays null until setProtocolOnClickListener is called; tapping agree or refuse before
     * then throws a NullPointerException in the click handler.
     */
    private InitCallback protocolListener;

    public ProtocolDialog(final Activity activity, String content, final String userUrl, final String privacyUrl) {
        super(activity, ResourceUtil.getStyleId(CommonUtils.DEFAULT_DIALOG_STYLE));
        setContentView(ResourceUtil.getLayoutId(LAYOUT_ID));
        // Back and outside taps cannot close the dialog, so the user has to choose agree or
        // refuse.
        setCancelable(false);
        ((TextView) findViewById(ResourceUtil.getResId("xm_tv_content"))).setText(content);

        findViewById(ResourceUtil.getResId("xm_tv_user")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog stays open while the page is viewed. A malformed URL is still parsed,
                // and whether an app can open it is left to the system.
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(userUrl)));
            }
        });
        findViewById(ResourceUtil.getResId("xm_tv_privacy")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(privacyUrl)));
            }
        });
        findViewById(ResourceUtil.getResId("xm_btn_agree")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the callback runs, so anything the callback shows
                // appears without this dialog on top.
                dismiss();
                protocolListener.onSuccess();
            }
        });
        findViewById(ResourceUtil.getResId("xm_btn_refuse")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The refusal reaches the caller as onError with this fixed message; its handling
                // is left to the callback.
                protocolListener.onError("需同意用户协议和隐私政策才能进入游戏");
            }
        });
    }

    /**
     * Replaces any listener set earlier; only the latest one receives agree or refuse.
     */
    public void setProtocolOnClickListener(InitCallback listener) {
        this.protocolListener = listener;
    }
}
