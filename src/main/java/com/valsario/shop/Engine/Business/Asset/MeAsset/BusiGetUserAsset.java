/*
 * Loads the user's asset totals, derives their currency values and hands them to the screens.
 * parseData builds a fresh AssetInfo from the reply. On success, onRequest copies its kt rate into
 * the config service. onResponse sends the AssetInfo in event 3080, or the error id in 3081.
 */
package com.valsario.shop.Engine.Business.Asset.MeAsset;

import com.valsario.shop.App.ValsarioApplication;
import com.valsario.shop.Data.Asset.MeAsset.AssetInfo;
import com.valsario.shop.Engine.Business.Base.BusinessNetBase;
import com.valsario.shop.Event.EventParams;
import com.valsario.shop.config.ConfigService;

import org.json.JSONObject;

public class BusiGetUserAsset extends BusinessNetBase {
	private AssetInfo asset;

	@Override
	public void onStart() {
		super.onStart();
		dataMgr.requestUserAsset(getBusiId());
	}

	@Override
	public boolean onInit(JSONObject args) {
		super.onInit(args);
		return true;
	}

	@Override
	public void onRequest() {
		super.onRequest();
		if (!success) {
			return;
		}

		// onRequest reads asset, which only parseData sets, so the parse step must have run before
		// a successful request reaches here. Without the config plugin the rate is not stored.
		ConfigService cfgMgr = (ConfigService) ValsarioApplication.findPlugin("CFG_MGR");
		if (cfgMgr == null) {
			return;
		}
		cfgMgr.putDouble("kt_rate", asset.ktRate);
	}

	@Override
	protected void parseData(JSONObject jobj) {
		asset = new AssetInfo();
		asset.lockKt = jobj.optDouble("lock_kt", 0.0);
		asset.lockYbt = jobj.optDouble("lock_ybt", 0.0);
		asset.totalKt = jobj.optDouble("total_kt", 0.0);
		asset.totalYbt = jobj.optDouble("total_ybt", 0.0);
		asset.normalKt = jobj.optDouble("normal_kt", 0.0);
		asset.normalYbt = jobj.optDouble("normal_ybt", 0.0);
		asset.freezeYbt = jobj.optDouble("freeze_ybt", 0.0);

		JSONObject rmbRatio = jobj.optJSONObject("rmbratio");
		if (rmbRatio != null) {
			asset.ktRate = rmbRatio.optDouble("kt", 0.0);
			asset.ybtRate = rmbRatio.optDouble("ybt", 0.0);
		}

		// Each value is amount times rate: total_ybt 100 at a ybt rate of 0.5 gives 50, and
		// total_kt 20 at a kt rate of 2 gives 40, so totalValue below is 90.
		asset.ybtValue = asset.totalYbt * asset.ybtRate;
		asset.ktValue = asset.totalKt * asset.ktRate;

		asset.totalValue = asset.ybtValue + asset.ktValue;
		asset.totalSnet = jobj.optDouble("total_snet", 0.0);
		asset.normalSnet = jobj.optDouble("normal_snet", 0.0);
		asset.lockSnet = jobj.optDouble("lock_snet", 0.0);

		// The same values under the names the screens read.
		asset.totalAssets = asset.totalValue;
		asset.ybt = asset.ybtTotal = asset.totalYbt;
		asset.ybtUsable = asset.ybtBalance = asset.ybtAmount = asset.ybAmount = asset.normalYbt;
		asset.ybtFreeze = asset.ybtFrozen = asset.freezeYbt;
		asset.ybtLock = asset.ybtLocked = asset.lockYbt;
		asset.ktTotal = asset.totalKt;
		asset.ktUsable = asset.ktBalance = asset.ktAmount = asset.normalKt;
		// The reply has no kt freeze field, so both kt freeze names take lock_kt.
		asset.ktFreeze = asset.ktFrozen = asset.lockKt;
		asset.exchangeRate = asset.ktRate;
		asset.llt = asset.lltTotal = asset.totalSnet;
		asset.lltUsable = asset.lltBalance = asset.lltAmount = asset.normalSnet;
		asset.lltLock = asset.lockSnet;
		// Cash balance is only the usable kt priced at the kt rate; for example, normal_kt 10 at
		// rate 2 gives 20.
		asset.cashBalance = asset.balance = asset.normalKt * asset.ktRate;
	}

	@Override
	public void onResponse() {
		super.onResponse();
		if (success) {
			eventMgr.sendEvent(3080, EventParams.setEventParams(getBusiId(),
					0, 0, asset));
		} else {
			eventMgr.sendEvent(3081,
					EventParams.setEventParams(getBusiId(), errorId, 0));
		}
	}
}
