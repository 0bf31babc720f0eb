/*
 * Runs the login flow. On creation it either logs in silently with saved quick-account
 * credentials, quick-registers when none are saved, or shows dialogs for quick login, account
 * login, registration and password reset. Dialogs are created on first use, kept in fields and
 * chained through OnItemClick codes that switch between them. Requests go through RequestHelper:
 * success ends in loginSuccess, which may show a phone binding dialog before passing the data to
 * LoginImpl and finishing; failure ends in loginError, which finishes and reports to LoginImpl. A
 * static handler lets other code deliver results as messages.
 */
package com.brireren.sdk.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.brireren.sdk.callback.HttpCallback;
import com.brireren.sdk.http.RequestHelper;
import com.brireren.sdk.impl.HistoryAccountImpl;
import com.brireren.sdk.impl.InitImpl;
import com.brireren.sdk.impl.LoginImpl;
import com.brireren.sdk.ui.dialog.BindingDialog;
import com.brireren.sdk.ui.dialog.CommonDialog;
import com.brireren.sdk.ui.dialog.LoginDialog;
import com.brireren.sdk.ui.dialog.RegisterDialog;
import com.brireren.sdk.ui.dialog.ResetPasswordDialog;
import com.brireren.sdk.ui.dialog.SaveAccountDialog;
import com.brireren.sdk.utils.JsonUtils;
import com.brireren.sdk.utils.SpUtil;
import com.brireren.sdk.utils.ToastUtil;

import java.util.List;

/**
 * 登录判断界面
 */
public class XMLoginActivity extends BaseActivity {

    /**
     * Values of Message.what that the handler acts on; any other value is ignored.
     */
    public static final int LOGIN_SUCCESS = 666;
    public static final int LOGIN_FAIL = 444;
    private Activity activity;
    /**
     * Static so code outside this activity can post to it; set in onCreate and set back to null
     * after a handled success message and in loginError.
     */
    public static XMLoginHandler loginHandler;

    /**
     * An inner class, so it can call loginSuccess and loginError on the activity that created it.
     */
    public class XMLoginHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            //登录成功
            if (msg.what == LOGIN_SUCCESS && msg.obj != null) {
                // A LOGIN_SUCCESS message with a null obj is ignored.
                String jsonData = (String) msg.obj;
                loginSuccess(jsonData);
                loginHandler = null;

            }
            //登录失败
            if (msg.what == LOGIN_FAIL) {
                // obj is passed on as is, so it may be null.
                String loginMsg = (String) msg.obj;
                loginError(loginMsg);
            }
        }
    }

    /**
     * When false, login runs without dialogs or a loading indicator, quick registration goes
     * straight to loginSuccess, and the binding dialog is skipped.
     */
    private boolean isShowLogin = true;

    private LoginDialog dialogAccountLogin;
    private CommonDialog dialogLogin;
    private RegisterDialog dialogRegister;
    private ResetPasswordDialog resetPasswordDialog;
    private BindingDialog bindingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        loginHandler = new XMLoginHandler();
        isShowLogin = InitImpl.getInstance().isShowLogin();
        if (!isShowLogin) {
            // These keys hold the credentials that quickRegisterSuccess saves.
            String quickAccount = (String) SpUtil.get("quick_name", "");
            String quickPassword = (String) SpUtil.get("quick_word", "");
            if (!TextUtils.isEmpty(quickAccount) && !TextUtils.isEmpty(quickPassword)) {
                xmLogin(quickAccount, quickPassword);
            } else {
                xmQuickRegister();
            }
        } else {
            List<String> accountList = HistoryAccountImpl.getInstance().getAccountList();
            // With no saved history accounts the quick login dialog is offered; otherwise the
            // account login dialog.
            if (accountList == null || accountList.size() == 0) {
                showQuickLoginDialog();
            } else {
                showAccountLoginDialog();
            }
        }
    }

    private void showQuickLoginDialog() {
        String quickAccount = (String) SpUtil.get("quick_name", "");
        String quickPassword = (String) SpUtil.get("quick_word", "");
        // Saved quick credentials are tried first, so the dialog below appears only when there are
        // none.
        if (!TextUtils.isEmpty(quickAccount) && !TextUtils.isEmpty(quickPassword)) {
            xmLogin(quickAccount, quickPassword);
        } else {
            if (dialogLogin == null) {
                dialogLogin = CommonDialog.getLoginDialog(activity,new CommonDialog.OnItemClick() {
                    @Override
                    public void onItemClick(Dialog dialog, int which) {
                        // Code 3 cancels and reports a failure, 1 quick-registers with the dialog
                        // still open, and 2 switches to account login.
                        if (which == 3) {//取消登录
                            dialog.dismiss();
                            loginError("取消登录");
                        } else if (which == 1) {//快速登录
                            // The dialog stays open here; quickRegisterSuccess closes it when the
                            // server replies.
                            xmQuickRegister();
                        } else if (which == 2) {//切换账号登录
                            dialog.dismiss();
                            showAccountLoginDialog();
                        }
                    }
                });
            } else {
                dialogLogin.show();
            }
        }
    }

    private void showAccountLoginDialog() {

        if (dialogAccountLogin == null) {
            dialogAccountLogin = new LoginDialog(activity, new CommonDialog.OnItemClick() {
                @Override
                public void onItemClick(Dialog dialog, int which) {
                    // Every choice closes this dialog first: 4 opens quick login, 6 registration
                    // and 5 password reset; any other code only closes it.
                    dialog.dismiss();
                    if (which == 4) {
                        showQuickLoginDialog();
                    } else if (which == 6) {
                        showRegisterDialog();
                    } else if (which == 5) {
                        showResetPasswordDialog();
                    }
                }
            });
        }
        dialogAccountLogin.show();
    }

    private void showRegisterDialog() {
        if (dialogRegister == null) {
            dialogRegister = new RegisterDialog(activity, new CommonDialog.OnItemClick() {
                @Override
                public void onItemClick(Dialog dialog, int which) {
                    dialog.dismiss();
                    // Code 4 returns to account login; any other code only closes the register
                    // dialog.
                    if (which == 4) {
                        showAccountLoginDialog();
                    }
                }
            });
        }
        dialogRegister.show();
    }

    private void showResetPasswordDialog() {
        if (resetPasswordDialog == null) {
            resetPasswordDialog = new ResetPasswordDialog(activity, new CommonDialog.OnItemClick() {
                @Override
                public void onItemClick(Dialog dialog, int which) {
                    dialog.dismiss();
                    // Every outcome returns to account login, and code 5 also calls initData on
                    // it. dialogAccountLogin is set here because this dialog opens only from its
                    // callback.
                    showAccountLoginDialog();
                    if (which == 5) {
                        dialogAccountLogin.initData();
                    }
                }
            });
        }
        resetPasswordDialog.show();
    }


    private void xmQuickRegister() {
        RequestHelper.quickRegister(activity, new HttpCallback() {
            @Override
            public void onHttpStart() {
                super.onHttpStart();
                // The loading indicator appears only in visible mode, but onHttpEnd dismisses it
                // in both modes.
                if (isShowLogin) {
                    showLoading("正在登录");
                }
            }

            @Override
            public void onHttpEnd() {
                super.onHttpEnd();
                dismissLoading();
            }

            @Override
            public void onHttpSuccess(String data) {
                quickRegisterSuccess(data);
            }

            @Override
            public void onHttpError(String msg) {
                loginError(msg);
            }
        });
    }

    private void xmLogin(final String account, final String password) {
        RequestHelper.login(activity, account, password, new HttpCallback() {
            @Override
            public void onHttpStart() {
                super.onHttpStart();
                if (isShowLogin) {
                    showLoading("正在登录");
                }
            }

            @Override
            public void onHttpEnd() {
                super.onHttpEnd();
                dismissLoading();
            }

            @Override
            public void onHttpSuccess(String data) {
                // Credentials join the history only after the server accepts them, so later
                // launches open the account login dialog.
                HistoryAccountImpl.getInstance().addNewAccount(account,password);
                loginSuccess(data);
            }

            @Override
            public void onHttpError(String msg) {
                // The message is shown as a toast before the activity finishes.
                ToastUtil.showShort(msg);
                loginError(msg);
            }
        });
    }


    /**
     * 快速注册成功
     */
    private void quickRegisterSuccess(final String data) {
        if (dialogLogin != null) {
            dialogLogin.dismiss();
        }
        // The account and password are saved under the keys onCreate and showQuickLoginDialog
        // read, so the next launch logs in without registering again.
        String account = JsonUtils.getStringValue(data, "user_name");
        SpUtil.put("quick_name", account);
        String password = JsonUtils.getStringValue(data, "password");
        SpUtil.put("quick_word", password);
        if (isShowLogin) {
            // In visible mode the new credentials are shown first, and any button continues to
            // loginSuccess.
            SaveAccountDialog dialogSaveAccount = new SaveAccountDialog(activity, account, password, new CommonDialog.OnItemClick() {
                @Override
                public void onItemClick(Dialog dialog, int which) {
                    loginSuccess(data);
                    dialog.dismiss();
                }
            });
            dialogSaveAccount.show();
        } else {
            loginSuccess(data);
        }
    }

    /**
     * 登录成功
     */
    private void loginSuccess(final String data) {
        // Every login dialog that may be open is closed before the result is handled.
        if (dialogLogin != null) {
            dialogLogin.dismiss();
        }
        if (dialogRegister != null) {
            dialogRegister.dismiss();
        }
        if (dialogAccountLogin != null) {
            dialogAccountLogin.dismiss();
        }

        String showPhone = JsonUtils.getStringValue(data, "show_phone");
        // The binding dialog appears only when the response's "show_phone" is "1" in visible mode;
        // any of its buttons completes the login.
        if (!TextUtils.isEmpty(showPhone) && "1".equals(showPhone) && isShowLogin) {
            if (bindingDialog == null) {
                bindingDialog = new BindingDialog(activity, new CommonDialog.OnItemClick() {
                    @Override
                    public void onItemClick(Dialog dialog, int which) {
                        LoginImpl.getInstance().loginSuccess(data);
                        finish();
                    }
                });
            }
            // Keeps the dialog from being shown again if loginSuccess runs while it is open.
            if (!bindingDialog.isShowing()) {
                bindingDialog.show();
            }
        } else {
            LoginImpl.getInstance().loginSuccess(data);
            finish();
        }
    }

    /**
     * 登录失败
     */
    private void loginError(String msg) {
        // Failure finishes the activity, clears the handler, and then reports the message to
        // LoginImpl.
        finish();
        loginHandler = null;
        LoginImpl.getInstance().loginError(msg);
    }

    private void cleanActivity() {
    }
}
