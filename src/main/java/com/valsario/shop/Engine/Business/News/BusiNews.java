package com.valsario.shop.Engine.Business.News;

import com.valsario.shop.Engine.Business.Base.BusinessNetBase;
import com.valsario.shop.Event.EventParams;

import org.json.JSONObject;

/**
 * 消息
 */
public class BusiNews extends BusinessNetBase {
    private int page = 1;//页码
    private int pageSize = 10;//分页数量

    /**
     * Nothing is requested here and parseData keeps nothing from the body, so a success event
     * carries only the business id and 0. Failure sends 2031 with errorId.
     */
    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public boolean onInit(JSONObject ob) {
        super.onInit(ob);
        page = ob.optInt("page", page);
        pageSize = ob.optInt("page_SIZE", pageSize);
        return true;
    }

    @Override
    protected void parseData(JSONObject ob) {

    }


    @Override
    public void onResponse() {
        super.onResponse();
        if (success) {
            eventMgr.sendEvent(2030, EventParams.setEventParams(
					getBusiId(), 0));
        } else {
            eventMgr.sendEvent(2031, EventParams.setEventParams(
					getBusiId(), errorId, 0));
        }

    }
}
