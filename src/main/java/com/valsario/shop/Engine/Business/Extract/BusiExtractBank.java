/*
 * Submits a withdrawal to a bank card. onInit copies the amount, fee, fund password, code and the
 * three bank fields from the init JSON, and replaces the password with the output of
 * buildSignature. onStart passes all seven values to dataMgr.extractBank, and onResponse posts
 * 3420 on success or 3421 with the error ID.
 */
package com.valsario.shop.Engine.Business.Extract;

import com.valsario.shop.Engine.Business.Base.BusiJsonParser;
import com.valsario.shop.Engine.Business.Base.BusinessNetBase;
import com.valsario.shop.Event.EventParams;

import org.json.JSONObject;

/**
 * 业务名称: 银行提现
 */
public class BusiExtractBank extends BusinessNetBase {

    private double amount;
    private double fee;
    private String zjPassword;
    private String code;
    private String accountName;
    private String bankName;
    private String bankCard;

    @Override
    public void onStart() {
        super.onStart();
        // Argument order matters here: amount, fee, the signed password, code, then account name,
        // bank name and card number.
        dataMgr.extractBank(getBusiId(), amount, fee, zjPassword, code, accountName, bankName, bankCard);
    }

    @Override
    public boolean onInit(JSONObject bizData) {
        super.onInit(bizData);

        // optDouble yields NaN when the key is missing or not numeric, and that NaN would be
        // passed through to the request unchanged.
        this.amount = bizData.optDouble("amount");
        this.fee = bizData.optDouble("fee");
        this.zjPassword = bizData.optString("zjpassword");
        // From here on the field holds the buildSignature result, not the raw password, and only
        // that value reaches extractBank.
        zjPassword = BusiJsonParser.buildSignature(null, zjPassword);
        this.code = bizData.optString("code");
        this.accountName = bizData.optString("account_name");
        this.bankName = bizData.optString("bank_name");
        this.bankCard = bizData.optString("bank_card");
        return true;
    }

    @Override
    protected void parseData(JSONObject data) {
    }

    @Override
    public void onRequest() {
        super.onRequest();
    }

    @Override
    public void onResponse() {
        super.onResponse();
        if (success) {
            eventMgr.sendEvent(3420, EventParams.setEventParams(getBusiId(), 0));
        } else {
            eventMgr.sendEvent(3421, EventParams.setEventParams(getBusiId(), errorId, 0));
        }
    }
}
