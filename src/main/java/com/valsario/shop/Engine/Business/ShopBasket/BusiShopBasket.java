/*
 * Handles the shop basket step without any data request of its own. onStart only sets the request
 * stage, and parseData ignores the reply. onResponse sends event 3010 on success, or 3011 with the
 * error id.
 */
package com.valsario.shop.Engine.Business.ShopBasket;

import com.valsario.shop.Engine.Business.Base.BusinessNetBase;
import com.valsario.shop.Event.EventParams;

import org.json.JSONObject;

public class BusiShopBasket extends BusinessNetBase
{
    private int page = 1;
    private int pageSize = 10;
    @Override
    public void onStart()
    {
        super.onStart();
        // Stage 5 is not one of sendToHandler's explicit cases, so after onStart the busi is
        // posted to the main-thread handler, which deletes it from the wait map through
        // delWaitBusi.
        setRequestStage(5);
    }

    @Override
    public boolean onInit(JSONObject jsonData)
    {
        super.onInit(jsonData);
        page = jsonData.optInt("page", page);
        pageSize = jsonData.optInt("page_SIZE", pageSize);
        return true;
    }

    @Override
    protected void parseData(JSONObject object)
    {

    }

    @Override
    public void onResponse()
    {
        super.onResponse();

        int eventId = 0;
        EventParams eventParams = null;
        if (success)
        {
            eventId = 3010;
            eventParams = EventParams.setEventParams(getBusiId(), 0);
        } else
        {
            eventId = 3011;
            eventParams = EventParams.setEventParams(getBusiId(), errorId, 0);
        }
        eventMgr.sendEvent(eventId, eventParams);
    }

}
