/*
 * Fetches a single platform dividend record and publishes it; the record is read from the reply's
 * root object rather than from a list. onInit takes no params of its own, onStart calls
 * dataMgr.requestDividendPlatformToday, and parseData builds todayDividend. onResponse sends it
 * with event 3100, or errorId with 3101.
 */
package com.valsario.shop.Engine.Business.Asset.Dividend;

import com.valsario.shop.Data.Asset.dividend.DividendPlatformItem;
import com.valsario.shop.Engine.Business.Base.BusinessNetBase;
import com.valsario.shop.Event.EventParams;

import org.json.JSONObject;

public class BusiDividendPlatformToday extends BusinessNetBase {

    private DividendPlatformItem todayDividend;

    @Override
    public void onStart() {
        super.onStart();
        dataMgr.requestDividendPlatformToday(getBusiId());
    }

    @Override
    public boolean onInit(JSONObject params) {
        super.onInit(params);
        // Init always succeeds, since no params are required.
        return true;
    }

    @Override
    protected void parseData(JSONObject rootData) {
        // Every reply creates a new item, and numeric keys absent from the reply become 0.0.
        todayDividend = new DividendPlatformItem();
        todayDividend.amount = rootData.optDouble("amount", 0.0);
        todayDividend.profit = rootData.optDouble("profit", 0.0);
        todayDividend.issueYbt = rootData.optDouble("issue_ybt", 0.0);
        todayDividend.destroyedYbt = rootData.optDouble("destoryed_ybt", 0.0);
        todayDividend.lockFanliYbt = rootData.optDouble("lock_fanli_ybt", 0.0);
        todayDividend.bonusYbt = rootData.optDouble("bonus_ybt", 0.0);
        todayDividend.perYnbay = rootData.optDouble("perynbay", 0.0);
        todayDividend.date = rootData.optString("date");
        // The same copying as in the paged platform list: each second-name field copies its source
        // once, so perynbay 0.02 gives dividendRate 0.02, while destroyedYbt and lockFanliYbt are
        // not copied.
        todayDividend.time = todayDividend.date;
        todayDividend.totalDeal = todayDividend.amount;
        todayDividend.totalIncome = todayDividend.profit;
        todayDividend.publishNum = todayDividend.issueYbt;
        todayDividend.dividendNum = todayDividend.bonusYbt;
        todayDividend.dividendRate = todayDividend.perYnbay;
    }

    @Override
    public void onResponse() {
        super.onResponse();

        if (success) {
            eventMgr.sendEvent(3100,
                    EventParams.setEventParams(getBusiId(), 0, 0, todayDividend));
        } else {
            eventMgr.sendEvent(3101,
                    EventParams.setEventParams(getBusiId(), errorId, 0));
        }
    }
}
