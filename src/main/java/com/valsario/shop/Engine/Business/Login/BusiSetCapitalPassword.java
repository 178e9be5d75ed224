/*
 * Sets the capital password. onInit reads the code and the password and keeps the password's
 * BusiJsonParser.buildSignature result. onStart sends that result and the code to
 * requestSetCapitalPassword. The response body is ignored; onResponse sends 1060 on success or
 * 1061 with the error id.
 */
package com.valsario.shop.Engine.Business.Login;

import com.valsario.shop.Engine.Business.Base.BusiJsonParser;
import com.valsario.shop.Engine.Business.Base.BusinessNetBase;
import com.valsario.shop.Event.EventParams;

import org.json.JSONObject;

public class BusiSetCapitalPassword extends BusinessNetBase {
    private String capitalCode;
    private String capitalPassword;
    private String encryptedCapitalPassword;

    @Override
    public void onStart() {
        super.onStart();
        // The call takes the derived password first and the code second, the reverse of the order
        // of the fields.
        dataMgr.requestSetCapitalPassword(getBusiId(),
                encryptedCapitalPassword,
                capitalCode
        );
    }

    @Override
    public boolean onInit(JSONObject jParams) {
        super.onInit(jParams);
        setRequireData(false);

        capitalCode = jParams.optString("capital_code");
        capitalPassword = jParams.optString("capital_password");
        // A missing "capital_password" gives an empty string, which is still passed through
        // buildSignature and sent.
        encryptedCapitalPassword = BusiJsonParser.buildSignature(null,capitalPassword);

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
            eventMgr.sendEvent(1060, EventParams.setEventParams(getBusiId(), 0));
        }
        else
        {
            eventMgr.sendEvent(1061, EventParams.setEventParams(getBusiId(), errorId));
        }
    }
}
