/*
 * Asks the server how many people the user has invited and reports the number. parseData reads
 * "total" and onResponse sends it with event 3200, or sends 3201 with the error id on failure.
 */
package com.valsario.shop.Engine.Business.InviteFriend;

import com.valsario.shop.Engine.Business.Base.BusinessNetBase;
import com.valsario.shop.Event.EventParams;

import org.json.JSONObject;

public class BusiGetInvitePersionsNum extends BusinessNetBase {
    /**
     * Stays 0 when the request fails or when the response has no "total".
     */
    private int total = 0;

    @Override
    public void onStart() {
        super.onStart();
        dataMgr.requestInvitePersonsNum(getBusiId());
    }

    @Override
    public boolean onInit(JSONObject jParams) {
        super.onInit(jParams);
        return true;
    }

    @Override
    protected void parseData(JSONObject response_data) {
        total = response_data.optInt("total");
    }

    @Override
    public void onResponse() {
        super.onResponse();

        if(success)
        {
            eventMgr.sendEvent(3200, EventParams.setEventParams(getBusiId(), total));
        }
        else
        {
            eventMgr.sendEvent(3201, EventParams.setEventParams(getBusiId(), errorId));
        }
    }
}
