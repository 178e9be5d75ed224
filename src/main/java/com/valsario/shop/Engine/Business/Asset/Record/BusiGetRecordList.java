/*
 * Loads one page of asset transaction records, filtered by type and transaction type. onInit reads
 * the filters and paging, and onStart passes them to dataMgr. parseData maps each list entry to a
 * Spec. onResponse sends the list with an end-of-list flag, or the error id.
 */
package com.valsario.shop.Engine.Business.Asset.Record;

import com.valsario.shop.Data.Asset.Item.Spec;
import com.valsario.shop.Engine.Business.Base.BusinessNetBase;
import com.valsario.shop.Event.EventParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BusiGetRecordList extends BusinessNetBase {
    private int type = 0;
    /**
     * -1 is sent as the transaction type when the caller's args have no transaction_type.
     */
    private int transactionType = -1;
    private int page = 1;
    private int pageSize = 10;
    private boolean listEnded = false;
    private List<Spec> records = null;

    @Override
    public void onStart() {
        super.onStart();
        dataMgr.requestRecordList(getBusiId(), type, transactionType, page, pageSize);
    }

    @Override
    public boolean onInit(JSONObject args) {
        super.onInit(args);
        type = args.optInt("type", type);
        transactionType = args.optInt("transaction_type", transactionType);
        page = args.optInt("page", page);
        // The page size key is read as page_SIZE; a caller using any other spelling gets the
        // default of 10.
        pageSize = args.optInt("page_SIZE", pageSize);
        return true;
    }

    @Override
    protected void parseData(JSONObject jobj) {
        records = new ArrayList<Spec>();

        listEnded = jobj.optBoolean("list_ended", true);
        JSONArray jList = jobj.optJSONArray("list");
        for (int i = 0; jList != null && i < jList.length(); i++) {
            JSONObject info = jList.optJSONObject(i);
            if (info != null) {
                Spec recordInfo = new Spec();
                recordInfo.type = info.optInt("type");
                recordInfo.transactionType = info.optInt("transaction_type");
                // optDouble without a default gives NaN for a missing amount or lock_amount,
                // unlike the 0.0 defaults used by the coin record list.
                recordInfo.amount = info.optDouble("amount");
                recordInfo.lockAmount = info.optDouble("lock_amount");
                recordInfo.lockType = info.optInt("lock_type");
                recordInfo.lockTime = info.optInt("lock_time");
                recordInfo.createTime = info.optLong("create_time");
                records.add(recordInfo);
            }
        }
    }

    @Override
    public void onResponse() {
        super.onResponse();
        if (success) {
            eventMgr.sendEvent(2070, EventParams.setEventParams(getBusiId(),
                    0, listEnded ? 1 : 0, records));
        } else {
            eventMgr.sendEvent(2071, EventParams.setEventParams(getBusiId(),
                    errorId, 0));
        }
    }
}
