/*
 * Loads one page of goods in a category with the requested sort. onInit reads page, page size,
 * category id, sort and sequence, and onStart passes all five to the data manager. parseData
 * builds GoodsInfo2 items from "rowset", and onResponse sends event 3070 with the list and an
 * end-of-list flag, or errorId in event 3071.
 */
package com.valsario.shop.Engine.Business.GoodsCategory;

import com.valsario.shop.Data.goods.GoodsInfo2;
import com.valsario.shop.Engine.Business.Base.BusinessNetBase;
import com.valsario.shop.Event.EventParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BusiGetCategoryGoodsList extends BusinessNetBase {
    private int page;
    private int pageSize;
    private long categoryId;
    private String sort;
    private String sequence;

    private List<GoodsInfo2> goodsList;
    private boolean listEnded;

    public BusiGetCategoryGoodsList() {
        page = 1;
        pageSize = 10;
        categoryId = 0;
        listEnded = true;
    }

    @Override
    public void onStart() {
        super.onStart();

        dataMgr.getCategoryGoodsList(getBusiId(), page, pageSize, categoryId, sort, sequence);
    }

    @Override
    public boolean onInit(JSONObject dat) {
        super.onInit(dat);

        // Page and size fall back to their current values, 1 and 10 by default. The size key must
        // be exactly "page_SIZE".
        page = dat.optInt("page", page);
        pageSize = dat.optInt("page_SIZE", pageSize);
        // The category id comes from key "id" and is 0 when absent. sort and sequence become empty
        // strings when absent, so after onInit they are never null, even though the constructor
        // leaves them unset.
        categoryId = dat.optLong("id");
        sort = dat.optString("sort");
        sequence = dat.optString("sequence");
        return true;
    }

    @Override
    protected void parseData(JSONObject response) {
        goodsList = new ArrayList<GoodsInfo2>();
        // A missing "list_ended" is treated as the last page.
        listEnded = response.optBoolean("list_ended", true);

        JSONArray rowset = response.optJSONArray("rowset");
        // A missing "rowset" gives an empty list, and entries that are not objects are skipped.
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
            // The first int is 0, not the page number. The flag is 1 when the list has ended, else
            // 0.
            eventMgr.sendEvent(3070, EventParams.setEventParams(super.getBusiId(), 0, listEnded ? 1 : 0, goodsList));
        }
        else {
            eventMgr.sendEvent(3071, EventParams.setEventParams(super.getBusiId(), errorId, 0));
        }
    }
}
