/*
 * Counts down from the count param on a background thread, sending event 3 with the current value
 * about once per second until it reaches zero. onInit fails when count is missing or cannot be
 * read as an int; onStart starts the thread and sets request stage 5 at once, without waiting for
 * the count to finish.
 */
package com.valsario.shop.Engine.Business.AppBusi;

import com.valsario.shop.Engine.Business.Base.BusinessBase;
import com.valsario.shop.Event.EventParams;

import org.json.JSONException;
import org.json.JSONObject;

public class BusiAppCount extends BusinessBase {
    /**
     * 倒数数字
     */
    private int countdown;

    /**
     * 每秒发送一次倒数事件
     */
    private Runnable countdownTask = new Runnable() {
        public void run() {
            while (true) {
                try {
                    // The value is sent before it is decremented, so count 3 emits 3, 2, 1 and
                    // then stops, while count 0 or below still emits once.
                    eventMgr.sendEvent(3,
                            EventParams.setEventParams(getBusiId(), countdown));

                    countdown--;

                    if (countdown <= 0) {
                        break;
                    }

                    Thread.sleep(1000);

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * 主动开启业务
     */
    @Override
    public void onStart() {
        super.onStart();

        new Thread(countdownTask).start();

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
            countdown = busiParams.getInt("count");
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
}
