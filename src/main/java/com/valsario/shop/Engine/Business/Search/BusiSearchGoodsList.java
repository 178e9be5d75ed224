/*
 * Runs a paged goods search. onInit takes the keyword, page, page size, sort and sequence from the
 * caller's data, and onStart passes them to the data layer. parseData turns each "rowset" entry
 * into a GoodsInfo2 and records whether the list has ended. onResponse publishes event 3390 with
 * an end flag and the goods list, or 3391 with the error id.
 */
package com.valsario.shop.Engine.Business.Search;

import com.valsario.shop.Data.goods.GoodsInfo2;
import com.valsario.shop.Engine.Business.Base.BusinessNetBase;
import com.valsario.shop.Event.EventParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BusiSearchGoodsList extends BusinessNetBase
{
    private String searchKey = "";
    private int page = 1;
    private int pageSize = 10;
    private String sort;
    private String sequence;

    private boolean listEnded = true;
    private List<GoodsInfo2> goodsList;

    @Override
    public void onStart()
    {
        super.onStart();

        dataMgr.searchGoodsList(getBusiId() , searchKey , page , pageSize , sort , sequence);
    }

    @Override
    public boolean onInit(JSONObject jsonData)
    {
        super.onInit(jsonData);

        searchKey = jsonData.optString("search_key");
        // Page and page size keep their defaults of 1 and 10 when the keys are absent. The size is
        // read only from the key "page_SIZE" as spelled, so a lowercase "page_size" has no effect.
        page = jsonData.optInt("page", page);
        pageSize = jsonData.optInt("page_SIZE", pageSize);
        sort = jsonData.optString("sort");
        // Missing sort or sequence keys become empty strings, not null, before onStart sends them
        // on.
        sequence = jsonData.optString("sequence");
        return true;
    }

    @Override
    protected void parseData(JSONObject object)
    {
        goodsList = new ArrayList<GoodsInfo2>();

        // A reply without "list_ended" is treated as the final page.
        listEnded = object.optBoolean("list_ended", true);
        JSONArray list = object.optJSONArray("rowset");
        // Non-object entries are skipped, so a rowset holding one goods object and one string
        // yields a one-item list. Missing prices and rebates become 0.0.
        for (int i = 0; list != null && i < list.length(); i++)
        {
            JSONObject goodsObj = list.optJSONObject(i);
            if (goodsObj == null)
            {
                continue;
            }
            GoodsInfo2 goodsInfo = new GoodsInfo2();
            goodsInfo.id = goodsObj.optLong("id");
            goodsInfo.title = goodsObj.optString("title");
            goodsInfo.image = goodsObj.optString("image");
            goodsInfo.info = goodsObj.optString("info");
            goodsInfo.sale_price = goodsObj.optDouble("sale_price" , 0.0);
            goodsInfo.rebat = goodsObj.optDouble("rebat" , 0.0);
            goodsList.add(goodsInfo);
        }
    }

    @Override
    public void onResponse()
    {
        super.onResponse();

        int eventId = 0;
        EventParams eventParams = null;
        if (success)
        {
            eventId = 3390;
            eventParams = EventParams.setEventParams(
                    getBusiId(),
                    0,
                    listEnded ? 1 : 0,
                    goodsList);
        } else
        {
            eventId = 3391;
            eventParams = EventParams.setEventParams(getBusiId(), errorId, 0);
        }
        eventMgr.sendEvent(eventId, eventParams);
    }

}
