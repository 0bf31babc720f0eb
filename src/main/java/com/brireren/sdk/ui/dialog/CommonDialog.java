/*
 * A non-cancellable dialog with a title and one button per label, added in order to xm_ly_buttons.
 * Each button reports its 1-based position and the dialog to OnItemClick; buttons do not dismiss
 * the dialog, so the callback must. The two factories create, show and return it.
 */
package com.brireren.sdk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brireren.sdk.utils.CommonUtils;
import com.brireren.sdk.utils.ResourceUtil;

/**
 * 通用选择对话框：按钮依次回调 1、2、3…
 */
public class CommonDialog extends Dialog {
    private static final String LAYOUT_ID = "xm_dialog_common";

    public interface OnItemClick {
        void onItemClick(Dialog dialog, int which);
    }

    private CommonDialog(Activity activity, String title, String[] buttons, final OnItemClick onItemClick) {
        super(activity, ResourceUtil.getStyleId(CommonUtils.DEFAULT_DIALOG_STYLE));
        setContentView(ResourceUtil.getLayoutId(LAYOUT_ID));
        // Back and outside taps are ignored, so a button callback is the only way the caller hears
        // back.
        setCancelable(false);
        ((TextView) findViewById(ResourceUtil.getResId("xm_tv_title"))).setText(title);
        LinearLayout lyButtons = findViewById(ResourceUtil.getResId("xm_ly_buttons"));
        for (int i = 0; i < buttons.length; i++) {
            // Positions are 1-based, e.g. the third login label (cancel) reports 3; the final copy
            // lets the listener keep its own value.
            final int which = i + 1;
            Button button = new Button(activity);
            button.setText(buttons[i]);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick.onItemClick(CommonDialog.this, which);
                }
            });
            lyButtons.addView(button);
        }
    }

    /**
     * 登录方式：1 快速登录，2 账号登录，3 取消
     */
    public static CommonDialog getLoginDialog(Activity activity, OnItemClick onItemClick) {
        // Shown before returning, so the caller can hold the returned dialog and dismiss it later.
        CommonDialog dialog = new CommonDialog(activity, "欢迎进入游戏", new String[]{"快速登录", "账号登录", "取消"}, onItemClick);
        dialog.show();
        return dialog;
    }

    /**
     * 退出游戏：1 退出，2 继续游戏
     */
    public static CommonDialog getExitDialog(Activity activity, OnItemClick onItemClick) {
        CommonDialog dialog = new CommonDialog(activity, "确定要退出游戏吗？", new String[]{"退出游戏", "继续游戏"}, onItemClick);
        dialog.show();
        return dialog;
    }
}
