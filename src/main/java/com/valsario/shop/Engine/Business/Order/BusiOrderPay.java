/*
 * Pays for a set of orders. onInit reads the ids, amount, password and pay type, then replaces the
 * password with the output of BusiJsonParser.buildSignature. onStart sends all of them to
 * dataMgr.payOrders, and onResponse sends 3050, or 3051 with errorId.
 */
package com.valsario.shop.Engine.Business.Order;

import com.valsario.shop.Engine.Business.Base.BusiJsonParser;
import com.valsario.shop.Engine.Business.Base.BusinessNetBase;
import com.valsario.shop.Event.EventParams;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *付款
 */
public class BusiOrderPay extends BusinessNetBase {

    private JSONArray orderIds;
    private double amount;
    private String password;
    private int payType = 1;//付币类型

    @Override
    public void onStart() {
        super.onStart();
        dataMgr.payOrders(getBusiId(), orderIds,  amount, password, payType);
    }

    @Override
    public boolean onInit(JSONObject ob) {
        super.onInit(ob);
        orderIds = ob.optJSONArray("order_ids");
        // org.json's optDouble returns NaN when amount is missing or not a number.
        amount = ob.optDouble("amount");
        password = ob.optString("password");
        // Stays 1 unless pay_type is given.
        payType = ob.optInt("pay_type", payType);
        // This runs after the read, so the field ends up holding the buildSignature result and not
        // the text typed in; a missing password reaches it as an empty string.
        password = BusiJsonParser.buildSignature(null, password);
        return true;
    }

    @Override
    protected void parseData(JSONObject ob) {

    }

    @Override
    public void onResponse() {
        super.onResponse();
        if (success) {
            eventMgr.sendEvent(3050, EventParams.setEventParams(
                    getBusiId(), 0));
        } else {
            eventMgr.sendEvent(3051, EventParams.setEventParams(
                    getBusiId(), errorId));
        }
    }
}
