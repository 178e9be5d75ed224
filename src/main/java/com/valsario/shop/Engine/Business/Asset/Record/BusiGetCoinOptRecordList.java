/*
 * Loads one page of coin operation records and turns each into a Detail whose address is ready for
 * display. onInit takes filter and paging values, and onStart requests that page. parseData builds
 * the records and masks bank or e-mail style account details. onResponse sends the list with an
 * end-of-list flag.
 */
package com.valsario.shop.Engine.Business.Asset.Record;

import com.valsario.shop.Data.Asset.Item.Detail;
import com.valsario.shop.Engine.Business.Base.BusinessNetBase;
import com.valsario.shop.Event.EventParams;
import com.valsario.shop.UI.Widgets.UiUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class BusiGetCoinOptRecordList extends BusinessNetBase {
	private int type = 0;
	private int optType = 1;
	private int page = 1;
	private int pageSize = 10;
	private boolean listEnded = false;
	private List<Detail> records = null;

	@Override
	public void onStart() {
		super.onStart();
		dataMgr.requestCoinOptRecordList(getBusiId(), type, optType, page, pageSize);
	}

	@Override
	public boolean onInit(JSONObject args) {
		super.onInit(args);
		// Each missing key keeps the field's current value, so the defaults are type 0, opt type
		// 1, page 1 and page size 10.
		type = args.optInt("type", type);
		optType = args.optInt("opt_type", optType);
		page = args.optInt("page", page);
		pageSize = args.optInt("page_SIZE", pageSize);
		return true;
	}

	@Override
	protected void parseData(JSONObject jobj) {
		records = new ArrayList<Detail>();

		// A reply without list_ended counts as the last page.
		listEnded = jobj.optBoolean("list_ended", true);
		JSONArray jList = jobj.optJSONArray("list");
		for (int i = 0; jList != null && i < jList.length(); i++) {
			JSONObject info = jList.optJSONObject(i);
			if (info != null) {
				Detail recordInfo = new Detail();
				recordInfo.id = info.optLong("id");
				recordInfo.status = info.optInt("status");
				recordInfo.date = info.optString("date");
				recordInfo.amount = info.optDouble("amount", 0.0);
				// address starts as the reply's address and is replaced below when bank_info or
				// ali_info is present.
				recordInfo.address = info.optString("address", "");
				recordInfo.createTime = info.optLong("create_time");


				JSONObject extInfos = info.optJSONObject("extinfos");
				if(extInfos != null) {
					// bank_info wins over ali_info; the ali branch is reached only when bank_info
					// is absent.
					JSONObject bankInfo = extInfos.optJSONObject("bank_info");
					if(bankInfo != null){
						String bankName = bankInfo.optString("bank_name");
						String cardInfo = bankInfo.optString("bank_card");
						// only the last four digits of the card are shown
						if(cardInfo != null){
							if(cardInfo.length() >= 4){
								// For example, bank_card 1234567890123456 keeps 3456; a card
								// shorter than four characters is shown whole.
								cardInfo = cardInfo.substring(cardInfo.length()-4,cardInfo.length());
							}
						}
						recordInfo.address = bankName + " " + "尾号" + cardInfo;
					}else{
							JSONObject aliInfo = extInfos.optJSONObject("ali_info");
						if(aliInfo != null){
							// e-mail accounts keep their domain, only the name part is masked
							String patternStr = "^([a-z0-9A-Z]+[-|\\.|_]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
							Pattern pattern = Pattern.compile(patternStr);
							// The pattern tests the record's own address, not a field of ali_info.
							Matcher matcher = pattern.matcher(recordInfo.address);
							if (!matcher.matches()) {
								recordInfo.address = "支付宝" + " " + UiUtils.maskMiddle(recordInfo.address);
							} else {
								String name = recordInfo.address.substring(0,recordInfo.address.indexOf("@"));
								String email = recordInfo.address.substring(recordInfo.address.indexOf("@"),recordInfo.address.length());
								recordInfo.address = "支付宝" + " " + UiUtils.maskSuffix(name) + email;
							}
						}
					}
				}
				records.add(recordInfo);
			}
		}
	}

	@Override
	public void onResponse() {
		super.onResponse();
		if (success) {
			eventMgr.sendEvent(3180, EventParams.setEventParams(getBusiId(),
					0, listEnded ? 1 : 0, records));
		} else {
			eventMgr.sendEvent(3181, EventParams.setEventParams(getBusiId(),
					errorId, 0));
		}
	}
}
