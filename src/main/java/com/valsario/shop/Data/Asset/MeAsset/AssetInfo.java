package com.valsario.shop.Data.Asset.MeAsset;

import com.valsario.shop.Data.BaseData;

/**
 * The user's balances (event 3080), filled by BusiGetUserAsset. The second block holds the same
 * values under the names the screens read; every field defaults to 0.
 */
public class AssetInfo extends BaseData {

    public double lockKt;
    public double lockYbt;
    public double totalKt;
    public double totalYbt;
    public double normalKt;
    public double normalYbt;
    public double freezeYbt;
    public double ktRate;       // KT 对人民币汇率
    public double ybtRate;      // YBT 对人民币汇率
    public double ybtValue;
    public double ktValue;
    public double totalValue;
    public double totalSnet;    // LLT
    public double normalSnet;
    public double lockSnet;

    public double totalAssets;
    public double ybt;
    public double llt;
    public double ybtTotal;
    public double ybtUsable;
    public double ybtFreeze;
    public double ybtFrozen;
    public double ybtLock;
    public double ybtLocked;
    public double ybtBalance;
    public double ybtAmount;
    public double ybAmount;
    public double ktTotal;
    public double ktUsable;
    public double ktFreeze;
    public double ktFrozen;
    public double ktBalance;
    public double ktAmount;
    public double exchangeRate;
    public double lltTotal;
    public double lltUsable;
    public double lltLock;
    public double lltBalance;
    public double lltAmount;
    public double cashBalance;  // 可用 KT 折合人民币
    public double balance;
}
