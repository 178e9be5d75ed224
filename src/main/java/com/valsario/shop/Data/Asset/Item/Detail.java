package com.valsario.shop.Data.Asset.Item;

import com.valsario.shop.Data.BaseData;

/**
 * Plain value holder; count and price are not validated here.
 */
public class Detail extends BaseData {
	public String name;
	public String description;
	public long createTime;
	public long updateTime;
	public int count;

	public double price;
}
