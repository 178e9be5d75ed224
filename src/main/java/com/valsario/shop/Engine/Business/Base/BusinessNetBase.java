/*
 * Base for plain network requests: after the common reply parsing it checks ack_data's "ok" flag
 * and hands the "data" object to parseData, or all of ack_data when setRequireData(false) was
 * called before the reply arrived.
 */
package com.valsario.shop.Engine.Business.Base;

import com.valsario.shop.Event.EventParams;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BusinessNetBase extends BusinessBase {

    private boolean requireData;
    public BusinessNetBase() {
        requireData = true;
    }

    @Override
    public void parseResponse(String response) {
        super.parseResponse(response);
        if (success)
            try {
                success = ackData.getBoolean("ok");
                if (success) {
                    JSONObject data;
                    if (requireData) {
                        data = ackData.optJSONObject("data");
                        if (data == null) {
                            BusiLog.logBusiError("BusinessNetBase", "lose data.", this);
                            throw new JSONException("lose data.");
                        }
                    } else {
                        data = ackData;
                    }
                    parseData(data);
                } else {
                    // The reason goes through BusiErrorMap, so "ERR_TEL_EXIST" becomes 544 and an
                    // unknown reason 514; a missing reason throws and becomes 518, as does any
                    // JSONException from parseData.
                    String errInfo = ackData.getString("reason");
                    errorId = BusiErrorMap.getInstance().getErrorCode(errInfo);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                success = false;
                errorId = 518;
            }
        setDataStage(3);
    }

    protected void setRequireData(boolean requireData) {
        this.requireData = requireData;
    }

    @Override
    public void onRequest() {
        super.onRequest();
        setFinishStage(2);
    }

    protected abstract void parseData(JSONObject data) throws JSONException;

    @Override
    public void onResponse() {
        super.onResponse();
        setResponseStage(5);
        // Error ids 2056 and 2058 also send event 6 with the busi id; subclasses call super first,
        // so it goes out before their own event.
        if (errorId == 2056 || errorId == 2058) {
            eventMgr.sendEvent(6, EventParams.setEventParams(getBusiId(), 0));
        }
    }

    @Override
    public void onFinish() {
    }

}
