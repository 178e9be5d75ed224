/*
 * Changes the quantity of one cart order by a single step and reports the updated order. onInit
 * reads the order id, the current count and the operation type. onStart computes the new count and
 * sends it to dataMgr.setCardShopCount. parseData builds an OrderInfo from the reply, and
 * onResponse sends it with the operation type.
 */
package com.valsario.shop.Engine.Business.Order;

import com.valsario.shop.Data.Order.OrderInfo;
import com.valsario.shop.Engine.Business.Base.BusiJsonParser;
import com.valsario.shop.Engine.Business.Base.BusinessNetBase;
import com.valsario.shop.Event.EventParams;

import org.json.JSONObject;

/**
 *修改购物车商品数量
 */
public class BusiCardShopCountOpt extends BusinessNetBase {

    private long orderId = 0;//订单ID
    private int curCount = 0;//当前数量
    private int optType = 1;//操作类型 1增加 非1减少
    private OrderInfo orderInfo;

    @Override
    public void onStart() {
        super.onStart();
        // An opt_type of 1 adds one and any other value subtracts one, so a cur_count of 3 becomes
        // 4 or 2, and nothing here keeps 0 from becoming -1. curCount changes in place, so each
        // onStart needs a fresh onInit or it steps again from the new value.
        curCount = optType == 1 ? curCount + 1 : curCount - 1;
        dataMgr.setCardShopCount(getBusiId(), orderId, curCount);
    }

    @Override
    public boolean onInit(JSONObject ob) {
        super.onInit(ob);
        orderId = ob.optLong("order_id");
        curCount = ob.optInt("cur_count");
        // A missing opt_type falls back to 1, which means an increase.
        optType = ob.optInt("opt_type", 1);
        return true;
    }

    @Override
    protected void parseData(JSONObject ob) {
        orderInfo = BusiJsonParser.parseOrder(ob);
    }

    @Override
    public void onResponse() {
        super.onResponse();
        if (success) {
            // The operation type goes in the second slot so the receiver can tell an increase from
            // a decrease.
            eventMgr.sendEvent(3020, EventParams.setEventParams(
                    getBusiId(), optType, 0, orderInfo));
        } else {
            eventMgr.sendEvent(3021, EventParams.setEventParams(
                    getBusiId(), errorId));
        }
    }
}
