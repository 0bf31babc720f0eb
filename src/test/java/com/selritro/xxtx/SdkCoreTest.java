/*
 * Covers SDK calls outside the login dialogs: refused init, role upload, payment, logout and the
 * back-key exit prompt. Each is checked through stub server state, toasts or the last GameManager
 * message.
 */
package com.selritro.xxtx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brireren.sdk.utils.SpUtil;
import com.brireren.server.SdkServer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SdkCoreTest extends GameTestBase {

    /**
     * Fourteen arguments, passed to XMPay unchanged in each call below.
     */
    private static final String[] PAY = {"600", "p1", "元宝", "1", "六百元宝", "ext", "r1", "剑仙", "10", "z1", "一区", "100", "1", "帮派"};

    @Test
    public void refusedInitToastsReason() throws Exception {
        // A second server with another app key is reached through the saved current_url. It
        // computes a different sign than the client sends, so init is refused with 签名错误.
        SdkServer other = new SdkServer("another_app_key");
        SpUtil.put("current_url", other.getUrl());
        launch();
        other.stop();
        assertEquals("初始化失败：签名错误", ShadowToast.getTextOfLatestToast());
        assertTrue(Play.unityMessages().isEmpty());
    }

    @Test
    public void roleUploadIsKeptForTheUser() throws Exception {
        startGame();
        String uid = quickLogin().getString("uid");
        // The server stores the request JSON as sent, and getInt also reads a numeric string such
        // as "12".
        Play.call("XMUploadUserInfo", "1", "r9", "剑仙", "12", "z1", "一区", "300", "2", "帮派");
        JSONObject role = server.getRole(uid);
        assertEquals("r9", role.getString("role_id"));
        assertEquals(12, role.getInt("role_level"));
        assertEquals("帮派", role.getString("party_name"));
    }

    @Test
    public void payFailsUntilPaid() throws Exception {
        startGame();
        Play.call("XMPay", PAY);
        assertEquals("GameManager.on_pay_callback(fail)", lastUnity());
        // The user is logged in, yet the order still reports pay_status 0, so pay fails again.
        quickLogin();
        Play.call("XMPay", PAY);
        assertEquals("GameManager.on_pay_callback(fail)", lastUnity());
        // From here on, each order reports pay_status 1.
        server.setPaid(true);
        Play.call("XMPay", PAY);
        assertEquals("GameManager.on_pay_callback(success)", lastUnity());
    }

    @Test
    public void logoutRemovesLogo() throws Exception {
        startGame();
        quickLogin();
        assertTrue(showing("悬浮球"));
        Play.call("XMLogout");
        assertEquals("GameManager.on_xm_logout()", lastUnity());
        assertFalse(showing("悬浮球"));
    }

    @Test
    public void backAsksBeforeExit() throws Exception {
        startGame();
        Play.back();
        Play.click("继续游戏");
        assertFalse(showing("退出游戏"));
        Play.back();
        Play.click("退出游戏");
        assertEquals("GameManager.on_sdk_exit()", lastUnity());
    }
}
