/*
 * Serves the SDK's HTTP API from memory. handle sends /page/ paths to an HTML page, /download/
 * paths to 64 KiB of zero bytes, and every other path to api with the body parsed as JSON. api
 * checks the sign first, then lets /sdk/init issue a token that every later call must carry.
 * quick_register, register, login, send_code and reset_password need only that token, while
 * bind_phone, real_name, role and pay also need the XMSESSION cookie that login sets. Any
 * exception while building a reply becomes an errno 0 message with status 200.
 */
package com.brireren.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 替身：SDK 的服务器（仓库中没有）。只监听 127.0.0.1 的空闲端口，状态全在内存中。
 * 应答同 XmRequest 的读法：成功 {"errno":1,"data":{…}}，token 未知 {"errno":2}，其他 {"errno":0,"msg":"…"}。
 * 每个请求都校验 sign（按 key 排序的值 + appKey 的 MD5）。支付只下单、回答未支付；只有测试自己调用 setPaid 才算已支付。
 */
public class SdkServer {

    /** 运行时可改的设置：sdk_flag、is_silence_login、reg_type、latest_version、update_msg、protocol_msg、show_phone、ad_params（不设则不发） */
    public final Map<String, String> settings = new HashMap<>();

    private final String appKey;
    private final HttpServer server;
    private final Random random = new Random();
    private final List<String> tokens = new ArrayList<>();
    private final Map<String, JSONObject> users = new HashMap<>();
    private final Map<String, JSONObject> sessions = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, JSONObject> roles = new HashMap<>();
    private int nextUserId = 10001;
    private boolean paid = false;

    public SdkServer(String appKey) throws IOException {
        this.appKey = appKey;
        settings.put("sdk_flag", "xm");
        settings.put("is_silence_login", "0");
        settings.put("reg_type", "0");
        settings.put("latest_version", "1");
        settings.put("update_msg", "发现新版本，请更新后再进入游戏");
        settings.put("protocol_msg", "欢迎来到游戏！请您阅读并同意《用户协议》和《隐私政策》后开始游戏。");
        settings.put("show_phone", "0");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    /** 该用户最近上传的角色 */
    public synchronized JSONObject getRole(String userId) {
        return roles.get(userId);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String type = "application/json; charset=utf-8";
        byte[] reply;
        try {
            if (path.startsWith("/page/")) {
                type = "text/html; charset=utf-8";
                String title = path.endsWith("privacy") ? "隐私政策" : "用户协议";
                reply = ("<html><body><h1>" + title + "</h1></body></html>").getBytes(StandardCharsets.UTF_8);
            } else if (path.startsWith("/download/")) {
                type = "application/vnd.android.package-archive";
                reply = new byte[64 * 1024];
            } else {
                reply = api(exchange, path, new JSONObject(read(exchange.getRequestBody()))).toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            reply = ("{\"errno\":0,\"msg\":\"请求有误：" + e.getMessage() + "\"}").getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    private synchronized JSONObject api(HttpExchange exchange, String path, JSONObject req) throws JSONException {
        if (!sign(req).equals(req.optString("sign"))) {
            return fail("签名错误");
        }
        if (path.equals("/sdk/init")) {
            return init(req);
        }
        if (!tokens.contains(req.optString("token"))) {
            return new JSONObject().put("errno", 2);
        }
        String phone = req.optString("phone");
        switch (path) {
            case "/sdk/quick_register":
                String name;
                do {
                    name = "xm" + (100000 + random.nextInt(900000));
                } while (users.containsKey(name));
                return login(exchange, newUser(name, UUID.randomUUID().toString().substring(0, 8)), 1);
            case "/sdk/register":
                name = req.getString("user_name");
                if (!"0".equals(settings.get("reg_type"))) {
                    return fail("暂未开放注册");
                } else if (users.containsKey(name)) {
                    return fail("账号已存在");
                } else if (!name.matches("[a-zA-Z0-9_]{3,18}") || !req.getString("password").matches("[a-zA-Z0-9]{6,20}")) {
                    return fail("账号为3-18位字母、数字或下划线，密码为6-20位字母或数字");
                }
                return login(exchange, newUser(name, req.getString("password")), 1);
            case "/sdk/login":
                JSONObject user = users.get(req.getString("user_name"));
                if (user == null || !user.getString("password").equals(req.getString("password"))) {
                    return fail("账号或密码错误");
                }
                return login(exchange, user, 0);
            case "/sdk/send_code":
                if (!phone.matches("1\\d{10}")) {
                    return fail("手机号格式错误");
                }
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(phone, code);
                System.out.println("SMS " + phone + ": " + code);
                return ok(new JSONObject());
            case "/sdk/reset_password":
                user = findByPhone(phone);
                if (user == null) {
                    return fail("该手机号未绑定账号");
                } else if (!checkCode(req)) {
                    return fail("验证码错误");
                }
                user.put("password", req.getString("password"));
                return ok(new JSONObject().put("user_name", user.getString("user_name")));
            default:
                break;
        }
        JSONObject user = sessions.get(cookie(exchange));
        if (user == null) {
            return fail("请先登录");
        }
        switch (path) {
            case "/sdk/bind_phone":
                if (findByPhone(phone) != null) {
                    return fail("该手机号已绑定其他账号");
                } else if (!checkCode(req)) {
                    return fail("验证码错误");
                }
                user.put("phone", phone);
                return ok(new JSONObject().put("phone", phone));
            case "/sdk/real_name":
                if (req.getString("real_name").isEmpty() || !req.getString("id_card").matches("\\d{17}[\\dXx]")) {
                    return fail("姓名或身份证号有误");
                }
                user.put("real_name", 1);
                return ok(new JSONArray());
            case "/sdk/role":
                req.remove("sign");
                roles.put(user.getString("user_id"), req);
                return ok(new JSONArray());
            case "/sdk/pay":
                return ok(new JSONObject().put("order_id", "XM" + System.currentTimeMillis() + random.nextInt(1000))
                        .put("amount", req.getInt("amount")).put("pay_status", paid ? 1 : 0));
            default:
                return fail("接口不存在");
        }
    }

    private JSONObject init(JSONObject req) throws JSONException {
        String token = UUID.randomUUID().toString();
        tokens.add(token);
        JSONObject data = new JSONObject().put("token", token)
                .put("sdk_flag", settings.get("sdk_flag"))
                .put("is_silence_login", Integer.parseInt(settings.get("is_silence_login")))
                .put("reg_type", Integer.parseInt(settings.get("reg_type")))
                .put("protocol_msg", settings.get("protocol_msg"))
                .put("protocol_url", getUrl() + "/page/protocol")
                .put("privacy_url", getUrl() + "/page/privacy")
                .put("ad_params", settings.get("ad_params"));
        if (req.optInt("version") < Integer.parseInt(settings.get("latest_version"))) {
            data.put("is_update", 1).put("update_msg", settings.get("update_msg")).put("update_url", getUrl() + "/download/xxtx.apk");
        }
        return ok(data);
    }

    private JSONObject newUser(String name, String password) throws JSONException {
        JSONObject user = new JSONObject().put("user_id", String.valueOf(nextUserId++))
                .put("user_name", name).put("password", password).put("phone", "").put("real_name", 0);
        users.put(name, user);
        return user;
    }

    /** 登录成功：下发会话cookie与用户数据 */
    private JSONObject login(HttpExchange exchange, JSONObject user, int isNew) throws JSONException {
        String session = UUID.randomUUID().toString();
        sessions.put(session, user);
        exchange.getResponseHeaders().add("Set-Cookie", "XMSESSION=" + session + "; Path=/");
        String userId = user.getString("user_id");
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        boolean bound = !user.getString("phone").isEmpty();
        return ok(new JSONObject().put("user_id", userId)
                .put("user_name", user.getString("user_name"))
                .put("password", user.getString("password"))
                .put("sdk_flag", settings.get("sdk_flag"))
                .put("timestamp", timestamp)
                .put("sign", md5(userId + timestamp + appKey))
                .put("is_new", isNew)
                .put("is_bind_phone", bound ? 1 : 0)
                .put("phone", user.getString("phone"))
                .put("show_phone", !bound && "1".equals(settings.get("show_phone")) ? 1 : 0)
                .put("is_real_name", user.getInt("real_name")));
    }

    private JSONObject findByPhone(String phone) throws JSONException {
        for (JSONObject user : users.values()) {
            if (!phone.isEmpty() && phone.equals(user.getString("phone"))) {
                return user;
            }
        }
        return null;
    }

    private boolean checkCode(JSONObject req) throws JSONException {
        boolean right = req.getString("code").equals(codes.get(req.getString("phone")));
        if (right) {
            codes.remove(req.getString("phone"));
        }
        return right;
    }

    private String sign(JSONObject req) throws JSONException {
        TreeMap<String, String> sorted = new TreeMap<>();
        for (Iterator<String> it = req.keys(); it.hasNext(); ) {
            String key = it.next();
            if (!key.equals("sign")) {
                sorted.put(key, String.valueOf(req.get(key)));
            }
        }
        StringBuilder sb = new StringBuilder();
        for (String value : sorted.values()) {
            sb.append(value);
        }
        return md5(sb.append(appKey).toString());
    }

    private static String cookie(HttpExchange exchange) {
        String cookie = exchange.getRequestHeaders().getFirst("Cookie");
        return cookie == null ? "" : cookie.replace("XMSESSION=", "");
    }

    private static JSONObject ok(Object data) throws JSONException {
        return new JSONObject().put("errno", 1).put("data", data);
    }

    private static JSONObject fail(String msg) throws JSONException {
        return new JSONObject().put("errno", 0).put("msg", msg);
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int len; (len = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, len);
        }
        return out.toString("UTF-8");
    }
}
