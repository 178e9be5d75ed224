/*
 * Converts coin amounts using a stored rate: each result is scaled by 0.7 and divided by the rate,
 * which setRate replaces.
 */
package com.valsario.shop.Data.Asset.MeAsset;

import android.content.Context;

import com.valsario.shop.Data.BasePlugin;

public class MeAssetPlugin extends BasePlugin implements AssetCalculator {

    private double rate = 1.0d;
    private double baseRate = 1.0d;  //底价

    public MeAssetPlugin() {
        super();
    }


    @Override
    public double calculateAmount(double label, double price) {
        // A zero rate is reset to 1 before the division. For example, 10 units at price 2 give 10
        // * 2 * 0.7 / 1 = 14.
        if (this.rate == 0.0d) {
            this.rate = 1.0d;
        }
        return label * price * 0.7d / this.rate;
    }

    @Override
    public void setRate(double rate) {
        this.rate = rate;
    }

    @Override
    public double convertAmount(double label) {
        if (this.rate == 0.0d) {
            this.rate = 1.0d;
        }
        return label * 0.7d / this.rate;
    }

    @Override
    public void initPlugin(Context context, String extraInitInfo) {
        this.pluginInfo.setName("ASSET_INFO");
    }

    @Override
    public void uninitPlugin() {

    }
}
