/*
 * Looks up the award amount for one channel. onInit takes the channel from the type argument and
 * onStart requests the award list for it. parseData picks the matching entry's amount, and
 * onResponse sends it in an event.
 */
package com.valsario.shop.Engine.Business.Asset.MeAsset;

import com.valsario.shop.Engine.Business.Base.BusinessNetBase;
import com.valsario.shop.Event.EventParams;

import org.json.JSONArray;
import org.json.JSONObject;

public class BusiGetMeAwardByChannle extends BusinessNetBase {
	private int channel = 0;
	private double amount = 0.0;

	@Override
	public void onStart() {
		super.onStart();
		dataMgr.requestMeAwardByChannel(getBusiId(), channel);
	}

	@Override
	public boolean onInit(JSONObject args) {
		super.onInit(args);
		// Without a type key the channel is -1, which parseData never matches, so amount stays
		// 0.0.
		channel = args.optInt("type", -1);
		return true;
	}

	@Override
	protected void parseData(JSONObject jobj) {
		JSONArray jList = jobj.optJSONArray("list");
		for (int i = 0; jList != null && i < jList.length(); i++) {
			JSONObject info = jList.optJSONObject(i);
			if (info != null) {
				int curChannel = info.optInt("channel", -1);
				if (curChannel != -1 && curChannel == channel) {
					// If several entries share the channel, the last one wins; for example,
					// entries of 5 then 8 give 8.
					amount = info.optDouble("amount", 0.0);
				}
			}
		}
	}

	@Override
	public void onResponse() {
		super.onResponse();
		if (success) {
			eventMgr.sendEvent(3190, EventParams.setEventParams(
					getBusiId(), 0, 0, amount));
		} else {
			eventMgr.sendEvent(3191, EventParams.setEventParams(
					getBusiId(), errorId, 0));
		}
	}
}
