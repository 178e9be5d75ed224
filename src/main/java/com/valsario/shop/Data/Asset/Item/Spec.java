package com.valsario.shop.Data.Asset.Item;

import com.valsario.shop.Data.BaseData;

/**
 * Plain value holder for one asset record; no field is checked here.
 */
public class Spec extends BaseData {
	public long createTime;
	public int transactionType;
	public int type;
	public double lockAmount;
	public double amount;
	public int lockTime;
	public int lockType;
}
