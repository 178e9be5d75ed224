/*
 * Fetches client configuration for the invite feature. onStart asks dataMgr for the config under
 * this business ID. parseData turns the reply into a ShopInfo, and onResponse posts event 3330
 * with that object on success or 3331 with the error ID on failure.
 */
package com.valsario.shop.Engine.Business.Conf;

import com.valsario.shop.Data.shop.ShopInfo;
import com.valsario.shop.Engine.Business.Base.BusinessNetBase;
import com.valsario.shop.Event.EventParams;

import org.json.JSONObject;

/**
 * 客户端相关配置信息查询
 *
 */
public class BusiGetConf extends BusinessNetBase {

    private ShopInfo inviteInfo;

    @Override
    public void onStart() {
        super.onStart();
        dataMgr.queryConf(getBusiId());
    }

    @Override
    public boolean onInit(JSONObject bizData) {
        // No request parameters are needed, so the init data is ignored beyond what the base class
        // does.
        super.onInit(bizData);
        return true;
    }

    @Override
    protected void parseData(JSONObject data) {
        // A new ShopInfo is built on each parse.
        inviteInfo = new ShopInfo();
        inviteInfo.inviteText = data.optString("invite_txt");
        // The null fallback makes a missing invite_img come through as null. A missing invite_txt
        // instead becomes an empty string, the default of org.json optString.
        inviteInfo.inviteImage = data.optString("invite_img",null);
    }

    @Override
    public void onResponse() {
        super.onResponse();
        if (success) {
            eventMgr.sendEvent(3330, EventParams.setEventParams(getBusiId(), 0, 0,
                    inviteInfo));
        } else {
            eventMgr.sendEvent(3331, EventParams.setEventParams(getBusiId(), errorId, 0));
        }
    }
}
