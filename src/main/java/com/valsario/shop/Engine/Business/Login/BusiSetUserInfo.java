/*
 * Updates the user's display name and avatar. onInit reads both, onStart sends them to
 * requestSetUserInfo, and onResponse sends 3340 on success or 3341 with the error id. Nothing is
 * read from the response.
 */
package com.valsario.shop.Engine.Business.Login;

import com.valsario.shop.Engine.Business.Base.BusinessNetBase;
import com.valsario.shop.Event.EventParams;

import org.json.JSONObject;

public class BusiSetUserInfo extends BusinessNetBase {
    private String name;
    private String avatar;

    @Override
    public void onStart() {
        super.onStart();
        dataMgr.requestSetUserInfo(getBusiId(), name, avatar);
    }

    @Override
    public boolean onInit(JSONObject jParams) {
        super.onInit(jParams);
        setRequireData(false);
        name = jParams.optString("name");
        // The avatar value comes from the key spelled "avator". A caller passing "avatar" instead
        // sends an empty string.
        avatar = jParams.optString("avator");
        return true;
    }

    @Override
    protected void parseData(JSONObject response_data) {
    }

    @Override
    public void onResponse() {
        super.onResponse();

        if(success)
        {
            eventMgr.sendEvent(3340, EventParams.setEventParams(getBusiId(), 0));
        }
        else
        {
            eventMgr.sendEvent(3341, EventParams.setEventParams(getBusiId(), errorId));
        }
    }
}
