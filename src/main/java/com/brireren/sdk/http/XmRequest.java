/*
 * Sends signed HTTP requests on a worker thread and delivers the outcome on the main thread.
 * post() signs the parameters and serializes them to JSON, get() sends no body, and both pass
 * through start(). start() swaps the address's host via check(), sends the request with stored
 * cookies, and maps the reply's errno to a success or error callback. A failed request moves the
 * stored host to the next of three hosts from a decrypted list, and check() keeps using that host
 * for three hours before falling back to RequestHelper.BASE_URL.
 */
package com.brireren.sdk.http;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.brireren.sdk.callback.HttpCallback;
import com.brireren.sdk.config.Constants;
import com.brireren.sdk.thread.ThreadPoolProxyFactory;
import com.brireren.sdk.utils.DesTool;
import com.brireren.sdk.utils.JsonUtils;
import com.brireren.sdk.utils.LogUtils;
import com.brireren.sdk.utils.SpUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 子sdk网络请求管理类
 */

public class XmRequest {
    private static XmRequest instance;
    /**
     * Bound to the main looper in the constructor, so every HttpCallback method runs on the UI
     * thread, whichever thread posts it.
     */
    private Handler handler;

    private XmRequest() {
        this.handler = new Handler(Looper.getMainLooper());
    }

    public static XmRequest getInstance() {
        if (instance == null) {
            synchronized (XmRequest.class) {
                if (instance == null) {
                    instance = new XmRequest();
                }
            }
        }

        return instance;
    }

    /**
     * A null params map gives a null sign map and an empty body. A null callback is allowed;
     * results are then dropped.
     */
    public void post(Activity context, String url, Map<String, Object> params, HttpCallback callback) {
        if (TextUtils.isEmpty(url)) {
            onError(callback, "请求地址为空");
            return;
        }

        String sendData = "";

        Map<String, Object> sign = getSign(params);
        if (sign != null) {
            sendData = JsonUtils.mapToJsonString(sign);
        }

        start(context, url, sendData, "POST", callback);
    }

    /**
     * Unlike post, a null callback stops the request here with only a log line. No body is sent,
     * so any query must already be in the address.
     */
    public void get(Activity context, String url, HttpCallback callback) {
        if (callback == null) {
            LogUtils.i("请求支付回调为空！");
            return;
        }
        if (TextUtils.isEmpty(url)) {
            onError(callback, "请求地址为空");
            return;
        }

        start(context, url, "", "GET", callback);
    }

    /**
     * Copies the parameters into a map sorted by key, joins the values in that order, appends the
     * app key and stores the MD5 of the result as "sign". For {b=2, a=1} the hashed string is "12"
     * followed by the app key. The sign entry is added after hashing.
     */
    private static Map<String, Object> getSign(Map<String, Object> params) {
        if (params == null) {
            return params;
        } else {
            TreeMap<String, Object> valueMap = new TreeMap<>(new Comparator<String>() {
                public int compare(String o1, String o2) {
                    return o1.compareTo(o2);
                }
            });
            valueMap.putAll(params);
            String str = "";

            Iterator<Map.Entry<String, Object>> it = valueMap.entrySet().iterator();

            while (it.hasNext()) {
                Map.Entry<String, Object> entry = it.next();
                str = str + entry.getValue();
            }

            String sign = str + Constants.getAppKey();
            sign = DesTool.Md5(sign);
            valueMap.put("sign", sign);
            return valueMap;
        }
    }

    private String check(String url) {
        /*检测当前使用的url，看否时限已过*/
        int indexOf = url.indexOf("/", 10);
        String path = url.substring(indexOf);

        String current_url = (String) SpUtil.get("current_url", "");
        long changeTime;
        try {
            // A stored value that is not a long is treated as 0. That makes the elapsed time huge
            // and forces the default host.
            changeTime = (long) SpUtil.get("change_time", 0L);
        } catch (Throwable e) {
            changeTime = 0;
            e.printStackTrace();
        }
        long delTime = System.currentTimeMillis() - changeTime;
        // A host saved by setCurrentUrl is used for 3 * 60 * 60 = 10800 seconds after it was
        // chosen. After that, or when none is stored, the default base address is used.
        if (TextUtils.isEmpty(current_url) || delTime / 1000 > 3 * 60 * 60) {
            return RequestHelper.BASE_URL + path;
        } else {
            return current_url + path;
        }
    }

    /**
     * onStart is posted before any check, so the start callback always comes first. The empty-url
     * return below posts an error but no onEnd.
     */
    private void start(Context context, String baseUrl, final String json, final String requestMethod, final HttpCallback callback) {
        onStart(callback);

        final String url = check(baseUrl);

        if (TextUtils.isEmpty(url)) {
            onError(callback, "url is null");
            return;
        }

        final String method;
        if (TextUtils.isEmpty(requestMethod) || requestMethod.equals("POST")) {
            method = "POST";
        } else {
            method = "GET";
        }

        Runnable runnable = new Runnable() {
            public void run() {
                try {
                    URL mUrl = new URL(url);
                    HttpURLConnection con = (HttpURLConnection) mUrl.openConnection();
                    con.setRequestMethod(method);
                    con.setRequestProperty("Charset", "UTF-8");
                    con.setConnectTimeout(5000);
                    con.setDoOutput("POST".equals(method));
                    con.setUseCaches(false);
                    con.setRequestProperty("Cookie", CookieUtil.getCookie(context, url));

                    if ("POST".equals(method)) {
                        OutputStream outputStream = con.getOutputStream();
                        outputStream.write(json.getBytes());
                        outputStream.flush();
                        outputStream.close();
                    }

                    BufferedReader br = new BufferedReader(new InputStreamReader(con.getInputStream(), "UTF-8"), 8192);
                    String line;
                    StringBuilder resultBuffer = new StringBuilder("");

                    while ((line = br.readLine()) != null) {
                        resultBuffer.append(line);
                    }

                    br.close();

                    CookieUtil.setCookie(context, con);
                    String result = resultBuffer.toString();

                    LogUtils.e(result);
                    if (TextUtils.isEmpty(result)) {
                        onError(callback, "data is null");
                    } else {
                        JSONObject obj = new JSONObject(result);
                        // errno 1 means success, 2 means the token is no longer valid, and any
                        // other value reports the server's msg. A missing errno, data or msg key
                        // throws and ends in the catch block.
                        int code = obj.getInt("errno");
                        if (code == 1) {
                            //请求成功
                            String data = obj.getString("data");
                            if (TextUtils.isEmpty(data)) {
                                String msg = "data error：json value of data is null";
                                onError(callback, msg);
                            } else {
                                /*解析data*/
                                Object value = new JSONTokener(data).nextValue();
                                if (value instanceof JSONArray) {
                                    JSONArray array = (JSONArray) value;
                                    if (array.length() == 0) {
                                        data = "{}";
                                    }
                                }

                                // data 请求成功onSuccess
                                onSuccess(callback, data);
                            }
                        } else if (code == 2) {
                            // errno 2 Token失效
                            onError(callback, "token invaild");
                        } else {
                            //其他errno
                            String msg = obj.getString("msg");
                            onError(callback, msg);
                        }
                    }
                } catch (Exception ex) {
                    /*可能是token错误时返回文本或请求异常*/
                    //检测失败后更换url
                    setUrl(url);
                    onError(callback, "网络访问异常");
                }
                // Reached after every success or error on the worker, so onHttpEnd is the last
                // callback of the request.
                onEnd(callback);
            }
        };

        ThreadPoolProxyFactory.getNormalThreadPoolProxy().execute(runnable);
    }

    /**
     * Takes the scheme and host of the failed address and advances it through a comma-separated
     * host list decrypted with RequestHelper.U_KEY: first to second, second to third, third back
     * to first. An empty result, fewer than three entries or a host not in the first three leaves
     * the stored host unchanged.
     */
    private void setUrl(String url) {
        //检测替换url
        int indexOf = url.indexOf("/", 10);
        String current = url.substring(0, indexOf);
        String hosts = DesTool.decrypt("3a84d99070776a3e0477b6c8c2e51a5d", RequestHelper.U_KEY);
        if (!TextUtils.isEmpty(hosts)) {
            List<String> list = Arrays.asList(hosts.split(","));
            if (list.size() < 3) {
                return;
            }
            if (current.equals(list.get(0))) {
                setCurrentUrl(list.get(1));
            } else if (current.equals(list.get(1))) {
                setCurrentUrl(list.get(2));
            } else if (current.equals(list.get(2))) {
                setCurrentUrl(list.get(0));
            }
        }
    }

    /**
     * Recording the change time starts the three-hour window that check() applies. e_time is reset
     * to 0 at the same time.
     */
    private void setCurrentUrl(String url) {
        SpUtil.put("current_url", url);
        SpUtil.put("change_time", System.currentTimeMillis());
        SpUtil.put("e_time", 0);
    }


    /**
     * This helper and the ones below skip a null callback and otherwise post the call to the
     * main-thread handler, so callbacks run in the order they were posted.
     */
    private void onStart(final HttpCallback callBack) {
        if (callBack != null) {
            handler.post(new Runnable() {
                public void run() {
                    callBack.onHttpStart();
                }
            });
        }
    }

    private void onSuccess(final HttpCallback callBack, final String data) {
        if (callBack != null) {
            handler.post(new Runnable() {
                public void run() {
                    callBack.onHttpSuccess(data);
                }
            });
        }
    }

    private void onError(final HttpCallback callBack, final String msg) {
        if (callBack != null) {
            handler.post(new Runnable() {
                public void run() {
                    callBack.onHttpError(msg);
                }
            });
        }
    }

    private void onEnd(final HttpCallback callBack) {
        if (callBack != null) {
            handler.post(new Runnable() {
                public void run() {
                    callBack.onHttpEnd();
                }
            });
        }
    }
}
