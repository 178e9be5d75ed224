package com.valsario.shop.Engine.Business.Extract;

import com.valsario.shop.Engine.Business.Base.BusiJsonParser;
import com.valsario.shop.Engine.Business.Base.BusinessNetBase;
import com.valsario.shop.Event.EventParams;

import org.json.b;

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
        // This argument order differs from extractZhifubao: here the password and code come before
        // the account name and bank fields.
        dataMgr.extractBank(getBusiId(), amount, fee, zjPassword, code, accountName, bankName, bankCard);
    }

    @Override
    public boolean onInit(b bizData) {
        super.onInit(bizData);

        this.amount = bizData.l("amount");
        this.fee = bizData.l("fee");
        this.zjPassword = bizData.q("zjpassword");
        // The password is overwritten with the signature result, so only that value reaches
        // extractBank.
        zjPassword = BusiJsonParser.buildSignature(null, zjPassword);
        this.code = bizData.q("code");
        this.accountName = bizData.q("account_name");
        this.bankName = bizData.q("bank_name");
        this.bankCard = bizData.q("bank_card");
        // Always returns true, whatever keys are missing from bizData.
        return true;
    }

    @Override
    protected void parseData(b data) {
    }

    @Override
    public void onRequest() {
        super.onRequest();
    }

    @Override
    public void onResponse() {
        super.onResponse();
        if (success) {
            // Success event 3420 carries no payload. Failure event 3421 carries errorId.
            eventMgr.sendEvent(3420, EventParams.setEventParams(getBusiId(), 0));
        } else {
            eventMgr.sendEvent(3421, EventParams.setEventParams(getBusiId(), errorId, 0));
        }
    }
}
