/*
 * Adds a page cache to the business lifecycle. The first onRequest looks up a cached reply and
 * replays it through onDataParsed with the flag set to true; parseResponse records a new server
 * reply in the cache entry, or keeps the cached data on a DATA_NOT_MOTIFIED answer; the second
 * onRequest saves the entry and calls onCacheDone. Subclasses fill the cache key in
 * onInit(PageCacheData). The cache manager is a static field shared by all instances.
 */
package com.valsario.shop.Engine.Business.Base;

import com.valsario.shop.App.ValsarioApplication;
import com.valsario.shop.Data.LocalPageCache.PageCacheApi;
import com.valsario.shop.Data.LocalPageCache.PageCacheData;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BusinessCacheBase extends BusinessBase {

    private static PageCacheApi cacheManager;
    private PageCacheData cacheEntry;

    protected boolean responseOk;
    protected String reason;

    private boolean cacheEnabled;
    private boolean startCache;
    private boolean firstLoad;
    private long currentVersion;
    private long lastVersion;
    /**
     * cacheState is 0 when a cached entry with data was found and 1 otherwise; cachePhase is 2
     * when new data must be parsed and saved and 3 when the server reported no change.
     */
    private int cacheState;
    private int cachePhase;
    protected int refreshState;
    private boolean dataWrapped;

    public BusinessCacheBase() {
        startCache = true;
        cacheEnabled = true;
        firstLoad = true;
        currentVersion = -2L;
        lastVersion = -1L;
        cacheState = 1;
        cachePhase = 2;
        refreshState = 0;
        dataWrapped = true;
        if (cacheManager == null)
            cacheManager = (PageCacheApi) ValsarioApplication.findPlugin("LocalPageCacheMgr");
    }

    @Override
    public void onStart() {
        super.onStart();
        setRequestStage(4);
    }

    protected abstract void onInit(PageCacheData pagecachedata);

    @Override
    public void parseResponse(String response) {
        super.parseResponse(response);
        setDataStage(3);
        // cacheEntry is created by the first onRequest, so with caching on that call must come
        // before parseResponse.
        if (success && startCache) {
            responseOk = ackData.optBoolean("ok");
            reason = ackData.optString("reason");
            if (responseOk) {
                // An unchanged reply keeps the cached version and moves to phase 3, which skips
                // both onDataParsed below and saveCache.
                if (reason.equals("DATA_NOT_MOTIFIED")) {
                    currentVersion = lastVersion;
                    cachePhase = 3;
                } else {
                    // The whole ack_data text is stored, not only "data", which is why the replay
                    // in onRequest looks up "data" inside it.
                    cacheEntry.jsonData = ackData.toString();
                    JSONObject dataItem = ackData.optJSONObject("data");
                    if (dataItem != null) {
                        // A missing "ver" leaves -2, stored as -1; for example {"ver":15} sets
                        // both versions to 15. Without a data object neither version changes.
                        currentVersion = dataItem.optLong("ver", -2L);
                        if (currentVersion == -2L)
                            cacheEntry.timeVersion = -1L;
                        else
                            cacheEntry.timeVersion = currentVersion;
                    }
                    cachePhase = 2;
                }
            }
        }
        if (success)
            try {
                // Unlike the optBoolean above, getBoolean throws when "ok" is absent, turning the
                // reply into error 518. With caching off cachePhase keeps its initial 2, so the
                // data is still parsed.
                responseOk = ackData.getBoolean("ok");
                if (responseOk) {
                    JSONObject dataItem = ackData.optJSONObject("data");
                    if (dataWrapped) {
                        if (dataItem != null) {
                            if (cachePhase == 2)
                                onDataParsed(dataItem, false);
                        } else {
                            BusiLog.logBusiError("BusinessCacheBase", "lose data.", this);
                            throw new JSONException("lose data.");
                        }
                    } else if (cachePhase == 2)
                        onDataParsed(ackData, false);
                } else {
                    // A failed reply must carry a "reason" string; without it the handler below
                    // marks error 518.
                    reason = ackData.getString("reason");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                success = false;
                errorId = 518;
            }
    }

    protected abstract void onDataParsed(JSONObject b, boolean flag);

    @Override
    public boolean onInit(JSONObject initData) {
        super.onInit(initData);
        setInitStage(3);
        startCache = initData.optBoolean("start_cache", true);
        refreshState = initData.optInt("refresh_state", 0);
        return true;
    }

    @Override
    public void onRequest() {
        super.onRequest();
        // The first call loads the cache and clears firstLoad, so the second and any later call
        // take the save branch.
        if (firstLoad) {
            setFinishStage(1);
            firstLoad = false;
            if (startCache) {
                cacheEntry = new PageCacheData();
                cacheEntry.pageType = getBusiType();
                onInit(cacheEntry);
                // On a hit the cached JSON is replayed; unreadable cached JSON resets lastVersion
                // to -1 while cacheState stays 0. onCacheLoaded later receives this result, null
                // on a miss.
                PageCacheData cacheData = cacheManager.getPageData(cacheEntry);
                if (cacheData != null) {
                    cacheState = 0;
                    lastVersion = cacheData.timeVersion;
                    if (cacheData.jsonData != null)
                        try {
                            JSONObject json = new JSONObject(cacheData.jsonData);
                            JSONObject dataItem = json.optJSONObject("data");
                            if (dataWrapped) {
                                if (dataItem != null)
                                    onDataParsed(dataItem, true);
                                else {
                                    BusiLog.logBusiError("BusinessCacheBase", "lose data.", this);
                                    throw new JSONException("lose data.");
                                }
                            } else {
                                onDataParsed(json, true);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            lastVersion = -1L;
                        }
                    else {
                        lastVersion = -1L;
                        cacheState = 1;
                    }
                } else {
                    // On a miss lastVersion may come from the first page's cached data, otherwise
                    // it is -1.
                    PageCacheData firstPageData = cacheManager.getFirstPageData(cacheEntry);
                    if (firstPageData != null && (cacheEntry == null || !cacheEntry.isCurPage() || cacheState != 1))
                        lastVersion = firstPageData.timeVersion;
                    else
                        lastVersion = -1L;
                    cacheState = 1;
                }
                onCacheLoaded(cacheData);
            }
        } else {
            setFinishStage(2);
            // Only saves a reply that parsed and carries new data. A reply that failed to parse or a
            // DATA_NOT_MOTIFIED reply leaves the entry unchanged.
            if (startCache && success && responseOk && cachePhase != 3)
                saveCache();
            onCacheDone();
        }
    }

    protected abstract void onCacheLoaded(PageCacheData pagecachedata);

    @Override
    public void onResponse() {
        super.onResponse();
        setResponseStage(5);
    }

    protected void onCacheDone() {
    }

    protected void saveCache() {
        cacheManager.cachePageData(cacheEntry);
    }

    protected int getCachePhase() {
        return cachePhase;
    }
}
