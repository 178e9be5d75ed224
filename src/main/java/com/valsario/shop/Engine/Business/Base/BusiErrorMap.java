/*
 * Maps the server's textual error reasons to local numeric error ids through one lazily built,
 * shared table. BusinessNetBase calls getErrorCode with the reply's "reason" when a request
 * reports failure.
 */
package com.valsario.shop.Engine.Business.Base;

import java.util.HashMap;
import java.util.Map;

public class BusiErrorMap {

    private static BusiErrorMap instance = null;

    public static BusiErrorMap getInstance() {
        // Locking on a string literal works because identical literals are interned to one object,
        // so every caller shares this lock; the table is filled before getInstance returns, so no
        // caller gets an empty map.
        synchronized ("BUSISVRTOLOCALERR") {
            if (instance == null) {
                instance = new BusiErrorMap();
                instance.initErrorCodes();
            }
            return instance;
        }
    }

    private Map<String, Integer> errorCodes;

    private void initErrorCodes() {
        errorCodes = new HashMap<>();
        errorCodes.put("ERR_SERVER_ERROR", 519);
        errorCodes.put("ERR_IMGCODE_INVALID", 541);
        errorCodes.put("ERR_TEL_INVALID", 542);
        errorCodes.put("ERR_TEL_LIMIT", 543);
        errorCodes.put("ERR_TEL_EXIST", 544);
        errorCodes.put("ERR_TEL_NOT_EXIST", 545);
        errorCodes.put("ERR_CODE_INVALID", 552);
        errorCodes.put("ERR_CODE_ERR_LIMIT", 553);
        errorCodes.put("ERR_PASSWORD_ERR", 562);
        errorCodes.put("ERR_PASSWORD_SAME", 563);
        errorCodes.put("ERR_CERT_CARDID_ERROR", 572);

        errorCodes.put("ERR_ORDER_NOT_EXIST", 582);
        errorCodes.put("ERR_ORDER_AMOUNT_INVALID", 583);
        errorCodes.put("ERR_ZJPASSWORD_INVALID", 584);
        errorCodes.put("ERR_MONEY_NOT_MORE", 585);
        errorCodes.put("ERR_ORDER_HASPAYED", 586);
        errorCodes.put("ERR_PRODUCT_NOT_MORE", 587);
        errorCodes.put("ERR_ORDER_FORBIDDEN_DEL", 588);
        errorCodes.put("ERR_FORBIDDEN_WITHDRAW", 597);
        errorCodes.put("ERR_TYPE_NOT_SUPPORT", 598);
        errorCodes.put("ERR_ADDRESS_INVALID", 599);
        errorCodes.put("ERR_AMOUNT_INVALID", 600);
        errorCodes.put("ERR_FORBIDDEN_BUY_OWNGOODS", 601);
        errorCodes.put("ERR_ADDRESS_NOT_EXIST", 602);
        errorCodes.put("ERR_TRY_AGAIN", 603);
        errorCodes.put("ERR_HOTCOIN_USER_NOT_FOUND", 604);
        errorCodes.put("ERR_CARDID_EXIST", 605);
        errorCodes.put("ERR_USERASSET_LOCK", 606);
        errorCodes.put("ERR_ARGS_INVALID", 607);
        errorCodes.put("ERR_WALLET_ADDRESS_WITHDRAW_NOTOWNER", 608);
        errorCodes.put("ERR_PRODUCT_IS_HID", 609);
        errorCodes.put("ERR_NOT_SUPPORT_BANK", 610);
    }

    public int getErrorCode(String reason) {
        // A reason not in the table, including null (HashMap allows null keys and returns null
        // here), falls back to 514; for example "ERR_TEL_LIMIT" gives 543 and "ERR_UNKNOWN" gives
        // 514.
        Integer errId = errorCodes.get(reason);
        if (errId == null)
            return 514;
        return errId.intValue();
    }
}
