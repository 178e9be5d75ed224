/*
 * Creates unpaid orders and reports the order ids the server returns. onInit reads ids, goods,
 * address, pay type, amount and note. onStart wraps the note in a small JSON object and passes
 * everything to dataMgr.startUnpaidOrder. parseData copies the reply's order_ids into a long
 * array, and onResponse sends that array as 3120, or sends 3121 with errorId.
 */
package com.valsario.shop.Engine.Business.Order;

import com.valsario.shop.Engine.Business.Base.BusinessNetBase;
import com.valsario.shop.Event.EventParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *生成未付款订单
 */
public class BusiOrderStartUnpaid extends BusinessNetBase {

    private JSONArray orderIds;
    private JSONArray orderGoods;
    private long addressId;
    private int payType;
    private double amount;
    private String note;

    /**
     * Stays null if the reply has no order_ids array, so the success event may carry null.
     */
    private long[] orderIdArray;

    @Override
    public void onStart() {
        super.onStart();
        JSONObject ob = null;
        try {
            // ob is assigned before put, so if put throws, a non-null object without the note is
            // still passed on.
            ob = new JSONObject();
            ob.put("note", note);
        } catch (JSONException e) {

        }
        dataMgr.startUnpaidOrder(getBusiId(), orderIds, orderGoods, addressId, payType, amount, ob);
    }

    @Override
    public boolean onInit(JSONObject ob) {
        super.onInit(ob);
        orderIds = ob.optJSONArray("order_ids");
        orderGoods = ob.optJSONArray("order_goods");
        addressId = ob.optLong("address_id");
        // Unlike the pay and cart loaders, there is no fallback here, so a missing pay_type gives
        // 0.
        payType = ob.optInt("pay_type");
        // optDouble yields NaN when amount is absent.
        amount = ob.optDouble("amount");
        // optString turns a missing note into an empty string, so the wrapped object still has the
        // note key.
        note = ob.optString("note");
        return true;
    }

    @Override
    protected void parseData(JSONObject ob) {
        JSONArray arr = ob.optJSONArray("order_ids");
        if (arr != null) {
            orderIdArray = new long[arr.length()];
            for (int i = 0;i < arr.length();i++) {
                // optLong gives 0 for entries that are not numbers, so the array length always
                // matches the reply array.
                orderIdArray[i] = arr.optLong(i);
            }
        }
    }

    @Override
    public void onResponse() {
        super.onResponse();
        if (success) {
            eventMgr.sendEvent(3120, EventParams.setEventParams(
                    getBusiId(), 0, 0, orderIdArray));
        } else {
            eventMgr.sendEvent(3121, EventParams.setEventParams(
                    getBusiId(), errorId));
        }
    }
}
