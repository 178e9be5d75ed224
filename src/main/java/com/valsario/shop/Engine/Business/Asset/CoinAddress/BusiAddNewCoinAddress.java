/*
 * Submits a coin address described by the init params and reports the id the server returns for
 * it. onInit builds addressInfo from the params, and onStart passes its type, id, name and link to
 * dataMgr.requestAddCoinAddress. parseData keeps the reply's "id", and onResponse sends it with
 * event 2080, or errorId with 2081. addressInfo exists only after onInit, so onStart must not run
 * first.
 */
package com.valsario.shop.Engine.Business.Asset.CoinAddress;

import com.valsario.shop.Data.Asset.CoinAddress.CoinAddressInfo;
import com.valsario.shop.Engine.Business.Base.BusinessNetBase;
import com.valsario.shop.Event.EventParams;

import org.json.JSONObject;

public class BusiAddNewCoinAddress extends BusinessNetBase {

    private long newAddressId = 0;
    private CoinAddressInfo addressInfo;

    @Override
    public void onStart() {
        super.onStart();
        // The final argument is always true; the addressInfo.def value read in onInit is not
        // passed.
        dataMgr.requestAddCoinAddress(getBusiId(), this.addressInfo.type, this.addressInfo.id,
                this.addressInfo.adddressName, this.addressInfo.addressLink, true);
    }

    @Override
    public boolean onInit(JSONObject params) {
        super.onInit(params);
        addressInfo = new CoinAddressInfo();
        // Missing keys yield 0 or false from the opt getters rather than throwing.
        addressInfo.id = params.optLong("address_id");
        addressInfo.type = params.optInt("address_type");
        addressInfo.adddressName = params.optString("address_name");
        addressInfo.addressLink = params.optString("address_link");
        addressInfo.def = params.optBoolean("address_def");
        return true;
    }

    @Override
    protected void parseData(JSONObject rootData) {
        // Stays 0 when the reply has no "id".
        newAddressId = rootData.optLong("id");
    }

    @Override
    public void onResponse() {
        super.onResponse();

        if (success) {
            eventMgr.sendEvent(2080,
                    EventParams.setEventParams(getBusiId(), 0, 0, newAddressId));
        } else {
            eventMgr.sendEvent(2081,
                    EventParams.setEventParams(getBusiId(), errorId, 0));
        }
    }
}
