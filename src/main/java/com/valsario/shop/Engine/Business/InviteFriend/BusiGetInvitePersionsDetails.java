/*
 * Loads one page of the people the current user has invited. onInit may override the default page
 * 1 and page size 10, and onStart sends both to requestInvitePersonsDetails. parseData turns the
 * "list" array into LoginRecord objects and reads the "list_ended" flag. onResponse posts event
 * 3210 with the flag as 1 or 0 plus the list, or 3211 with the error id.
 */
package com.valsario.shop.Engine.Business.InviteFriend;

import com.valsario.shop.Data.Login.LoginRecord;
import com.valsario.shop.Engine.Business.Base.BusinessNetBase;
import com.valsario.shop.Event.EventParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BusiGetInvitePersionsDetails extends BusinessNetBase {
    /**
     * These are the defaults for when onInit's params lack "page" or "page_SIZE"; optInt falls
     * back to the current field values.
     */
    private int page = 1;
    private int pageSize = 10;
    private boolean listEnded = true;
    private List<LoginRecord> invitePersons ;
    @Override
    public void onStart() {
        super.onStart();
        dataMgr.requestInvitePersonsDetails(getBusiId(), page, pageSize);
    }

    @Override
    public boolean onInit(JSONObject jParams) {
        super.onInit(jParams);
        page = jParams.optInt("page",page);
        pageSize = jParams.optInt("page_SIZE",pageSize);
        return true;
    }

    @Override
    protected void parseData(JSONObject response_data) {
        // A fresh list is built on each parse. A missing or empty "list" still yields an empty
        // list, never null. Entries that are not JSON objects are skipped, and absent numeric
        // fields become 0.
        invitePersons = new ArrayList<>();
        // A missing flag counts as the end of the list. For example, a response with only "list"
        // sets listEnded to true, and the event sends 1.
        listEnded = response_data.optBoolean("list_ended",true);
        JSONArray list = response_data.optJSONArray("list");
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject hisMsgInfo = list.optJSONObject(i);
            if(hisMsgInfo == null)continue;
            LoginRecord loginRecord = new LoginRecord();
            loginRecord.userId = hisMsgInfo.optLong("user_id");
            loginRecord.inviteUserId = hisMsgInfo.optLong("invite_userid");
            loginRecord.createTime = hisMsgInfo.optLong("create_time");
            loginRecord.tel = hisMsgInfo.optString("invite_tel");

            invitePersons.add(loginRecord);
        }
    }

    @Override
    public void onResponse() {
        super.onResponse();

        if(success)
        {
            eventMgr.sendEvent(3210, EventParams.setEventParams(getBusiId(), 0, listEnded?1:0,invitePersons));
        }
        else
        {
            eventMgr.sendEvent(3211, EventParams.setEventParams(getBusiId(), errorId, 0));
        }
    }
}
