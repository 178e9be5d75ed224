package com.valsario.shop.App.errors;

import org.json.b;

public class BusinessParams {

    /**
     * Builds the business request object and returns it together with its empty "busi_data" object.
     */
    public static b[] buildBusiParams(int busiId, int busiType) {
        b protoBusiParams = new b();
        b busiData = new b();

        protoBusiParams.b("busi_id", busiId);
        protoBusiParams.b("busi_type", busiType);
        protoBusiParams.b("busi_data", busiData);
        // Index 0 is the request object. Index 1 is the same object stored under "busi_data".
        return new b[]{protoBusiParams, busiData};
    }
}
