package com.valsario.shop.Data.Asset.Item;

import com.valsario.shop.Data.BaseData;

/**
 * Plain value holder; paired min and max fields are never checked against each other.
 */
public class Spec extends BaseData {
	public long expireTime;
	public int maxCount;
	public int minCount;
	public double maxSize;
	public double minSize;
	public int maxLevel;
	public int minLevel;
}
