/*
 * Reads the total unread instant-message count from the NetEase NIM SDK instead of making a
 * network request. onInit sets init stage 6, and the work happens in markError, which logs the
 * count and broadcasts it as event 3350.
 */
package com.valsario.shop.Engine.Business.IMBusi;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.valsario.shop.Engine.Business.Base.BusinessBase;
import com.valsario.shop.Event.EventParams;
import com.valsario.shop.log.LogHelper;

import org.json.JSONObject;

public class BusGetNoReadMsg extends BusinessBase {
    @Override
    public boolean onInit(JSONObject jParams) {
        super.onInit(jParams);
        this.setInitStage(6);
        return true;
    }

    @Override
    public void markError() {
        super.markError();
        setErrorStage(5);
        //获取未读消息数量
        int num = NIMClient.getService(MsgService.class).getTotalUnreadCount();
        LogHelper.logInfo("BusGetNoReadMsg", "unreadNum:"+num);
        eventMgr.sendEvent(3350, EventParams.setEventParams(-1,num));
    }
}
