/*
 * Requests a verification code for a phone number. onInit reads "iphone", "area", "ico", "key" and
 * a type (default 0), and onStart passes them to requestVerifyCode. The response body is not read;
 * onResponse sends 1001 on success or 1000 with the error id.
 */
package com.valsario.shop.Engine.Business.Login;

import com.valsario.shop.Engine.Business.Base.BusinessNetBase;
import com.valsario.shop.Event.EventParams;

import org.json.JSONObject;

public class BusinessGetVerify extends BusinessNetBase {
    private String iphone;
    private String area;
    private String ico;
    private String key;
    private int type;

    @Override
    public void onStart() {
        super.onStart();
        dataMgr.requestVerifyCode(getBusiId(), iphone, area, ico, key, type);
    }

    @Override
    public boolean onInit(JSONObject jParams) {
        super.onInit(jParams);
        setRequireData(false);
        iphone = jParams.optString("iphone");
        area = jParams.optString("area");
        ico = jParams.optString("ico");
        key = jParams.optString("key");
        type = jParams.optInt("type", 0);
        return true;
    }

    @Override
    protected void parseData(JSONObject response_data) {
    }

    @Override
    public void onResponse() {
        super.onResponse();

        // Here success uses the higher id, 1001, and failure 1000. That is the reverse of most
        // requests in these files, where success takes the lower id, as with 1040 and 1041.
        if(success)
        {
            eventMgr.sendEvent(1001, EventParams.setEventParams(getBusiId(), 0));
        }
        else
        {
            eventMgr.sendEvent(1000, EventParams.setEventParams(getBusiId(), errorId, 0));
        }
    }
}
