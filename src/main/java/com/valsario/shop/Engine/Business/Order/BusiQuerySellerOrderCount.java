/*
 * Fetches order counts for a seller and publishes them as an event. onStart issues
 * dataMgr.queryRefund for this busi id, and parseData turns the reply into a total sale count and
 * a map from status code to count. onResponse then sends event 3250 with both values on success,
 * or 3251 with the error id.
 */
package com.valsario.shop.Engine.Business.Order;

import com.valsario.shop.Engine.Business.Base.BusinessNetBase;
import com.valsario.shop.Event.EventParams;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class BusiQuerySellerOrderCount extends BusinessNetBase
{

    private int saleCount;
    /**
     * Keyed by the reply's status code and rebuilt on every parseData call, so it stays null until
     * a reply has been parsed.
     */
    private Map<Integer, Integer> statusCounts;

    @Override
    public void onStart()
    {
        super.onStart();
        dataMgr.queryRefund(getBusiId());
    }

    @Override
    public boolean onInit(JSONObject jsonData)
    {
        super.onInit(jsonData);
        return true;
    }

    @Override
    protected void parseData(JSONObject object)
    {
        statusCounts = new HashMap<Integer, Integer>();
        saleCount = object.optInt("sale_count");
        JSONArray list = object.optJSONArray("list");
        // A missing list leaves the map empty, and entries that are not objects are skipped. A
        // repeated status keeps the last count: statuses 1, 1 with counts 2, 5 store 1→5.
        for (int i = 0; list != null && i < list.length(); i++)
        {
            JSONObject obj = list.optJSONObject(i);
            if (obj == null)
            {
                continue;
            }
            int status = obj.optInt("status");
            int count = obj.optInt("count");
            statusCounts.put(status , count);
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
            eventId = 3250;
            eventParams = EventParams.setEventParams(
                    getBusiId(), 0, saleCount, statusCounts);
        } else
        {
            eventId = 3251;
            eventParams = EventParams.setEventParams(getBusiId(), errorId);
        }
        eventMgr.sendEvent(eventId, eventParams);
    }
}
