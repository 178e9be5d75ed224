/*
 * Fetches the goods category tree. onStart requests all categories using only the business id.
 * parseData builds a two-level list of OrderInfo2 entries, in which each top-level category keeps
 * its "children" in items. onResponse sends event 3060 with parentId and the categories, or event
 * 3061 with parentId and errorId.
 */
package com.valsario.shop.Engine.Business.GoodsCategory;

import com.valsario.shop.Data.order.OrderInfo2;
import com.valsario.shop.Engine.Business.Base.BusinessNetBase;
import com.valsario.shop.Event.EventParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BusiGetGoodsCategory extends BusinessNetBase {
    private List<OrderInfo2> categories;
    private int parentId;

    public BusiGetGoodsCategory() {
        parentId = 0;
    }

    @Override
    public void onStart() {
        super.onStart();

        dataMgr.getGoodsCategory(getBusiId());
    }

    @Override
    public boolean onInit(JSONObject dat) {
        super.onInit(dat);

        // parentId is 0 when "pid" is absent. It is not passed to getGoodsCategory and appears
        // only in the result events.
        parentId = dat.optInt("pid");
        return true;
    }

    @Override
    protected void parseData(JSONObject response) {
        categories = new ArrayList<OrderInfo2>();
        JSONArray rowset = response.optJSONArray("rowset");
        for (int i = 0; rowset != null && i < rowset.length(); i ++) {
            JSONObject json = rowset.optJSONObject(i);
            if (json != null) {
                OrderInfo2 category = new OrderInfo2();
                category.id = json.optLong("id");
                category.title = json.optString("title");
                category.picture = json.optString("picture");

                // Children are read one level deep. A category without "children" gets no items,
                // and non-object entries at either level are skipped.
                JSONArray children = json.optJSONArray("children");
                for (int j = 0; children != null && j < children.length(); j ++) {
                    JSONObject childJson = children.optJSONObject(j);
                    if (childJson != null) {
                        OrderInfo2 child = new OrderInfo2();
                        child.id = childJson.optLong("id");
                        child.title = childJson.optString("title");
                        child.picture = childJson.optString("picture");

                        category.items.add(child);
                    }
                }

                categories.add(category);
            }
        }
    }

    @Override
    public void onResponse() {
        super.onResponse();
        if (success) {
            eventMgr.sendEvent(3060, EventParams.setEventParams(super.getBusiId(), parentId, 0, categories));
        }
        else {
            // In this failure event parentId comes first and errorId second, the reverse of the
            // other steps' failure events, where errorId leads.
            eventMgr.sendEvent(3061, EventParams.setEventParams(super.getBusiId(), parentId, errorId));
        }
    }
}
