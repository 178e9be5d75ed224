/*
 * Marks one order as finished. onInit reads order_id, onStart forwards it to dataMgr.finishOrder,
 * and onResponse sends 3260 on success or 3261 with errorId; the reply body is ignored.
 */
package com.valsario.shop.Engine.Business.Order;

import com.valsario.shop.Engine.Business.Base.BusinessNetBase;
import com.valsario.shop.Event.EventParams;

import org.json.JSONObject;

/**
 *完成订单
 */
public class BusiFinishOrder extends BusinessNetBase {

    private long orderId = 0;//	订单ID

    @Override
    public void onStart() {
        super.onStart();
        dataMgr.finishOrder(getBusiId(), orderId);
    }

    @Override
    public boolean onInit(JSONObject ob) {
        super.onInit(ob);
        // A missing order_id yields 0, which is sent as is.
        orderId = ob.optLong("order_id");
        return true;
    }

    @Override
    protected void parseData(JSONObject ob) {

    }

    @Override
    public void onResponse() {
        super.onResponse();
        if (success) {
            eventMgr.sendEvent(3260, EventParams.setEventParams(
                    getBusiId(), 0));
        } else {
            eventMgr.sendEvent(3261, EventParams.setEventParams(
                    getBusiId(), errorId));
        }
    }
}
