/*
 * Submits a coin withdrawal built from the init params and reports only whether it succeeded.
 * onInit copies the type, amount, fee, address id, code and channel details, and replaces the raw
 * zjpassword value with the output of BusiJsonParser.buildSignature. onStart passes all of these
 * to dataMgr.requestCoinExtract. parseData reads nothing, and onResponse sends event 3170 on
 * success or 3171 with errorId.
 */
package com.valsario.shop.Engine.Business.Asset.CoinOpt;

import com.valsario.shop.Engine.Business.Base.BusiJsonParser;
import com.valsario.shop.Engine.Business.Base.BusinessNetBase;
import com.valsario.shop.Event.EventParams;

import org.json.JSONObject;

/**
 * 币提币业务。
 */
public class BusiCoinExtract extends BusinessNetBase {

    private int type;
    private double amount;

    private double fee;
    private long addressId;
    private String password;
    private String code;
    private int channel;
    private String channelAddress;

    @Override
    public void onStart() {
        super.onStart();
        dataMgr.requestCoinExtract(getBusiId(), this.type, this.amount, this.fee, this.addressId,
                this.password, this.code, this.channel, this.channelAddress);
    }

    @Override
    public boolean onInit(JSONObject params) {
        super.onInit(params);
        this.type = params.optInt("type");
        // optDouble without a fallback yields NaN when amount or fee is absent, and that NaN is
        // passed on unchanged.
        this.amount = params.optDouble("amount");
        this.fee = params.optDouble("fee");
        this.addressId = params.optLong("address_id");
        this.password = params.optString("zjpassword");
        this.code = params.optString("code");
        // Must follow the read above: the field first holds the raw value and is then overwritten
        // with the signature result, so only that result reaches onStart.
        this.password = BusiJsonParser.buildSignature(null, password);
        // Channel defaults to 0 when absent.
        this.channel = params.optInt("channel", 0);
        this.channelAddress = params.optString("channel_address");
        return true;
    }

    @Override
    public void onRequest() {
        super.onRequest();
    }

    @Override
    protected void parseData(JSONObject rootData) {

    }

    @Override
    public void onResponse() {
        super.onResponse();
        if (success) {
            eventMgr.sendEvent(3170,
                    EventParams.setEventParams(getBusiId(), 0));
        } else {
            eventMgr.sendEvent(3171,
                    EventParams.setEventParams(getBusiId(), errorId, 0));
        }
    }
}
