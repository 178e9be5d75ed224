/*
 * Fetches a difficulty value from the server, stores it, and reports it by event. onInit must run
 * before onStart so the request carries the init JSON's "data" string; otherwise an empty string
 * is sent. After the base class parses the reply, parseData fills difficulty, onRequest saves it
 * to the asset calculator and the config store, and onResponse sends 3370 with the value on
 * success or 3371 with errorId on failure.
 */
package com.valsario.shop.Engine.Business.Asset.Utils;

import com.valsario.shop.App.ValsarioApplication;
import com.valsario.shop.Data.Asset.MeAsset.AssetCalculator;
import com.valsario.shop.Engine.Business.Base.BusinessNetBase;
import com.valsario.shop.Event.EventParams;
import com.valsario.shop.config.ConfigService;

import org.json.JSONObject;

public class BusiGetDifficulty extends BusinessNetBase {

    private AssetCalculator assetCalculator;
    private double difficulty;
    private String data;

    public BusiGetDifficulty() {
        data = "";
        difficulty = 0;
    }

    @Override
    public void onStart() {
        super.onStart();
        dataMgr.requestDifficulty(getBusiId(), data);
    }

    @Override
    public boolean onInit(JSONObject initData) {
        super.onInit(initData);
        assetCalculator = (AssetCalculator) ValsarioApplication.findPlugin("ASSET_INFO");
        data = initData.optString("data");
        return true;
    }

    @Override
    public void onRequest() {
        super.onRequest();
        if (!success) {
            return;
        }
        // 保存难度值等信息
        assetCalculator.setRate(difficulty);
        ConfigService conf = (ConfigService) ValsarioApplication.findPlugin("CFG_MGR");
        if (conf != null) {
            conf.putDouble("difficulty", difficulty);
        }
    }

    @Override
    protected void parseData(JSONObject data) {
        // The reply key read is "difficult"; when it is absent or not convertible the value stays
        // 0.0, and that zero is then saved and reported like any other value.
        difficulty = data.optDouble("difficult", 0.0D);
    }

    @Override
    public void onResponse() {
        super.onResponse();
        if (!success) {
            eventMgr.sendEvent(3371, EventParams.setEventParams(getBusiId(), errorId, 0));
        } else {
            eventMgr.sendEvent(3370, EventParams.setEventParams(getBusiId(), 0, 0, Double.valueOf(difficulty)));
        }
    }
}
