/*
 * Requests the recharge and withdraw flags of each wallet type through the cached-business base
 * class and reports them by event. onStart issues the request and onDataParsed rebuilds the wallet
 * list from the reply. onResponse chooses between a success event carrying the cache phase and a
 * failure event.
 */
package com.valsario.shop.Engine.Business.Asset.MeAsset;

import com.valsario.shop.Data.Asset.MeAsset.AssetState;
import com.valsario.shop.Data.LocalPageCache.PageCacheData;
import com.valsario.shop.Engine.Business.Base.BusinessCacheBase;
import com.valsario.shop.Event.EventParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads the recharge and withdraw flags of each wallet type.
 */
public class BusiWalletSwitch extends BusinessCacheBase {
    private List<AssetState> wallets;

    @Override
    public void onStart() {
        super.onStart();
        dataMgr.requestWalletSwitch(getBusiId());
    }

    @Override
    public void onInit(PageCacheData localCache) {

    }

    @Override
    protected void onDataParsed(JSONObject jobj, boolean hasCache) {
        // The list is replaced on each parse, so entries from an earlier reply never linger; list
        // items that are not objects are skipped.
        wallets = new ArrayList<>();
        JSONArray list = jobj.optJSONArray("list");
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject info = list.optJSONObject(i);
            if (info != null) {
                AssetState assetState = new AssetState();
                // Missing keys read as type 0 and both flags false.
                assetState.type = info.optInt("type");
                assetState.recharge = info.optBoolean("recharge");
                assetState.withdraw = info.optBoolean("withdraw");
                wallets.add(assetState);
            }
        }
    }

    @Override
    public boolean onInit(JSONObject args) {
        super.onInit(args);
        return true;
    }

    @Override
    public void onCacheLoaded(PageCacheData arg0) {
    }

    @Override
    public void onResponse() {
        super.onResponse();
        if (success) {
            if (responseOk) {
                eventMgr.sendEvent(3270, EventParams.setEventParams(getBusiId(),
                        getCachePhase(), 0, wallets));
            } else {
                // A transport success whose reply is not ok is reported as a failure with the
                // fixed code 514 instead of errorId, still carrying the parsed wallets.
                eventMgr.sendEvent(3271,  EventParams.setEventParams(getBusiId(),
                        514, 0, wallets));
            }
        } else {
            eventMgr.sendEvent(3271,  EventParams.setEventParams(
                    getBusiId(), errorId, 0, wallets));
        }
    }
}
