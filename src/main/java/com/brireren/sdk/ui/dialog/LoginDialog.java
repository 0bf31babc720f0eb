/*
 * Account login form. It fills in the newest saved account and that account's stored password,
 * offers a dropdown of saved accounts, checks the input and sends the login request. On success it
 * adds the account to history and then posts the server data to the login activity's handler. The
 * back, forgot-password and register links are reported to the caller as codes 4, 5 and 6 through
 * CommonDialog.OnItemClick. RegisterDialog reuses checkAccount and sendLoginSuccess.
 */
package com.brireren.sdk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.brireren.sdk.callback.HttpCallback;
import com.brireren.sdk.http.RequestHelper;
import com.brireren.sdk.impl.HistoryAccountImpl;
import com.brireren.sdk.impl.InitImpl;
import com.brireren.sdk.ui.AccountPopView;
import com.brireren.sdk.ui.XMLoginActivity;
import com.brireren.sdk.utils.CommonUtils;
import com.brireren.sdk.utils.DataCheckUtils;
import com.brireren.sdk.utils.ResourceUtil;
import com.brireren.sdk.utils.SpUtil;
import com.brireren.sdk.utils.ToastUtil;

import java.util.List;

/**
 * 账号登录：4 返回快速登录，5 忘记密码，6 注册
 */
public class LoginDialog extends Dialog {
    private static final String LAYOUT_ID = "xm_dialog_login";

    /**
     * Kept as the anchor context for the account dropdown and as the context for the login
     * request.
     */
    private Activity activity;
    private EditText etAccount;
    private EditText etPassword;
    /**
     * Built the first time the dropdown button is pressed and reused after that.
     */
    private AccountPopView accountPopView;

    public LoginDialog(Activity activity, final CommonDialog.OnItemClick onItemClick) {
        super(activity, ResourceUtil.getStyleId(CommonUtils.DEFAULT_DIALOG_STYLE));
        this.activity = activity;
        setContentView(ResourceUtil.getLayoutId(LAYOUT_ID));
        setCancelable(false);
        etAccount = findViewById(ResourceUtil.getResId("xm_et_account"));
        etPassword = findViewById(ResourceUtil.getResId("xm_et_password"));

        findViewById(ResourceUtil.getResId("xm_btn_more")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAccountPop();
            }
        });
        findViewById(ResourceUtil.getResId("xm_btn_login")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        // Order matters here: index i maps to code i + 4, so back is 4, forget is 5 and register
        // is 6.
        String[] tags = {"xm_tv_back", "xm_tv_forget", "xm_tv_register"};
        for (int i = 0; i < tags.length; i++) {
            // Each pass needs its own final copy because the listener captures it; the loop
            // counter itself cannot be captured.
            final int which = i + 4;
            findViewById(ResourceUtil.getResId(tags[i])).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick.onItemClick(LoginDialog.this, which);
                }
            });
        }
        // Hides the register link when InitImpl reports that no more registrations are allowed.
        // Its listener stays attached, but a gone view cannot be tapped.
        findViewById(ResourceUtil.getResId("xm_tv_register")).setVisibility(InitImpl.getInstance().canRegisterMore() ? View.VISIBLE : View.GONE);
        initData();
    }

    /**
     * 用最近登录的账号填充
     */
    public void initData() {
        List<String> accountList = HistoryAccountImpl.getInstance().getAccountList();
        // History keeps the newest account first, so index 0 is the last one used. A null or empty
        // list leaves both fields blank.
        if (accountList != null && accountList.size() > 0) {
            setAccount(accountList.get(0));
        }
    }

    private void setAccount(String account) {
        etAccount.setText(account);
        // Stored passwords are kept under the account name as key. With nothing stored, the field
        // is set to an empty string.
        etPassword.setText((String) SpUtil.get(account, ""));
    }

    private void showAccountPop() {
        List<String> accountList = HistoryAccountImpl.getInstance().getAccountList();
        // Only a null list stops here; an empty list still opens an empty dropdown.
        if (accountList == null) {
            return;
        }
        if (accountPopView == null) {
            accountPopView = new AccountPopView(activity);
            accountPopView.setOnItemClickListener(new AccountPopView.OnItemClickListener() {
                @Override
                public void onItemClick(String message) {
                    setAccount(message);
                }
            });
        }
        // The data is reloaded on every open so that accounts added since the last open appear.
        // The dropdown takes the account field's width and opens below it.
        accountPopView.setData(accountList);
        accountPopView.setWidth(etAccount.getWidth());
        accountPopView.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        accountPopView.showAsDropDown(etAccount);
    }

    private void login() {
        final String account = etAccount.getText().toString().trim();
        final String password = etPassword.getText().toString().trim();
        // Both values are trimmed before checking, so leading and trailing spaces are neither
        // validated nor sent.
        if (!checkAccount(account, password)) {
            return;
        }
        RequestHelper.login(activity, account, password, new HttpCallback() {
            @Override
            public void onHttpSuccess(String data) {
                // History is updated before the login activity is notified. It stores the password
                // typed here, so the next prefill uses it.
                HistoryAccountImpl.getInstance().addNewAccount(account, password);
                sendLoginSuccess(data);
            }

            @Override
            public void onHttpError(String reason) {
                // On error the dialog stays open and the server's reason is shown as a toast.
                ToastUtil.showShort(reason);
            }
        });
    }

    /**
     * 检查账号密码格式，不符合时提示
     */
    static boolean checkAccount(String account, String password) {
        // The name is checked first, so when both values are bad only the name hint appears. For
        // example, "ab" fails and "abc" passes.
        if (!DataCheckUtils.isUserName(account)) {
            ToastUtil.showShort("账号为3-18位字母、数字或下划线");
            return false;
        }
        if (!DataCheckUtils.isPassword(password)) {
            ToastUtil.showShort("请输入密码");
            return false;
        }
        return true;
    }

    /**
     * 通知登录界面登录成功
     */
    static void sendLoginSuccess(String data) {
        // If no login activity has registered its handler, the success data is dropped without any
        // message.
        if (XMLoginActivity.loginHandler != null) {
            XMLoginActivity.loginHandler.obtainMessage(XMLoginActivity.LOGIN_SUCCESS, data).sendToTarget();
        }
    }
}
