/*
 * Fetches the hot-coin address in the same request, parse and event cycle as the token lookup.
 * dataMgr is asked in onStart, parseData keeps the address field, and onResponse sends event 3320
 * with it or 3321 with errorId.
 */
package com.valsario.shop.Engine.Business.Asset.HotCoin;

import com.valsario.shop.Engine.Business.Base.BusinessNetBase;
import com.valsario.shop.Event.EventParams;

import org.json.JSONObject;

public class BusiGetHotcoinAddress extends BusinessNetBase {
	private String address;

	@Override
	public void onStart() {
		super.onStart();
		dataMgr.requestHotCoinAddress(getBusiId());
	}

	@Override
	public boolean onInit(JSONObject args) {
		super.onInit(args);
		return true;
	}

	@Override
	public void onRequest() {
		super.onRequest();
		if(!success) {
		}
	}

	@Override
	protected void parseData(JSONObject jobj) {
		// A missing key gives an empty string.
		address = jobj.optString("address");
	}

	@Override
	public void onResponse() {
		super.onResponse();
		if (success) {
			eventMgr.sendEvent(3320, EventParams.setEventParams(
					getBusiId(), 0, 0, address));
		} else {
			eventMgr.sendEvent(3321, EventParams.setEventParams(
					getBusiId(), errorId, 0));
		}
	}
}
