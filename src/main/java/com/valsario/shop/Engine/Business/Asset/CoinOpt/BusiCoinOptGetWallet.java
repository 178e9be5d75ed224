/*
 * Fetches the bind address of the wallet for one coin type: onInit reads the type, onStart sends
 * it through dataMgr.requestCoinWallet, parseData keeps the reply's "bind_address", and onResponse
 * sends it with event 3150, or errorId with 3151.
 */
package com.valsario.shop.Engine.Business.Asset.CoinOpt;

import com.valsario.shop.Engine.Business.Base.BusinessNetBase;
import com.valsario.shop.Event.EventParams;

import org.json.JSONObject;

public class BusiCoinOptGetWallet extends BusinessNetBase {

    private int type;
    private String bindAddress;

    @Override
    public void onStart() {
        super.onStart();
        dataMgr.requestCoinWallet(getBusiId(), this.type);
    }

    @Override
    public boolean onInit(JSONObject params) {
        super.onInit(params);
        // An absent type gives 0.
        this.type = params.optInt("type");
        return true;
    }

    @Override
    public void onRequest() {
        super.onRequest();
    }

    @Override
    protected void parseData(JSONObject rootData) {
        // Read directly from the reply's root object, not from a list.
        bindAddress = rootData.optString("bind_address");
    }

    @Override
    public void onResponse() {
        super.onResponse();
        if (success) {
            eventMgr.sendEvent(3150,
                    EventParams.setEventParams(getBusiId(), 0, 0, bindAddress));
        } else {
            eventMgr.sendEvent(3151,
                    EventParams.setEventParams(getBusiId(), errorId, 0));
        }
    }
}
