/*
 * Looks up shipping details by logistics id. onInit reads logistics_id, and onStart calls
 * dataMgr.queryLogisticsInfo. parseData copies the id, company and number into an OrderDetail, and
 * onResponse sends it as 3220 or sends 3221 with errorId.
 */
package com.valsario.shop.Engine.Business.Order;

import com.valsario.shop.Data.Order.OrderDetail;
import com.valsario.shop.Engine.Business.Base.BusinessNetBase;
import com.valsario.shop.Event.EventParams;

import org.json.JSONObject;

/**
 *查询物流信息
 */
public class BusiQueryLogisticsInfo extends BusinessNetBase {

    private long logisticsId = 0;//物流ID
    private OrderDetail logistics;

    @Override
    public void onStart() {
        super.onStart();
        dataMgr.queryLogisticsInfo(getBusiId(), logisticsId);
    }

    @Override
    public boolean onInit(JSONObject ob) {
        super.onInit(ob);
        // A missing key gives 0, which is still sent to the data manager.
        logisticsId = ob.optLong("logistics_id");
        return true;
    }

    @Override
    protected void parseData(JSONObject ob) {
        //{"id":1,"company":"xxx","number":"xxx"}
        logistics = new OrderDetail();
        // Missing keys give 0 for the id and empty strings for company and number, so a partial
        // reply still yields a full object.
        logistics.id = ob.optLong("id");
        logistics.company = ob.optString("company");
        logistics.number = ob.optString("number");

    }

    @Override
    public void onResponse() {
        super.onResponse();
        if (success) {
            // The logistics object goes in the fourth slot after two zeros.
            eventMgr.sendEvent(3220, EventParams.setEventParams(
                    getBusiId(), 0, 0, logistics));
        } else {
            eventMgr.sendEvent(3221, EventParams.setEventParams(
                    getBusiId(), errorId));
        }
    }
}
