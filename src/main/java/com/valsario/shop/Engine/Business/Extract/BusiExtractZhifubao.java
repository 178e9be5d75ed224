/*
 * Submits a withdrawal to an Alipay account. onInit reads amount, fee, account, account name, fund
 * password and code from the init JSON, replacing the password with its buildSignature output.
 * onStart sends them through dataMgr.extractZhifubao, and onResponse posts 3410 on success or 3411
 * with the error ID.
 */
package com.valsario.shop.Engine.Business.Extract;

import com.valsario.shop.Engine.Business.Base.BusiJsonParser;
import com.valsario.shop.Engine.Business.Base.BusinessNetBase;
import com.valsario.shop.Event.EventParams;

import org.json.JSONObject;

/**
 * 业务名称: 支付宝提现
 */
public class BusiExtractZhifubao extends BusinessNetBase {

    private double amount;
    private double fee;
    private String account;
    private String accountName;
    private String zjPassword;
    private String code;

    @Override
    public void onStart() {
        super.onStart();
        // The order here differs from the bank withdrawal: account details come before the signed
        // password and the code.
        dataMgr.extractZhifubao(getBusiId(), amount, fee, account, accountName, zjPassword, code);
    }

    @Override
    public boolean onInit(JSONObject bizData) {
        super.onInit(bizData);

        // A missing or non-numeric amount or fee becomes NaN through optDouble.
        this.amount = bizData.optDouble("amount");
        this.fee = bizData.optDouble("fee");
        this.account = bizData.optString("account");
        this.accountName = bizData.optString("account_name");
        this.zjPassword = bizData.optString("zjpassword");
        // The raw password is overwritten by the buildSignature result, so only the derived value
        // is sent.
        zjPassword = BusiJsonParser.buildSignature(null, zjPassword);
        this.code = bizData.optString("code");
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
            eventMgr.sendEvent(3410, EventParams.setEventParams(getBusiId(), 0));
        } else {
            eventMgr.sendEvent(3411, EventParams.setEventParams(getBusiId(), errorId, 0));
        }
    }
}
