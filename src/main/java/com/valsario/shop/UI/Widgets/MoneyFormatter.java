/*
 * Formats amounts with a fixed number of decimals, cutting extra digits with FLOOR, and adds a
 * currency sign or unit label.
 */
package com.valsario.shop.UI.Widgets;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public class MoneyFormatter {

    public static String formatTwoDecimals(double value){
        DecimalFormat format = new DecimalFormat("#0.00");
        // FLOOR rounds toward negative infinity, so 1.239 gives 1.23 and -1.231 gives -1.24. The
        // #0 pattern keeps a leading zero, so 0.5 gives 0.50. The decimal separator follows the
        // default locale.
        format.setRoundingMode(RoundingMode.FLOOR);
        return format.format(value);
    }

    public static String formatFourDecimals(double value){
        DecimalFormat format = new DecimalFormat("#0.0000");
        format.setRoundingMode(RoundingMode.FLOOR);
        return format.format(value);
    }

    public static String formatYuan(double value){
        return "¥" + formatTwoDecimals(value);
    }

    public static String formatKt(double value){
        return formatFourDecimals(value) + " KT";
    }

    public static String formatYunbei(double value){
        return formatFourDecimals(value) + " 云贝";
    }

    public static String formatYunbeiTwoDecimals(double value){
        return formatTwoDecimals(value) + " 云贝";
    }
}
