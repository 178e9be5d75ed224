/*
 * Fetches a hot-coin token. onStart asks dataMgr for it under this business id, parseData keeps
 * the token from the reply, and onResponse reports either the token or the error id. Each report
 * is an event tagged with the same business id.
 */
package com.valsario.shop.Engine.Business.Asset.HotCoin;

import com.valsario.shop.Engine.Business.Base.BusinessNetBase;
import com.valsario.shop.Event.EventParams;

import org.json.JSONObject;

public class BusiGetHotCoinToken extends BusinessNetBase {
    private String token;

    @Override
    public void onStart() {
        super.onStart();
    	dataMgr.requestHotCoinToken(getBusiId());
    }

    @Override
    public boolean onInit(JSONObject args) {
        super.onInit(args);
    	return true;
    }

    @Override
    public void onRequest() {
        super.onRequest();
        if(!success) {

        }
    }

    @Override
    protected void parseData(JSONObject jobj) {
    	// optString gives an empty string, not null, when the reply has no token key.
    	token = jobj.optString("token");
    }

    @Override
    public void onResponse() {
        super.onResponse();
        if (success) {
			eventMgr.sendEvent(3310, EventParams.setEventParams(
					getBusiId(), 0, 0, token));
        } else {
			eventMgr.sendEvent(3311, EventParams.setEventParams(
					getBusiId(), errorId, 0));
        }
    }
}
