/*
 * Moves each BusinessBase object (a busi) through a staged lifecycle across four worker threads
 * and the main thread. dispatchJson creates or reuses the busi for a busi_id, stores it in a
 * lock-guarded map and posts its init stage. sendToHandler maps each stage number to a handler,
 * and handleMessage runs the matching step, after which the busi's own getter picks the next
 * stage. onResult and onProgress find a busi by id and pass it data. initPlugin must run first,
 * because it creates the threads, handlers, map and lock.
 */
package com.valsario.shop.Engine.core;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.SparseArray;

import com.valsario.shop.App.ValsarioApplication;
import com.valsario.shop.App.errors.SharedConstants;
import com.valsario.shop.Data.DataManager;
import com.valsario.shop.Engine.Business.Base.BusinessBase;
import com.valsario.shop.Engine.Business.Base.BusinessRegistry;
import com.valsario.shop.api.PayPluginApi;
import com.valsario.shop.log.LogHelper;
import com.valsario.shop.plugin.Plugin;
import com.valsario.shop.plugin.PluginInfo;
import com.dravilix.base.utils.db.DBUtil;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;
import org.json.JSONObject;

public class EngineManager implements Handler.Callback, EngineService
{

    private static EngineManager instance;
    /**
     * Set by initPlugin to the DataManager instance; queryPlugin delegates unmatched names to it.
     */
    private static Plugin dataPlugin;

    private HandlerThread busiThread;
    private HandlerThread dbThread;
    private HandlerThread netThread;
    private HandlerThread ackThread;
    private Handler busiHandler;
    private Handler ackHandler;
    private Handler dbHandler;
    private Handler mainHandler;
    private Handler netHandler;

    /**
     * Holds busis awaiting further stages, keyed by busi id. Every read and write goes through
     * busiLock, because the find, add and delete helpers run on different handler threads.
     */
    private SparseArray<BusinessBase> busiMap;
    private Lock busiLock;

    private PluginInfo pluginInfo = new PluginInfo();

    private EngineManager()
    {
    }

    /**
     * Returns the stored busi, or null when none is registered under the id. The finally block
     * releases the lock on both paths.
     */
    private BusinessBase findWaitBusi(int id)
    {
        BusinessBase busi = null;
        try
        {
            busiLock.lock();
            LogHelper.logDebug("ENGINE_MGR", "findWaitBusi lock:" + id);
            busi = busiMap.get(id);
            if (busi == null)
            {
                return busi;
            }
            LogHelper.logDebug("ENGINE_MGR", "EngineMgr findWaitBusi success busiId:" + id);
        } finally
        {
            busiLock.unlock();
            LogHelper.logDebug("ENGINE_MGR", "findWaitBusi unlock:" + id);
        }
        return busi;
    }

    public static EngineService getInstance()
    {
        // Lazily creates the singleton. Locking on the interned string literal makes every caller
        // use the same monitor.
        synchronized ("ENGINE_MGR")
        {
            if (instance == null)
            {
                instance = new EngineManager();
            }
            return instance;
        }
    }

    /**
     * Each of these four steps runs one lifecycle callback on the handler's thread, then asks the
     * busi for its next stage. For example, a busi whose request stage is 2 goes from startBusi to
     * the ack thread and pauseBusi.
     */
    private boolean startBusi(BusinessBase busi)
    {
        busi.onStart();
        sendToHandler(busi, busi.getRequestStage());
        return true;
    }

    private boolean pauseBusi(BusinessBase busi)
    {
        busi.onResponse();
        sendToHandler(busi, busi.getResponseStage());
        return true;
    }

    private boolean resumeBusi(BusinessBase busi)
    {
        busi.onRequest();
        sendToHandler(busi, busi.getFinishStage());
        return true;
    }

    private boolean stopBusi(BusinessBase busi)
    {
        busi.markError();
        sendToHandler(busi, busi.getErrorStage());
        return true;
    }

    /**
     * Stores the busi only if its id is free, calling onFinish just before the put, so onFinish
     * runs once per registration. A busi whose id is already taken is neither stored nor notified.
     * The method always returns true.
     */
    private boolean addWaitBusi(BusinessBase busi)
    {
        try
        {
            busiLock.lock();
            LogHelper.logDebug("ENGINE_MGR", "addWaitBusi lock:" + busi.getBusiId());
            LogHelper.logDebug("ENGINE_MGR", "EngineMgr addWaitBusi:" + busi.getBusiId());
            if (busiMap.get(busi.getBusiId()) == null)
            {
                LogHelper.logDebug("ENGINE_MGR", "EngineMgr addWaitBusi busi == null:" + busi.getBusiId());
                busi.onFinish();
                LogHelper.logDebug("ENGINE_MGR", "EngineMgr addWaitBusi busi == init:" + busi.getBusiId());
                busiMap.put(busi.getBusiId(), busi);
                LogHelper.logDebug("ENGINE_MGR", "EngineMgr addWaitBusi put:" + busi.getBusiId());
            }
            return true;

        } finally
        {
            busiLock.unlock();
            LogHelper.logDebug("ENGINE_MGR", "addWaitBusi unlock:" + busi.getBusiId());
        }
    }

    /**
     * Calls onRelease and removes the entry while holding the lock. An id that is not stored is a
     * no-op, so a repeated delete does nothing.
     */
    private boolean delWaitBusi(BusinessBase busi)
    {
        try
        {
            busiLock.lock();
            LogHelper.logDebug("ENGINE_MGR", "delWaitBusi lock:" + busi.getBusiId());
            LogHelper.logDebug("ENGINE_MGR", "EngineMgr delWaitBusi:" + busi.getBusiId());
            if (busiMap.get(busi.getBusiId()) == null)
            {
                return true;
            }
            busi.onRelease();
            busiMap.remove(busi.getBusiId());
            LogHelper.logDebug("ENGINE_MGR", "Busi all: " + busiMap.size());
            return true;
        } finally
        {
            busiLock.unlock();
            LogHelper.logDebug("ENGINE_MGR", "delWaitBusi unlock:" + busi.getBusiId());
        }
    }

    /**
     * Expects "busi_type", "busi_id" and "busi_data". Returns 1024 once the init stage is posted,
     * 1026 when onInit rejects the data, 1027 for malformed JSON or missing keys, 1025 when the
     * registered class cannot be found, and 1028 when it cannot be instantiated or accessed.
     */
    @Override
    public int dispatchJson(String jsonData)
    {
        LogHelper.logDebug("ENGINE_MGR", jsonData);
        try
        {
            JSONObject jsonObject = new JSONObject(jsonData);
            int busiType = jsonObject.getInt("busi_type");
            int busiId = jsonObject.getInt("busi_id");
            // A busi already waiting under this id is reused and initialised again with the new
            // busi_data rather than recreated.
            BusinessBase busi = findWaitBusi(busiId);
            if (busi == null)
            {
                String busiClassName = BusinessRegistry.getInstance().getBusinessClassName(busiType);
                Class c = Class.forName(busiClassName);
                // The class named by the registry for busi_type is created through its no-argument
                // constructor. Id and type are set before addWaitBusi, because the map is keyed by
                // getBusiId.
                busi = (BusinessBase) c.newInstance();
                busi.setBusiId(busiId);
                busi.setBusiType(busiType);
                addWaitBusi(busi);
            }
            // A new busi is already stored before busi_data is read, so a missing busi_data
            // returns 1027 while the busi stays in the map.
            JSONObject busiData = jsonObject.getJSONObject("busi_data");
            if (!busi.onInit(busiData))
            {
                return 1026;
            }
            sendToHandler(busi, busi.getInitStage());
            return 1024;
        } catch (JSONException e)
        {
            LogHelper.logDebug("ENGINE_MGR", e.toString() + "ErrorConst.ENGINE_OK:1024");
            return 1027;
        } catch (ClassNotFoundException e)
        {
            LogHelper.logDebug("ENGINE_MGR", e.toString() + "ErrorConst.ENGINE_ERROR_START_BUSI_JSON_ERROR:1025");
            return 1025;
        } catch (InstantiationException e)
        {
            LogHelper.logDebug("ENGINE_MGR", e.toString() + "ENGINE_ERROR InstantiationException");
        } catch (IllegalAccessException e)
        {
            LogHelper.logDebug("ENGINE_MGR", e.toString() + "ENGINE_ERROR IllegalAccessException");
        }
        return 1028;
    }

    @Override
    public int getUid()
    {
        // Request ids come from the pay plugin's nextRequestId. The plugin is looked up once and
        // cached in appConfig, and -1 is returned while no plugin is found.
        if (appConfig != null) {
            return appConfig.nextRequestId();
        }
        appConfig = (PayPluginApi) ValsarioApplication.findPlugin(SharedConstants.VALUE);
        if (appConfig != null) {
            return appConfig.nextRequestId();
        }
        return -1;
    }

    @Override
    public void onProgress(int busiId, float progress, long total)
    {
        // Progress for an id with no waiting busi is dropped.
        BusinessBase busi = findWaitBusi(busiId);
        if (busi != null)
        {
            busi.onProgress(progress, total);
            return;
        }
    }

    @Override
    public void onResult(int busiId, String ackData)
    {
        LogHelper.logDebug("ENGINE_MGR", "EngineMgr ClientAgentBusiAck busiId:"
                + busiId + " ackData:" + ackData);
        // The reply is parsed on the calling thread, then the busi's data stage decides where it
        // goes next. A reply for an unknown or already deleted id is ignored.
        BusinessBase busi = findWaitBusi(busiId);
        if (busi != null)
        {
            busi.parseResponse(ackData);
            sendToHandler(busi, busi.getDataStage());
            return;
        }
    }

    // stage 4 is handled in place; every other stage is posted to the handler of its thread
    public void sendToHandler(BusinessBase busi, int stage)
    {
        Message msg;
        Handler h;
        // Stage numbers and message codes differ. Stages 1, 2, 3 and 6 post codes 1, 2, 3 and 5 to
        // the busi, ack, db and net threads. Stage 5 and any unlisted stage post code 4 to the
        // main thread, which deletes the busi.
        if (stage == 1)
        {
            msg = busiHandler.obtainMessage();
            msg.what = 1;
            msg.obj = busi;
            h = busiHandler;
        } else if (stage == 2)
        {
            msg = ackHandler.obtainMessage();
            msg.what = 2;
            msg.obj = busi;
            h = ackHandler;
        } else if (stage == 3)
        {
            msg = dbHandler.obtainMessage();
            msg.what = 3;
            msg.obj = busi;
            h = dbHandler;
        } else if (stage == 4)
        {
            // Re-registers the busi synchronously on the caller's thread. Because addWaitBusi
            // skips a stored id, this only has an effect once the busi has been deleted.
            addWaitBusi(busi);
            return;
        } else if (stage == 6) {
            msg = netHandler.obtainMessage();
            msg.what = 5;
            msg.obj = busi;
            h = netHandler;
        } else
        {
            msg = mainHandler.obtainMessage();
            msg.what = 4;
            msg.obj = busi;
            h = mainHandler;
        }
        h.sendMessage(msg);
    }

    @Override
    public PluginInfo getPluginInfo()
    {
        return pluginInfo;
    }

    @Override
    public boolean handleMessage(Message msg)
    {
        // Runs on the thread that owns the handler receiving the message. Each code calls one
        // step, and any other code is consumed without action.
        int busiHandlerId = msg.what;
        BusinessBase busi = (BusinessBase) msg.obj;
        if (1 == busiHandlerId)
        {
            startBusi(busi);
        } else if (2 == busiHandlerId)
        {
            pauseBusi(busi);
        } else if (3 == busiHandlerId)
        {
            resumeBusi(busi);
        } else if (4 == busiHandlerId)
        {
            delWaitBusi(busi);
        } else if (5 == busiHandlerId) {
            stopBusi(busi);
        }
        return true;
    }

    /**
     * Pay plugin cached by getUid; it stays null until a lookup succeeds.
     */
    private PayPluginApi appConfig;

    @Override
    public void initPlugin(Context applicationContext, String metaData)
    {
        pluginInfo.setName("ENGINE_MGR");

        busiThread = new HandlerThread("engine_busi");
        ackThread = new HandlerThread("engine_busi_ack");
        dbThread = new HandlerThread("engine_busi_db");
        netThread = new HandlerThread("engine_busi_net");
        // The threads are started before getLooper is called on them, because a HandlerThread has
        // no looper until it runs.
        busiThread.start();
        ackThread.start();
        dbThread.start();
        netThread.start();

        busiHandler = new Handler(busiThread.getLooper(), this);
        ackHandler = new Handler(ackThread.getLooper(), this);
        dbHandler = new Handler(dbThread.getLooper(), this);
        // This main-thread handler receives stage 5 and unlisted stages, which delete the busi.
        mainHandler = new Handler(applicationContext.getMainLooper(), this);
        netHandler = new Handler(netThread.getLooper(), this);

        busiMap = new SparseArray<>();
        busiLock = new ReentrantLock();

        // The same db thread that runs stage 3 is handed to DBUtil.
        DBUtil.setDbThread(dbThread);

        dataPlugin = DataManager.getInstance();
        dataPlugin.initPlugin(applicationContext, null);
    }

    @Override
    public Plugin queryPlugin(String pluginName)
    {
        // Resolves its own name first, then "DATA_MGR", then whatever the data plugin can resolve;
        // returns null when nothing matches.
        if (pluginName.equals(pluginInfo.getName()))
        {
            return this;
        } else if (pluginName.equals("DATA_MGR"))
        {
            return dataPlugin;
        } else
        {
            Plugin iPlugin = dataPlugin.queryPlugin(pluginName);
            if (iPlugin != null)
            {
                return iPlugin;
            }
        }
        return null;
    }

    @Override
    public void uninitPlugin()
    {
        // Quitting a HandlerThread drops messages it has not yet handled, so busis queued on these
        // threads get no further steps. The main looper is left running.
        busiThread.quit();
        ackThread.quit();
        dbThread.quit();
        netThread.quit();
        dataPlugin.uninitPlugin();
    }

}
