package com.valsario.shop.Data.Asset.dividend;

import com.valsario.shop.Data.BaseData;

/**
 * One day of platform dividend figures (events 1090 and 3100). The second block holds the same
 * values under the names the screens read.
 */
public class DividendPlatformItem extends BaseData {
    public double amount;        // 交易额
    public double profit;        // 平台收入
    public double issueYbt;      // 发行 YBT
    public double destroyedYbt;
    public double lockFanliYbt;
    public double bonusYbt;      // 分红 YBT
    public double perYnbay;      // 每 YBT 分红
    public String date;

    public String time;
    public double totalDeal;
    public double totalIncome;
    public double publishNum;
    public double dividendNum;
    public double dividendRate;
}
