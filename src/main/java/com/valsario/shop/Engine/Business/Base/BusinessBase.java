/*
 * Base of every business request: it holds the busi's id and type, the parsed reply state, and
 * handles to the event, data and engine plugins looked up in the constructor. Subclasses override
 * the lifecycle hooks onInit, onStart, parseResponse, onRequest and onResponse, calling super
 * first, and each base hook records a stage value in its own field that the getters expose.
 * parseResponse turns the raw reply text into success, errorId and ackData, which the subclasses
 * then read.
 */
package com.valsario.shop.Engine.Business.Base;

import com.valsario.shop.App.ValsarioApplication;
import com.valsario.shop.App.Plugins.PayPluginService;
import com.valsario.shop.Engine.core.EngineService;
import com.valsario.shop.Event.EventManagerApi;
import com.valsario.shop.api.PayPluginApi;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BusinessBase {

    private final String BUSI_TAG;

    // Members
    private int busiId;
    private int busiType;

    /**
     * May be null after a failed reply; the shown subclasses read it only while success is true.
     */
    protected JSONObject ackData;

    private int initStage;
    private int dataStage;
    private int requestStage;
    private int responseStage;
    private int finishStage;
    private int errorStage;

    protected boolean success;
    protected int errorId;

    protected EventManagerApi eventMgr;
    protected PayPluginApi dataMgr;
    protected EngineService engineMgr;

    // Api
    public void onStart() {
        setRequestStage(4);
    }

    public void parseResponse(String response) {
        setDataStage(2);

        try {
            JSONObject json = new JSONObject(response);
            // A missing ack_ok counts as failure, and a missing error_id becomes 518. A success
            // without ack_data fails as 518 too, since every busi reads it.
            success = json.optBoolean("ack_ok", false);
            errorId = json.optInt("error_id", 518);
            ackData = success ? json.getJSONObject("ack_data") : json.optJSONObject("ack_data");
        } catch (JSONException e) {
            success = false;
            errorId = 518;
            ackData = null;
            BusiLog.logError("BUSI_BASE", e.toString() + ": " + response);
        }
    }

    public boolean onInit(JSONObject initData) {
        BusiLog.logBusiInfo("BUSI_BASE", "" + initData, this);
        setInitStage(1);
        return true;
    }

    public void onProgress(float progress, long timeUsed) {

    }

    public void onRequest() {
        setFinishStage(5);
    }

    public void onResponse() {
        setResponseStage(3);
    }

    public void onFinish()
    {
    }

    public void onRelease() {
    }

    protected void setInitStage(int stage) {
        initStage = stage;
    }

    protected void setDataStage(int stage) {
        dataStage = stage;
    }

    protected void setResponseStage(int stage) {
        responseStage = stage;
    }

    protected void setFinishStage(int stage) {
        finishStage = stage;
    }

    protected void setRequestStage(int stage) {
        requestStage = stage;
    }

    protected void setErrorStage(int stage) {
        errorStage = stage;
    }

    public int getBusiId() {
        return busiId;
    }

    public int getBusiType() {
        return busiType;
    }

    public int getInitStage() {
        return initStage;
    }

    public int getDataStage() {
        return dataStage;
    }

    public int getResponseStage() {
        return responseStage;
    }

    public int getRequestStage() {
        return requestStage;
    }

    public int getFinishStage() {
        return finishStage;
    }

    public int getErrorStage() {
        return errorStage;
    }

    public void setBusiId(int busiId) {
        this.busiId = busiId;
    }

    public void setBusiType(int busiType) {
        this.busiType = busiType;
    }

    public void markError() {
        setErrorStage(4);
    }

    // constructor
    public BusinessBase() {

        BUSI_TAG = "BUSI_BASE";

        // Every stage starts at 5 and changes when its hook or markError runs, or when a subclass
        // calls a setter.
        initStage = 5;
        dataStage = 5;
        requestStage = 5;
        responseStage = 5;
        finishStage = 5;
        errorStage = 5;

        // success starts true and errorId 512, and they keep these values until parseResponse
        // replaces them.
        success = true;
        errorId = 512;

        // The lookups run in the constructor, so these plugins must be registered before any busi
        // is created.
        eventMgr = (EventManagerApi) ValsarioApplication.findPlugin("EVENT_MGR");
        dataMgr = (PayPluginApi) ValsarioApplication.findPlugin(PayPluginService.PLUGIN_NAME);
        engineMgr = (EngineService) ValsarioApplication.findPlugin("ENGINE_MGR");
    }
}
