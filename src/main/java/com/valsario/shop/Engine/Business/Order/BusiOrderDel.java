/*
 * Deletes orders by id. onInit takes the order_ids array from the request, and onStart passes it
 * unchanged to dataMgr.delOrders. onResponse sends 3140, or 3141 with errorId; the reply body is
 * not read.
 */
package com.valsario.shop.Engine.Business.Order;

import com.valsario.shop.Engine.Business.Base.BusinessNetBase;
import com.valsario.shop.Event.EventParams;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *删除订单
 */
public class BusiOrderDel extends BusinessNetBase {

    private JSONArray orderIds;

    @Override
    public void onStart() {
        super.onStart();
        dataMgr.delOrders(getBusiId(), orderIds);
    }

    @Override
    public boolean onInit(JSONObject ob) {
        super.onInit(ob);
        // Null when the key is missing or is not an array, and that null reaches delOrders.
        orderIds = ob.optJSONArray("order_ids");
        return true;
    }

    @Override
    protected void parseData(JSONObject ob) {

    }

    @Override
    public void onResponse() {
        super.onResponse();
        if (success) {
            eventMgr.sendEvent(3140, EventParams.setEventParams(
                    getBusiId(), 0));
        } else {
            eventMgr.sendEvent(3141, EventParams.setEventParams(
                    getBusiId(), errorId));
        }
    }
}
