/*
 * Fetches the seller's contact details for one goods item. onInit reads goods_id, and onStart
 * calls dataMgr.queryOrderContact. parseData copies name, email and phone from the nested contact
 * object into a GoodsContactInfo, and onResponse sends it as 3300 or sends 3301 with errorId.
 */
package com.valsario.shop.Engine.Business.Order;

import com.valsario.shop.Data.Goods.GoodsContactInfo;
import com.valsario.shop.Engine.Business.Base.BusinessNetBase;
import com.valsario.shop.Event.EventParams;

import org.json.JSONObject;

/**
 *查询售卖联系方式
 */
public class BusiQueryOrderContact extends BusinessNetBase {

    private long goodsId = 0;//商品ID
    private GoodsContactInfo contactInfo;

    @Override
    public void onStart() {
        super.onStart();
        dataMgr.queryOrderContact(getBusiId(), goodsId);
    }

    @Override
    public boolean onInit(JSONObject ob) {
        super.onInit(ob);
        // A missing goods_id gives 0.
        goodsId = ob.optLong("goods_id");
        return true;
    }

    @Override
    protected void parseData(JSONObject ob) {
        //{"contact":{"contact_name":"xxx","contact_email":"xxx","contact_phone":"xxx"}}
        contactInfo = new GoodsContactInfo();
        // contactInfo is created before this check, so a reply with no contact object, or one that
        // is not an object, still yields a non-null result with its fields left at their defaults.
        JSONObject ob1 = ob.optJSONObject("contact");
        if (ob1 != null) {
            // Each missing field becomes an empty string from optString.
            contactInfo.contact_name = ob1.optString("contact_name");
            contactInfo.contact_email = ob1.optString("contact_email");
            contactInfo.contact_phone = ob1.optString("contact_phone");
        }
    }

    @Override
    public void onResponse() {
        super.onResponse();
        if (success) {
            // The contact object goes in the fourth slot after two zeros.
            eventMgr.sendEvent(3300, EventParams.setEventParams(
                    getBusiId(), 0, 0, contactInfo));
        } else {
            eventMgr.sendEvent(3301, EventParams.setEventParams(
                    getBusiId(), errorId));
        }
    }
}
