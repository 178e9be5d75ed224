/*
 * Fetches the saved coin addresses of one type and converts the reply's "list" array into
 * CoinAddressInfo objects. onInit reads the type, onStart passes it to
 * dataMgr.requestCoinAddressList, and parseData builds addressList. onResponse publishes that list
 * as event 2082, or errorId as event 2083 on failure.
 */
package com.valsario.shop.Engine.Business.Asset.CoinAddress;

import com.valsario.shop.Data.Asset.CoinAddress.CoinAddressInfo;
import com.valsario.shop.Engine.Business.Base.BusinessNetBase;
import com.valsario.shop.Event.EventParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BusiGetCoinAddressList extends BusinessNetBase {

    private int addressType = 0;

    private List<CoinAddressInfo> addressList;

    @Override
    public void onStart() {
        super.onStart();
        dataMgr.requestCoinAddressList(getBusiId(), addressType);
    }

    @Override
    public boolean onInit(JSONObject params) {
        super.onInit(params);
        // Without a "type" key the request is sent with 0.
        addressType = params.optInt("type");
        return true;
    }

    @Override
    protected void parseData(JSONObject rootData) {
        int i = 0;
        // Rebuilt on every reply; an absent or non-array "list" leaves it empty rather than null,
        // and non-object entries are skipped.
        addressList = new ArrayList<>();
        JSONArray jsonArray = rootData.optJSONArray("list");
        while (jsonArray != null && i < jsonArray.length()) {
            JSONObject jsonObj = jsonArray.optJSONObject(i);
            if (jsonObj != null) {
                CoinAddressInfo coinAddressInfo = new CoinAddressInfo();
                // The reply uses its own keys, unlike the init keys used when adding: the name
                // comes from "name", the link from "adddress" and the default flag from "default".
                coinAddressInfo.id = jsonObj.optLong("id");
                coinAddressInfo.adddressName = jsonObj.optString("name");
                coinAddressInfo.addressLink = jsonObj.optString("adddress");
                coinAddressInfo.type = jsonObj.optInt("type");
                coinAddressInfo.def = jsonObj.optBoolean("default");
                addressList.add(coinAddressInfo);
            }
            i++;
        }
    }

    @Override
    public void onResponse() {
        super.onResponse();

        if (success) {
            eventMgr.sendEvent(2082,
                    EventParams.setEventParams(getBusiId(), 0, 0, addressList));
        } else {
            eventMgr.sendEvent(2083,
                    EventParams.setEventParams(getBusiId(), errorId, 0));
        }
    }
}
