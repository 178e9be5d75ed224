/*
 * Loads one page of the shopping cart. onInit reads the page, page size and pay type, and onStart
 * passes them to dataMgr.getCardShopList. parseData turns each list entry into an OrderInfo
 * through BusiJsonParser.parseOrder. onResponse sends the orders with the ended flag as 3290, or
 * sends 3291 with errorId.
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
 * 获取购物车
 */
public class BusiCardShopGetList extends BusinessNetBase {

    private List<OrderInfo> orders;
    private int page = 1;//页码
    private int pageSize = 10;//分页
    private boolean ended = true;
    /**
     * Stays 1 unless pay_type is present in the request.
     */
    private int payType = 1;

    @Override
    public void onStart() {
        super.onStart();
        dataMgr.getCardShopList(getBusiId(), page, pageSize, payType);
    }

    @Override
    public boolean onInit(JSONObject ob) {
        super.onInit(ob);
        // Missing keys keep the field defaults, so {"page":3} asks for page 3 with 10 items.
        page = ob.optInt("page", page);
        pageSize = ob.optInt("page_SIZE", pageSize);
        payType = ob.optInt("pay_type", payType);
        return true;
    }

    @Override
    protected void parseData(JSONObject ob) {
        orders = new ArrayList<>();
        // A reply without list_ended is taken as the last page.
        ended = ob.optBoolean("list_ended", true);
        JSONArray arr = ob.optJSONArray("list");
        // A missing list leaves orders empty but not null, so after a parse the success event
        // carries a list.
        for (int i = 0; arr != null && i < arr.length(); ++i) {
            JSONObject obGoodData = arr.optJSONObject(i);
            // Entries that are not JSON objects are skipped, so the count can be lower than the
            // array length.
            if (obGoodData != null) {
                OrderInfo good = BusiJsonParser.parseOrder(obGoodData);
                orders.add(good);
            }
        }
    }

    @Override
    public void onResponse() {
        super.onResponse();
        if (success) {
            eventMgr.sendEvent(3290, EventParams.setEventParams(
                    getBusiId(), 0, ended ? 1 : 0, orders));
        } else {
            eventMgr.sendEvent(3291, EventParams.setEventParams(
                    getBusiId(), errorId, 0));
        }
    }
}
