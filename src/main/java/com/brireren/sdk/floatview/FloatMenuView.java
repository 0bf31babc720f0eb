/*
 * The pop-out menu window shown beside the floating logo: a horizontal list of menu items with an
 * image on one side. Construction inflates the layout into this view, binds the list through
 * AdapterFloatMenu, and measures the natural width once. add only writes position and size into
 * layoutParams for a given logo position and does not touch the WindowManager.
 */
package com.brireren.sdk.floatview;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brireren.sdk.utils.ResourceUtil;

import java.util.List;

public class FloatMenuView extends FloatBaseView {

    private static final String LAYOUT_ID = "xm_view_float_menu";
    private static final String ID_IMG_LEFT = "xm_img_float_left";
    private static final String ID_IMG_RIGHT = "xm_img_float_right";
    private static final String ID_RECYCLER_VIEW = "xm_recycler_float_menu";


    private ImageView imgMenuLeft;
    private ImageView imgMenuRight;
    private LinearLayout lyMenu;
    private RecyclerView recyclerMenu;
    private int menuWidth = 0;
    public WindowManager.LayoutParams layoutParams;
    public AdapterFloatMenu adapterFloatMenu;
    public List<FloatMenu> menuList;

    public FloatMenuView(Activity context, FloatInfo floatInfo) {
        super(context);
        menuList = floatInfo.getMenuList();
        // This is the same object as baseLayoutParams, not a copy, so values written in add are
        // the inherited params.
        layoutParams = baseLayoutParams;
        initView();
        setData();
        // measure(0, 0) passes UNSPECIFIED specs, so menuWidth is the width the content wants
        // without a limit; it is taken only here and does not follow later list changes.
        getRootView().measure(0, 0);
        menuWidth = getRootView().getMeasuredWidth();
    }

    private void initView() {
        View root = LayoutInflater.from(context).inflate(getLayoutId(LAYOUT_ID), this);
        imgMenuLeft = root.findViewById(getResId(ID_IMG_LEFT));
        imgMenuRight = root.findViewById(getResId(ID_IMG_RIGHT));
        recyclerMenu = root.findViewById(getResId(ID_RECYCLER_VIEW));
        lyMenu = root.findViewById(getResId("xm_ly_float_menu"));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        recyclerMenu.setLayoutManager(linearLayoutManager);
        // While the user drags the list, the FloatManager timer is paused, and it resumes once
        // scrolling settles to idle.
        recyclerMenu.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if(newState==RecyclerView.SCROLL_STATE_DRAGGING){
                    FloatManager.stopTimer();
                }else if(newState==RecyclerView.SCROLL_STATE_IDLE){
                    FloatManager.startTimer();
                }
            }
        });
    }


    private void setData() {
        // The adapter is created and attached once; later calls only refresh it.
        if (adapterFloatMenu == null) {
            adapterFloatMenu = new AdapterFloatMenu(context, menuList);
            recyclerMenu.setAdapter(adapterFloatMenu);
        }
        adapterFloatMenu.notifyDataSetChanged();
    }

    /**
     * x is the logo's distance from the edge it is docked to, and y is the offset from the top.
     */
    public void add(int x, int y, boolean logoShowLeft) {
        layoutParams.y = y;
        imgMenuRight.setVisibility(GONE);
        imgMenuLeft.setVisibility(GONE);
        // Docked left, the menu's left edge sits at x, showing the right image with the
        // right-corner background.
        if (logoShowLeft) {
            layoutParams.x = x;
            imgMenuRight.setVisibility(VISIBLE);
            imgMenuLeft.setVisibility(GONE);
            lyMenu.setBackgroundResource(ResourceUtil.getResDraw("xm_shape_corners_transparent_right"));
        } else {
            // Docked right, x counts from the right edge: with a screen of 1080, x of 60 and
            // menuWidth of 400, the result is 1080 - 60 - 400 = 620, so the menu ends 60 pixels
            // from the right.
            layoutParams.x = getScreenWidth() - x - menuWidth;
            imgMenuLeft.setVisibility(VISIBLE);
            imgMenuRight.setVisibility(GONE);
            lyMenu.setBackgroundResource(ResourceUtil.getResDraw("xm_shape_corners_transparent_left"));
        }
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // A measured width of zero falls back to WRAP_CONTENT.
        if (menuWidth == 0) {
            layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        } else {
            layoutParams.width = menuWidth;
        }
        // Width is capped at the space right of x: with a screen of 1080 and x of 60 the cap is
        // 1020, so a 400 menu keeps 400; WRAP_CONTENT is negative and passes through unless x lies
        // past the screen width.
        int visibleWidth = getScreenWidth() - x;
        layoutParams.width = layoutParams.width > visibleWidth ? visibleWidth : layoutParams.width;
    }
}
