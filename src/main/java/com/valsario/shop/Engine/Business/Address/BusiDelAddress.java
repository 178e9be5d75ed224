/*
 * Deletes one address by id: onInit reads id (0 when absent), onStart passes it to
 * dataMgr.deleteAddress, and onResponse sends 3032 on success or 3233 with errorId on failure.
 */
package com.valsario.shop.Engine.Business.Address;

import com.valsario.shop.Engine.Business.Base.BusinessNetBase;
import com.valsario.shop.Event.EventParams;

import org.json.JSONObject;

public class BusiDelAddress extends BusinessNetBase{
    private long addressId = 0;

    @Override
    public void onStart() {
        super.onStart();
        dataMgr.deleteAddress(getBusiId(), addressId);
    }

    @Override
    public boolean onInit(JSONObject busiParams) {
        super.onInit(busiParams);

        addressId = busiParams.optLong("id");
        return true;
    }

    @Override
    public void onRequest() {
        super.onRequest();
    }

    /**
     * Leaves the reply unread; the success event carries only the busi id and 0.
     */
    @Override
    protected void parseData(JSONObject jsonObject) {

    }

    @Override
    public void onResponse() {
        super.onResponse();

        if(success) {
            eventMgr.sendEvent(3032,
                    EventParams.setEventParams(getBusiId(), 0));
        } else {
            eventMgr.sendEvent(3233,
                    EventParams.setEventParams(getBusiId(), errorId,0));
        }
    }
}
