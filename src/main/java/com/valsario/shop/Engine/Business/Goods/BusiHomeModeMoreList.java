/*
 * Loads one page of goods through getHomeModelMoreList, selected by page type. onInit sets page,
 * page size and type, and onStart requests them. parseData reads the goods rows plus the "descimg"
 * cover and the "name" of the list. onResponse sends event 2054 with the goods and a Bundle
 * holding cover and name, or errorId in event 2055.
 */
package com.valsario.shop.Engine.Business.Goods;

import android.os.Bundle;

import com.valsario.shop.Data.goods.GoodsInfo2;
import com.valsario.shop.Engine.Business.Base.BusinessNetBase;
import com.valsario.shop.Event.EventParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BusiHomeModeMoreList extends BusinessNetBase {
    private int page;
    private int pageSize;
    private int pageType;
    private List<GoodsInfo2> goodsList;
    private boolean listEnded;
    private String cover;
    private String name;

    public BusiHomeModeMoreList() {
        page = 1;
        pageSize = 10;
        pageType = 0;
        listEnded = true;
    }

    @Override
    public void onStart() {
        super.onStart();

        dataMgr.getHomeModelMoreList(getBusiId(), page, pageSize, pageType);
    }

    @Override
    public boolean onInit(JSONObject dat) {
        super.onInit(dat);

        // Absent keys keep the defaults: page 1, size 10 and type 0.
        page = dat.optInt("page", page);
        pageSize = dat.optInt("page_SIZE", pageSize);
        pageType = dat.optInt("page_type", pageType);
        return true;
    }

    @Override
    protected void parseData(JSONObject response) {
        goodsList = new ArrayList<GoodsInfo2>();
        listEnded = response.optBoolean("list_ended", true);
        // optString gives an empty string when "descimg" or "name" is missing, so once parsing has
        // run the Bundle carries no null for either.
        cover = response.optString("descimg");
        name = response.optString("name");

        JSONArray rowset = response.optJSONArray("rowset");
        // Entries that are not JSON objects are skipped, and a missing "rowset" leaves the list
        // empty.
        for (int i = 0; rowset != null && i < rowset.length(); i ++) {
            JSONObject json = rowset.optJSONObject(i);
            if (json != null) {
                GoodsInfo2 goods = new GoodsInfo2();
                goods.id = json.optLong("id");
                goods.title = json.optString("title");
                goods.image = json.optString("image");
                goods.info = json.optString("info");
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
            // Unlike the plain home list, the first int here is 0 rather than the page number. The
            // end flag is 1 when listEnded is true, else 0.
            EventParams params = EventParams.setEventParams(super.getBusiId(), 0, listEnded ? 1 : 0, goodsList);
            Bundle extra = new Bundle();
            extra.putString("cover", cover);
            extra.putString("name", name);
            // Cover and name travel in the event's data Bundle, alongside the goods list.
            params.setData(extra);

            eventMgr.sendEvent(2054, params);
        }
        else {
            eventMgr.sendEvent(2055, EventParams.setEventParams(super.getBusiId(), errorId, 0));
        }
    }



}
