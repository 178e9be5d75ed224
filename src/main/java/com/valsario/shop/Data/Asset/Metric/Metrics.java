/*
 * Plain value holder for one dated set of per-category amounts plus totalYbt; nothing is computed
 * or checked here.
 */
package com.valsario.shop.Data.Asset.Metric;

import com.valsario.shop.Data.BaseData;

public class Metrics extends BaseData {
	public String date;
	public double invite;
	public double seller;
	public double consume;
	public double activity;
	public double totalYbt;
	public double airdrop;
}
