/*
 * Drives the login dialogs against the stub server. Each test starts the game, calls entry points
 * such as XMLogin and XMLogout through Play.call, clicks dialog texts, and checks the GameManager
 * messages and toasts that follow. Server accounts persist across the steps of a test, so an
 * account made by quick login or register stays available for later logins, history and password
 * reset.
 */
package com.selritro.xxtx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.brireren.sdk.config.Constants;
import com.brireren.sdk.utils.DesTool;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.Map;

public class LoginUiTest extends GameTestBase {

    /**
     * Returns the text of the EditText found by its hint, which shows what the dialog prefilled; a
     * hint on any other view type throws ClassCastException.
     */
    private static String field(String hint) {
        return ((EditText) Play.find(hint)).getText().toString();
    }

    @Test
    public void quickLoginThroughBindAndRealName() throws Exception {
        // show_phone 1 makes the login reply offer phone binding to an unbound account, which is
        // why 跳过 follows 我已记住.
        server.settings.put("show_phone", "1");
        startGame();
        Play.call("XMLogin");
        Play.click("快速登录");
        // users is private in SdkServer, so reflection reads it; its first value is taken as the
        // quick-registered account.
        Map<String, JSONObject> users = ReflectionHelpers.getField(server, "users");
        JSONObject user = users.values().iterator().next();
        assertTrue(showing("账号：" + user.getString("user_name")));
        assertTrue(showing("密码：" + user.getString("password")));
        Play.click("我已记住");
        Play.click("跳过");
        realName();
        JSONObject login = loginData();
        assertEquals(user.getString("user_id"), login.getString("uid"));
        assertEquals("xm", login.getString("flag"));
        // SdkServer.login signs MD5(user_id + timestamp + appKey), so this holds only if the
        // client's app key equals the server's.
        assertEquals(DesTool.Md5(login.getString("uid") + login.getString("timestamp") + Constants.getAppKey()), login.getString("sign"));
    }

    @Test
    public void cancellingFailsTheLogin() throws Exception {
        startGame();
        Play.call("XMLogin");
        Play.click("取消");
        assertEquals("GameManager.on_xm_login_fail()", lastUnity());
        Play.call("XMLogin");
        Play.click("快速登录");
        Play.click("我已记住");
        Play.click("取消");
        assertEquals(2, Collections.frequency(Play.unityMessages(), "GameManager.on_xm_login_fail()"));
    }

    @Test
    public void registerThenPickAccountFromHistory() throws Exception {
        startGame();
        quickLogin();
        Play.call("XMLogout");
        Play.call("XMLogin");
        String first = field("请输入账号");
        String firstPassword = field("请输入密码");
        Play.click("注册");
        Play.type("请输入账号", "player_2");
        Play.type("请输入密码", "pass22");
        Play.click("注册");
        realName();
        assertTrue(lastUnity().startsWith("GameManager.on_xm_login_success("));
        Play.call("XMLogout");
        Play.call("XMLogin");
        assertEquals("player_2", field("请输入账号"));
        Play.click("历史账号");
        Play.click(first);
        assertEquals(firstPassword, field("请输入密码"));
        Play.type("请输入密码", "wrong1");
        Play.click("登录");
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        // This toast differs from every SdkServer message, so the 3-18 length rule is checked in
        // the client before any request.
        Play.type("请输入账号", "a");
        Play.click("登录");
        assertEquals("账号为3-18位字母、数字或下划线", ShadowToast.getTextOfLatestToast());
        assertTrue(showing("忘记密码"));
    }

    /** 开启绑定手机，快速登录时绑定该手机并实名 */
    private void quickLoginBindingPhone(String phone) throws Exception {
        server.settings.put("show_phone", "1");
        startGame();
        Play.call("XMLogin");
        Play.click("快速登录");
        Play.click("我已记住");
        // The server keeps one code per phone and removes it once it is accepted.
        enterCode(phone);
        Play.click("绑定");
        realName();
    }

    @Test
    public void resetPasswordByPhone() throws Exception {
        quickLoginBindingPhone("13800138000");
        Play.call("XMLogout");
        Play.call("XMLogin");
        Play.click("忘记密码");
        enterCode("13800138000");
        Play.type("请输入新密码", "newpass1");
        Play.click("确认修改");
        assertEquals("newpass1", field("请输入密码"));
        // 快速登录存的还是旧密码：登录失败告知游戏，不留下空白界面
        Play.click("快速登录");
        assertEquals("GameManager.on_xm_login_fail()", lastUnity());
        // Only one window is left, because the failed quick login closes its dialog.
        assertEquals(1, Play.windows().size());
        Play.call("XMLogin");
        Play.click("登录");
        assertTrue(lastUnity().startsWith("GameManager.on_xm_login_success("));
    }

    @Test
    public void phoneBoundAtLoginStaysWithItsAccount() throws Exception {
        quickLoginBindingPhone("13900139000");
        Play.click("悬浮球");
        Play.click("账号");
        assertTrue(showing("手机：13900139000"));
        assertFalse(showing("绑定手机"));
        Play.back();
        Play.call("XMLogout");
        Play.call("XMLogin");
        Play.click("注册");
        Play.type("请输入账号", "player_3");
        Play.type("请输入密码", "pass33");
        Play.click("注册");
        // show_phone is still 1 from quickLoginBindingPhone, so the new account is offered
        // binding. Skipping leaves it unbound while the phone stays with the first account.
        Play.click("跳过");
        realName();
        Play.click("悬浮球");
        Play.click("账号");
        assertTrue(showing("手机：未绑定"));
    }

    @Test
    public void silentLoginShowsNoDialog() throws Exception {
        // is_silence_login 1 in the init reply lets XMLogin succeed without a dialog.
        server.settings.put("is_silence_login", "1");
        startGame();
        Play.call("XMLogin");
        assertTrue(lastUnity().startsWith("GameManager.on_xm_login_success("));
        assertEquals(1, Play.windows().size());
        assertFalse(showing("悬浮球"));
    }
}
