/*
 * Runs one add-address request: onInit reads the JSON params into an AddressInfo plus a four-item
 * line list, onStart hands both to dataMgr.addAddress, parseData overwrites the id from the parsed
 * reply, and onResponse sends 3030 with the AddressInfo on success or 3031 with errorId otherwise.
 * onInit must run before onStart, since onStart reads the fields it fills.
 */
package com.valsario.shop.Engine.Business.Address;

import com.valsario.shop.Data.Address.AddressInfo;
import com.valsario.shop.Engine.Business.Base.BusinessNetBase;
import com.valsario.shop.Event.EventParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class BusiAddAddress extends BusinessNetBase {
    private AddressInfo addressInfo;
    private List<String> addressLines;

    @Override
    public void onStart() {
        super.onStart();
        dataMgr.addAddress(getBusiId(), addressInfo.receiver, addressInfo.tel, addressLines, addressInfo.def, addressInfo.id);
    }

    @Override
    public boolean onInit(JSONObject busiParams) {
        super.onInit(busiParams);

        // Missing keys fall back to opt defaults: 0 for id, empty strings for text, false for the
        // def flag.
        addressInfo = new AddressInfo();
        addressInfo.id = busiParams.optLong("id");
        addressInfo.receiver = busiParams.optString("reveiver");
        addressInfo.tel = busiParams.optString("phone");
        addressInfo.def = busiParams.optBoolean("detault");
        addressInfo.province = busiParams.optString("province");
        addressInfo.city = busiParams.optString("city");
        addressInfo.area = busiParams.optString("area");
        addressInfo.address_details = busiParams.optString("address");

        // The order is province, city, area, then address details, and addAddress receives the
        // list in that order.
        addressLines = new ArrayList<String>();
        addressLines.add(addressInfo.province);
        addressLines.add(addressInfo.city);
        addressLines.add(addressInfo.area);
        addressLines.add(addressInfo.address_details);
        return true;
    }

    @Override
    public void onRequest() {
        super.onRequest();
    }

    @Override
    protected void parseData(JSONObject jsonObject) {
        // optLong gives 0 when the reply lacks id, so event 3030 then carries 0 rather than the id
        // sent.
        addressInfo.id = jsonObject.optLong("id");
    }

    @Override
    public void onResponse() {
        super.onResponse();

        if(success) {
            eventMgr.sendEvent(3030,
                    EventParams.setEventParams(getBusiId(),0,0,addressInfo));
        } else {
            eventMgr.sendEvent(3031,
                    EventParams.setEventParams(getBusiId(),errorId,0));
        }
    }
}
