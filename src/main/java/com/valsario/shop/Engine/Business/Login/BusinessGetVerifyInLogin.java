/*
 * Requests a verification code with no parameters at all: onStart calls requestVerifyCodeInLogin
 * with only the business id. onResponse sends 1003 on success or 1002 with the error id, the same
 * success-higher order as BusinessGetVerify.
 */
package com.valsario.shop.Engine.Business.Login;

import com.valsario.shop.Engine.Business.Base.BusinessNetBase;
import com.valsario.shop.Event.EventParams;

import org.json.JSONObject;

public class BusinessGetVerifyInLogin extends BusinessNetBase {
    @Override
    public void onStart() {
        super.onStart();
        dataMgr.requestVerifyCodeInLogin(getBusiId());
    }

    @Override
    public boolean onInit(JSONObject jParams) {
        super.onInit(jParams);
        setRequireData(false);
        return true;
    }

    @Override
    protected void parseData(JSONObject response_data) {
    }

    @Override
    public void onResponse() {
        super.onResponse();

        if(success)
        {
            eventMgr.sendEvent(1003, EventParams.setEventParams(getBusiId(), 0));
        }
        else
        {
            eventMgr.sendEvent(1002, EventParams.setEventParams(getBusiId(), errorId, 0));
        }
    }
}
