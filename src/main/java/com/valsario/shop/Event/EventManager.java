/*
 * Runs an in-process publish/subscribe bus whose listener table is only touched on the main
 * looper's thread. sendEvent always posts a message to a Handler on that looper, and handleMessage
 * later passes the parameters to every callback registered for the id. Register and unregister run
 * at once when called on the main thread and are otherwise posted to the same queue. initPlugin
 * must run before any of these, since it creates the listener table and the Handler; callers reach
 * the bus through the lazily created singleton from getInstance.
 */
package com.valsario.shop.Event;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.SparseArray;

import com.valsario.shop.log.LogHelper;
import com.valsario.shop.plugin.Plugin;
import com.valsario.shop.plugin.PluginInfo;

import java.util.ArrayList;

public class EventManager implements Handler.Callback, EventManagerApi {

    /**
     * Held as the interface type, created on the first getInstance call and never cleared.
     */
    private static EventManagerApi instance;

    private PluginInfo pluginInfo = new PluginInfo();

    private static final int MESSAGE_SEND = 1;
    private static final int MESSAGE_REGISTER = 2;
    private static final int MESSAGE_UNREGISTER = 3;

    /**
     * Maps each event id to its callbacks in registration order; an id with no callbacks has no
     * entry at all.
     */
    private SparseArray<ArrayList<EventCallback>> listeners;
    private Handler handler;
    private String channel;

    /**
     * method: getInstance<BR>
     * description: 获得实例<BR>
     */
    public static EventManagerApi getInstance() {
        synchronized ("EVENT_MGR") {
            if (instance == null) {
                instance = new EventManager();
            }
        }
        return instance;
    }

    private EventManager() {

    }

    /**
     * Called only from handleMessage, so it runs on the main thread; elapsed time is logged in
     * seconds, so 250 ms shows as 0.25.
     */
    private void dispatchEvent(int type, EventParams eventParams) {
        long start = System.currentTimeMillis();
        LogHelper.logDebug("EVENT_MGR", "EventMgr handleEvent [in] eventId:" + type);
        ArrayList<EventCallback> callbacks = listeners.get(type);
        if (callbacks == null) {
            LogHelper.logDebug("EVENT_MGR", "EventMgr handleEvent [out] eventId:" + type
                    + " handle time:" + (float) (System.currentTimeMillis() - start) / 1000);
            return;
        }

        // Iterating a copy lets a callback register or unregister during dispatch, which on the
        // main thread edits the live list directly, without breaking this loop; a callback removed
        // mid-dispatch still gets this event.
        for (EventCallback callback : new ArrayList<EventCallback>(callbacks)) {
            if (callback != null) {
                callback.onEvent2(type, eventParams);
            }
        }
        LogHelper.logDebug("EVENT_MGR", "EventMgr handleEvent [out] eventId:" + type + " handle time:"
                + (float) (System.currentTimeMillis() - start) / 1000);
    }

    private boolean isMainThread() {
        return Looper.getMainLooper().getThread().getId() == Thread.currentThread().getId();
    }

    /**
     * Returns false only when an equal callback is already present, so each listener is stored at
     * most once per id; a null callback is stored like any other, and dispatch skips it.
     */
    private boolean doRegister(int eventId, EventCallback eventCallback) {
        LogHelper.logDebug("EVENT_MGR", "EventMgr registerEvent eventId:" + eventId);

        ArrayList<EventCallback> value = listeners.get(eventId);
        if (value != null) {
            boolean isContains = false;
            for (EventCallback itemCallbacks : value) {
                if (itemCallbacks.equals(eventCallback)) {
                    isContains = true;
                    break;
                }
            }
            if (!isContains) {
                value.add(eventCallback);
            } else {
                return false;
            }
        } else {
            ArrayList<EventCallback> arrays = new ArrayList<EventCallback>();
            arrays.add(eventCallback);
            listeners.put(eventId, arrays);
        }
        return true;
    }

    /**
     * Removes the first equal callback and returns false if the id or the callback is absent. An
     * emptied list is dropped from the table, so dispatch finds no entry and the next registration
     * starts a fresh list.
     */
    private boolean doUnregister(int eventId, EventCallback eventCallback) {

        LogHelper.logDebug("EVENT_MGR", "EventMgr unregisterEvent eventId:" + eventId);

        ArrayList<EventCallback> value = listeners.get(eventId);
        if (value == null) {
            return false;
        } else {
            boolean isDelete = false;
            for (EventCallback itemCallback : value) {
                if (itemCallback.equals(eventCallback)) {
                    // Breaking right after the removal keeps the for-each iterator from touching
                    // the modified list.
                    value.remove(itemCallback);
                    isDelete = true;
                    break;
                }
            }

            if (!isDelete) {
                return false;
            } else {
                if (value.isEmpty()) {
                    listeners.remove(eventId);
                    LogHelper.logDebug("EVENT_MGR", "Event all: " + listeners.size());
                }
            }

        }
        return true;
    }

    @Override
    public boolean sendEvent(int eventId, EventParams eventParams) {
        Message message = handler.obtainMessage();
        message.what = MESSAGE_SEND;
        message.arg1 = eventId;
        message.obj = eventParams;
        // Posted even from the main thread, so callbacks never run inside sendEvent, and a
        // listener registered on the main thread before the message is handled still receives it;
        // true means only that the message was queued.
        handler.sendMessage(message);
        return true;
    }

    @Override
    public boolean registerListener(int eventId, EventCallback eventCallback) {
        if (isMainThread()) {
            return doRegister(eventId, eventCallback);
        }
        // Off the main thread the request is queued and true is returned at once, even if the
        // callback later turns out to be a duplicate; handleMessage drops the real result.
        Message message = handler.obtainMessage();
        message.what = MESSAGE_REGISTER;
        message.arg1 = eventId;
        message.obj = eventCallback;
        handler.sendMessage(message);
        return true;
    }

    @Override
    public boolean unregisterListener(int eventId, EventCallback eventCallback) {
        if (isMainThread()) {
            return doUnregister(eventId, eventCallback);
        }
        Message message = handler.obtainMessage();
        message.what = MESSAGE_UNREGISTER;
        message.arg1 = eventId;
        message.obj = eventCallback;
        handler.sendMessage(message);
        return true;
    }

    @Override
    public PluginInfo getPluginInfo() {
        return pluginInfo;
    }

    @Override
    public boolean handleMessage(Message message) {

        if (message.what == MESSAGE_SEND) {
            dispatchEvent(message.arg1, (EventParams) message.obj);
        } else if (message.what == MESSAGE_REGISTER) {
            doRegister(message.arg1, (EventCallback) message.obj);
        } else if (message.what == MESSAGE_UNREGISTER) {
            doUnregister(message.arg1, (EventCallback) message.obj);
        }
        return true;
    }

    @Override
    public void initPlugin(Context context, String channel) {
        pluginInfo.setName("EVENT_MGR");
        listeners = new SparseArray<ArrayList<EventCallback>>();
        // Binding to the main looper puts every queued send, register and unregister on one
        // thread, handled in posting order.
        handler = new Handler(context.getMainLooper(), this);
        this.channel = channel;
    }

    @Override
    public void uninitPlugin() {

    }

    @Override
    public Plugin queryPlugin(String pluginName) {
        // Only the name set in initPlugin matches; any other name gives null.
        if (pluginName.equals(pluginInfo.getName())) {
            return this;
        }
        return null;
    }
}
