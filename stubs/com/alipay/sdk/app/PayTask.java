// Stand-in for the Alipay SDK's PayTask (the SDK cannot be had here). It is a billing stand-in:
// it never charges anyone and answers every payV2 call as unpaid (resultStatus 6001, the payer
// left without paying), never 9000. Only a test's own call to setPaid(true) makes it answer paid.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static volatile boolean paid = false;

    public PayTask(Activity activity) {
    }

    /** For tests only: makes the following payV2 calls answer paid (9000) or unpaid (6001). */
    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    /**
     * Takes the signed order string from the shop's server and answers with the keys the caller's
     * AlipayResult reads: resultStatus, result, memo.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        if (paid) {
            result.put("resultStatus", "9000");
            result.put("result", orderInfo == null ? "" : orderInfo);
            result.put("memo", "");
        } else {
            result.put("resultStatus", "6001");
            result.put("result", "");
            result.put("memo", "unpaid");
        }
        return result;
    }
}
