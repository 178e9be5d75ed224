/*
 * Checks the result of a payment by its pay id. onInit reads pay_id, and onStart calls
 * dataMgr.queryPayState. parseData reads the status from the reply, and onResponse sends it as
 * 3430, or sends 3431 with errorId.
 */
package com.valsario.shop.Engine.Business.Order;

import com.valsario.shop.Engine.Business.Base.BusinessNetBase;
import com.valsario.shop.Event.EventParams;

import org.json.JSONObject;

/**
 *查询支付结果
 */
public class BusiQueryPayState extends BusinessNetBase {

    private long payId = 0;//	交易号
    private int status = 0;
    private String reason = "";

    @Override
    public void onStart() {
        super.onStart();
        dataMgr.queryPayState(getBusiId(), payId);
    }

    @Override
    public boolean onInit(JSONObject ob) {
        super.onInit(ob);
        // A missing pay_id gives 0.
        payId = ob.optLong("pay_id");
        return true;
    }

    @Override
    protected void parseData(JSONObject ob) {
        // A reply without status gives 0, the same as the field's initial value.
        status = ob.optInt("status", 0);
        reason = ob.optString("reason");
    }

    @Override
    public void onResponse() {
        super.onResponse();
        if (success) {

            // Only the status is carried, in the second slot where other success events put 0.
            eventMgr.sendEvent(3430, EventParams.setEventParams(
                    getBusiId(), status));
        } else {
            eventMgr.sendEvent(3431, EventParams.setEventParams(
                    getBusiId(), errorId));
        }
    }
}
