/*
 * Fetches one page of notices through the data manager and reports them as an event. onInit reads
 * the page and page size, and onStart passes them to dataMgr.getNotices. parseData copies id,
 * creation time, title, body and link from each list entry into a TimeRange. onResponse sends the
 * list with the ended flag as 2020, or sends 2021 with errorId on failure.
 */
package com.valsario.shop.Engine.Business.News;

import com.valsario.shop.Data.time.TimeRange;
import com.valsario.shop.Engine.Business.Base.BusinessNetBase;
import com.valsario.shop.Event.EventParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 通知
 */
public class BusiNotices extends BusinessNetBase {

    private int page = 1;//页码
    private int pageSize = 10;//分页数量
    /**
     * A reply without list_ended is treated as the last page, so the success event carries 1.
     */
    private boolean ended = true;
    List<TimeRange> notices;

    @Override
    public void onStart() {
        super.onStart();
        dataMgr.getNotices(getBusiId(), page, pageSize);
    }

    @Override
    public boolean onInit(JSONObject ob) {
        super.onInit(ob);
        // Missing keys keep the defaults of page 1 and size 10.
        page = ob.optInt("page", page);
        pageSize = ob.optInt("page_SIZE", pageSize);
        return true;
    }

    @Override
    protected void parseData(JSONObject ob) {
        //公告列表
        notices = new ArrayList<>();
        ended = ob.optBoolean("list_ended", true);
        JSONArray arr = ob.optJSONArray("list");
        // The null check in the condition makes a missing list yield an empty, non-null list.
        for (int i = 0; arr != null && i < arr.length(); ++i) {
            JSONObject obNoticeData = arr.optJSONObject(i);
            // Entries that are not JSON objects are skipped.
            if (obNoticeData != null) {
                TimeRange notice = new TimeRange();
                notice.id = obNoticeData.optLong("id");//ID
                // Unlike the news loader, create_time is stored exactly as read, with no scaling
                // to milliseconds.
                notice.createTime = obNoticeData.optLong("create_time");//发布时间
                notice.title = obNoticeData.optString("title");//标题
                // The body is read from the key context and the link from linkurl; optString gives
                // empty strings for keys that are missing.
                notice.content = obNoticeData.optString("context");//	正文
                notice.linkUrl = obNoticeData.optString("linkurl");//	链接
                notices.add(notice);
            }
        }

    }

    @Override
    public void onResponse() {
        super.onResponse();
        if (success) {
            eventMgr.sendEvent(2020, EventParams.setEventParams(
                    getBusiId(), 0, ended? 1 : 0, notices));
        } else {
            eventMgr.sendEvent(2021, EventParams.setEventParams(
                    getBusiId(), errorId, 0));
        }
    }
}
