package com.valsario.shop.Data.time;

import com.valsario.shop.Data.BaseData;

/**
 * Bounds and their texts are set separately and may disagree if unset.
 */
public class TimeRange extends BaseData {
    public long start;
    public long end;
    public String startText;
    public String endText;
    public String title;
}
