/*
 * Holds the three strings copied out of a payment result map; a null map leaves all three null,
 * and toString then prints them as "null".
 */
package com.valsario.shop.UI.Activities.Order.OrderPay;

import java.util.Map;

/**
 * The answer of PayTask.payV2, read from its map: resultStatus (e.g. "9000"), result and memo.
 */
public class AlipayResult {
    private String resultStatus;
    private String result;
    private String memo;

    public AlipayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        // A key that is missing from the map leaves its field null.
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
