/*
 * Adds one goods item to the shopping cart. onInit copies goods, model, quantity, address, status
 * and publish area from the request. onStart passes them to dataMgr.addCardShop, and onResponse
 * sends 3110, or 3111 with errorId; parseData ignores the reply.
 */
package com.valsario.shop.Engine.Business.Order;

import com.valsario.shop.Engine.Business.Base.BusinessNetBase;
import com.valsario.shop.Event.EventParams;

import org.json.JSONObject;

/**
 *添加购物车
 */
public class BusiCardShopAdd extends BusinessNetBase {

    private long goodsId = 0;//	商品ID
    private long modelId = 0;//	型号ID
    private int quantity = 0;//	数量
    private long addressId = 0;//	地址ID
    private int status = 0;//	状态
    private int publishAreaType = 1;// 发售区域

    @Override
    public void onStart() {
        super.onStart();
        // The publish area comes before address and status in this call, unlike the field order,
        // so keep that order when editing it.
        dataMgr.addCardShop(getBusiId(), goodsId, modelId, quantity, publishAreaType, addressId, status);
    }

    @Override
    public boolean onInit(JSONObject ob) {
        super.onInit(ob);
        goodsId = ob.optLong("goods_id");
        modelId = ob.optLong("model_id");
        quantity = ob.optInt("quantity");
        addressId = ob.optLong("address_id");
        status = ob.optInt("status");
        // optInt with no fallback gives 0 when the key is absent, which replaces the field default
        // of 1.
        publishAreaType = ob.optInt("publish_area_type");
        return true;
    }

    @Override
    protected void parseData(JSONObject ob) {

    }

    @Override
    public void onResponse() {
        super.onResponse();
        if (success) {
            eventMgr.sendEvent(3110, EventParams.setEventParams(
                    getBusiId(), 0));
        } else {
            eventMgr.sendEvent(3111, EventParams.setEventParams(
                    getBusiId(), errorId));
        }
    }
}
