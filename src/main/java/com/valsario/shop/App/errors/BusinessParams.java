package com.valsario.shop.App.errors;

import org.json.JSONException;
import org.json.JSONObject;

public class BusinessParams {

    /**
     * Builds the business request object and returns it together with its empty "busi_data" object.
     */
    public static JSONObject[] buildBusiParams(int busiId, int busiType) throws JSONException {
        JSONObject protoBusiParams = new JSONObject();
        JSONObject busiData = new JSONObject();

        protoBusiParams.put("busi_id", busiId);
        protoBusiParams.put("busi_type", busiType);
        protoBusiParams.put("busi_data", busiData);
        // Index 0 is the request object. Index 1 is the same object stored under "busi_data".
        return new JSONObject[]{protoBusiParams, busiData};
    }
}
