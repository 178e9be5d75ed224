/*
 * Removes cart entries by order id. onInit takes the order_ids array from the request, and onStart
 * hands it unchanged to dataMgr.delCardShop. onResponse sends 3280, or 3281 with errorId; the
 * reply body is not read.
 */
package com.valsario.shop.Engine.Business.Order;

import com.valsario.shop.Engine.Business.Base.BusinessNetBase;
import com.valsario.shop.Event.EventParams;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *删除购物车
 */
public class BusiCardShopDel extends BusinessNetBase {

    private JSONArray orderIds;//订单ID

    @Override
    public void onStart() {
        super.onStart();
        dataMgr.delCardShop(getBusiId(), orderIds);
    }

    @Override
    public boolean onInit(JSONObject ob) {
        super.onInit(ob);
        // optJSONArray gives null when the key is missing or is not an array, and that null is
        // passed on as is.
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
            eventMgr.sendEvent(3280, EventParams.setEventParams(
                    getBusiId(), 0));
        } else {
            eventMgr.sendEvent(3281, EventParams.setEventParams(
                    getBusiId(), errorId));
        }
    }
}
