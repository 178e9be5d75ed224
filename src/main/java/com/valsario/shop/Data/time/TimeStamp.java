/*
 * Wraps one long time value as BaseData; defaults to 0.
 */
package com.valsario.shop.Data.time;

import com.valsario.shop.Data.BaseData;

public class TimeStamp extends BaseData {
    public long time;
}
