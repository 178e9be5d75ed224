package com.valsario.shop.Data.Asset.MeAsset;

import com.valsario.shop.Data.BaseData;

/**
 * Plain value holder; every field defaults to false or 0.
 */
public class AssetSummary extends BaseData {

    public boolean enabled;     // 是否支持支付
    public double amount;       // 用户币的总量
    public double price;        // 用户币的单价
    public double fee;        // 用户币冻结的金额
    public double totalValue;   // 用户拥有币的总价值

}
