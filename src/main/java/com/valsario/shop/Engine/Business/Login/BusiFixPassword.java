/*
 * Changes the login password using a code. onInit reads the code and both passwords and passes
 * each password through BusiJsonParser.buildSignature with a null first argument. onStart sends
 * only those derived values, plus the code, to requestFixPassword. Nothing is read from the
 * response; onResponse sends 1050 on success or 1051 with the error id.
 */
package com.valsario.shop.Engine.Business.Login;

import com.valsario.shop.Engine.Business.Base.BusiJsonParser;
import com.valsario.shop.Engine.Business.Base.BusinessNetBase;
import com.valsario.shop.Event.EventParams;

import org.json.JSONObject;

public class BusiFixPassword extends BusinessNetBase {
    private String regCode;
    private String oldPassword;
    private String newPassword;
    /**
     * Only these derived strings are sent. The plain oldPassword and newPassword fields are not
     * used after onInit.
     */
    private String encryptedNewPassword;
    private String encryptedOldPassword;

    @Override
    public void onStart() {
        super.onStart();
        dataMgr.requestFixPassword(getBusiId(),regCode,
                encryptedOldPassword,
                encryptedNewPassword
        );
    }

    @Override
    public boolean onInit(JSONObject jParams) {
        super.onInit(jParams);
        setRequireData(false);
        regCode = jParams.optString("reg_code");
        oldPassword = jParams.optString("reg_password_old");
        newPassword = jParams.optString("reg_password_new");
        // A missing key gives an empty string, which is still passed through buildSignature and
        // sent.
        encryptedNewPassword = BusiJsonParser.buildSignature(null,newPassword);
        encryptedOldPassword = BusiJsonParser.buildSignature(null,oldPassword);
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
            eventMgr.sendEvent(1050, EventParams.setEventParams(getBusiId(), 0));
        }
        else
        {
            eventMgr.sendEvent(1051, EventParams.setEventParams(getBusiId(), errorId));
        }
    }
}
