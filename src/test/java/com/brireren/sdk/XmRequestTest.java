/*
 * Checks how XmRequest turns a JSON reply into a callback, using a local HTTP server that answers
 * every request with a canned reply and records the method. The errno field decides the outcome. 1
 * gives success with data, and an empty array becomes {}. 2 gives a token error, 0 gives the
 * server's msg, and a failed connection gives a network error.
 */
package com.brireren.sdk;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.brireren.sdk.callback.HttpCallback;
import com.brireren.sdk.http.XmRequest;
import com.brireren.sdk.utils.SpUtil;
import com.selritro.xxtx.GameTestBase;
import com.selritro.xxtx.Play;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class XmRequestTest extends GameTestBase {
    private HttpServer http;
    private String reply;
    private String method;

    @Before
    public void cannedServer() throws Exception {
        // Port 0 lets the system pick a free port, which is read back for the stored URL.
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", exchange -> {
            method = exchange.getRequestMethod();
            byte[] body = reply.getBytes(StandardCharsets.UTF_8);
            // The length is the UTF-8 byte count, not the character count, since replies can hold
            // Chinese text.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        http.start();
        // Stored before each test so that requests in this class reach this server, as the
        // recorded method shows.
        SpUtil.put("current_url", "http://127.0.0.1:" + http.getAddress().getPort());
    }

    @After
    public void stop() {
        http.stop(0);
    }

    private String post(String body) throws Exception {
        Map<String, Object> params = new HashMap<>();
        params.put("b", "2");
        params.put("c", 3);
        params.put("a", "1");
        return request(body, params);
    }

    /** params 为 null 时发 GET */
    private String request(String body, Map<String, Object> params) throws Exception {
        reply = body;
        // A one-element array because the anonymous callback can only write through an effectively
        // final variable. The value stays null if neither callback runs.
        final String[] result = new String[1];
        HttpCallback callback = new HttpCallback() {
            @Override
            public void onHttpSuccess(String response) {
                result[0] = "ok:" + response;
            }

            @Override
            public void onHttpError(String reason) {
                result[0] = "error:" + reason;
            }
        };
        String url = "https://api.gamesdk.example/sdk/any";
        if (params == null) {
            XmRequest.getInstance().get(Robolectric.setupActivity(Activity.class), url, callback);
        } else {
            XmRequest.getInstance().post(Robolectric.setupActivity(Activity.class), url, params, callback);
        }
        // The result is read only after Play.settle, which the assertions rely on to have
        // delivered the callback.
        Play.settle();
        return result[0];
    }

    @Test
    public void errnoDecidesTheCallback() throws Exception {
        assertEquals("ok:{\"a\":1}", post("{\"errno\":1,\"data\":{\"a\":1}}"));
        assertEquals("POST", method);
        assertEquals("ok:{}", post("{\"errno\":1,\"data\":[]}"));
        assertEquals("error:token invaild", post("{\"errno\":2}"));
        assertEquals("error:余额不足", post("{\"errno\":0,\"msg\":\"余额不足\"}"));
        assertEquals("ok:{\"b\":2}", request("{\"errno\":1,\"data\":{\"b\":2}}", null));
        assertEquals("GET", method);
        // Stopping the server makes the next request fail to connect, so the empty reply is never
        // served.
        http.stop(0);
        assertEquals("error:网络访问异常", post(""));
    }
}
