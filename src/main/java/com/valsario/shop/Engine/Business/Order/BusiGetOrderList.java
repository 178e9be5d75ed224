/*
 * Loads one page of orders filtered by status. onInit reads the status, page and page size, and
 * onStart passes them to dataMgr.getOrderList. parseData turns each list entry into an OrderInfo
 * through BusiJsonParser.parseOrder. onResponse sends the orders with the ended flag as 2090, or
 * sends 2091 with errorId.
 */
package com.valsario.shop.Engine.Business.Order;

import com.valsario.shop.Data.Order.OrderInfo;
import com.valsario.shop.Engine.Business.Base.BusiJsonParser;
import com.valsario.shop.Engine.Business.Base.BusinessNetBase;
import com.valsario.shop.Event.EventParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *获取订单列表
 */
public class BusiGetOrderList extends BusinessNetBase {

    private List<OrderInfo> orders;
    private int page = 1;//页码
    private int pageSize = 10;//分页
    private int status = 0;//	订单状态
    private boolean ended = true;

    @Override
    public void onStart() {
        super.onStart();
        // Status goes before page and size in this call, unlike the cart list call.
        dataMgr.getOrderList(getBusiId(), status, page, pageSize);
    }

    @Override
    public boolean onInit(JSONObject ob) {
        super.onInit(ob);
        // There is no fallback, so a missing status gives 0, which matches the field default.
        status = ob.optInt("status");
        page = ob.optInt("page", page);
        // Missing keys keep page 1 and size 10.
        pageSize = ob.optInt("page_SIZE", pageSize);
        return true;
    }

    @Override
    protected void parseData(JSONObject ob) {
        orders = new ArrayList<>();
        // A reply without list_ended counts as the last page, so the event carries 1.
        ended = ob.optBoolean("list_ended", true);
        JSONArray arr = ob.optJSONArray("list");
        // A missing or non-array list leaves orders empty, not null.
        for (int i = 0; arr != null && i < arr.length(); ++i) {
            JSONObject obOrderData = arr.optJSONObject(i);
            // Entries that are not JSON objects are skipped.
            if (obOrderData != null) {
                OrderInfo order = BusiJsonParser.parseOrder(obOrderData);
                orders.add(order);
            }
        }
    }

    @Override
    public void onResponse() {
        super.onResponse();
        if (success) {
            eventMgr.sendEvent(2090, EventParams.setEventParams(
                    getBusiId(), 0, ended ? 1 : 0, orders));
        } else {
            eventMgr.sendEvent(2091, EventParams.setEventParams(
                    getBusiId(), errorId, 0));
        }
    }
}
