/*
 * Calls game-facing methods by name through Play and checks their effects. These cover TapTap
 * login replies, WeChat intents, Alipay result alerts, the device id sent as IMEI, saving picked
 * or taken pictures, and clipboard text. Each test sets the outside SDK state it needs, such as
 * the current profile, the paid flag or an installed WeChat.
 */
package com.selritro.xxtx;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.telephony.TelephonyManager;

import com.alipay.sdk.app.PayTask;
import com.taptap.sdk.Profile;
import com.taptap.sdk.TapLoginHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

public class GameCallsTest extends GameTestBase {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private File picture() throws Exception {
        // A real 200x200 PNG, so saved copies can be compared byte for byte.
        File file = temp.newFile("pic.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static String alert() {
        // Reads the message of the newest AlertDialog, which is where the Alipay call shows its
        // result.
        return shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
    }

    @Test
    public void tapTapLogin() throws Exception {
        startGame();
        Play.call("TapTapLogin");
        // With no current profile the game receives "cancel"; with a profile it receives the open
        // id.
        assertEquals("GameManager.tap_login_message(cancel)", lastUnity());
        TapLoginHelper.setCurrentProfile(new Profile("open_42"));
        Play.call("TapTapLogin");
        assertEquals("GameManager.tap_login_message(open_42)", lastUnity());
    }

    @Test
    public void weChatCallsReachTheApi() throws Exception {
        startGame();
        assertEquals(0, Play.call("IsWXInstalled"));
        Play.call("WxLogin");
        Play.call("WxShare", "open_1", "标题", "描述", picture().getPath(), "100");
        // By this point two activities have been started, and the second one targets the WeChat
        // package.
        assertEquals(2, Play.opened.size());
        assertEquals("com.tencent.mm", Play.opened.get(1).getComponent().getPackageName());
        Play.installWeChat();
        assertEquals(1, Play.call("IsWXInstalled"));
        // The pay fields come from the JSON string. The third started intent must carry prepayid
        // as an extra.
        Play.call("CallWXPay", "{\"appid\":\"wx_pay\",\"partnerid\":\"1\",\"prepayid\":\"wx2026\",\"noncestr\":\"3\",\"timestamp\":\"4\",\"package\":\"Sign=WXPay\",\"sign\":\"5\"}");
        assertEquals("wx2026", Play.opened.get(2).getStringExtra("_wxapi_payreq_prepayid"));
    }

    @Test
    public void aliPayShowsTheResult() throws Exception {
        startGame();
        Play.call("CallAliPay", "order_1");
        // With the paid flag off, the status is 6001 and the alert reports failure. After
        // setPaid(true), the status is 9000 and result echoes the order string.
        assertEquals("支付失败:resultStatus={6001};memo={用户中途取消};result={}", alert());
        PayTask.setPaid(true);
        Play.call("CallAliPay", "order_2");
        assertTrue(alert(), alert().startsWith("支付成功:resultStatus={9000}") && alert().endsWith("result={order_2}"));
    }

    @Test
    public void imeiIsTheDeviceId() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Set before startGame; GetImei must hand this exact value to the game.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("866123456789012");
        startGame();
        Play.call("GetImei");
        assertEquals("GameManager.get_imei(866123456789012)", lastUnity());
    }

    @Test
    public void photoAndCameraSaveThePicture() throws Exception {
        startGame();
        File dir = temp.newFolder("shots");
        File picture = picture();
        Play.call("TakePhoto", dir.getPath(), "a.png");
        // Play.photo supplies the picture to the pending request, and the saved file must match it
        // byte for byte.
        Play.photo(picture);
        assertArrayEquals(Files.readAllBytes(picture.toPath()), Files.readAllBytes(new File(dir, "a.png").toPath()));
        Play.call("TakeCamera", dir.getPath(), "b.png");
        Play.photo(picture);
        assertArrayEquals(Files.readAllBytes(picture.toPath()), Files.readAllBytes(new File(dir, "b.png").toPath()));
    }

    @Test
    public void clipboardRoundTrip() throws Exception {
        startGame();
        // An empty clipboard reads as an empty string, not null.
        assertEquals("", Play.call("GetText"));
        Play.call("TextToClipboard", "邀请码123");
        assertEquals("邀请码123", Play.call("GetText"));
    }
}
