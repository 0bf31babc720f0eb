/*
 * Gathers what the floating logo needs: drawable ids for the left- and right-docked logo, a second
 * icon id for each side, and the fixed menu entries. Every id is looked up by name once, at
 * construction, through ResourceUtil.
 */
package com.brireren.sdk.floatview;

import com.brireren.sdk.utils.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

public class FloatInfo {
    private int logoLeft;
    private int logoRight;
    private int logoLeftIn;
    private int logoRightIn;

    private List<FloatMenu> menuList;

    public FloatInfo() {
        logoLeft = ResourceUtil.getResDraw("xm_icon_float_left");
        logoRight = ResourceUtil.getResDraw("xm_icon_float_right");
        logoLeftIn = ResourceUtil.getResDraw("xm_icon_float_left_60");
        logoRightIn = ResourceUtil.getResDraw("xm_icon_float_right_60");
        setMenuList();
    }

    public int getLogoLeftIn() {
        return logoLeftIn;
    }

    public int getLogoRightIn() {
        return logoRightIn;
    }

    public int getLogoLeft() {
        return logoLeft;
    }

    public int getLogoRight() {
        return logoRight;
    }

    public List<FloatMenu> getMenuList() {
        return menuList;
    }

    /**
     * Rebuilds the list with exactly two entries, account then logout. The type text serves as
     * both the label and the key AdapterFloatMenu matches on, and img holds a drawable name.
     */
    private void setMenuList(){
        if(menuList==null){
            menuList=new ArrayList<>();
        }
        menuList.clear();
        FloatMenu menuAccount=new FloatMenu();
        menuAccount.setType("账号");
        menuAccount.setImg("xm_icon_account");
        menuList.add(menuAccount);

        FloatMenu menuLogout=new FloatMenu();
        menuLogout.setType("注销");
        menuLogout.setImg("xm_icon_logout");
        menuList.add(menuLogout);
    }
}
