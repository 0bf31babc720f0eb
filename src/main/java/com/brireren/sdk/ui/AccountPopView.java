/*
 * Shows a list of strings in a popup and reports the tapped string to a listener, then closes. The
 * layout, list view and item layout are looked up by name through ResourceUtil, so resources with
 * those names must exist. setData copies the given strings into the popup's own list. The adapter
 * is created on the first call, and later calls only notify it.
 */
package com.brireren.sdk.ui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.brireren.sdk.utils.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

public class AccountPopView extends PopupWindow {
    private static final String LAYOUT_ID = "xm_view_pop_account";
    private static final String ID_LISTVIEW = "xm_lv_account_pop";
    private static final String ITEM_POP_ACCOUNT = "xm_item_account";

    private Activity activity;
    private OnItemClickListener onItemClickListener;

    private ListView listView;
    private ArrayAdapter<String> adapter;

    private List<String> stringList;


    public AccountPopView(Activity context) {
        this.activity = context;
        // Together these let a touch outside the popup close it and let the popup take focus.
        setOutsideTouchable(true);
        setFocusable(true);
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(activity).inflate(ResourceUtil.getLayoutId(LAYOUT_ID), null);
        listView = view.findViewById(ResourceUtil.getResId(ID_LISTVIEW));

        setContentView(view);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                if (onItemClickListener != null) {
                    // position indexes stringList, the same list that backs the adapter, so the
                    // reported string matches the tapped row.
                    onItemClickListener.onItemClick(stringList.get(position));
                }
                // The popup closes after every tap, even when no listener is set.
                dismiss();
            }
        });
    }


    public void setData(List<String> data) {
        if (data == null) {
            // A null list leaves the current items shown.
            return;
        }
        if (stringList == null) {
            stringList = new ArrayList<>();
        }
        // The same list object is cleared and refilled, so the adapter built on it only needs
        // notifyDataSetChanged on later calls.
        stringList.clear();
        stringList.addAll(data);
        if (adapter == null) {
            adapter = new ArrayAdapter<>(activity, ResourceUtil.getLayoutId(ITEM_POP_ACCOUNT),stringList);
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(String message);
    }

}
