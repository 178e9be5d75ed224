/*
 * Plain holder for an enabled flag plus current and total bonus amounts.
 */
package com.valsario.shop.Data.Asset.MeAsset;

import com.valsario.shop.Data.BaseData;

public class AssetSummary extends BaseData {

    public boolean enabled;
    public double ybtBonus;
    public double ktBonus;
    public double totalKtBonus;
    public double totalYbtBonus;

}
