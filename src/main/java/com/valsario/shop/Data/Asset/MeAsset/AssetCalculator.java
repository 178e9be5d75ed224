package com.valsario.shop.Data.Asset.MeAsset;

import com.valsario.shop.plugin.Plugin;

/**
 * MeAssetPlugin treats a rate of 0 as 1 in both calculations.
 */
public interface AssetCalculator extends Plugin {

    /**
     * 计算币当前价格
     * @param amount  数量
     * @param rate    价格
     */
    double calculateAmount(double amount, double rate);

    /**
     * 设置汇率
     */
    void setRate(double quoted);

    /**
     * 计算实际能凭到的币的数量
     * @param amount   数量
     */
    double convertAmount(double amount);
}
