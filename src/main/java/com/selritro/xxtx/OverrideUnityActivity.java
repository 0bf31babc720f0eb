/*
 * Bridges a Unity game to several SDKs: XmSdk for init, login, role data, payment and exit, plus
 * TapTap login, WeChat login, share and pay, Alipay, device id, photo screens and the clipboard.
 * Results mostly go back as UnitySendMessage calls to the "GameManager" object, one method name
 * per event, not as return values. onCreate registers with WeChat, initializes TapTap, then XmSdk,
 * then installs the XmSdk login callback, so the public entry points expect onCreate to have run.
 * The shared WeChat handle `api` is created at startup and replaced whenever CallWXPay registers a
 * new app id. Every lifecycle and result hook forwards to XmSdk before calling super.
 */
package com.selritro.xxtx;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.taptap.sdk.AccessToken;
import com.taptap.sdk.AccountGlobalError;
import com.taptap.sdk.Profile;
import com.taptap.sdk.TapLoginHelper;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;
import com.brireren.sdk.XmSdk;
import com.brireren.sdk.bean.PayInfo;
import com.brireren.sdk.bean.RoleInfo;
import com.brireren.sdk.bean.User;
import com.brireren.sdk.callback.ExitCallBack;
import com.brireren.sdk.callback.InitCallback;
import com.brireren.sdk.callback.PayCallBack;
import com.brireren.sdk.callback.UserCallBack;

import java.io.FileInputStream;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OverrideUnityActivity extends UnityPlayerActivity {
    /**
     * Null until onCreate runs; TakePhoto and TakeCamera use it as the Intent source, so they need
     * onCreate to have finished.
     */
    Context mContext = null;

    /**
     * Created in regToWx from the wechat_appid resource and replaced by RegWXChat with the id from
     * payment JSON, so after a CallWXPay, WxLogin and WxShare go through the app id of that
     * payment.
     */
    private IWXAPI api;
    /**
     * Registered in regToWx and unregistered in onDestroy; these two calls must stay paired.
     */
    private BroadcastReceiver wxReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this;

        // reg wei xin
        regToWx();

        // tap tap
        TapTapInit();

        // xm
        XmSdk.getInstance().onCreate(this);

        // setLoginCallBack installs the handler that XMLogin results reach, so it has to be in
        // place before any XMLogin call.
        init();
        setLoginCallBack();
    }

    /**
     * 初始化SDK
     */
    private void init() {
        // On success Unity receives the channel string through on_xm_inited; on error only a toast
        // appears and Unity gets no message.
        XmSdk.getInstance().init(this, new InitCallback() {
            @Override
            public void onSuccess() {
                String channel = XmSdk.getInstance().getChannel();

                UnityPlayer.UnitySendMessage("GameManager", "on_xm_inited", channel);
            }

            @Override
            public void onError(String s) {
                toast("初始化失败：" + s);
            }
        });
    }

    /**
     * 设置登录接口回调
     */
    private void setLoginCallBack() {
        // Each login outcome maps to its own GameManager method; a failure shows a toast and sends
        // an empty string, and the SDK's reason text is dropped.
        UserCallBack userLoginCallBack = new UserCallBack() {

            @Override
            public void onLoginFailed(String s) {
                toast("登录失败");
                UnityPlayer.UnitySendMessage("GameManager", "on_xm_login_fail", "");
            }

            @Override
            public void onLoginSuccess(User user) {
                String uid = user.getUser_id();
                String sign = user.getSign();
                String timestamp = user.getTimestamp();
                String sdkFlag = user.getSdk_flag();
                // Builds the JSON by plain text substitution, so uid "42", sign "ab", timestamp
                // "100" and flag "x" give {"uid": "42", "sign": "ab", "timestamp": "100", "flag":
                // "x"}; a null field shows up as the text null inside the quotes.
                String json = String.format("{\"uid\": \"%s\", \"sign\": \"%s\", \"timestamp\": \"%s\", \"flag\": \"%s\"}",
                        uid, sign, timestamp, sdkFlag);

                UnityPlayer.UnitySendMessage("GameManager", "on_xm_login_success", json);
            }

            @Override
            public void onLogout() {
                UnityPlayer.UnitySendMessage("GameManager", "on_xm_logout","");
            }
        };
        //设置SDK登录回调
        XmSdk.getInstance().setLoginCallBack(userLoginCallBack);
    }

    /**
     * 登录接口调用
     */
    public void XMLogin() {
        // Returns nothing; the outcome arrives later through the callback installed by
        // setLoginCallBack.
        XmSdk.getInstance().login(this);
    }

    /**
     * 退出接口调用
     */
    public void XMLogout() {
        XmSdk.getInstance().logout(this);
    }

    /**
     * 上传角色信息
     */
    public void XMUploadUserInfo(String type,
                                 String role_id,
                                 String role_name,
                                 int role_level,
                                 String zone_id,
                                 String zone_name,
                                 int balance,
                                 int vip,
                                 String party_name) {
        RoleInfo roleInfo = new RoleInfo();

        roleInfo.setRoleId(role_id);
        roleInfo.setRoleName(role_name);
        roleInfo.setRoleLevel(role_level);
        roleInfo.setZoneId(zone_id);
        roleInfo.setZoneName(zone_name);
        roleInfo.setBalance(balance);
        roleInfo.setVip(vip);
        roleInfo.setPartyName(party_name);
        // Creation time is always sent as 0 here; only the level time is filled in.
        roleInfo.setCreateTime(0L);
        // Milliseconds divided by 1000 with integer division, so 5 500 ms becomes 5 seconds.
        roleInfo.setLevelTime(System.currentTimeMillis() / 1000L); //转换为秒

        // The type string is passed through unchanged; which values are accepted is decided by
        // XmSdk.
        XmSdk.getInstance().setRoleInfo(type, roleInfo);
    }

    /**
     * 支付接口调用
     */
    public void XMPay(int amount,
                      String productId,
                      String productName,
                      int count,
                      String productDesc,
                      String extraInfo,
                      String role_id,
                      String role_name,
                      int role_level,
                      String zone_id,
                      String zone_name,
                      int balance,
                      int vip,
                      String party_name)  {

        PayInfo info = new PayInfo();

        info.setAmount(amount);
        info.setProductId(productId);
        info.setProductName(productName);
        info.setCount(count);
        info.setProductDesc(productDesc);
        info.setExtraInfo(extraInfo);

        // Same role fields as XMUploadUserInfo, except that the level time here is 0 instead of
        // the current time.
        RoleInfo roleInfo = new RoleInfo();

        roleInfo.setRoleId(role_id);
        roleInfo.setRoleName(role_name);
        roleInfo.setRoleLevel(role_level);
        roleInfo.setZoneId(zone_id);
        roleInfo.setZoneName(zone_name);
        roleInfo.setBalance(balance);
        roleInfo.setVip(vip);
        roleInfo.setPartyName(party_name);
        roleInfo.setCreateTime(0L);
        roleInfo.setLevelTime(0L);

        info.setRoleInfo(roleInfo);
        // Unity only learns success or fail; the error text passed to onError is not forwarded.
        XmSdk.getInstance().pay(this, info, new PayCallBack() {
            @Override
            public void onSuccess() {
                UnityPlayer.UnitySendMessage("GameManager", "on_pay_callback","success");
            }

            @Override
            public void onError(String s) {
                UnityPlayer.UnitySendMessage("GameManager", "on_pay_callback","fail");
            }
        });
    }

    /**
     * 需要在相应的activity生命周期中调用以下方法
     */
    @Override
    protected void onStart() {
        // Each lifecycle override below hands the event to XmSdk first and then runs the default
        // handling.
        XmSdk.getInstance().onStart(this);
        super.onStart();
    }

    @Override
    protected void onRestart() {
        XmSdk.getInstance().onRestart(this);
        super.onRestart();
    }

    @Override
    protected void onResume() {
        XmSdk.getInstance().onResume(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        XmSdk.getInstance().onPause(this);
        super.onPause();
    }

    @Override
    protected void onStop() {
        XmSdk.getInstance().onStop(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        XmSdk.getInstance().onDestroy(this);
        // Matches the registerReceiver call made in regToWx during onCreate.
        unregisterReceiver(wxReceiver);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        XmSdk.getInstance().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        XmSdk.getInstance().onNewIntent(intent);
        super.onNewIntent(intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        XmSdk.getInstance().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        XmSdk.getInstance().onRestoreInstanceState(savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        XmSdk.getInstance().onConfigurationChanged(newConfig);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the back key does not close the activity; what happens is left
        // to the XmSdk exit flow and Unity.
        exitGame();
    }

    // 需在回调方法中调用该方法
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        XmSdk.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void exitGame() {
        // Neither callback finishes the activity itself; Unity is told whether the game or the SDK
        // handled the exit and decides what follows.
        XmSdk.getInstance().exit(this, new ExitCallBack() {
            @Override
            public void onGameExit() {
                UnityPlayer.UnitySendMessage("GameManager", "on_sdk_confirm_exit", "");
            }

            @Override
            public void onSdkExit() {
                UnityPlayer.UnitySendMessage("GameManager", "on_sdk_exit", "");
            }
        });
    }

    private void toast(String msg) {
        Toast.makeText(OverrideUnityActivity.this, msg, Toast.LENGTH_SHORT).show();
    }

    // TapTap
    private void TapTapInit() {
        // The client id comes from the taptap_clientid string resource.
        TapLoginHelper.init(this, getResources().getString(R.string.taptap_clientid));
    }

    public void TapTapLogin() {

        TapLoginHelper.TapLoginResultCallback cb = new TapLoginHelper.TapLoginResultCallback() {
            @Override
            public void onLoginSuccess(AccessToken accessToken) {
                // 授权成功，请求个人信息
                Profile profile = TapLoginHelper.getCurrentProfile();
                // On success Unity receives the openid; cancel and error send the fixed words
                // "cancel" and "error" through the same method, so Unity tells outcomes apart by
                // the value alone.
                UnityPlayer.UnitySendMessage("GameManager", "tap_login_message", profile.getOpenid());
            }

            @Override
            public void onLoginCancel() {
                // 授权取消
                Log.d("TapTap", "TapTap authorization cancelled");
                UnityPlayer.UnitySendMessage("GameManager", "tap_login_message", "cancel");
            }

            @Override
            public void onLoginError(AccountGlobalError error) {
                // 授权错误，打印日志
                Log.d("TapTap", "TapTap authorization failed. cause: " + error.getMessage());
                UnityPlayer.UnitySendMessage("GameManager", "tap_login_message", "error");
            }
        };

        // The callback is registered on every call, before the login starts, so the result always
        // has a receiver.
        TapLoginHelper.registerLoginCallback(cb);
        TapLoginHelper.startTapLogin(this, "public_profile");
    }

    /// wechat login & share
    private void regToWx(){
        final String appid = getResources().getString(R.string.wechat_appid);

        // Registers once at startup and again from the receiver below whenever the refresh
        // broadcast arrives.
        api = WXAPIFactory.createWXAPI(this, appid, false);
        api.registerApp(appid);
        // Re-registers the same app id each time the matching broadcast is received, until
        // onDestroy unregisters it.
        wxReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // 将该app注册到微信
                api.registerApp(appid);
            }
        };
        registerReceiver(wxReceiver, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
    }

    public void GetImei(){
        // Sends the device id to Unity through get_imei rather than returning it.
        TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        String deviceId = tm.getDeviceId();
        UnityPlayer.UnitySendMessage("GameManager", "get_imei", deviceId);
    }

    public void TakePhoto(String path, String file_name) {
        // TakePhoto and TakeCamera differ only in the "type" extra; the extra keys have to match
        // the ones WebViewActivity reads.
        Intent intent = new Intent(mContext, WebViewActivity.class);
        intent.putExtra("type", "TakePhoto");
        intent.putExtra("path", path);
        intent.putExtra("file_name", file_name);
        startActivity(intent);
    }

    public void TakeCamera(String path, String file_name) {
        Intent intent = new Intent(mContext, WebViewActivity.class);
        intent.putExtra("type", "TakeCamera");
        intent.putExtra("path", path);
        intent.putExtra("file_name", file_name);
        startActivity(intent);
    }

    ///alipay Pay
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Shows a dialog with one OK button that only dismisses it.
     */
    private static void showAlert(Context ctx, String info) {
        new AlertDialog.Builder(ctx)
                .setMessage(info)
                .setPositiveButton("OK", null)
                .show();
    }

    /**
     * A Handler built with no Looper argument binds to the thread that creates it, here the thread
     * constructing the activity, so handleMessage runs there and can show dialogs.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            // msg.what is not checked; every message this handler gets is treated as the result
            // map from CallAliPay.
            PayResult payResult = new PayResult((Map<String, String>) msg.obj);
            // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
            String resultInfo = payResult.getResult();

            String resultStatus = payResult.getResultStatus();

            // 判断resultStatus 为“9000”则代表支付成功
            if (TextUtils.equals(resultStatus, "9000")) {
                // The payment result only appears in a dialog and is not sent to Unity.
                showAlert(OverrideUnityActivity.this, "支付成功:" + payResult);
            } else {
                // 判断resultStatus 为非"9000"则代表可能支付失败
                showAlert(OverrideUnityActivity.this, "支付失败:" + payResult);
            }
        }
    };

    public void CallAliPay(final String orderInfo){
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(OverrideUnityActivity.this);
                // payV2 blocks until the payment ends, which is why this runs on its own thread
                // and hands the result to mHandler.
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Log.i("msp", result.toString());

                Message msg = new Message();
                // handleMessage does not read this flag, so it only labels the message.
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    // wechat pay

    public int IsWXInstalled() {
        // A separate IWXAPI is created just for this check, leaving the shared api field
        // unchanged; the answer is an int, 1 when WeChat is installed and 0 otherwise.
        final String appid = getResources().getString(R.string.wechat_appid);
        IWXAPI appapi = WXAPIFactory.createWXAPI(this, appid, false);
        if(appapi.isWXAppInstalled()){
            return 1;
        }else{
            return 0;
        }
    }

    public void WxLogin(){
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // The state is the current time in milliseconds, so each request carries a different
        // value.
        req.state = String.valueOf(System.currentTimeMillis());
        api.sendReq(req);
    }

    public void WxShare(
            String openId,
            String title,
            String description,
            String thumbPath,
            int thumbSize) {

        try {
            WXMediaMessage msg = new WXMediaMessage();
            // The full image is decoded from the file path before the thumbnail is made from it.
            FileInputStream fis = new FileInputStream(thumbPath);
            Bitmap imgBitmap = BitmapFactory.decodeStream(fis);
            fis.close();
            WXImageObject imgObj = new WXImageObject(imgBitmap);
            msg.mediaObject = imgObj;
            msg.title = title;
            msg.description = description;

            // Scales to a square thumbSize by thumbSize thumbnail whatever the image's aspect
            // ratio, so thumbSize 150 turns a 600 by 300 image into 150 by 150.
            Bitmap thumbBmp = Bitmap.createScaledBitmap(imgBitmap, thumbSize, thumbSize, true);
            imgBitmap.recycle();
            msg.thumbData = Util.bmpToByteArray(thumbBmp, true);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneTimeline; // 分享到朋友圈
            req.openId = openId;
            // Uses the shared api, which a CallWXPay may have switched to another app id.
            api.sendReq(req);
        } catch (Exception e) {
            // Any failure, such as a missing file, is only printed, and Unity gets no message.
            e.printStackTrace();
        }
    }

    /**
     * Replaces the shared api field, so later WeChat calls go through this app id.
     */
    void RegWXChat(String appid) {
        api = WXAPIFactory.createWXAPI(this, appid, false);
        boolean reg_result = api.registerApp(appid);
        // The registration result is only logged; the method continues the same way whether it is
        // true or false.
        Log.e("regwxchat", String.valueOf(reg_result));
    }

    public void CallWXPay(String pay_json) {
        JSONObject json = null;
        try {
            json = new JSONObject(pay_json);
            String appid = json.getString("appid");
            // Stored in Constants before registering, so anything reading Constants.appid sees
            // this payment's id.
            Constants.appid = appid;
            RegWXChat(appid);

            Log.e("callwxpay", "reg wx chat success!");

            PayReq req = new PayReq();
            // The keys must be exactly these lowercase names; a missing key throws JSONException,
            // which is caught and printed, so no request is sent and nothing is reported. If the
            // key is missing after registration, api has already been replaced.
            req.appId                = json.getString("appid");
            req.partnerId            = json.getString("partnerid");
            req.prepayId             = json.getString("prepayid");
            req.nonceStr             = json.getString("noncestr");
            req.timeStamp            = json.getString("timestamp");
            req.packageValue         = json.getString("package");
            req.sign                 = json.getString("sign");

            Log.e("callwxpay", "before send req");
            // The boolean only says whether the request was handed over; it is logged, and the
            // payment outcome is not received here.
            boolean req_result = api.sendReq(req);
            Log.e("callwxpay", String.format("req result:%s", String.valueOf(req_result)));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // Copy to clipboard

    public void TextToClipboard(String input) {
        ClipboardManager myClipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);

        // "text" is the clip label; only the input string becomes the clipboard content.
        ClipData myClip = ClipData.newPlainText("text", input);
        myClipboard.setPrimaryClip(myClip);
    }

    public String GetText() {
        ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        ClipData clip = cm.getPrimaryClip();
        // 粘贴板为空时返回空字符串
        if (clip == null || clip.getItemCount() == 0) {
            return "";
        }
        // Only the first clip item is read; any others are ignored.
        ClipData.Item item = clip.getItemAt(0);
        CharSequence text = item.getText();
        // 这里是你获取到的粘贴板数据
        return text == null ? "" : text.toString();
    }
}
