/*
 * Queries order totals and takes no request parameters. onStart calls dataMgr.queryOrderCount with
 * only the business id. parseData reads sale_count and builds a map from order status to count out
 * of the list. onResponse sends the sale count and the map as 3240, or sends 3241 with errorId.
 */
package com.valsario.shop.Engine.Business.Order;

import com.valsario.shop.Engine.Business.Base.BusinessNetBase;
import com.valsario.shop.Event.EventParams;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *查询交易信息
 */
public class BusiQueryOrderCount extends BusinessNetBase {

    /**
     * From sale_count in the reply, or 0 when the key is absent.
     */
    private int saleCount;
    private Map<Integer, Integer> countByStatus;

    @Override
    public void onStart() {
        super.onStart();
        dataMgr.queryOrderCount(getBusiId());
    }

    @Override
    public boolean onInit(JSONObject ob) {
        super.onInit(ob);
        return true;
    }

    @Override
    protected void parseData(JSONObject ob) {
        // A new map on each parse, so counts from an earlier reply do not remain.
        countByStatus = new HashMap<Integer, Integer>();
        saleCount = ob.optInt("sale_count");
        JSONArray arr = ob.optJSONArray("list");
        for (int i = 0; arr != null && i < arr.length(); ++i) {
            JSONObject obOrderData = arr.optJSONObject(i);
            if (obOrderData != null) {
                // A missing status or count reads as 0, so an entry with neither still adds the
                // pair 0 to 0.
                int status = obOrderData.optInt("status");
                int count = obOrderData.optInt("count");
                // A repeated status overwrites the earlier one: for
                // [{"status":1,"count":2},{"status":1,"count":5}], the map holds 1 to 5.
                countByStatus.put(status, count);
            }
        }
    }

    @Override
    public void onResponse() {
        super.onResponse();
        if (success) {
            // The sale count goes in the third slot and the map in the fourth.
            eventMgr.sendEvent(3240, EventParams.setEventParams(
                    getBusiId(), 0, saleCount, countByStatus));
        } else {
            eventMgr.sendEvent(3241, EventParams.setEventParams(
                    getBusiId(), errorId));
        }
    }
}
