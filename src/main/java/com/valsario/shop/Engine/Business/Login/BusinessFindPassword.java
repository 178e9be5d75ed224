/*
 * Resets a forgotten password using the phone number, area code and a code. onInit reads them with
 * the same "reg_" keys as BusinessRegUser and derives the password value through
 * BusiJsonParser.buildSignature. onStart sends them to requestFindPassword. On success onRequest
 * saves the phone and area as the remembered login, and onResponse sends 1040, or 1041 with the
 * error id.
 */
package com.valsario.shop.Engine.Business.Login;

import com.valsario.shop.App.ValsarioApplication;
import com.valsario.shop.Engine.Business.Base.BusiJsonParser;
import com.valsario.shop.Engine.Business.Base.BusinessNetBase;
import com.valsario.shop.Event.EventParams;
import com.valsario.shop.config.ConfigService;

import org.json.JSONObject;

public class BusinessFindPassword extends BusinessNetBase {
    private String areaCode;
    private String tel;
    private String password;
    private String code;
    private String encryptedPassword;

    @Override
    public void onStart() {
        super.onStart();
        dataMgr.requestFindPassword(getBusiId(), areaCode, tel, code, encryptedPassword);
    }

    @Override
    public boolean onInit(JSONObject jParams) {
        super.onInit(jParams);
        // The area key is spelled "reg_tle_area", as in BusinessRegUser, so callers of both use
        // one set of keys.
        areaCode = jParams.optString("reg_tle_area");
        tel = jParams.optString("reg_tel");
        password = jParams.optString("reg_password");
        code = jParams.optString("reg_code");
        encryptedPassword = BusiJsonParser.buildSignature(null,password);
        return true;
    }

    @Override
    public void onRequest() {
        super.onRequest();
        // Only a successful reset overwrites "login_user_id" and "login_user_area", the same keys
        // BusinessLogin and BusinessRegUser write. On failure the previous values stay.
        if(!success)
        {
            return ;
        }
        ConfigService configManager = (ConfigService) ValsarioApplication.findPlugin("CFG_MGR");
        configManager.putString("login_user_id",tel);
        configManager.putString("login_user_area",areaCode);
    }
    @Override
    protected void parseData(JSONObject response_data) {
    }

    @Override
    public void onResponse() {
        super.onResponse();

        if(success)
        {
            eventMgr.sendEvent(1040, EventParams.setEventParams(getBusiId(), 0));
        }
        else
        {
            eventMgr.sendEvent(1041, EventParams.setEventParams(getBusiId(), errorId));
        }
    }
}
