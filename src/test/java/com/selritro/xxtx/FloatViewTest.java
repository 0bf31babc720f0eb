/*
 * Drives the floating logo shown after login. Dragging snaps it to the nearer side, a tap opens a
 * menu that hides when idle, the account entry binds a phone, and logout removes the logo and
 * tells the game.
 */
package com.selritro.xxtx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.brireren.sdk.utils.ResourceUtil;
import com.brireren.sdk.utils.ScreenUtils;

import org.junit.Test;

public class FloatViewTest extends GameTestBase {

    private static void touch(View view, int action, float x, float y) {
        // Down time and event time are both the current uptime, and metaState is 0.
        view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0));
    }

    private static int icon(View logo) {
        // Returns the resource id the background drawable was created from, so icon changes can be
        // compared by id.
        return shadowOf(logo.getBackground()).getCreatedFromResId();
    }

    @Test
    public void logoDragsToNearerSideOpensMenuAndTucksWhenIdle() throws Exception {
        startGame();
        quickLogin();
        View logo = Play.find("悬浮球");
        View window = logo.getRootView();
        touch(logo, MotionEvent.ACTION_DOWN, 10, 100);
        // A drag 240 px to the right. The asserts expect a snap to the right edge, with window x
        // equal to screen width minus window width, plus the right-facing icon.
        touch(logo, MotionEvent.ACTION_MOVE, 250, 100);
        touch(logo, MotionEvent.ACTION_UP, 250, 100);
        Play.settle();
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) window.getLayoutParams();
        assertEquals(ScreenUtils.getScreenWidth() - window.getWidth(), params.x);
        assertEquals(ResourceUtil.getResDraw("xm_icon_float_right"), icon(logo));

        touch(logo, MotionEvent.ACTION_DOWN, 5, 5);
        touch(logo, MotionEvent.ACTION_UP, 5, 5);
        Play.settle();
        assertTrue(showing("账号"));
        assertTrue(showing("注销"));

        // After 3.5 s without a touch, the menu closes and the logo switches to the
        // xm_icon_float_right_60 icon.
        Thread.sleep(3500);
        Play.settle();
        assertFalse(showing("账号"));
        assertEquals(ResourceUtil.getResDraw("xm_icon_float_right_60"), icon(logo));
    }

    @Test
    public void accountMenuShowsAndBindsPhone() throws Exception {
        startGame();
        quickLogin();
        Play.click("悬浮球");
        Play.click("账号");
        assertTrue(showing("手机：未绑定"));
        Play.click("绑定手机");
        // Fills in the code that the test server issued for this number.
        enterCode("13900139000");
        Play.click("绑定");
        Play.click("悬浮球");
        Play.click("账号");
        assertTrue(showing("手机：13900139000"));
        assertFalse(showing("绑定手机"));
    }

    @Test
    public void logoutMenuLogsOut() throws Exception {
        startGame();
        quickLogin();
        Play.click("悬浮球");
        Play.click("注销");
        assertEquals("GameManager.on_xm_logout()", lastUnity());
        assertFalse(showing("悬浮球"));
        assertFalse(showing("注销"));
    }
}
