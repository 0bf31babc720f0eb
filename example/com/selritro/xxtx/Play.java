package com.selritro.xxtx;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.brireren.sdk.config.Constants;
import com.brireren.sdk.thread.ThreadPoolProxyFactory;
import com.brireren.sdk.utils.AppUtils;
import com.brireren.sdk.utils.SpUtil;
import com.brireren.server.SdkServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 启动示例（不是测试）：在 Robolectric 里运行游戏，自己充当宿主（Android 系统与玩家）。
 * 启动替身 SDK 服务器并让 SDK 指向它，打开启动页，然后逐行读标准输入：
 * "<方法> <参数…>" 调用 OverrideUnityActivity 的公开方法（如同游戏脚本），
 * "click <文字>"、"type <提示> <文字>"、"back"、"photo <文件>"、"allow" / "refuse"。
 * 每行之后运行到空闲，打印 Unity 消息、Toast、服务器发的短信验证码和最前面窗口的文字。
 * 参数 key=value 修改服务器设置，例如 is_silence_login=1；wechat=1 让设备装有微信。
 */
@RunWith(RobolectricTestRunner.class)
public class Play {

    /**
     * The server in use for this session; startServer stops any earlier one before replacing it,
     * and play writes settings into its settings map.
     */
    public static SdkServer server;
    /**
     * Controllers of every activity this harness launched, in launch order; activity() searches
     * from the end so the newest match wins, and host() drops and destroys those that are
     * finishing.
     */
    private static final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();
    /** 交给其他应用的意图（网页、安装、相册、微信…） */
    public static final List<Intent> opened = new ArrayList<>();
    /**
     * Number of Unity log entries report has already printed, so each report prints only the new
     * ones; reset to 0 by startServer.
     */
    private static int unityShown = 0;
    /**
     * Toast count seen at the last report; a higher count from ShadowToast means at least one new
     * toast appeared.
     */
    private static int toastShown = 0;

    /**
     * JUnit runs the play test by reflection, so arguments cannot be passed to it directly; they
     * travel through the play.settings property, e.g. args [is_silence_login=1, wechat=1] become
     * "is_silence_login=1,wechat=1".
     */
    public static void main(String[] args) {
        System.setProperty("play.settings", String.join(",", args));
        // Request.method runs only the play method, under the Robolectric runner named by
        // @RunWith.
        Result result = new JUnitCore().run(Request.method(Play.class, "play"));
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        // Exit status is 0 only when the run had no failures, otherwise 1, after every failure's
        // trace has been printed.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void play() throws Exception {
        // 日志与异常堆栈玩家看不到，写进 target/play.log
        System.setErr(new PrintStream(new FileOutputStream("target/play.log"), true, "UTF-8"));
        // The server must exist before the loop below, because settings are written into its map
        // and launch relies on the addresses startServer saved.
        startServer();
        // Without the property, splitting "" yields one empty entry, which matches neither branch
        // and is skipped.
        for (String setting : System.getProperty("play.settings", "").split(",")) {
            if (setting.equals("wechat=1")) {
                installWeChat();
            } else if (setting.contains("=")) {
                // The key is everything before the first '=', the value everything after it, so
                // "a=b=c" stores a -> "b=c"; wechat=1 is caught above and never reaches the map.
                server.settings.put(setting.substring(0, setting.indexOf('=')), setting.substring(setting.indexOf('=') + 1));
            }
        }
        Context app = RuntimeEnvironment.getApplication();
        // The telephony device id is set to this machine's host name, so every run on the same
        // machine reports the same device.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(InetAddress.getLocalHost().getHostName());
        launch(new Intent(app, SplashActivity.class));
        // The first report shows the screen after the splash activity settles, before any input is
        // read.
        report();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        // Reads until end of input; blank lines are skipped without a report.
        for (String line; (line = in.readLine()) != null; ) {
            if (line.trim().isEmpty()) {
                continue;
            }
            System.out.println("> " + line);
            // Any Throwable from a command is printed, its trace goes to the log file through the
            // redirected stderr, and the session continues; report still runs afterwards.
            try {
                command(line.trim());
            } catch (Throwable e) {
                System.out.println("出错：" + e);
                e.printStackTrace();
            }
            report();
        }
    }

    /**
     * Dispatches on the first word; rest is the line after that word, trimmed, so it keeps inner
     * spaces, e.g. "click Log in" looks for the text "Log in". For type the second word is the
     * hint and the text is what follows it: "type phone 138 000" types "138 000" into the field
     * hinted "phone".
     */
    private static void command(String line) throws Exception {
        String[] words = line.split("\\s+");
        String rest = line.substring(words[0].length()).trim();
        switch (words[0]) {
            case "click":
                click(rest);
                break;
            case "type":
                type(words[1], rest.substring(words[1].length()).trim());
                break;
            case "back":
                back();
                break;
            case "photo":
                photo(new File(rest));
                break;
            case "allow":
            case "refuse":
                answerPermission(words[0].equals("allow"));
                break;
            default:
                // Any other first word is taken as a method name on OverrideUnityActivity, with
                // each remaining word as one argument; a non-null return value is printed.
                Object value = call(words[0], Arrays.copyOfRange(words, 1, words.length));
                if (value != null) {
                    System.out.println("返回：" + value);
                }
        }
    }

    /** 启动替身服务器，用 SDK 自己保存的地址设置指向它 */
    public static SdkServer startServer() throws Exception {
        // A server from an earlier call is stopped before the new one replaces the field.
        if (server != null) {
            server.stop();
        }
        AppUtils.init(RuntimeEnvironment.getApplication());
        server = new SdkServer(Constants.getAppKey());
        SpUtil.put("current_url", server.getUrl());
        SpUtil.put("change_time", System.currentTimeMillis());
        // Clears all harness state, so activities launched before this call are no longer tracked
        // and counters restart at 0.
        controllers.clear();
        opened.clear();
        unityShown = 0;
        toastShown = 0;
        return server;
    }

    /** 设备装上微信：包 com.tencent.mm，元数据声明开放 SDK 版本与支付入口 */
    public static void installWeChat() {
        // Builds a package record with an application info and metadata bundle and registers it
        // with the shadow package manager, so package queries in the app see it installed.
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.applicationInfo = new ApplicationInfo();
        weChat.applicationInfo.packageName = weChat.packageName;
        weChat.applicationInfo.metaData = new Bundle();
        weChat.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", 0x28000000);
        weChat.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.plugin.base.stub.WXPayEntryActivity");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
    }

    /**
     * The intent must name an explicit component; its class is loaded by name, built with the
     * intent and taken through setup, which in Robolectric creates, starts, resumes and shows it.
     * The controller is recorded before setup runs.
     */
    public static Activity launch(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        controllers.add(controller);
        controller.setup();
        return controller.get();
    }

    /** 正在运行的某类界面 */
    public static <T extends Activity> T activity(Class<T> type) {
        // Searches newest first, so with two activities of the same class the later one is
        // returned; null if none is tracked.
        for (int i = controllers.size() - 1; i >= 0; i--) {
            if (type.isInstance(controllers.get(i).get())) {
                return type.cast(controllers.get(i).get());
            }
        }
        return null;
    }

    /** 像游戏脚本一样调用 OverrideUnityActivity 的公开方法，参数按类型转换 */
    public static Object call(String name, String... args) throws Exception {
        for (Method method : OverrideUnityActivity.class.getMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == args.length) {
                Object[] values = new Object[args.length];
                for (int i = 0; i < args.length; i++) {
                    values[i] = method.getParameterTypes()[i] == int.class ? (Object) Integer.parseInt(args[i]) : args[i];
                }
                // Invoked on the newest tracked OverrideUnityActivity; settle runs before
                // returning so the call's effects have played out.
                Object value = method.invoke(activity(OverrideUnityActivity.class), values);
                settle();
                return value;
            }
        }
        throw new IllegalArgumentException("没有这个方法：" + name + "（" + args.length + " 个参数）");
    }

    /** 运行到空闲：主线程无待办、后台请求结束，并替系统启动/结束界面 */
    public static void settle() throws InterruptedException {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // At most 400 rounds, i.e. 20 s of simulated time, so a task that keeps rescheduling
        // itself cannot stall the session.
        for (int i = 0, quiet = 0; i < 400 && quiet < 5; i++) {
            looper.idleFor(Duration.ofMillis(50));
            host();
            long next = looper.getNextScheduledTaskTime().toMillis();
            boolean idle = looper.isIdle() && (next == 0 || next - SystemClock.uptimeMillis() > 250)
                    && ThreadPoolProxyFactory.getNormalThreadPoolProxy().getActiveCount() == 0;
            quiet = idle ? quiet + 1 : 0;
            // The 10 ms of real time lets background threads progress between rounds, since
            // idleFor only advances the simulated clock.
            Thread.sleep(10);
        }
    }

    /**
     * Drains every activity start the app requested: intents for this app's own package are
     * launched here, anything else (no component or another package) is only recorded in opened
     * and printed. Then finishing activities are paused, stopped, destroyed and untracked.
     */
    private static void host() throws InterruptedException {
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && next.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
                try {
                    launch(next);
                } catch (Exception e) {
                    // launch throws checked exceptions but host declares only
                    // InterruptedException, so failures are rethrown unchecked.
                    throw new IllegalStateException(e);
                }
            } else {
                opened.add(next);
                System.out.println("打开：" + next);
            }
        }
        // Iterates a copy so controllers can be removed inside the loop.
        for (ActivityController<? extends Activity> controller : new ArrayList<>(controllers)) {
            if (controller.get().isFinishing()) {
                controllers.remove(controller);
                controller.pause().stop().destroy();
            }
        }
    }

    /** 玩家看到的：Unity 消息、Toast 和最前面窗口的文字 */
    public static void report() throws InterruptedException {
        settle();
        List<String> unity = unityMessages();
        for (; unityShown < unity.size(); unityShown++) {
            System.out.println("Unity: " + unity.get(unityShown));
        }
        if (ShadowToast.shownToastCount() > toastShown) {
            toastShown = ShadowToast.shownToastCount();
            System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        }
        List<View> windows = windows();
        for (int i = windows.size() - 1; i >= 0; i--) {
            List<String> texts = new ArrayList<>();
            texts(windows.get(i), texts);
            System.out.println("窗口: " + String.join(" | ", texts));
            if (focusable(windows.get(i))) {
                break;
            }
        }
    }

    /**
     * Collects the message of every captured log entry tagged Unity; report compares its size with
     * unityShown.
     */
    public static List<String> unityMessages() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            messages.add(item.msg);
        }
        return messages;
    }

    /**
     * Reads WindowManagerGlobal's private mViews field by reflection to get every root view added
     * to a window manager. Tokens are compared by reference, and the contains checks keep each
     * root once; e.g. [activity A, popup P with no shared token, dialog D with A's token] becomes
     * [A, D, P], so the last index is the front.
     */
    public static List<View> windows() {
        List<View> views = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        // 按层次排列：每个界面的窗口之上是它的对话框和悬浮窗，其余（如下拉框）在最上面
        List<View> ordered = new ArrayList<>();
        for (View view : views) {
            if (params(view).type == WindowManager.LayoutParams.TYPE_BASE_APPLICATION) {
                ordered.add(view);
                for (View window : views) {
                    if (params(window).token == params(view).token && !ordered.contains(window)) {
                        ordered.add(window);
                    }
                }
            }
        }
        for (View view : views) {
            if (!ordered.contains(view)) {
                ordered.add(view);
            }
        }
        // isShown is false when the root or an ancestor is not visible, so such windows are
        // neither printed nor searched.
        ordered.removeIf(view -> !view.isShown());
        return ordered;
    }

    /**
     * Every root added through a window manager is expected to carry WindowManager.LayoutParams;
     * the cast depends on it.
     */
    private static WindowManager.LayoutParams params(View root) {
        return (WindowManager.LayoutParams) root.getLayoutParams();
    }

    /**
     * A window counts as focusable unless FLAG_NOT_FOCUSABLE is set in its flags.
     */
    private static boolean focusable(View root) {
        return (params(root).flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0;
    }

    /**
     * Depth-first in child order, skipping subtrees that are invisible or gone. EditText is tested
     * before TextView because it is one; it appears as [hint: text] even when empty, while other
     * TextViews, buttons included, appear only with non-empty text.
     */
    private static void texts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof EditText) {
            out.add("[" + ((EditText) view).getHint() + ": " + ((EditText) view).getText() + "]");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** 从最前面的窗口往后找显示该文字（或提示）的控件 */
    public static View find(String text) {
        List<View> windows = windows();
        for (int i = windows.size() - 1; i >= 0; i--) {
            View view = find(windows.get(i), text);
            if (view != null) {
                return view;
            }
        }
        throw new IllegalArgumentException("找不到：" + text);
    }

    /**
     * Depth-first; a TextView matches when its text or its hint equals the given text exactly, and
     * invisible subtrees are skipped.
     */
    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && (text.contentEquals(((TextView) view).getText()) || text.equals(String.valueOf(((TextView) view).getHint())))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Walks up from the found view to the first ancestor that can act: one with a click listener
     * is clicked; a child of an AdapterView gets performItemClick at its own position; a child of
     * a RecyclerView clicks its first direct child that has a listener. If the walk reaches the
     * top without a match, nothing is clicked but settle still runs.
     */
    public static void click(String text) throws InterruptedException {
        for (View view = find(text); view != null; ) {
            ViewParent parent = view.getParent();
            if (view.hasOnClickListeners()) {
                view.performClick();
                break;
            } else if (parent instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) parent;
                int position = list.getPositionForView(view);
                list.performItemClick(view, position, list.getItemIdAtPosition(position));
                break;
            } else if (parent instanceof RecyclerView) {
                // The row under the RecyclerView is cast to ViewGroup, and clickable throws when
                // none of its direct children has a listener.
                clickable((ViewGroup) view).performClick();
                break;
            }
            // The root view's parent is not a View, which ends the walk.
            view = parent instanceof View ? (View) parent : null;
        }
        settle();
    }

    /**
     * Looks one level deep only and returns the first child with a listener in child order.
     */
    private static View clickable(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i).hasOnClickListeners()) {
                return group.getChildAt(i);
            }
        }
        throw new IllegalArgumentException("不可点击");
    }

    /**
     * find matches visible text as well as hints, and the match must be an EditText or the cast
     * fails; setText replaces any existing content.
     */
    public static void type(String hint, String text) throws InterruptedException {
        ((EditText) find(hint)).setText(text);
        settle();
    }

    /** 返回键发给最前面可获得焦点的窗口 */
    public static void back() throws InterruptedException {
        List<View> windows = windows();
        for (int i = windows.size() - 1; i >= 0; i--) {
            if (focusable(windows.get(i))) {
                windows.get(i).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                windows.get(i).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                break;
            }
        }
        settle();
    }

    /** 用这张图片回答相册或相机请求 */
    public static void photo(File picture) throws Exception {
        Activity activity = activity(WebViewActivity.class);
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        Intent data = new Intent();
        if (MediaStore.ACTION_IMAGE_CAPTURE.equals(request.intent.getAction())) {
            Uri output = request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            try (OutputStream out = activity.getContentResolver().openOutputStream(output)) {
                Files.copy(picture.toPath(), out);
            }
        } else {
            data.setData(Uri.fromFile(picture));
        }
        shadowOf(activity).callOnActivityResult(request.requestCode, Activity.RESULT_OK, data);
        settle();
    }

    /** 回答界面最近的权限申请 */
    public static void answerPermission(boolean allow) throws InterruptedException {
        Activity activity = activity(OverrideUnityActivity.class);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (allow) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        }
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        settle();
    }
}
