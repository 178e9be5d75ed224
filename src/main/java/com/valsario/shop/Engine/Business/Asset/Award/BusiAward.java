/*
 * Requests one page of award records for a date range and turns the reply into a list of Metrics
 * objects. onInit lets the caller's params override the paging and date defaults, and onStart
 * sends them through dataMgr.requestAwardList. parseData rebuilds awardList and listEnded from the
 * reply's root object, and onResponse publishes them as event 2010, or errorId as event 2011 on
 * failure. onInit must run before onStart for caller values to be used; otherwise the field
 * defaults are sent.
 */
package com.valsario.shop.Engine.Business.Asset.Award;

import com.valsario.shop.Data.Asset.Metric.Metrics;
import com.valsario.shop.Engine.Business.Base.BusinessNetBase;
import com.valsario.shop.Event.EventParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BusiAward extends BusinessNetBase {

    /**
     * Paging and date defaults, used for any key that is absent from the init params.
     */
    private int page = 1;
    private int pageSize = 10;
    private String startTime = "1970-01-01";
    private String endTime = "2018-07-01";

    private List<Metrics> awardList;
    private boolean listEnded = true;

    @Override
    public void onStart() {
        super.onStart();
        dataMgr.requestAwardList(getBusiId(), page, pageSize, startTime, endTime);
    }

    @Override
    public boolean onInit(JSONObject params) {
        super.onInit(params);
        // Each key falls back to the current field value, so params {"page":3} give page 3 while
        // pageSize stays 10.
        page = params.optInt("page", page);
        pageSize = params.optInt("page_SIZE", pageSize);
        startTime = params.optString("start_time", startTime);
        endTime = params.optString("end_time", endTime);
        return true;
    }

    @Override
    protected void parseData(JSONObject rootData) {
        int i = 0;
        // A new list is built for every reply, so earlier results are never mixed in; entries that
        // are not JSON objects are skipped.
        awardList = new ArrayList<>();
        // A missing flag counts as ended, which onResponse sends as 1.
        listEnded = rootData.optBoolean("list_ended", true);
        JSONArray jsonArray = rootData.optJSONArray("list");
        while (jsonArray != null && i < jsonArray.length()) {
            JSONObject jsonObj = jsonArray.optJSONObject(i);
            if (jsonObj != null) {
                Metrics metrics = new Metrics();
                metrics.date = jsonObj.optString("date");
                metrics.totalYbt = jsonObj.optDouble("total_ybt", 0.0);
                JSONObject infos = jsonObj.optJSONObject("infos");
                if (infos != null) {
                    metrics.consume = infos.optDouble("consume", 0.0);
                    metrics.activity = infos.optDouble("activity", 0.0);
                    metrics.invite = infos.optDouble("invite", 0.0);
                    metrics.seller = infos.optDouble("seller", 0.0);
                    metrics.airdrop = infos.optDouble("airdrop", 0.0);
                }
                awardList.add(metrics);
            }
            i++;
        }
    }

    @Override
    public void onResponse() {
        super.onResponse();

        if (success) {
            // The third value carries listEnded as 1 or 0, and the fourth carries the parsed list.
            eventMgr.sendEvent(2010,
                    EventParams.setEventParams(getBusiId(), 0, listEnded ? 1 : 0, awardList));
        } else {
            eventMgr.sendEvent(2011,
                    EventParams.setEventParams(getBusiId(), errorId, 0));
        }
    }
}
