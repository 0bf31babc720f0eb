package com.selritro.xxtx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;

public class InitDialogsTest extends GameTestBase {

    private static Intent lastOpened() {
        return Play.opened.get(Play.opened.size() - 1);
    }

    @Test
    public void protocolOnFirstLaunchOnly() throws Exception {
        server.settings.put("sdk_flag", "hw");
        launch();
        assertNotNull(Play.activity(OverrideUnityActivity.class));
        assertTrue(showing(server.settings.get("protocol_msg")));
        Play.click("《用户协议》");
        assertEquals(server.getUrl() + "/page/protocol", lastOpened().getDataString());
        Play.click("《隐私政策》");
        assertEquals(server.getUrl() + "/page/privacy", lastOpened().getDataString());
        assertTrue(Play.unityMessages().isEmpty());
        Play.click("同意");
        assertUnity("GameManager.on_xm_inited(hw)");
        launch();
        assertFalse(showing("同意"));
        assertEquals(2, Collections.frequency(Play.unityMessages(), "GameManager.on_xm_inited(hw)"));
    }

    @Test
    public void refusingProtocolFailsInit() throws Exception {
        launch();
        Play.click("不同意");
        assertEquals("初始化失败：需同意用户协议和隐私政策才能进入游戏", ShadowToast.getTextOfLatestToast());
        assertTrue(Play.unityMessages().isEmpty());
    }

    @Test
    public void forcedUpdateDownloadsAfterPermission() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        String[] permissions = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        assertTrue(Arrays.asList(permissions).contains(Manifest.permission.REQUEST_INSTALL_PACKAGES));
        server.settings.put("latest_version", "2");
        launch();
        assertTrue(showing(server.settings.get("update_msg")));
        Play.click("更新");
        Play.answerPermission(false);
        assertEquals("需要存储权限才能下载更新", ShadowToast.getTextOfLatestToast());
        assertFalse(showing("下载完成"));
        Play.click("更新");
        Play.answerPermission(true);
        assertTrue(showing("下载完成"));
        Intent install = lastOpened();
        assertEquals("application/vnd.android.package-archive", install.getType());
        try (InputStream apk = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(install.getData())) {
            assertEquals(64 * 1024, apk.readAllBytes().length);
        }
        assertTrue(Play.unityMessages().isEmpty());
    }
}
