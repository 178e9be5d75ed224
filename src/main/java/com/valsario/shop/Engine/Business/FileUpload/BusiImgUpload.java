/*
 * Uploads one image file as a business step. onInit reads the file path, the file type and
 * optional compression settings, and onStart hands them to the data manager. Progress, the
 * returned url or a failure are then sent as events tagged with this business's id. A rejected
 * start and a failed response both use event 72, carrying the code, 0 and the file path.
 */
package com.valsario.shop.Engine.Business.FileUpload;

import android.os.Bundle;

import com.valsario.shop.Engine.Business.Base.BusinessNetBase;
import com.valsario.shop.Event.EventParams;

import org.json.JSONException;
import org.json.JSONObject;

public class BusiImgUpload extends BusinessNetBase {
    private String filePath;
    private String fileType;
    private String url;
    private String rid;
    private boolean compress;
    private int compressWidth;
    private int compressQuality;
    private String uploadTag = "BUSI_IMG_UPLOAD";

    public BusiImgUpload() {
        compress = false;
        compressWidth = 0;
        compressQuality = 0;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Only a return of 2048 lets the upload continue. Any other value is forwarded as the
        // error code in event 72, and the request stage is set to 5.
        int result = dataMgr.uploadImage(getBusiId(), filePath, fileType, compress, compressWidth, compressQuality);
        if (result != 2048) {
            eventMgr.sendEvent(72, EventParams.setEventParams(super.getBusiId(), result, 0, filePath));
            setRequestStage(5);
        }
    }

    @Override
    public void onProgress(float progress, long total) {
        Bundle extra = new Bundle();
        extra.putString("file_path", filePath);
        // Progress keys here are "progress" and "total", unlike the download step's
        // "file_progress" and "file_total", so listeners must read the matching names.
        extra.putFloat("progress", progress);
        extra.putLong("total", total);

        eventMgr.sendEvent(70, EventParams.setEventParams(super.getBusiId(), extra));
    }

    @Override
    public boolean onInit(JSONObject dat) {
        super.onInit(dat);

        try {
            // Path and type are required: if either key is missing, getString throws and onInit
            // returns false.
            filePath = dat.getString("upload_file_path");
            fileType = dat.getString("upload_file_type");
            // Compression is optional. Without "is_compress" it stays off, and a missing width or
            // quality becomes 0.
            compress = dat.optBoolean("is_compress");
            compressWidth = dat.optInt("compress_size_w", 0);
            compressQuality = dat.optInt("compress_quality_p", 0);

            return true;
        } catch (JSONException e) {
            e.toString();
        }

        return false;
    }

    @Override
    protected void parseData(JSONObject dat) throws JSONException {
        // Both "url" and "rid" are required; a missing one throws JSONException out of parseData.
        // onResponse only sends url.
        url = dat.getString("url");
        rid = dat.getString("rid");
    }

    @Override
    public void onResponse() {
        super.onResponse();
        if (success) {
            eventMgr.sendEvent(71, EventParams.setEventParams(super.getBusiId(), url));
        }
        else {
            eventMgr.sendEvent(72, EventParams.setEventParams(super.getBusiId(), errorId, 0, filePath));
        }
    }

}
