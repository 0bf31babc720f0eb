/*
 * Shows a floating ball in its own window over an activity and drives it by touch: a press cancels
 * the idle timer and records start positions, movement past the touch slop drags the window and
 * closes the menu, and release either snaps to the nearer edge or counts as a click that toggles
 * the menu window. Every release restarts the timer, which after HIDE_DELAY closes the menu and
 * swaps to the edge background. logoShowLeft is shared by the snap, the background choice and the
 * menu placement.
 */
package com.brireren.sdk.floatview;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 悬浮球：可拖动，松手后靠向较近的一边；点击展开/收起菜单；闲置一段时间后收起菜单并隐藏一半
 */
public class FloatView extends FloatBaseView {
    /**
     * Milliseconds without a touch before the timer fires; a press cancels it and the release
     * starts it again.
     */
    private static final long HIDE_DELAY = 3000;

    private FloatInfo floatInfo;
    private TextView imgLogo;
    private FloatMenuView menuView;
    /**
     * The edge the ball rests on; picks the left or right backgrounds and is passed to the menu to
     * place it.
     */
    private boolean logoShowLeft = true;
    /**
     * True only while menuView is added to the window manager, so removeMenu can run at any time
     * without removing the view twice.
     */
    private boolean menuShowing = false;
    private Timer timer;

    /**
     * Raw screen position of the finger and window position at ACTION_DOWN; each move is applied
     * as an offset from them.
     */
    private float downX;
    private float downY;
    private int startX;
    private int startY;
    /**
     * Set once the finger travels past the touch slop; decides at ACTION_UP between snapping and
     * clicking.
     */
    private boolean moved;

    public FloatView(Activity context, FloatInfo floatInfo) {
        super(context);
        this.floatInfo = floatInfo;
        imgLogo = new TextView(context);
        imgLogo.setText("悬浮球");
        imgLogo.setTextColor(Color.WHITE);
        imgLogo.setGravity(Gravity.CENTER);
        imgLogo.setBackgroundResource(floatInfo.getLogoLeft());
        addView(imgLogo);
        imgLogo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (menuShowing) {
                    removeMenu();
                } else {
                    showMenu();
                }
            }
        });
        // The touch listener consumes every event, so the click listener above runs only through
        // performClick at ACTION_UP.
        imgLogo.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return onLogoTouch(event);
            }
        });
        baseLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        baseLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        baseLayoutParams.x = 0;
        // Starts on the left edge, a third of the way down the screen.
        baseLayoutParams.y = getScreenHeight() / 3;
        windowManager.addView(this, baseLayoutParams);
        // The timer starts at once, so a ball that is never touched still collapses after
        // HIDE_DELAY.
        startTimerTask();
    }

    private boolean onLogoTouch(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                cancelTimerTask();
                imgLogo.setBackgroundResource(logoShowLeft ? floatInfo.getLogoLeft() : floatInfo.getLogoRight());
                downX = event.getRawX();
                downY = event.getRawY();
                startX = baseLayoutParams.x;
                startY = baseLayoutParams.y;
                moved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                int dx = (int) (event.getRawX() - downX);
                int dy = (int) (event.getRawY() - downY);
                // Distance is |dx| + |dy| against the scaled touch slop; e.g. slop 8 with dx 5 and
                // dy 4 gives 9 and starts a drag, which also closes the menu once.
                if (!moved && Math.abs(dx) + Math.abs(dy) > ViewConfiguration.get(context).getScaledTouchSlop()) {
                    moved = true;
                    removeMenu();
                }
                if (moved) {
                    baseLayoutParams.x = startX + dx;
                    // x follows the finger freely, but y is clamped to 0 through screen height
                    // minus view height so the ball stays on screen vertically.
                    baseLayoutParams.y = Math.max(0, Math.min(startY + dy, getScreenHeight() - getHeight()));
                    windowManager.updateViewLayout(this, baseLayoutParams);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (moved) {
                    //靠向较近的一边
                    logoShowLeft = baseLayoutParams.x + getWidth() / 2 < getScreenWidth() / 2;
                    baseLayoutParams.x = logoShowLeft ? 0 : getScreenWidth() - getWidth();
                    imgLogo.setBackgroundResource(logoShowLeft ? floatInfo.getLogoLeft() : floatInfo.getLogoRight());
                    windowManager.updateViewLayout(this, baseLayoutParams);
                } else {
                    imgLogo.performClick();
                }
                startTimerTask();
                break;
            default:
                break;
        }
        // Returning true keeps MOVE and UP events coming to this listener.
        return true;
    }

    private void showMenu() {
        if (menuView == null) {
            menuView = new FloatMenuView(context, floatInfo);
        }
        // The same menu instance is reused and placed from the ball's width, current y and side
        // each time it opens.
        menuView.add(getWidth(), baseLayoutParams.y, logoShowLeft);
        windowManager.addView(menuView, menuView.layoutParams);
        menuShowing = true;
    }

    public void removeMenu() {
        if (menuShowing) {
            windowManager.removeView(menuView);
            menuShowing = false;
        }
    }

    public void remove() {
        cancelTimerTask();
        removeMenu();
        windowManager.removeView(this);
    }

    /**
     * Any pending timer is replaced. The task runs on the Timer's own thread, so the view changes
     * are posted to the UI thread through runOnUiThread.
     */
    public void startTimerTask() {
        cancelTimerTask();
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        removeMenu();
                        imgLogo.setBackgroundResource(logoShowLeft ? floatInfo.getLogoLeftIn() : floatInfo.getLogoRightIn());
                    }
                });
            }
        }, HIDE_DELAY);
    }

    /**
     * Does nothing when no timer is pending; a cancelled Timer cannot schedule again, which is why
     * startTimerTask creates a new one.
     */
    public void cancelTimerTask() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
