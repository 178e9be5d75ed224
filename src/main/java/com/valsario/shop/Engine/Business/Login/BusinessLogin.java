/*
 * Logs in with area code, phone and password. onInit requires all three keys, and onStart sends
 * the area, the phone and the buildSignature-derived password to requestLogin. parseData pulls the
 * session token, the user id and an optional IM token. On success onRequest stores them in the
 * config and login plugins and announces the login, while onResponse only reports failure.
 */
package com.valsario.shop.Engine.Business.Login;

import com.valsario.shop.App.ValsarioApplication;
import com.valsario.shop.Data.Login.LoginService;
import com.valsario.shop.Engine.Business.Base.BusiJsonParser;
import com.valsario.shop.Engine.Business.Base.BusinessNetBase;
import com.valsario.shop.Event.EventParams;
import com.valsario.shop.config.ConfigService;

import org.json.JSONException;
import org.json.JSONObject;

public class BusinessLogin extends BusinessNetBase {
    private final String tag = "BUSI_LOGIN";
    private String tel;
    private String area;
    private String password;
    private String encryptedPassword;
    private String token;
    private String userId;
    private String imToken;

    @Override
    public void onStart() {
        super.onStart();
        dataMgr.requestLogin(getBusiId(), area, tel, encryptedPassword);
    }

    @Override
    public boolean onInit(JSONObject jParams) {
        super.onInit(jParams);
        try {
            // getString throws when a key is missing. A param object without "area", "tel" or
            // "password" therefore makes onInit return false rather than build a request with
            // empty values.
            area = jParams.getString("area");
            tel = jParams.getString("tel");
            password = jParams.getString("password");
            encryptedPassword = BusiJsonParser.buildSignature(null, password);
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;

    }

    @Override
    public void onRequest() {
        super.onRequest();
        if (!success) {
            return;
        }
        ConfigService configManager = (ConfigService) ValsarioApplication.findPlugin("CFG_MGR");
        configManager.putString("login_user_id", tel);
        configManager.putString("login_user_area", area);
        configManager.putString("account", userId);
        // BusiGetIMToken writes these same "account" and "token" keys. When "im_token" was absent,
        // null is stored here.
        configManager.putString("token", imToken);
        LoginService loginService = (LoginService) ValsarioApplication.findPlugin("LOGIN_INFO");
        loginService.saveToken(token, userId, area, tel);

        // The success events come from here rather than from onResponse. Event 1010 comes first,
        // then 1012 with 0 and the user id; BusinessLoginOut sends 1012 with 1 on logout.
        eventMgr.sendEvent(1010, EventParams.setEventParams(getBusiId(), 0));
        eventMgr.sendEvent(1012, EventParams.setEventParams(getBusiId(), 0, 0, userId));
    }

    @Override
    protected void parseData(JSONObject response_data) throws JSONException {

        // "token" and "user_id" are required, so a missing one throws JSONException out of
        // parseData. "im_token" may be absent and is then left null.
        token = response_data.getString("token");
        // Concatenating with "" keeps the id as text whether the server sends a number or a
        // string; for example, 42 becomes "42".
        userId = "" + response_data.get("user_id");
        imToken = response_data.optString("im_token", null);
    }

    @Override
    public void onResponse() {
        super.onResponse();
        if (!success)
            eventMgr.sendEvent(1011, EventParams.setEventParams(getBusiId(), errorId));

    }
}
