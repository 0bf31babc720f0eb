/*
 * Checks the startup path against the in-memory SdkServer. Each test changes server.settings
 * before launch, because the server builds every init reply from those settings. The protocol
 * tests follow the agreement dialog through its links, consent and refusal. The update test
 * follows a forced update through the permission answer to the downloaded package. download drives
 * DownloadAsyncTask directly against a throwaway HttpServer and records the listener events as
 * strings.
 */
package com.selritro.xxtx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Looper;

import com.brireren.sdk.impl.InitImpl;
import com.brireren.sdk.thread.DownloadAsyncTask;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class InitDialogsTest extends GameTestBase {

    /**
     * Newest entry of Play.opened; with nothing opened yet the index is -1, so it is only called
     * right after a click that must open a page or installer.
     */
    private static Intent lastOpened() {
        return Play.opened.get(Play.opened.size() - 1);
    }

    @Test
    public void protocolOnFirstLaunchOnly() throws Exception {
        // Init and login replies echo sdk_flag, so the init message expected below carries hw
        // instead of the default xm.
        server.settings.put("sdk_flag", "hw");
        // The init reply carries ad_params only when it is set; InitImpl is then expected to hold
        // tt_ad_1 and report hasAd.
        server.settings.put("ad_params", "tt_ad_1");
        launch();
        assertNotNull(Play.activity(OverrideUnityActivity.class));
        assertTrue(showing(server.settings.get("protocol_msg")));
        Play.click("《用户协议》");
        // The link targets come from protocol_url and privacy_url in the init reply, which the
        // server builds from its own getUrl.
        assertEquals(server.getUrl() + "/page/protocol", lastOpened().getDataString());
        Play.click("《隐私政策》");
        assertEquals(server.getUrl() + "/page/privacy", lastOpened().getDataString());
        assertTrue(Play.unityMessages().isEmpty());
        Play.click("同意");
        assertUnity("GameManager.on_xm_inited(hw)");
        assertEquals("tt_ad_1", InitImpl.getInstance().getAdParams());
        assertTrue(InitImpl.getInstance().hasAd());
        // A second launch skips the dialog but still reports init, so the same message now appears
        // twice.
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
        // The manifest must request REQUEST_INSTALL_PACKAGES, which Android 8.0 and later require
        // before an app may start installing a package.
        String[] permissions = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        assertTrue(Arrays.asList(permissions).contains(Manifest.permission.REQUEST_INSTALL_PACKAGES));
        // Any client version below 2 makes init add is_update, update_msg and the
        // /download/xxtx.apk url.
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
        // The installer reads the file through its content URI; 64 * 1024 = 65536 bytes is what
        // the stub serves for any /download/ path.
        try (InputStream apk = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(install.getData())) {
            assertEquals(64 * 1024, apk.readAllBytes().length);
        }
        assertTrue(Play.unityMessages().isEmpty());
    }

    /** 下载到结束，返回回调记录：进度、完成（文件大小）或出错 */
    private static List<String> download(String url) throws Exception {
        final List<String> events = new ArrayList<>();
        DownloadAsyncTask task = DownloadAsyncTask.getInstance(RuntimeEnvironment.getApplication());
        task.setOnDownloadListener(new DownloadAsyncTask.DownloadListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onDownload(int pro) {
                events.add(String.valueOf(pro));
            }

            @Override
            public void onFinish(String path) {
                events.add("finish:" + new File(path).length());
            }

            @Override
            public void onError(String error) {
                events.add("error");
            }
        });
        task.execute(url);
        // Runs up to 500 rounds of 10 ms, about 5 s. Idling the main looper each round runs the
        // listener callbacks posted to it, and whatever has arrived is returned even if the task
        // never finished.
        for (int i = 0; i < 500 && task.getStatus() != AsyncTask.Status.FINISHED; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return events;
    }

    @Test
    public void downloadWithoutLengthFinishesAndMissingOneFails() throws Exception {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/xxtx.apk", exchange -> {
            // A length of 0 makes HttpServer send the body chunked with no Content-Length, which
            // is the case this test needs.
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write(new byte[3000]);
            exchange.close();
        });
        http.start();
        String url = "http://127.0.0.1:" + http.getAddress().getPort();
        // With no length known, no progress value may appear: the only event is finish with the
        // 3000 bytes written.
        assertEquals(Collections.singletonList("finish:3000"), download(url + "/xxtx.apk"));
        // No context matches /none.apk, so HttpServer answers 404 and the task must report one
        // error.
        assertEquals(Collections.singletonList("error"), download(url + "/none.apk"));
        http.stop(0);
    }

    @Test
    public void splashEndsInTheGame() throws Exception {
        // 闪屏播放中界面暂停又恢复
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).create().start().resume();
        splash.pause().resume().visible();
        Play.settle();
        assertTrue(splash.get().isFinishing());
        // 列出的闪屏图片打不开
        splash = Robolectric.buildActivity(SplashActivity.class).create();
        // imgPaths is private, so reflection reaches it before start(). add(0, …) needs the field
        // to hold a mutable list, and it puts the unreadable file first.
        List<String> paths = ReflectionHelpers.getField(splash.get(), "imgPaths");
        paths.add(0, "XMSplash/missing.png");
        splash.start().resume();
        Play.settle();
        assertTrue(splash.get().isFinishing());
    }
}
