/*
 * Loads the user's bonus summary. onStart requests it, and parseData fills a new AssetSummary from
 * the reply's bonus fields and status flag. onResponse sends that summary in event 3090, or the
 * error id in 3091.
 */
package com.valsario.shop.Engine.Business.Asset.MeAsset;

import com.valsario.shop.Data.Asset.MeAsset.AssetSummary;
import com.valsario.shop.Engine.Business.Base.BusinessNetBase;
import com.valsario.shop.Event.EventParams;

import org.json.JSONObject;

public class BusiGetUserAssetBonus extends BusinessNetBase {
	private AssetSummary summary;

	@Override
	public void onStart() {
		super.onStart();
		dataMgr.requestUserAssetBonus(getBusiId());
	}

	@Override
	public boolean onInit(JSONObject args) {
		super.onInit(args);
		return true;
	}

	@Override
	protected void parseData(JSONObject jobj) {
		summary = new AssetSummary();
		summary.ybtBonus = jobj.optDouble("ybt_bonus", 0.0);
		summary.ktBonus = jobj.optDouble("kt_bonus", 0.0);
		summary.totalYbtBonus = jobj.optDouble("total_ybt_bonus", 0.0);
		summary.totalKtBonus = jobj.optDouble("total_kt_bonus", 0.0);
		// status is read as a boolean; when it is absent or not a boolean, the summary counts as
		// disabled.
		summary.enabled = jobj.optBoolean("status", false);
	}

	@Override
	public void onResponse() {
		super.onResponse();
		if (success) {
			eventMgr.sendEvent(3090, EventParams.setEventParams(getBusiId(), 0, 0, summary));
		} else {
			eventMgr.sendEvent(3091, EventParams.setEventParams(getBusiId(), errorId, 0));
		}
	}
}
