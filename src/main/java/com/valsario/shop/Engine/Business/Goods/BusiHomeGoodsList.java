/*
 * Loads one page of home goods. onInit sets the page and page size, onStart requests that page,
 * and parseData turns the "rowset" array into GoodsInfo2 items. onResponse then sends them in
 * event 2050 with the page number and an end-of-list flag, or errorId in event 2051.
 */
package com.valsario.shop.Engine.Business.Goods;

import com.valsario.shop.Data.goods.GoodsInfo2;
import com.valsario.shop.Engine.Business.Base.BusinessNetBase;
import com.valsario.shop.Event.EventParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BusiHomeGoodsList extends BusinessNetBase {
    private int page;
    private int pageSize;
    private List<GoodsInfo2> goodsList;
    private boolean listEnded;

    public BusiHomeGoodsList() {
        page = 1;
        pageSize = 10;
        listEnded = true;
    }

    @Override
    public void onStart() {
        super.onStart();

        dataMgr.getHomeGoodsList(getBusiId(), page, pageSize);
    }

    @Override
    public boolean onInit(JSONObject dat) {
        super.onInit(dat);

        // Absent keys keep the constructor defaults, page 1 and size 10. The size key is matched
        // exactly as "page_SIZE".
        page = dat.optInt("page", page);
        pageSize = dat.optInt("page_SIZE", pageSize);
        return true;
    }

    @Override
    protected void parseData(JSONObject response) {
        // A fresh list is built on every parse. A missing "rowset" yields an empty list, and
        // entries that are not objects are skipped, so {"rowset":[{"id":1},5]} gives one item.
        goodsList = new ArrayList<GoodsInfo2>();
        // Without "list_ended" the list is treated as finished.
        listEnded = response.optBoolean("list_ended", true);

        JSONArray rowset = response.optJSONArray("rowset");
        for (int i = 0; rowset != null && i < rowset.length(); i ++) {
            JSONObject json = rowset.optJSONObject(i);
            if (json != null) {
                GoodsInfo2 goods = new GoodsInfo2();
                goods.id = json.optLong("id");
                goods.title = json.optString("title");
                goods.image = json.optString("image");
                goods.info = json.optString("info");
                // sale_price and rebat are each 0.0 when absent.
                goods.sale_price = json.optDouble("sale_price", 0.0);
                goods.rebat = json.optDouble("rebat", 0.0);


                goodsList.add(goods);
            }
        }
    }

    @Override
    public void onResponse() {
        super.onResponse();
        if (success) {
            // listEnded is sent as an int: true becomes 1, false becomes 0.
            eventMgr.sendEvent(2050, EventParams.setEventParams(super.getBusiId(), page, listEnded ? 1 : 0, goodsList));
        }
        else {
            eventMgr.sendEvent(2051, EventParams.setEventParams(super.getBusiId(), errorId, 0));
        }
    }



}
