/*
 * Registers a new account. onInit reads the phone, area, code, login password, the
 * "reg_zj_password" value and an optional inviter id, running both passwords through
 * BusiJsonParser.buildSignature. onStart sends the derived values with the rest to requestRegUser.
 * On success onRequest remembers the phone and area as the login user, and onResponse sends 1030,
 * or 1031 with the error id.
 */
package com.valsario.shop.Engine.Business.Login;

import com.valsario.shop.App.ValsarioApplication;
import com.valsario.shop.Engine.Business.Base.BusiJsonParser;
import com.valsario.shop.Engine.Business.Base.BusinessNetBase;
import com.valsario.shop.Event.EventParams;
import com.valsario.shop.config.ConfigService;

import org.json.JSONObject;

public class BusinessRegUser extends BusinessNetBase {
    private String tel;
    private String code;
    private String password;
    private String areaCode;
    private String zjPassword;
    private String encryptedPassword;
    private String encryptedZjPassword;
    private long inviteId;

    @Override
    public void onStart() {
        super.onStart();
        dataMgr.requestRegUser(getBusiId(), tel, areaCode, code, encryptedPassword,encryptedZjPassword,inviteId);
    }

    @Override
    public boolean onInit(JSONObject jParams) {
        super.onInit(jParams);
        areaCode = jParams.optString("reg_tle_area");
        tel = jParams.optString("reg_tel");
        password = jParams.optString("reg_password");
        zjPassword = jParams.optString("reg_zj_password");
        code = jParams.optString("reg_code");
        encryptedPassword = BusiJsonParser.buildSignature(null,password);
        encryptedZjPassword = BusiJsonParser.buildSignature(null,zjPassword);
        // Without "from_inviteid", the inviter id sent is 0.
        inviteId = jParams.optLong("from_inviteid",0L);
        return true;
    }

    @Override
    public void onRequest() {
        super.onRequest();
        // On failure the remembered login keys stay as they were. On success they take the new
        // phone and area, the same keys BusinessLogin and BusinessFindPassword write.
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
            eventMgr.sendEvent(1030, EventParams.setEventParams(getBusiId(), 0));
        }
        else
        {
            eventMgr.sendEvent(1031, EventParams.setEventParams(getBusiId(), errorId));
        }
    }
}
