/*
 * Downloads the logged-in user's profile into a UserInfo and keeps the "USER_INFO_MGR" plugin in
 * step with it. parseData fills the userInfo field. On success, onRequest saves that field to the
 * plugin; on failure, it replaces the field with the plugin's stored login user. onResponse sends
 * the field with event 1070 on success, or with 1071 and the error id on failure.
 */
package com.valsario.shop.Engine.Business.Login;

import com.valsario.shop.App.ValsarioApplication;
import com.valsario.shop.Data.UserInfo.UserInfo;
import com.valsario.shop.Data.UserInfo.UserInfoService;
import com.valsario.shop.Engine.Business.Base.BusinessNetBase;
import com.valsario.shop.Event.EventParams;

import org.json.JSONObject;

public class BusiGetUserInfo extends BusinessNetBase {
    private UserInfo userInfo = new UserInfo();
    @Override
    public void onStart() {
        super.onStart();
        dataMgr.requestUserInfo(getBusiId());
    }

    @Override
    public boolean onInit(JSONObject jParams) {
        super.onInit(jParams);
        return true;
    }

    @Override
    public void onRequest() {
        super.onRequest();
        UserInfoService userInfoService = (UserInfoService) ValsarioApplication.findPlugin("USER_INFO_MGR");
        // On failure the field is replaced by the plugin's stored login user, so the 1071 event
        // sends that cached profile. If the plugin is missing, the field is left as it was.
        if (success) {
            if(userInfoService != null) {
                userInfoService.setUserInfo(userInfo);
            }
        }
        else
        {
            if(userInfoService != null) {
                userInfo = userInfoService.getLoginUserInfo();
            }
        }
    }

    @Override
    protected void parseData(JSONObject response_data) {

        userInfo.avatar = response_data.optString("avatar");
        // The id arrives as a number and is kept as text; a missing "user_id" becomes "0".
        userInfo.user_id = ""+response_data.optLong("user_id");
        userInfo.tel_area = response_data.optString("cc");
        userInfo.tel = response_data.optString("tel");
        userInfo.user_type = response_data.optInt("user_type");
        // "cert_status" (default 0) is only a fallback. When a "certinfos" object is present, its
        // "status" overwrites it, defaulting to 0 if absent. For example, cert_status 2 with
        // certinfos {status:1} ends as 1.
        userInfo.certinfos_flag = response_data.optInt("cert_status", 0);
        userInfo.username = response_data.optString("username");


        JSONObject certInfos = response_data.optJSONObject("certinfos");
        if(certInfos != null) {
            userInfo.certinfos_flag = certInfos.optInt("status");
            userInfo.reason = certInfos.optString("reason");
            userInfo.card_country = certInfos.optString("card_country");
            userInfo.card_id = certInfos.optString("card_id");
            userInfo.card_name = certInfos.optString("card_name");
            userInfo.card_certinfos_time = certInfos.optLong("create_time");
        }
    }

    @Override
    public void onResponse() {
        super.onResponse();

        if(success)
        {
            eventMgr.sendEvent(1070, EventParams.setEventParams(getBusiId(), 0,0,userInfo));
        }
        else
        {
            eventMgr.sendEvent(1071, EventParams.setEventParams(getBusiId(), errorId, 0,userInfo));
        }
    }
}
