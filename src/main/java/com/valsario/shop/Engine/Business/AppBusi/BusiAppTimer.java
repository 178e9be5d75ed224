/*
 * Starts or stops a repeating tick: with type 1, onStart launches a thread that sends event 4
 * every interval milliseconds and sets stage 4; any other type sets stopped, interrupts the thread
 * this instance started earlier, if any, and sets stage 5.
 */
package com.valsario.shop.Engine.Business.AppBusi;

import com.valsario.shop.Engine.Business.Base.BusiLog;
import com.valsario.shop.Engine.Business.Base.BusinessBase;
import com.valsario.shop.Event.EventParams;

import org.json.JSONObject;

/**
 * 间隔时间请求类
 */
public class BusiAppTimer extends BusinessBase {
    /**
     * 类型
     *  1/开启 其他/关闭
     */
    private int type;

    /**
     * 间隔时间
     * interval/间隔毫秒数
     */
    private int interval;

    /**
     * 计时线程
     */
    private Thread thread;
    /**
     * The tick loop reads this on each pass; onStart sets it before interrupting, so the loop ends
     * whether or not the thread is asleep.
     */
    private boolean stopped = false;

    /**
     *  间隔执行主函数
     */
    private Runnable tickTask = new Runnable() {
        public void run() {
            try {
                while(!stopped) {
                    // Sleeps before sending, so the first event 4 comes one interval after start
                    // rather than at once.
                    Thread.sleep(interval);
                    eventMgr.sendEvent(4, EventParams.setEventParams(getBusiId(), 0));
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
                BusiLog.logError("BusiAppTimer", e.toString());
            }
        }
    };

    /**
     *  启动
     */
    @Override
    public void onStart() {
        super.onStart();

        int requestStage;
        if(type==1) {
            stopped = false;
            thread = new Thread(tickTask);
            thread.start();

            requestStage = 4;
        } else {
            stopped = true;
            if(thread!=null) {
                thread.interrupt();
            }
            requestStage = 5;
        }
        setRequestStage(requestStage);
    }

    /**
     * 初始化读取参数
     * @param busiParams 业务参数
     */
    @Override
    public boolean onInit(JSONObject busiParams) {
        super.onInit(busiParams);
        type = busiParams.optInt("type");
        if(type==1) {
            // interval is read only for type 1; a missing value gives 0, so ticks are sent back to
            // back.
            interval = busiParams.optInt("interval");
        }
        return true;
    }
}
