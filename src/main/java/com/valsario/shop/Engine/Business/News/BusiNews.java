/*
 * Fetches one page of news through the data manager and reports it as an event. onInit reads the
 * page and page size from the request object. onStart passes them with the business id to
 * dataMgr.getNews. parseData turns the reply's list into TimeStamp items that hold only a publish
 * time, and onResponse sends the list it built with the ended flag.
 */
package com.valsario.shop.Engine.Business.News;

import com.valsario.shop.Engine.Business.Base.BusinessNetBase;
import com.valsario.shop.Data.time.TimeStamp;
import com.valsario.shop.Event.EventParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

import org.json.JSONObject;

/**
 * 消息
 */
public class BusiNews extends BusinessNetBase {
    private int page = 1;//页码
    private int pageSize = 10;//分页数量
    /**
     * Set from list_ended in parseData; a reply without that key counts as the last page, so the
     * event carries 1.
     */
    private boolean ended = true;
    List<TimeStamp> news;

    /**
     * Success sends 2030 with ended as 1 or 0 and the news list last. Failure sends 2031 with
     * errorId.
     */
    @Override
    public void onStart() {
        super.onStart();
        dataMgr.getNews(getBusiId(), page, pageSize);
    }

    @Override
    public boolean onInit(JSONObject ob) {
        super.onInit(ob);
        // Keys absent from the request keep the field defaults, so an empty object asks for page 1
        // with 10 items; the size key is spelled page_SIZE.
        page = ob.optInt("page", page);
        pageSize = ob.optInt("page_SIZE", pageSize);
        return true;
    }

    @Override
    protected void parseData(JSONObject ob) {
        // A new list on each parse, so items from an earlier reply are not mixed into this one.
        news = new ArrayList<>();
        ended = ob.optBoolean("list_ended", true);
        JSONArray arr = ob.optJSONArray("list");
        // The null check in the loop condition turns a missing or non-array list into an empty
        // result instead of an exception.
        for (int i = 0; arr != null && i < arr.length(); ++i) {
            JSONObject obNews = arr.optJSONObject(i);
            // Entries that are not objects are skipped, so the list can be shorter than the array.
            if (obNews != null) {
                TimeStamp item = new TimeStamp();
                item.time = obNews.optLong("create_time") * 1000L;//发布时间, seconds; the news list reads milliseconds
                news.add(item);
            }
        }
    }


    @Override
    public void onResponse() {
        super.onResponse();
        if (success) {
            eventMgr.sendEvent(2030, EventParams.setEventParams(
					getBusiId(), 0, ended? 1 : 0, news));
        } else {
            eventMgr.sendEvent(2031, EventParams.setEventParams(
					getBusiId(), errorId, 0));
        }

    }
}
