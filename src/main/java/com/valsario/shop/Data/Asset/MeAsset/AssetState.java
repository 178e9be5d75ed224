package com.valsario.shop.Data.Asset.MeAsset;

import com.valsario.shop.Data.BaseData;

/**
 * Plain holder; the flags default to false and code to 0.
 */
public class AssetState extends BaseData {

    public boolean checked;      // 默认不选中
    public boolean selected;     // 默认不支持选择
    public int code;  // 支付方式

}
