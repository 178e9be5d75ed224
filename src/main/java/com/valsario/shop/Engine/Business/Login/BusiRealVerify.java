/*
 * Submits identity verification. onInit reads the country, name, card id and three image values
 * from the params, and onStart passes all six to requestRealVerify. The response body is not read;
 * onResponse sends 1080 on success or 1081 with the error id.
 */
package com.valsario.shop.Engine.Business.Login;

import com.valsario.shop.Engine.Business.Base.BusinessNetBase;
import com.valsario.shop.Event.EventParams;

import org.json.JSONObject;

public class BusiRealVerify extends BusinessNetBase {
    private String country;
    private String name ;
    private String cardId;
    private String frontImg;
    private String backImg;
    private String handImg;

    @Override
    public void onStart() {
        super.onStart();
        dataMgr.requestRealVerify(getBusiId(), country, name, cardId, frontImg, backImg,handImg);
    }

    @Override
    public boolean onInit(JSONObject jParams) {
        super.onInit(jParams);
        // Each missing key becomes an empty string, so the request is always built from six
        // non-null strings and no field is checked here.
        country = jParams.optString("country");
        name = jParams.optString("name");
        cardId = jParams.optString("card_id");
        frontImg = jParams.optString("front_img");
        backImg = jParams.optString("back_img");
        handImg = jParams.optString("hand_img");

        return true;
    }

    @Override
    public void onRequest() {
        super.onRequest();
        if(!success)
        {
        }
    }

    @Override
    protected void parseData(JSONObject response_data) {
    }

    @Override
    public void onResponse() {
        super.onResponse();

        if(success)
        {
            eventMgr.sendEvent(1080, EventParams.setEventParams(getBusiId(), 0));
        }
        else
        {
            eventMgr.sendEvent(1081, EventParams.setEventParams(getBusiId(), errorId));
        }
    }
}
