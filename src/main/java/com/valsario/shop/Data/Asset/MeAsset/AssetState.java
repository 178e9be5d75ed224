package com.valsario.shop.Data.Asset.MeAsset;

import com.valsario.shop.Data.BaseData;

/**
 * Plain holder; the flags default to false and type to 0.
 */
public class AssetState extends BaseData {

    public boolean withdraw;
    public boolean recharge;
    public int type;

}
