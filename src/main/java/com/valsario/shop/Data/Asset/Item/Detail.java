package com.valsario.shop.Data.Asset.Item;

import com.valsario.shop.Data.BaseData;

/**
 * Plain value holder; status and amount are not validated here.
 */
public class Detail extends BaseData {
	public String date;
	public String address;
	public long id;
	public long createTime;
	public int status;

	public double amount;
}
