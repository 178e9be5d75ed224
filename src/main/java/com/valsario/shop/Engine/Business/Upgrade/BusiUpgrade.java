/*
 * Checks for an app upgrade and adds a timeout. onStart sends the OS release, manufacturer and
 * model to the data layer, then dispatches a second busi of type 4 with a 3000 ms delay; onEvent2
 * turns that busi's event 5 into failure event 301 with error 2050. The event 5 listener is added
 * in onFinish, which EngineManager calls when it first stores this busi, and removed in onRelease
 * when the busi is deleted. A successful reply goes out as event 300 with a ProductInfo; a failed
 * one as 301 with the error id.
 */
package com.valsario.shop.Engine.Business.Upgrade;

import android.os.Build;

import com.valsario.shop.Data.product.ProductInfo;
import com.valsario.shop.Engine.Business.Base.BusinessNetBase;
import com.valsario.shop.Event.EventCallback;
import com.valsario.shop.Event.EventParams;

import java.util.Locale;

import org.json.JSONObject;

public class BusiUpgrade extends BusinessNetBase implements EventCallback {

    private int busiId2 = -1;
    private ProductInfo upgradeInfo;

    @Override
    public void onStart()
    {
        super.onStart();
        String osVersion = Build.VERSION.RELEASE;
        String deviceType = Build.MANUFACTURER;
        String deviceModel = Build.MODEL;
        dataMgr.queryUpgradeInfo(getBusiId(), osVersion, deviceType, deviceModel);

        // start a delay busi; when it fires before the answer, the upgrade query is reported as failed
        busiId2 = engineMgr.getUid();
        // The numbers are written as quoted strings; dispatchJson reads them back with
        // JSONObject.getInt, which accepts numeric strings.
        String busiData = String.format(Locale.CHINA,
                "{\"busi_type\":\"%d\",\"busi_id\":\"%d\",\"busi_data\":{\"millisecond\":\"%d\"}}", 4,
                busiId2 , 3000);

        engineMgr.dispatchJson(busiData);
    }

    @Override
    public void onEvent2(int eventId, EventParams eventParams) {
        // Matching on busiId2 ignores event 5 from any other delay busi.
        if (eventId == 5 && eventParams.busiId == busiId2) {
            eventMgr.sendEvent(301,
                    EventParams.setEventParams(getBusiId(), 2050, 0));
        }
    }

    @Override
    public void parseResponse(String data) {
        super.parseResponse(data);
    }

    @Override
    public boolean onInit(JSONObject jsonData)
    {
        super.onInit(jsonData);
        setRequireData(false);
        return true;
    }

    @Override
    protected void parseData(JSONObject object)
    {
        JSONObject upgradeJson = object.optJSONObject("data");
        upgradeInfo = new ProductInfo();
        // A missing data object is reported as type -1.
        if (upgradeJson == null) {
            upgradeInfo.type = -1;
        } else {
            upgradeInfo.url = upgradeJson.optString("url");
            upgradeInfo.version = upgradeJson.optString("version");
            upgradeInfo.md5 = upgradeJson.optString("md5");
            upgradeInfo.description = upgradeJson.optString("desc");
            upgradeInfo.title = upgradeJson.optString("title");
            // Without a "type" key, the result also falls back to -1.
            upgradeInfo.type = upgradeJson.optInt("type", -1);
        }
    }

    @Override
    public void onResponse()
    {
        super.onResponse();
        int eventId = 0;
        EventParams eventParams = null;
        if (success)
        {
            eventId = 300;
            eventParams = EventParams.setEventParams(getBusiId(), 0, 0, upgradeInfo);
        } else
        {
            eventId = 301;
            eventParams = EventParams.setEventParams(getBusiId(), errorId, 0);
        }
        eventMgr.sendEvent(eventId, eventParams);
    }

    @Override
    public void onFinish()
    {
        eventMgr.registerListener(5 , this);
    }

    @Override
    public void onRelease()
    {
        eventMgr.unregisterListener(5, this);
    }

}
