/*
 * Runs one file download as a business step: onInit reads the source url and target path, onStart
 * passes them to the data manager, and progress, completion and failure go out as events tagged
 * with this business's id. onInit has to succeed before onStart, because onStart forwards both
 * fields unchanged. A failed start and a failed response both end in event 61 carrying errorId, so
 * listeners get a single failure shape.
 */
package com.valsario.shop.Engine.Business.FileDownload;

import android.os.Bundle;

import com.valsario.shop.Engine.Business.Base.BusinessBase;
import com.valsario.shop.Event.EventParams;

import org.json.JSONException;
import org.json.JSONObject;

public class BusiFileDownload extends BusinessBase {
    private String url;
    private String path;
    private String localPath;

    @Override
    public void onStart() {
        super.onStart();

        // A return of 2068 reports failure at once: errorId 515 goes out in event 61 and the
        // request stage is set to 5. Any other value lets the download continue.
        int result = dataMgr.downloadFile(getBusiId(), url, path);
        if (result == 2068) {
            errorId = 515;
            eventMgr.sendEvent(61, EventParams.setEventParams(super.getBusiId(), errorId));
            setRequestStage(5);
        }
    }

    @Override
    public void onProgress(float progress, long total) {
        Bundle data = new Bundle();
        data.putString("file_path", path);
        data.putFloat("file_progress", progress);
        data.putLong("file_total", total);
        eventMgr.sendEvent(62, EventParams.setEventParams(super.getBusiId(), data));
    }

    @Override
    public void parseResponse(String src) {
        super.parseResponse(src);
        if (success) {
            try {
                // The saved location comes from the ack's "path" field. If that field is missing,
                // getString throws, the step becomes a failure with errorId 518, and onResponse
                // then sends event 61 instead of 60.
                localPath = ackData.getString("path");
            } catch (JSONException e) {
                e.printStackTrace();
                success = false;
                errorId = 518;
            }
        }
    }

    @Override
    public boolean onInit(JSONObject dat) {
        super.onInit(dat);

        try {
            // Both keys are required. If either is missing, getString throws and onInit returns
            // false, possibly with url or path still unset.
            url = dat.getString("url");
            path = dat.getString("path");
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return false;
    }

    @Override
    public void onRequest() {
        super.onRequest();
        if (!success) {

        }
    }

    @Override
    public void onResponse() {
        super.onResponse();
        if (success) {
            eventMgr.sendEvent(60, EventParams.setEventParams(super.getBusiId(), localPath));
        }
        else {
            eventMgr.sendEvent(61, EventParams.setEventParams(super.getBusiId(), errorId));
        }
    }
}
