/*
 * Logs the user out, clearing the local session before telling the server. onInit sets init stage
 * 3. onRequest sets finish stage 4, captures the user id, deletes the saved token and empties the
 * config "account" and "token" keys. It then calls requestLogout and sends event 1012 with 1 and
 * the old id. parseResponse sets data stage 5 after the base parsing.
 */
package com.valsario.shop.Engine.Business.Login;

import com.valsario.shop.App.ValsarioApplication;
import com.valsario.shop.Data.Login.LoginService;
import com.valsario.shop.Engine.Business.Base.BusinessNetBase;
import com.valsario.shop.Event.EventParams;
import com.valsario.shop.config.ConfigService;

import org.json.JSONObject;

public class BusinessLoginOut extends BusinessNetBase {
    @Override
    public void parseResponse(String result){
        super.parseResponse(result);
        this.setDataStage(5);
    }

    @Override
    public boolean onInit(JSONObject jParams) {
        super.onInit(jParams);
        this.setInitStage(3);
        return true;
    }

    @Override
    public void onRequest() {
        super.onRequest();
        this.setFinishStage(4);

        LoginService loginService = (LoginService) ValsarioApplication.findPlugin("LOGIN_INFO");
        // The id is read before delToken so that the logout request and the 1012 event still carry
        // the id of the user being logged out.
        String userIdTmp = loginService.getUserID();
        loginService.delToken();
        ConfigService configManager = (ConfigService) ValsarioApplication.findPlugin("CFG_MGR");
        configManager.putString("account", "");
        configManager.putString("token", "");

        dataMgr.requestLogout(getBusiId(), userIdTmp);
        eventMgr.sendEvent(1012,EventParams.setEventParams(getBusiId(), 1,0,userIdTmp));
    }

    @Override
    protected void parseData(JSONObject response_data) {
    }
}
