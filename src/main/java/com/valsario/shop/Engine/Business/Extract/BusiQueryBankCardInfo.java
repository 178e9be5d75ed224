/*
 * Looks up details for a bank card number. onInit takes card_id from the init JSON, and onStart
 * passes it to dataMgr.queryBankCardInfo. parseData maps the reply into a BankInfo, and onResponse
 * posts 3400 with that object on success or 3401 with the error ID.
 */
package com.valsario.shop.Engine.Business.Extract;

import com.valsario.shop.Data.Asset.MeAsset.BankInfo;
import com.valsario.shop.Engine.Business.Base.BusinessNetBase;
import com.valsario.shop.Event.EventParams;

import org.json.JSONObject;

/**
 * 业务名称: 查询银行卡信息
 */
public class BusiQueryBankCardInfo extends BusinessNetBase {

    private BankInfo bankInfo;
    private String cardId;

    @Override
    public void onStart() {
        super.onStart();
        dataMgr.queryBankCardInfo(getBusiId(), cardId);
    }

    @Override
    public boolean onInit(JSONObject bizData) {
        super.onInit(bizData);
        // A missing card_id becomes an empty string, which is still sent as the query value.
        this.cardId = bizData.optString("card_id");
        return true;
    }

    @Override
    protected void parseData(JSONObject data) {
        bankInfo = new BankInfo();
        bankInfo.bank_name = data.optString("bank_name");
        // Reply keys differ from the BankInfo field names: card_icon fills bank_icon and card_id
        // fills bank_card.
        bankInfo.bank_icon = data.optString("card_icon");
        bankInfo.bank_card = data.optString("card_id");
        // optInt gives 0 when card_type is absent or not numeric.
        bankInfo.card_type = data.optInt("card_type");
    }

    @Override
    public void onResponse() {
        super.onResponse();
        if (success) {
            eventMgr.sendEvent(3400, EventParams.setEventParams(getBusiId(), 0, 0,
                    bankInfo));
        } else {
            // Unlike the sibling classes, the failure event is built with only the business ID and
            // error ID, with no trailing zero argument.
            eventMgr.sendEvent(3401, EventParams.setEventParams(getBusiId(), errorId));
        }
    }
}
