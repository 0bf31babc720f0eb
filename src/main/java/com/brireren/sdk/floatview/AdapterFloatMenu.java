/*
 * Feeds the floating menu's horizontal RecyclerView: each FloatMenu item becomes an icon and a
 * label, and tapping the icon acts on it. A tap first asks FloatManager to close the menu. It then
 * picks the action by comparing the item's type text with the literal account and logout labels,
 * so those labels must match the ones FloatInfo assigns. A null list shows no items.
 */
package com.brireren.sdk.floatview;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brireren.sdk.impl.LoginImpl;
import com.brireren.sdk.ui.dialog.FloatAccountDialog;
import com.brireren.sdk.utils.ResourceUtil;

import java.util.List;

public class AdapterFloatMenu extends RecyclerView.Adapter<AdapterFloatMenu.ViewHolder> {
    private static final String LAYOUT_ID="xm_adapter_float_menu";

    private Activity context;
    private List<FloatMenu> menuList;

    public AdapterFloatMenu(Activity context, List<FloatMenu> menuList) {
        this.context = context;
        this.menuList = menuList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The item layout is resolved by name at runtime through ResourceUtil and inflated without
        // attaching, as RecyclerView requires.
        View view = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(LAYOUT_ID), parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if(menuList==null){
            return;
        }
        FloatMenu menu = menuList.get(position);
        final String type=menu.getType();
        // The item's img field holds a drawable name, which is resolved to an id on every bind.
        holder.imgMenu.setBackgroundResource(ResourceUtil.getResDraw(menu.getImg()));
        holder.tvMenu.setText(type);
        // Only the icon takes clicks, not the label; a type matching neither label just closes the
        // menu.
        holder.imgMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FloatManager.removeMenuView();
                // The account label opens the account dialog on the same activity; the logout
                // label reports logout through LoginImpl.
                if("账号".equals(type)){
                    FloatAccountDialog accountDialog=new FloatAccountDialog(context);
                    accountDialog.show();
                }else if("注销".equals(type)){
                    LoginImpl.getInstance().logoutSuccess();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        if(menuList==null){
            return 0;
        }
        return menuList.size();
    }

    /**
     * Caches the icon and label views, looked up by resource name once per created holder.
     */
    class ViewHolder extends RecyclerView.ViewHolder{
        ImageView imgMenu;
        TextView tvMenu;
        ViewHolder(View itemView) {
            super(itemView);
            imgMenu=itemView.findViewById(ResourceUtil.getResId("xm_img_float_menu"));
            tvMenu=itemView.findViewById(ResourceUtil.getResId("xm_tv_float_menu"));
        }
    }
}
