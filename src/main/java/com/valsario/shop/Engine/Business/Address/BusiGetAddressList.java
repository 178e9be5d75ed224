/*
 * Fetches one page of saved addresses: onInit may override page and pageSize, onStart requests
 * that page from dataMgr, parseData turns the reply's list into AddressInfo objects, and
 * onResponse sends 3040 with the list and an end flag, or 3041 with errorId.
 */
package com.valsario.shop.Engine.Business.Address;

import com.valsario.shop.Data.Address.AddressInfo;
import com.valsario.shop.Engine.Business.Base.BusiJsonParser;
import com.valsario.shop.Engine.Business.Base.BusinessNetBase;
import com.valsario.shop.Event.EventParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BusiGetAddressList extends BusinessNetBase {
    private int page = 1;
    private int pageSize = 10;

    private List<AddressInfo> addresses;
    private boolean listEnded = true;

    @Override
    public void onStart() {
        super.onStart();
        dataMgr.getAddressList(getBusiId(), page, pageSize);
    }

    @Override
    public boolean onInit(JSONObject busiParams) {
        super.onInit(busiParams);

        // Absent keys keep the field defaults, so an empty params object asks for page 1 with 10
        // entries.
        page = busiParams.optInt("page", page);
        pageSize = busiParams.optInt("page_SIZE", pageSize);
        return true;
    }

    @Override
    protected void parseData(JSONObject jsonObject) {
        addresses = new ArrayList<AddressInfo>();

        // A reply without list_ended counts as ended.
        listEnded = jsonObject.optBoolean("list_ended", true);

        JSONArray list = jsonObject.optJSONArray("list");
        // A missing list or null items are skipped, leaving addresses empty rather than null.
        for (int i=0; list!=null&&i<list.length(); ++i) {
            JSONObject item = list.optJSONObject(i);
            if (item != null) {
                AddressInfo address = BusiJsonParser.parseAddress(item);

                addresses.add(address);
            }
        }
    }

    @Override
    public void onResponse() {
        super.onResponse();

        if(success) {
            // The third argument is 0x01 when listEnded is true and 0x00 otherwise.
            eventMgr.sendEvent(3040,
                    EventParams.setEventParams(getBusiId(), 0, (listEnded ? 0x01 : 0x00), addresses));
        } else {
            eventMgr.sendEvent(3041,
                    EventParams.setEventParams(getBusiId(), errorId, 0));
        }
    }

}
