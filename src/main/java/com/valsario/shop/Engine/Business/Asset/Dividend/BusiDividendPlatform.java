/*
 * Requests one page of platform-wide dividend records and turns each one into a
 * DividendPlatformItem. onInit overrides the page and page size, and onStart sends them through
 * dataMgr.requestDividendPlatform. parseData rebuilds platformList and listEnded from the reply,
 * and onResponse publishes both as event 1090, or errorId as event 1091. Each item holds most
 * values twice: once in the fields read from the reply and once in a second set copied from them.
 */
package com.valsario.shop.Engine.Business.Asset.Dividend;

import com.valsario.shop.Data.Asset.dividend.DividendPlatformItem;
import com.valsario.shop.Engine.Business.Base.BusinessNetBase;
import com.valsario.shop.Event.EventParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BusiDividendPlatform extends BusinessNetBase {

    private int page = 1;
    private int pageSize = 10;

    private List<DividendPlatformItem> platformList;
    private boolean listEnded = true;

    @Override
    public void onStart() {
        super.onStart();
        dataMgr.requestDividendPlatform(getBusiId(), page, pageSize);
    }

    @Override
    public boolean onInit(JSONObject params) {
        super.onInit(params);
        // A key missing from params keeps the current value, so empty params request page 1 with
        // 10 entries.
        page = params.optInt("page", page);
        pageSize = params.optInt("page_SIZE", pageSize);
        return true;
    }

    @Override
    protected void parseData(JSONObject rootData) {
        int i = 0;
        platformList = new ArrayList<>();
        // A missing flag counts as ended and is sent as 1.
        listEnded = rootData.optBoolean("list_ended", true);
        JSONArray jsonArray = rootData.optJSONArray("list");
        while (jsonArray != null && i < jsonArray.length()) {
            JSONObject jsonObj = jsonArray.optJSONObject(i);
            if (jsonObj != null) {
                DividendPlatformItem platformItem = new DividendPlatformItem();
                platformItem.amount = jsonObj.optDouble("amount", 0.0);
                platformItem.profit = jsonObj.optDouble("profit", 0.0);
                platformItem.issueYbt = jsonObj.optDouble("issue_ybt", 0.0);
                platformItem.destroyedYbt = jsonObj.optDouble("destoryed_ybt", 0.0);
                platformItem.lockFanliYbt = jsonObj.optDouble("lock_fanli_ybt", 0.0);
                platformItem.bonusYbt = jsonObj.optDouble("bonus_ybt", 0.0);
                platformItem.perYnbay = jsonObj.optDouble("perynbay", 0.0);
                platformItem.date = jsonObj.optString("date");
                // The second set of fields copies the values just read, so amount 120.5 gives
                // totalDeal 120.5; destroyedYbt and lockFanliYbt have no copy. The copies are
                // taken once, so a later change to amount does not update totalDeal.
                platformItem.time = platformItem.date;
                platformItem.totalDeal = platformItem.amount;
                platformItem.totalIncome = platformItem.profit;
                platformItem.publishNum = platformItem.issueYbt;
                platformItem.dividendNum = platformItem.bonusYbt;
                platformItem.dividendRate = platformItem.perYnbay;
                platformList.add(platformItem);
            }
            i++;
        }
    }

    @Override
    public void onResponse() {
        super.onResponse();

        if (success) {
            eventMgr.sendEvent(1090,
                    EventParams.setEventParams(getBusiId(), 0, listEnded ? 1 : 0, platformList));
        } else {
            eventMgr.sendEvent(1091,
                    EventParams.setEventParams(getBusiId(), errorId, 0));
        }
    }
}
