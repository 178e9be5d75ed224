/*
 * Fetches one goods record by goods id and model id through the data manager. It reports the
 * parsed GoodsInfo in event 2060, or errorId in event 2061.
 */
package com.valsario.shop.Engine.Business.Goods;

import com.valsario.shop.Data.Goods.GoodsInfo;
import com.valsario.shop.Engine.Business.Base.BusiJsonParser;
import com.valsario.shop.Engine.Business.Base.BusinessNetBase;
import com.valsario.shop.Event.EventParams;

import org.json.JSONObject;

public class BusiGetGoodsDetails extends BusinessNetBase {
    private long goodsId;
    private long modelId;
    private GoodsInfo goodsInfo;

    public BusiGetGoodsDetails() {
        goodsId = 0;
        modelId = 0;
    }

    @Override
    public void onStart() {
        super.onStart();

        dataMgr.getGoodsDetails(getBusiId(), goodsId, modelId);
    }

    @Override
    public boolean onInit(JSONObject dat) {
        super.onInit(dat);

        // optLong yields 0 for a missing key, so an absent id is requested as 0 and onInit always
        // returns true.
        goodsId = dat.optLong("goods_id");
        modelId = dat.optLong("model_id");
        return true;
    }

    @Override
    protected void parseData(JSONObject response) {
        // Parsing is delegated to BusiJsonParser.parseGoods; the goodsInfo it returns is what
        // onResponse sends on success.
        goodsInfo = BusiJsonParser.parseGoods(response);
    }

    @Override
    public void onResponse() {
        super.onResponse();
        if (success) {
            eventMgr.sendEvent(2060, EventParams.setEventParams(super.getBusiId(), 0, 0, goodsInfo));
        }
        else {
            eventMgr.sendEvent(2061, EventParams.setEventParams(super.getBusiId(), errorId, 0));
        }
    }
}
