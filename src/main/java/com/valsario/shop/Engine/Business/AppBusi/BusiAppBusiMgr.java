/*
 * Ties app-wide session state to the NIM IM SDK. onInit reads app_busi_mgr, and onStart then
 * either restores the saved login and sets stage 4 for type 1, or takes the startOffline path with
 * stage 3, and asks the SDK for the unread total. onFinish registers for engine events 1012 and
 * 3360 and for recent-contact and online-status observers, and onRelease removes the same ones.
 * Login, logout and IM results are mirrored into the config flag im_state, and recent-contact
 * changes or a successful IM login dispatch business 680 through the engine.
 */
package com.valsario.shop.Engine.Business.AppBusi;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.valsario.shop.App.IMConfig.NimLogoutHelper;
import com.valsario.shop.App.ValsarioApplication;
import com.valsario.shop.App.errors.BusinessParams;
import com.valsario.shop.Data.Asset.MeAsset.AssetCalculator;
import com.valsario.shop.Data.LocalPageCache.PageCacheApi;
import com.valsario.shop.Data.Login.LoginService;
import com.valsario.shop.Engine.Business.Base.BusinessBase;
import com.valsario.shop.Event.EventCallback;
import com.valsario.shop.Event.EventParams;
import com.valsario.shop.config.ConfigService;
import com.valsario.shop.log.LogHelper;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BusiAppBusiMgr extends BusinessBase implements EventCallback {

    private ConfigService configManager;
    private PageCacheApi localPageCacheManager;
    private LoginService loginInfo;
    private AssetCalculator assetInfo;

    /**
     * 参数 app_busi_mgr 的值
     */
    private int appBusiMgrType;

    /**
     * 待处理业务标识
     */
    private int pendingBusiId = -1;

    /**
     * 最近联系人的回调
     */
    private Observer<List<RecentContact>> messageObserver = new Observer<List<RecentContact>>() {

        @Override
        public void onEvent(List<RecentContact> messages) {
            // Whatever the list holds, any change re-dispatches business 680 instead of using the
            // passed list.
            LogHelper.logDebug("BUSI_APP_BUSI_MGR", "" +messages);
            refreshRecentContacts();
        }
    };

    /**
     * 最近联系人删除监听
     */
    private Observer<RecentContact> recentContactDeletedObserver = new Observer<RecentContact>() {
        @Override
        public void onEvent(RecentContact recentContact) {
            LogHelper.logDebug("BUSI_APP_BUSI_MGR", "" + recentContact);
            refreshRecentContacts();
        }
    };

    /**
     * 在线状态变化的观察者
     */
    private Observer<StatusCode> statusObserver = new Observer<StatusCode>() {

        @Override
        public void onEvent(final StatusCode statusCode) {

            // Only statuses from which the SDK will not log in again by itself clear im_state.
            if (statusCode.wontAutoLogin()) {
                LogHelper.logDebug("BUSI_APP_BUSI_MGR", "StatusCode - > " + statusCode);

                configManager.putBoolean("im_state", false);
            }
        }
    };


    /**
     * Plugins are looked up once here and reused by every later callback.
     */
    public BusiAppBusiMgr() {
        configManager = (ConfigService) ValsarioApplication.findPlugin("CFG_MGR");
        localPageCacheManager = (PageCacheApi) ValsarioApplication.findPlugin("LocalPageCacheMgr");
        loginInfo = (LoginService) ValsarioApplication.findPlugin("LOGIN_INFO");
        assetInfo = (AssetCalculator) ValsarioApplication.findPlugin("ASSET_INFO");
    }

    @Override
    public void onStart() {
        super.onStart();

        int requestStage;
        // Type 1 restores the session; any other value, including 0 from a missing key, takes the
        // startOffline branch with stage 3.
        if (appBusiMgrType == 1) {
            startSession();
            startTimers();
            requestStage = 4;
        } else {
            initLoggedOut();
            startOffline();
            requestStage = 3;
        }
        setRequestStage(requestStage);

        //获取最新未读数
        NIMClient.getService(MsgService.class).getTotalUnreadCount();
    }

    /**
     * 处理事件
     * @param eventId 事件标识
     * @param eventParams 事件参数
     */
    @Override
    public void onEvent2(int eventId, EventParams eventParams) {
        switch (eventId) {
            case 1012:
                // Event 1012 carries the direction in arg1: 0 logs in, 1 logs out, and any other
                // value is ignored.
                if (eventParams.arg1==0) {
                    // 登录
                    onLogin(eventParams);
                } else if (eventParams.arg1==1) {
                    // 登出
                    onLogout(eventParams);
                }
                break;
            case 3360:
                // pendingBusiId stays -1 until sendUnreadRequest sets it, so only that business's
                // 3360 completion leads to IM login.
                if (pendingBusiId==eventParams.busiId) {
                    // The IM account and token come from config and are null when the keys are
                    // absent.
                    loginIm(configManager.getString("account", null),configManager.getString("token", null));
                }
                break;
        }
    }
    /**
     * 读取业务所需参数
     * @param busiParams 业务参数
     * @return 运行结果
     */
    @Override
    public boolean onInit(JSONObject busiParams) {
        super.onInit(busiParams);

        // optInt gives 0 when the key is absent, which onStart treats as the non-1 branch.
        appBusiMgrType = busiParams.optInt("app_busi_mgr");
        return true;
    }

    @Override
    public void onRequest() {
        super.onRequest();
        releaseResources();
    }

    /**
     * 注册事件回调和云信观察者
     */
    @Override
    public void onFinish() {
        // Each registration here has a matching removal in onRelease; adding one without the other
        // leaves a listener or SDK observer attached after release.
        eventMgr.registerListener(1012, this);
        eventMgr.registerListener(3360, this);

        MsgServiceObserve service = NIMClient.getService(MsgServiceObserve.class);
        // true registers and false in onRelease removes the same observer instance, which is why
        // the observers are fields rather than made per call.
        service.observeRecentContact(messageObserver, true);
        service.observeRecentContactDeleted(recentContactDeletedObserver, true);

        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(statusObserver, true);
    }

    /**
     * 事件管理器注册的事件回调清除
     */
    @Override
    public void onRelease() {
        eventMgr.unregisterListener(1012, this);
        eventMgr.unregisterListener(3360, this);

        MsgServiceObserve service = NIMClient.getService(MsgServiceObserve.class);
        service.observeRecentContact(messageObserver, false);
        service.observeRecentContactDeleted(recentContactDeletedObserver, false);

        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(statusObserver, false);
    }

    /**
     * 登录操作处理
     * @param eventParams 事件参数
     */
    private void onLogin(EventParams eventParams) {
        // The engine token comes from the login plugin but the IM credentials from the config keys
        // account and token, so both must be filled before 1012 with arg1 0 arrives.
        dataMgr.setToken(loginInfo.getToken());
        loginIm(configManager.getString("account", null),configManager.getString("token", null));
    }

    /**
     * 登录
     */
    private void loginIm(String account,String token) {
        // 登录
        NimUIKit.login(new LoginInfo(account, token), new RequestCallback() {
            @Override
            public void onSuccess(Object param) {
                handleLoginSuccess((LoginInfo) param);
            }

            @Override
            public void onFailed(int code) {
                LogHelper.logDebug("BUSI_APP_BUSI_MGR", "onFailed : " + code);

                // Failures and exceptions both clear im_state, so the next startSession requests
                // unread data again, and that leads back to IM login.
                configManager.putBoolean("im_state", false);
            }

            @Override
            public void onException(Throwable exception) {
                LogHelper.logDebug("BUSI_APP_BUSI_MGR", "onException : " + exception);

                configManager.putBoolean("im_state", false);
            }

            private void handleLoginSuccess(LoginInfo param) {
                LogHelper.logDebug("BUSI_APP_BUSI_MGR", "login success"+param);

                // Sets im_state before refreshing, so a later startSession sees IM as live and
                // skips the unread request.
                configManager.putBoolean("im_state", true);
                refreshRecentContacts();
            }
        });
    }

    /**
     * 登出操作处理
     * @param eventParams 事件参数
     */
    private void onLogout(EventParams eventParams) {
        dataMgr.setToken("");
        NimLogoutHelper.logout();

        configManager.putBoolean("im_state", false);
        eventMgr.sendEvent(3350,
                EventParams.setEventParams(-1,0));
    }

    /**
     *  程序运行启动时的准备工作
     */
    private void startSession() {
        double difficulty = configManager.getDouble("difficulty", 1.0);
        assetInfo.setRate(difficulty);

        // Looks LOGIN_INFO up again into a local that shadows the field, and checks it for null
        // before use.
        LoginService loginInfo = (LoginService) ValsarioApplication.findPlugin("LOGIN_INFO");
        if(loginInfo!=null && loginInfo.isLogin()) {
            dataMgr.setToken(loginInfo.getToken());

            // The unread request runs only when IM is not marked logged in; its 3360 completion
            // then calls loginIm, so IM login follows that request rather than running here.
            if(!configManager.getBoolean("im_state", false)){
                sendUnreadRequest();
            }
        } else {
            dataMgr.setToken("");
        }

    }

    private void initLoggedOut() {
    }

    private void startTimers() {
        stopTimers();
    }

    private void startOffline() {
        stopOffline();
    }

    private void stopTimers() {
    }

    private void stopOffline() {
    }

    private void releaseResources() {
    }

    /**
     * 以新的业务标识启动业务 680
     */
    private void refreshRecentContacts() {
        try {
            // Only the first built param object is dispatched; on JSONException the trace is
            // printed and this refresh is dropped.
            JSONObject[] params = BusinessParams.buildBusiParams(engineMgr.getUid(), 680);
            engineMgr.dispatchJson(params[0].toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 以新的业务标识启动业务 690, 其完成事件 3360 触发云信登录
     */
    private void sendUnreadRequest() {
        try {
            // The id is stored before dispatch so onEvent2 can match the 3360 completion; a later
            // call overwrites it, so only the newest request's completion triggers login.
            pendingBusiId = engineMgr.getUid();
            JSONObject[] params = BusinessParams.buildBusiParams(pendingBusiId, 690);
            engineMgr.dispatchJson(params[0].toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
