/*
 * Loads the details of one order. onInit reads the order id, and onStart calls
 * dataMgr.getOrderDetails. parseData hands the whole reply object to BusiJsonParser.parseOrder,
 * and onResponse sends the result as 3000 or sends 3001 with errorId.
 */
package com.valsario.shop.Engine.Business.Order;

import com.valsario.shop.Data.Order.OrderInfo;
import com.valsario.shop.Engine.Business.Base.BusiJsonParser;
import com.valsario.shop.Engine.Business.Base.BusinessNetBase;
import com.valsario.shop.Event.EventParams;

import org.json.JSONObject;

/**
 *获取订单详情
 */
public class BusiGetOrderDetails extends BusinessNetBase {

    private OrderInfo orderInfo;
    private long orderId = 0;//	订单ID

    @Override
    public void onStart() {
        super.onStart();
        dataMgr.getOrderDetails(getBusiId(), orderId);
    }

    @Override
    public boolean onInit(JSONObject ob) {
        super.onInit(ob);
        orderId = ob.optLong("order_id");
        return true;
    }

    @Override
    protected void parseData(JSONObject ob) {
        // The reply itself is parsed as the order, not one entry of a list as in the list loaders.
        orderInfo = BusiJsonParser.parseOrder(ob);
    }

    @Override
    public void onResponse() {
        super.onResponse();
        if (success) {
            // The order goes in the fourth slot after two zeros, the same layout the list events
            // use.
            eventMgr.sendEvent(3000, EventParams.setEventParams(
                    getBusiId(), 0, 0, orderInfo));
        } else {
            eventMgr.sendEvent(3001, EventParams.setEventParams(
                    getBusiId(), errorId, 0));
        }
    }
}
