/*
 * Base class for game tests under Robolectric. Before each test it resets SDK singletons and
 * static UI state, clears the TapTap and Alipay flags, and starts a new SdkServer. It also offers
 * user-like steps: launching, agreeing, quick login with real-name entry, typing server-issued
 * codes and reading the messages sent to Unity.
 */
package com.selritro.xxtx;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.alipay.sdk.app.PayTask;
import com.brireren.sdk.floatview.FloatManager;
import com.brireren.sdk.utils.ToastUtil;
import com.brireren.server.SdkServer;
import com.taptap.sdk.TapLoginHelper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Map;

/**
 * 每个测试：SDK 的单例重新开始，新的替身服务器，通过 Play 像玩家一样操作
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
    protected SdkServer server;

    @Before
    public void freshGame() throws Exception {
        for (String name : new String[]{"XmSdk", "impl.LoginImpl", "impl.InitImpl", "impl.ExitImpl"}) {
            Class<?> type = Class.forName("com.brireren.sdk." + name);
            // For each listed class, a new object is built by its constructor and stored in the
            // mInstance field of its nested Instance class, so no singleton state carries over
            // between tests.
            ReflectionHelpers.setStaticField(Class.forName(type.getName() + "$Instance"), "mInstance", ReflectionHelpers.callConstructor(type));
        }
        // The static float logo and toast are cleared too, because static fields outlive a single
        // test.
        ReflectionHelpers.setStaticField(FloatManager.class, "logoFloatView", null);
        ReflectionHelpers.setStaticField(ToastUtil.class, "toast", null);
        TapLoginHelper.setCurrentProfile(null);
        PayTask.setPaid(false);
        // A new server for each test; enterCode reads its codes map.
        server = Play.startServer();
    }

    protected static void launch() throws Exception {
        Play.launch(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
        Play.settle();
    }

    /** 启动游戏并同意协议 */
    protected static void startGame() throws Exception {
        launch();
        Play.click("同意");
    }

    /** 快速登录到成功，返回游戏收到的登录数据 */
    protected static JSONObject quickLogin() throws Exception {
        Play.call("XMLogin");
        Play.click("快速登录");
        Play.click("我已记住");
        realName();
        return loginData();
    }

    /** 游戏最后收到的登录成功数据 */
    protected static JSONObject loginData() throws Exception {
        // Strips the on_xm_login_success(...) wrapper and parses the inner JSON. If the last
        // message has any other form, the regex does not match, the whole text reaches JSONObject,
        // and the constructor throws.
        return new JSONObject(lastUnity().replaceAll("^GameManager\\.on_xm_login_success\\((.*)\\)$", "$1"));
    }

    protected static void realName() throws Exception {
        Play.type("请输入真实姓名", "张三");
        Play.type("请输入身份证号", "11010119900307123X");
        Play.click("提交");
    }

    /** 填手机号，获取服务器发出的验证码并填入 */
    protected void enterCode(String phone) throws Exception {
        Play.type("请输入手机号", phone);
        Play.click("获取验证码");
        // Reads the server's codes field by reflection; the map is keyed by phone number.
        Map<String, String> codes = ReflectionHelpers.getField(server, "codes");
        Play.type("请输入验证码", codes.get(phone));
    }

    protected static String lastUnity() {
        List<String> messages = Play.unityMessages();
        // Returns an empty string when nothing has been sent, so comparisons do not throw.
        return messages.isEmpty() ? "" : messages.get(messages.size() - 1);
    }

    protected static void assertUnity(String message) {
        // The full message list is used as the failure text.
        assertTrue(Play.unityMessages().toString(), Play.unityMessages().contains(message));
    }

    protected static boolean showing(String text) {
        try {
            Play.find(text);
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
