/*
 * Sends event 5, carrying the delay itself, once after sleeping the millisecond param on a new
 * thread; onStart sets stage 5 at once rather than after the event. onInit fails when millisecond
 * is missing or cannot be read as an int.
 */
package com.valsario.shop.Engine.Business.AppBusi;

import com.valsario.shop.Engine.Business.Base.BusinessBase;
import com.valsario.shop.Event.EventParams;

import org.json.JSONException;
import org.json.JSONObject;

public class BusiAppTimerMillisecond extends BusinessBase {
    /**
     * 延时毫秒
     */
    private int millisecond;

    /**
     * 延时线程
     */
    private Thread thread;

    /**
     *  延时后发送事件
     */
    private Runnable delayTask = new Runnable() {
        public void run() {
            try {
                Thread.sleep(millisecond);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // This runs after the catch as well, so an interrupted sleep sends the event early
            // rather than dropping it.
            eventMgr.sendEvent(5,
                EventParams.setEventParams(getBusiId(), millisecond));
        }
    };

    /**
     *  启动
     */
    @Override
    public void onStart() {
        super.onStart();

        thread = new Thread(delayTask);
        thread.start();

        setRequestStage(5);
    }

    /**
     * 初始化读取参数
     * @param busiParams 业务参数
     */
    @Override
    public boolean onInit(JSONObject busiParams) {
        super.onInit(busiParams);
        try {
            millisecond = busiParams.getInt("millisecond");
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
}
