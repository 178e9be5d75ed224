/*
 * Requests one page of the user's dividend records for a date range and converts them into
 * Location objects. onInit lets params override the paging and date defaults, and onStart sends
 * them through dataMgr.requestDividendMe. parseData rebuilds dividendList and listEnded from the
 * reply, and onResponse publishes them as event 2000, or errorId as event 2001. Only the kt, ybt
 * and date fields of each Location are filled.
 */
package com.valsario.shop.Engine.Business.Asset.Dividend;

import com.valsario.shop.Data.Asset.Geo.Location;
import com.valsario.shop.Engine.Business.Base.BusinessNetBase;
import com.valsario.shop.Event.EventParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BusiDividendMe extends BusinessNetBase {

    private int page = 1;
    private int pageSize = 10;
    private String startTime = "1970-01-01";
    private String endTime = "2018-07-01";

    private List<Location> dividendList;
    private boolean listEnded = true;

    @Override
    public void onStart() {
        super.onStart();
        dataMgr.requestDividendMe(getBusiId(), page, pageSize, startTime, endTime);
    }

    @Override
    public boolean onInit(JSONObject params) {
        super.onInit(params);
        // Absent keys keep the field values, so params {"page_SIZE":20} give pageSize 20 while
        // page stays 1.
        page = params.optInt("page", page);
        pageSize = params.optInt("page_SIZE", pageSize);
        startTime = params.optString("start_time", startTime);
        endTime = params.optString("end_time", endTime);
        return true;
    }

    @Override
    protected void parseData(JSONObject rootData) {
        int i = 0;
        dividendList = new ArrayList<>();
        // Defaults to ended when the flag is absent, which the response reports as 1.
        listEnded = rootData.optBoolean("list_ended", true);
        JSONArray jsonArray = rootData.optJSONArray("list");
        while (jsonArray != null && i < jsonArray.length()) {
            JSONObject jsonObj = jsonArray.optJSONObject(i);
            if (jsonObj != null) {
                // Non-object entries are skipped, and missing numeric fields become 0.0.
                Location location = new Location();
                location.kt = jsonObj.optDouble("kt", 0.0);
                location.ybt = jsonObj.optDouble("ybt", 0.0);
                location.date = jsonObj.optString("date");
                dividendList.add(location);
            }
            i++;
        }
    }

    @Override
    public void onResponse() {
        super.onResponse();

        if (success) {
            eventMgr.sendEvent(2000,
                    EventParams.setEventParams(getBusiId(), 0, listEnded ? 1 : 0, dividendList));
        } else {
            eventMgr.sendEvent(2001,
                    EventParams.setEventParams(getBusiId(), errorId, 0));
        }
    }
}
