package com.valsario.shop.Data.Asset.Metric;

import com.valsario.shop.Data.BaseData;

/**
 * Plain value holder; no field is range-checked or derived here.
 */
public class Metrics extends BaseData {
	public String label;
	public double top;
	public double left;
	public double width;
	public double height;
	public double opacity;
	public double scale;
}
