/*
 * Requests the banner list and turns the reply's "rowset" array into RegionInfo objects.
 * onResponse sends them with event 2040, or sends 2041 with errorId when the request failed.
 */
package com.valsario.shop.Engine.Business.Banner;

import com.valsario.shop.Data.region.RegionInfo;
import com.valsario.shop.Engine.Business.Base.BusinessNetBase;
import com.valsario.shop.Event.EventParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads banner rows into RegionInfo objects: the image and the link url.
 */
public class BusiGetBanner extends BusinessNetBase {
    List<RegionInfo> banners;

    @Override
    public void onStart() {
        super.onStart();
        dataMgr.requestBanner(getBusiId());
    }

    @Override
    public boolean onInit(JSONObject initData) {
        super.onInit(initData);
        return true;
    }

    @Override
    protected void parseData(JSONObject data) {
        // The list is rebuilt on each parse, so a reply without "rowset" gives an empty list
        // rather than null. Entries that are not JSON objects are skipped, and missing image or
        // url keys become empty strings.
        banners = new ArrayList<>();
        JSONArray rowSet = data.optJSONArray("rowset");
        for (int i = 0; rowSet != null && i < rowSet.length(); i++) {
            JSONObject item = rowSet.optJSONObject(i);
            if (item != null) {
                RegionInfo banner = new RegionInfo();
                banner.image = item.optString("image");
                banner.url = item.optString("url");
                banners.add(banner);
            }
        }
    }

    @Override
    public void onResponse() {
        super.onResponse();
        if (!success) {
            eventMgr.sendEvent(2041, EventParams.setEventParams(getBusiId(), errorId, 0));
        } else {
            eventMgr.sendEvent(2040, EventParams.setEventParams(getBusiId(), 0, 0, banners));
        }
    }
}
