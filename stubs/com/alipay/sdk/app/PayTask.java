package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * 替身：支付宝支付 SDK（计费服务，仓库中没有）。payV2 回答未支付（resultStatus 6001）；
 * 只有测试自己调用 setPaid(true) 后才回答支付成功（9000）。
 */
public class PayTask {

    private static boolean paid = false;

    public PayTask(Activity activity) {
    }

    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    /**
     * This stub answers from a static flag; the real payV2 runs an actual payment.
     */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", paid ? "9000" : "6001");
        result.put("memo", paid ? "支付成功" : "用户中途取消");
        result.put("result", paid ? orderInfo : "");
        return result;
    }
}
