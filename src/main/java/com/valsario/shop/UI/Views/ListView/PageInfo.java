/*
 * Holds a page number, starting at 1, together with the data loaded for that page.
 */
package com.valsario.shop.UI.Views.ListView;

import com.valsario.shop.Data.BaseData;

/**
 * 分页返回的对象
 */

public class PageInfo {
    public int page = 1;
    public BaseData data;
}
