package com.valsario.shop.Data.Asset.Geo;

import com.valsario.shop.Data.BaseData;

/**
 * Plain value holder for one dividend row; kt and ybt are not range-checked here.
 */
public class Location extends BaseData {
	public String date;

	public double kt;
	public double ybt;
}
