/*
 * payV2 ignores isShowPayLoading and answers from one static flag, unlike the SDK, which runs the
 * actual payment.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * A stand-in for the Alipay SDK's PayTask. Alipay is a billing service: the real SDK hands the
 * order string to the Alipay app, which takes the money. This one never pays: it answers "6001"
 * (the user left without paying) unless a test has called setPaidForTest(true).
 */
public class PayTask {
    private static boolean paid;

    public PayTask(Activity activity) {
    }

    /** For tests only: the answer of later payV2 calls. */
    public static void setPaidForTest(boolean value) {
        paid = value;
    }

    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", paid ? "9000" : "6001");
        result.put("memo", paid ? "" : "用户中途取消");
        result.put("result", paid ? orderInfo : "");
        return result;
    }
}
