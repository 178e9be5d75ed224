/*
 * Fetches the instant-messaging account and token over the network and caches them in the config
 * plugin under "account" and "token". BusinessLogin writes these same keys and BusinessLoginOut
 * clears them. onStart issues the request, parseData captures the two values, and onRequest stores
 * them. onResponse reports event 3360 on success, or 3361 with the error id on failure.
 */
package com.valsario.shop.Engine.Business.IMBusi;

import com.valsario.shop.App.ValsarioApplication;
import com.valsario.shop.Engine.Business.Base.BusinessNetBase;
import com.valsario.shop.Event.EventParams;
import com.valsario.shop.config.ConfigService;

import org.json.JSONObject;

public class BusiGetIMToken extends BusinessNetBase {
    private String accountId;
    private String imToken;

    /**
     * Resolved once when the object is constructed, so a plugin registered later is not picked up.
     */
    private ConfigService configManager = (ConfigService) ValsarioApplication.findPlugin("CFG_MGR");

    @Override
    public void onStart() {
        super.onStart();
        dataMgr.requestImToken(getBusiId());
    }

    @Override
    public boolean onInit(JSONObject jParams) {
        super.onInit(jParams);
        return true;
    }

    @Override
    public void onRequest() {
        super.onRequest();
        // Both fields stay null until parseData runs. After parsing, Android org.json's optString
        // gives "" rather than null for a missing key, so an absent value is stored as an empty
        // string.
        if (accountId != null && imToken != null) {
            configManager.putString("account",accountId);
            configManager.putString("token",imToken);
        }
    }

    @Override
    protected void parseData(JSONObject response_data) {
        accountId = response_data.optString("accid");
        imToken = response_data.optString("im_token");
    }

    @Override
    public void onResponse() {
        super.onResponse();

        if(success)
        {
            eventMgr.sendEvent(3360, EventParams.setEventParams(getBusiId(), 0));
        }
        else
        {
            eventMgr.sendEvent(3361, EventParams.setEventParams(getBusiId(), errorId, 0));
        }
    }
}
