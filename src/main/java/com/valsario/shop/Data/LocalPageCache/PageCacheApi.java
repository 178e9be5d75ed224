/*
 * Contract for a page-cache plugin: store a PageCacheData, or look one up using the fields set on
 * a probe record.
 */
package com.valsario.shop.Data.LocalPageCache;

import com.valsario.shop.plugin.Plugin;

public interface PageCacheApi extends Plugin {

    boolean cachePageData(PageCacheData loadPageCache);

    PageCacheData getPageData(PageCacheData loadPageCache);

    PageCacheData getFirstPageData(PageCacheData loadPageCache);
}
