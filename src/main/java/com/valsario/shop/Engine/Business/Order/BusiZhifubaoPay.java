/*
 * Starts an Alipay payment for a set of orders and reports the payment identifiers back. onInit
 * reads the order ids, amount and subject from the caller's data, and onStart hands them to
 * dataMgr.payAlipay. parseData keeps the pay id and signature from the reply, and onResponse sends
 * event 3380 with them in a Bundle, or 3381 with the error id.
 */
package com.valsario.shop.Engine.Business.Order;

import android.os.Bundle;

import com.valsario.shop.Engine.Business.Base.BusinessNetBase;
import com.valsario.shop.Event.EventParams;

import org.json.JSONArray;
import org.json.JSONObject;

public class BusiZhifubaoPay extends BusinessNetBase
{

    private long payId = 0;
    private String paySign = "";
    private JSONArray orderIds;
    private double amount;
    private String subject;
    private int channel = 0;

    @Override
    public void onStart()
    {
        super.onStart();
        dataMgr.payAlipay(getBusiId(), orderIds, amount, subject);
    }

    @Override
    public boolean onInit(JSONObject jsonData)
    {
        super.onInit(jsonData);
        orderIds = jsonData.optJSONArray("order_ids");
        // When "amount" is absent, optDouble yields NaN, and a missing "order_ids" leaves orderIds
        // null; onStart passes both on unchanged.
        amount = jsonData.optDouble("amount");
        subject = jsonData.optString("subject");
        return true;
    }

    @Override
    protected void parseData(JSONObject object)
    {
        payId = object.optLong("pay_id");
        paySign = object.optString("pay_sign");
        channel = object.optInt("channel");
    }

    @Override
    public void onResponse()
    {
        super.onResponse();
        int eventId = 0;
        EventParams eventParams = null;
        if (success)
        {
            eventId = 3380;
            Bundle bundle = new Bundle();
            // The Bundle reuses the reply's key names. A reply without pay_id arrives as 0, and
            // one without pay_sign as an empty string.
            bundle.putLong("pay_id", payId);
            bundle.putString("pay_sign", paySign);
            eventParams = EventParams.setEventParams(getBusiId() , bundle);
        } else
        {
            eventId = 3381;
            eventParams = EventParams.setEventParams(getBusiId(), errorId);
        }
        eventMgr.sendEvent(eventId, eventParams);
    }
}
