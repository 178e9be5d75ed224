/*
 * Record passed between callers and LocalPageCacheMgr, both as stored data and as a lookup probe.
 * A -1 or null field is one that the lookups leave out of their filters.
 */
package com.valsario.shop.Data.LocalPageCache;

import com.valsario.shop.Data.BaseData;

public class PageCacheData extends BaseData {

    public int pageType = -1;
    public long timeVersion = -1;
    public long subType = -1;
    /**
     * Kept as 1 or 0 so it can go straight into the curpage column. setCurPage(boolean) is the
     * only way to change it.
     */
    private int curPage = 1;
    public String levelThree = null;
    public String resId = null;
    public String resId1 = null;
    public String resId2 = null;
    public String prePriority = null;
    /**
     * Private with a getter and setter. LocalPageCacheMgr reads and writes it only through those
     * methods.
     */
    private String curPriority = null;
    public String nextPriority = null;
    public String jsonData = null;

    public void setCurPriority(String curPriority) {
        this.curPriority = curPriority;
    }

    public void setCurPage(boolean curPage) {
        this.curPage = (curPage ? 1 : 0);
    }

    public boolean isCurPage() {
        return curPage == 1;
    }

    public int getCurPage() {
        return curPage;
    }

    public String getCurPriority() {
        return curPriority;
    }
}
