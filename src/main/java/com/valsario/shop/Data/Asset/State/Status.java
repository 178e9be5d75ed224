/*
 * Plain value holder for a coin type, a fee type, amount bounds and a fee value; no field is
 * validated here.
 */
package com.valsario.shop.Data.Asset.State;

import com.valsario.shop.Data.BaseData;

public class Status extends BaseData {
	public int coinType;
	public int feeType;
	public double minAmount;
	public double maxAmount;
	public double feeValue;
}
