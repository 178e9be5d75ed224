package com.valsario.shop.Data.Asset.Geo;

import com.valsario.shop.Data.BaseData;

/**
 * Plain value holder; latitude and longitude are not range-checked here.
 */
public class Location extends BaseData {
	public String address;

	public double latitude;
	public double longitude;
}
