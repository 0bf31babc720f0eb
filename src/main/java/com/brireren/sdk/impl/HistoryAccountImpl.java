/*
 * Keeps the account names used on this device as a JSON array in SpUtil under the key "account",
 * newest first and without duplicates. Each password is stored separately under a key equal to its
 * account name.
 */
package com.brireren.sdk.impl;

import android.text.TextUtils;

import com.brireren.sdk.utils.JsonUtils;
import com.brireren.sdk.utils.LogUtils;
import com.brireren.sdk.utils.SpUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史账号实现类
 */

public class HistoryAccountImpl {
    private static HistoryAccountImpl historyAccount;
    private static String TYPE_ACCOUNT = "account";

    public static HistoryAccountImpl getInstance() {
        if (historyAccount == null) {
            synchronized (LoginImpl.class) {
                if (historyAccount == null) {
                    historyAccount = new HistoryAccountImpl();
                }
            }
        }
        return historyAccount;
    }

    public List<String> getAccountList() {
        return getHistoryAccount(TYPE_ACCOUNT);
    }

    public void addNewAccount(String name, String password) {
        addAccount(TYPE_ACCOUNT, name, password);
    }

    /**
     * Builds the new list with this account first, followed by the older entries without any
     * earlier copy of it. Adding b to [a, b] gives [b, a]. An empty password leaves any stored one
     * in place.
     */
    private void addAccount(String type, String account, String password) {
        if (TextUtils.isEmpty(account)) {
            LogUtils.e("add new account fail, name is empty:" + account);
            return;
        }
        List<String> accountList = new ArrayList<>();
        accountList.add(account);
        if (!TextUtils.isEmpty(password)) {
            SpUtil.put(account, password);
        }
        List<String> accountHistory = getAccountList();
        if (accountHistory != null) {
            if (accountHistory.contains(account)) {
                accountHistory.remove(account);
            }
            accountList.addAll(accountHistory);
        }
        String accountData = JsonUtils.stringListToJsonString(accountList);
        saveHistoryData(type, accountData);
    }


    /**
     * Returns null, not an empty list, when nothing is stored; addAccount checks for that.
     */
    private List<String> getHistoryAccount(String type) {
        String value = (String) SpUtil.get(type, "");

        if (TextUtils.isEmpty(value)) {
            return null;
        }
        return JsonUtils.jsonArrayToStringList(value);
    }

    private void saveHistoryData(String type, String accountData) {
        if (TextUtils.isEmpty(type)) {
            return;
        }
        SpUtil.put(type, accountData);
    }


}
