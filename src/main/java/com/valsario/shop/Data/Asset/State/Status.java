package com.valsario.shop.Data.Asset.State;

import com.valsario.shop.Data.BaseData;

/**
 * Plain value holder; no field is range-checked or derived here.
 */
public class Status extends BaseData {
	public int code;
	public int level;
	public double offset;
	public double weight;
	public double ratio;
}
