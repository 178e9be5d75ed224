package com.valsario.shop.Data.time;

import com.valsario.shop.Data.BaseData;

/**
 * One notice; every field stays at its default until set.
 */
public class TimeRange extends BaseData {
    public long id;
    public long createTime;
    public String content;
    public String linkUrl;
    public String title;
}
