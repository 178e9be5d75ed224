/*
 * Sends an after-sale request for one order. onInit reads the order id and the finish flag,
 * onStart forwards both to dataMgr.applyAfterSale, and onResponse reports 3230 on success or 3231
 * with errorId; the reply body is not read.
 */
package com.valsario.shop.Engine.Business.Order;

import com.valsario.shop.Engine.Business.Base.BusinessNetBase;
import com.valsario.shop.Event.EventParams;

import org.json.JSONObject;

/**
 *申请售后
 */
public class BusiApplyAfterSale extends BusinessNetBase {

    private long orderId = 0;//	订单ID
    private boolean finished = false;
    
    @Override
    public void onStart() {
        super.onStart();
        dataMgr.applyAfterSale(getBusiId(), orderId, finished);
    }

    @Override
    public boolean onInit(JSONObject ob) {
        super.onInit(ob);
        // A missing order_id becomes 0 and a missing finish becomes false, and both are sent as
        // is.
        orderId = ob.optLong("order_id");
        finished = ob.optBoolean("finish");
        return true;
    }

    @Override
    protected void parseData(JSONObject ob) {

    }

    @Override
    public void onResponse() {
        super.onResponse();
        if (success) {
            eventMgr.sendEvent(3230, EventParams.setEventParams(
                    getBusiId(), 0));
        } else {
            eventMgr.sendEvent(3231, EventParams.setEventParams(
                    getBusiId(), errorId));
        }
    }
}
