/*
 * Deletes one coin address by id: onInit reads address_id, onStart sends it through
 * dataMgr.requestDelCoinAddress, and onResponse echoes the id back with event 2084, or sends
 * errorId with 2085.
 */
package com.valsario.shop.Engine.Business.Asset.CoinAddress;

import com.valsario.shop.Engine.Business.Base.BusinessNetBase;
import com.valsario.shop.Event.EventParams;

import org.json.JSONObject;

public class BusiDelCoinAddress extends BusinessNetBase {

    private long addressId;

    @Override
    public void onStart() {
        super.onStart();
        dataMgr.requestDelCoinAddress(getBusiId(), addressId);
    }

    @Override
    public boolean onInit(JSONObject params) {
        super.onInit(params);
        addressId = params.optLong("address_id");
        // A missing or zero address_id makes init fail, because optLong yields 0 when the key is
        // absent.
        return addressId != 0;
    }

    @Override
    protected void parseData(JSONObject rootData) {
    }

    @Override
    public void onResponse() {
        super.onResponse();

        if (success) {
            eventMgr.sendEvent(2084,
                    EventParams.setEventParams(getBusiId(), 0, 0, addressId));
        } else {
            eventMgr.sendEvent(2085,
                    EventParams.setEventParams(getBusiId(), errorId, 0));
        }
    }
}
