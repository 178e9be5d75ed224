/*
 * Looks up the withdrawal fee rules for one coin type. onInit reads the type, channel and channel
 * address, and onStart passes them to dataMgr.requestCoinExtractCharge. parseData scans the
 * reply's "list" for the entry whose "type" matches and copies its fee and limit values into
 * status. onResponse sends status with event 3160, or errorId with 3161.
 */
package com.valsario.shop.Engine.Business.Asset.CoinOpt;

import com.valsario.shop.Data.Asset.State.Status;
import com.valsario.shop.Engine.Business.Base.BusinessNetBase;
import com.valsario.shop.Event.EventParams;

import org.json.JSONArray;
import org.json.JSONObject;

public class BusiCoinExtractCharge extends BusinessNetBase {

    /**
     * The -1 defaults are replaced in onInit, where absent keys give 0 rather than -1.
     */
    private int type = -1;
    private String channelAddress;
    private int channel = -1;

    private Status status;

    @Override
    public void onStart() {
        super.onStart();
        dataMgr.requestCoinExtractCharge(getBusiId(), type, channelAddress, channel);
    }

    @Override
    public boolean onInit(JSONObject params) {
        super.onInit(params);
        type = params.optInt("type");
        channelAddress = params.optString("channel_address");
        channel = params.optInt("channel");
        return true;
    }

    @Override
    public void onRequest() {
        super.onRequest();
    }

    @Override
    protected void parseData(JSONObject rootData) {
        int i = 0;
        // A fresh Status is created for every reply, so when no entry matches, a Status holding
        // only its own default values is sent rather than null.
        status = new Status();
        JSONArray jsonArray = rootData.optJSONArray("list");
        while (jsonArray != null && i < jsonArray.length()) {
            JSONObject jsonObj = jsonArray.optJSONObject(i);
            if (jsonObj != null) {
                int coinType = jsonObj.optInt("type");
                // Each matching entry overwrites the one before it, so with two entries of type 2
                // the later one wins.
                if (coinType == type) {
                    status.coinType = coinType;
                    status.feeType = jsonObj.optInt("feetype");
                    status.feeValue = jsonObj.optDouble("val", 0.0);
                    status.minAmount = jsonObj.optDouble("min", 0.0);
                    // These fallbacks apply key by key when a matching entry omits that key.
                    status.maxAmount = jsonObj.optDouble("max", -0.123);
                }
            }
            i++;
        }
    }

    @Override
    public void onResponse() {
        super.onResponse();
        if (success) {
            eventMgr.sendEvent(3160,
                    EventParams.setEventParams(getBusiId(), 0, 0, status));
        } else {
            eventMgr.sendEvent(3161,
                    EventParams.setEventParams(getBusiId(), errorId, 0));
        }
    }
}
