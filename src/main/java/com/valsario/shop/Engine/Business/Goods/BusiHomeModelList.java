/*
 * Loads the grouped home goods lists in one request that takes no parameters. parseData turns each
 * top-level "rowset" entry into a GoodsList with its type, name and image, and fills it from that
 * entry's own nested "rowset" of goods. onResponse sends all groups in event 2052, or errorId in
 * event 2053.
 */
package com.valsario.shop.Engine.Business.Goods;

import com.valsario.shop.Data.goods.GoodsInfo2;
import com.valsario.shop.Data.goods.GoodsList;
import com.valsario.shop.Engine.Business.Base.BusinessNetBase;
import com.valsario.shop.Event.EventParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BusiHomeModelList extends BusinessNetBase {
    private List<GoodsList> modelGroups;

    public BusiHomeModelList() {
    }

    @Override
    public void onStart() {
        super.onStart();

        dataMgr.getHomeModelList(getBusiId());
    }

    @Override
    public boolean onInit(JSONObject dat) {
        // No keys are read, so onInit always returns true.
        super.onInit(dat);

        return true;
    }

    @Override
    protected void parseData(JSONObject response) {
        // Groups are rebuilt on each parse, and a missing top-level "rowset" sends an empty list.
        modelGroups = new ArrayList<GoodsList>();
        JSONArray rowset = response.optJSONArray("rowset");
        for (int i = 0; rowset != null && i < rowset.length(); i ++) {
            JSONObject json = rowset.optJSONObject(i);
            if (json != null) {
                GoodsList modelGroup = new GoodsList();
                modelGroup.type = json.optInt("type");
                modelGroup.name = json.optString("name");
                // The group image is read from key "img", while goods images use "image".
                modelGroup.image = json.optString("img");

                // A group whose inner "rowset" is absent or empty is still added, with no goods,
                // and non-object goods entries are skipped. For example,
                // [{"name":"A"},{"name":"B","rowset":[{"id":3}]}] yields two groups: A is empty,
                // and B holds one item whose prices are both 0.0.
                JSONArray goodsRowset = json.optJSONArray("rowset");
                for (int j = 0; goodsRowset != null && j < goodsRowset.length(); j ++) {
                    JSONObject goodsJson = goodsRowset.optJSONObject(j);
                    if (goodsJson != null) {
                        GoodsInfo2 goods = new GoodsInfo2();
                        goods.id = goodsJson.optLong("id");
                        goods.title = goodsJson.optString("title");
                        goods.image = goodsJson.optString("image");
                        goods.info = goodsJson.optString("info");
                        goods.sale_price = goodsJson.optDouble("sale_price", 0.0);
                        goods.rebat = goodsJson.optDouble("rebat", 0.0);

                        // This add relies on GoodsList providing a non-null goods list, since
                        // nothing in this method assigns it.
                        modelGroup.goods.add(goods);
                    }
                }

                modelGroups.add(modelGroup);
            }
        }
    }

    @Override
    public void onResponse() {
        super.onResponse();
        if (success) {
            eventMgr.sendEvent(2052, EventParams.setEventParams(super.getBusiId(), 0, 0, modelGroups));
        }
        else {
            eventMgr.sendEvent(2053, EventParams.setEventParams(super.getBusiId(), errorId, 0));
        }
    }



}
