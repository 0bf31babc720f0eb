/*
 * Runs SDK start-up: init() fetches the server configuration through RequestHelper.getInit and
 * keeps its token, channel, ad parameters and login and registration flags. It then shows an
 * update dialog, shows the privacy dialog on first launch, or reports success. hasInit is cleared
 * at the start of each init() and set only by initSuccess, so the getters that check it return
 * nothing until a run completes.
 */
package com.brireren.sdk.impl;

import android.app.Activity;
import android.text.TextUtils;

import com.brireren.sdk.callback.HttpCallback;
import com.brireren.sdk.callback.InitCallback;
import com.brireren.sdk.http.RequestHelper;
import com.brireren.sdk.ui.dialog.ProtocolDialog;
import com.brireren.sdk.ui.dialog.TipsDialog;
import com.brireren.sdk.utils.JsonUtils;
import com.brireren.sdk.utils.LogUtils;
import com.brireren.sdk.utils.SpUtil;
import com.brireren.sdk.utils.ToastUtil;

/**
 * 初始化实现类
 */

public class InitImpl {

    private InitCallback initCallback;
    private String token;
    private String channel;
    private String adParams;
    /**
     * Server value is_silence_login; 0 makes isShowLogin() true.
     */
    private int silenceLogin = 0;
    private boolean hasInit = false;
    /**
     * Server value reg_type; 0 makes canRegisterMore() true.
     */
    private int registerType = 0;

    private static class Instance {
        private static InitImpl mInstance = new InitImpl();
    }

    private InitImpl() {
    }

    public boolean canRegisterMore() {
        return registerType == 0;
    }

    public static InitImpl getInstance() {
        return Instance.mInstance;
    }

    public boolean isShowLogin() {
        return silenceLogin == 0;
    }

    public boolean hasInit() {
        return hasInit;
    }

    public String getToken() {
        return token;
    }

    public String getAdParams() {
        return adParams;
    }

    public String getChannel() {
        if (!hasInit) {
            LogUtils.e("未初始化,获取渠道信息为空");
            return "";
        }

        return channel;
    }

    public boolean hasAd() {
        // True only after a completed init that returned a non-empty ad_params value.
        return hasInit & !TextUtils.isEmpty(adParams);
    }

    /**
     * The callback is replaced on each call, so only the latest caller hears the result.
     */
    public void init(final Activity activity, InitCallback initCallback) {
        this.initCallback = initCallback;
        hasInit = false;
        LogUtils.i("初始化");

        RequestHelper.getInit(activity, new HttpCallback() {
            @Override
            public void onHttpSuccess(String data) {
                token = JsonUtils.getStringValue(data, "token");
                channel = JsonUtils.getStringValue(data, "sdk_flag");
                adParams = JsonUtils.getStringValue(data, "ad_params");

                /*是否显示登录框*/
                silenceLogin = JsonUtils.getIntValue(data, "is_silence_login");

                registerType = JsonUtils.getIntValue(data, "reg_type");

                /*是否需要升级*/
                int isUpdate = JsonUtils.getIntValue(data, "is_update");
                String tips = JsonUtils.getStringValue(data, "update_msg");
                String url = JsonUtils.getStringValue(data, "update_url");
                // A forced update ends here: neither initSuccess nor initError runs, so the caller
                // gets no result and hasInit stays false.
                if (isUpdate == 1 && !TextUtils.isEmpty(url)) {
                    //升级对话框
                    TipsDialog updateDialog = new TipsDialog(activity, tips, url);
                    updateDialog.show();
                    return;
                }

                /*隐私保护提示*/
                String protocolContent = JsonUtils.getStringValue(data, "protocol_msg");
                String urlProtocolUser = JsonUtils.getStringValue(data, "protocol_url");
                String urlProtocolPrivate = JsonUtils.getStringValue(data, "privacy_url");

                // FIRST_OPEN defaults to true and becomes false only when the user accepts the
                // privacy dialog, so the dialog returns on each launch until it is accepted. If
                // either protocol address is empty, the dialog is skipped and init succeeds
                // without changing FIRST_OPEN.
                Boolean isFirst = (Boolean) SpUtil.get("FIRST_OPEN", true);
                if (isFirst && !TextUtils.isEmpty(urlProtocolPrivate) && !TextUtils.isEmpty(urlProtocolUser)) {
                    ProtocolDialog protocolDialog = new ProtocolDialog(activity, protocolContent, urlProtocolUser, urlProtocolPrivate);
                    protocolDialog.setProtocolOnClickListener(new InitCallback() {
                        @Override
                        public void onSuccess() {
                            SpUtil.put("FIRST_OPEN", false);
                            initSuccess();
                        }

                        @Override
                        public void onError(String msg) {
                            // A refusal shows the message and also fails initialization.
                            ToastUtil.showShort(msg);
                            initError(msg);
                        }
                    });
                    protocolDialog.show();
                } else {
                    initSuccess();
                }
            }

            @Override
            public void onHttpError(String msg) {
                initError(msg);
            }
        });
    }

    public void initSuccess() {
        LogUtils.i("初始化成功");
        hasInit = true;
        if (initCallback != null) {
            initCallback.onSuccess();
        }
    }

    public void initError(String msg) {
        LogUtils.i("初始化失败：" + msg);
        hasInit = false;
        if (initCallback != null) {
            initCallback.onError(msg);
        }
    }
}
