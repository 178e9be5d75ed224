/*
 * Application entry point whose onCreate sets up the image loader, crash reporting on a background
 * thread, seven plugin singletons held in static fields, foreground and background reporting, and
 * the NIM messaging SDK with optional auto-login from stored credentials. Other code reaches the
 * context through getAppContext and looks plugins up by name through findPlugin. busiId ties
 * reportOnline to reportOffline so each online report is followed by at most one offline report.
 * The plugin fields are assigned only in initPlugins, so findPlugin returns null before it runs
 * and uninitPlugins needs it to have run.
 */
package com.valsario.shop.App;

import android.content.Context;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.mixpush.NIMPushClient;
import com.netease.nimlib.sdk.util.NIMUtil;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LRULimitedMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.tencent.bugly.crashreport.CrashReport;
import com.valsario.shop.App.IMConfig.NimOptionsProvider;
import com.valsario.shop.App.IMConfig.NimSessionHolder;
import com.valsario.shop.App.IMConfig.push.MixPushHandler;
import com.valsario.shop.App.IMConfig.push.PushPayloadProvider;
import com.valsario.shop.App.paths.AppFlags;
import com.valsario.shop.App.paths.StoragePaths;
import com.valsario.shop.App.errors.BusinessParams;
import com.valsario.shop.Engine.core.EngineManager;
import com.valsario.shop.Engine.core.EngineService;
import com.valsario.shop.Event.EventManager;
import com.valsario.shop.UI.Activities.IM.session.SessionStarter;

import com.valsario.shop.Upgrade.UpgradePluginImpl;
import com.valsario.shop.config.ConfigManager;
import com.valsario.shop.config.ConfigService;
import com.valsario.shop.api.ClientAgentManager;
import com.valsario.shop.api.PayPluginApi;
import com.valsario.shop.log.LogHelper;
import com.valsario.shop.log.LogManager;
import com.valsario.shop.log.Logger;
import com.valsario.shop.plugin.Plugin;
import com.valsario.shop.util.ChannelUtil;
import com.valsario.shop.util.DeviceIdUtil;
import com.dravilix.base.activity.AppStateMonitor;
import com.dravilix.base.utils.DisplayUtils;
import com.dravilix.base.utils.ThreadUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ValsarioApplication extends MultiDexApplication {
    private static final String TAG = "ValsarioApplication";

    private long lastActivityTime = 0;
    private final int timeoutMillis = 30*1000;
    /**
     * Starts true, is cleared on the first foreground callback and set back to true in
     * onTerminate.
     */
    private boolean active = true;
    /**
     * Uid sent with the last online report, or -1 when none is outstanding; reportOnline sends
     * only while it is -1 and reportOffline resets it to -1.
     */
    private int busiId = -1;

    /**
     * Set to this Application at the start of onCreate, so getAppContext returns null before that.
     */
    private static Context appContext;
    /**
     * Plugin singletons assigned in initPlugins and read by findPlugin and uninitPlugins.
     */
    private static Plugin eventPlugin;
    private static Plugin enginePlugin;
    private static Plugin storagePlugin;
    private static Plugin accountPlugin;
    private static Plugin upgradePlugin;
    private static Plugin uiLogPlugin;
    private static Plugin busiLogPlugin;


    public static Context getAppContext() {
        return appContext;
    }

    /**
     * Asks the event, engine, storage, account, upgrade, UI log and business log plugins in that
     * order and returns the first non-null answer, so if two plugins answer the same name the
     * earlier one wins; returns null when none answers.
     */
    public static Plugin findPlugin(String name){
        // While any plugin field is still null, as before initPlugins finishes, the lookup logs an
        // error and returns null instead of throwing.
        if (eventPlugin == null || enginePlugin == null
                || storagePlugin == null
                || accountPlugin == null
                || upgradePlugin == null
                || uiLogPlugin ==null
                || busiLogPlugin == null) {
            LogHelper.logError(TAG,"queryPlugin null !!! name="+name);
            return null;
        }

        Plugin result =null;

        if((result = eventPlugin.queryPlugin(name))!=null){
            return result;
        }

        if((result = enginePlugin.queryPlugin(name))!=null){
            return result;
        }

        if((result=storagePlugin.queryPlugin(name))!= null){
            return result;
        }

        if((result=accountPlugin.queryPlugin(name))!=null){
            return result;
        }
        if((result=upgradePlugin.queryPlugin(name))!=null){
            return result;
        }
        if((result=uiLogPlugin.queryPlugin(name))!=null){
            return result;
        }
        if((result=busiLogPlugin.queryPlugin(name))!=null){
            return result;
        }
        return null;
    }

    private void initSdks(){
        ThreadUtils.executeWithContext(this);

        initImageLoader();
    }
    private void ensureDirectories() {
        final List<String> dirs = new ArrayList<>();

        // Each listed path missing on disk is created together with any missing parent
        // directories.
        for (String s : dirs) {
            File file = new File(s);
            if (!file.exists()) {
                file.mkdirs();
            }
        }
    }
    private void initCrashReportAsync() {
        // Bugly 异步
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                "guanwang".equals("yunbaytest");

                initCrashReport();
            }
        });
    }
    /**
     * 初始化腾讯bugly错误上报
     */
    private void initCrashReport() {
        Context appContext = getApplicationContext();
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(appContext);
        strategy.setAppChannel( ChannelUtil.getChannel(appContext) );
        strategy.setAppVersion(DisplayUtils.getVersionName(appContext) );
        // Bugly waits 5000 ms, that is five seconds, before reporting.
        strategy.setAppReportDelay(5000L);
        CrashReport.initCrashReport(appContext,
                AppFlags.token, AppFlags.enabled, strategy);
        // The user id is set only after initCrashReport, tagging reports with the device uuid.
        String uuid = DeviceIdUtil.getUuidFromContext(appContext);
        CrashReport.setUserId(uuid);
    }
    /**
     * 初始化插件
     */
    private void initPlugins() {
        //初始化UI LOG
        uiLogPlugin = LogManager.createInstance();
        // The two log plugins come from two createInstance calls and are configured separately
        // below, each with its own name, directory, level and mode.
        uiLogPlugin.initPlugin(this, null);
        uiLogPlugin.getPluginInfo().setName("LOG_UI");
        //商务LOG
        busiLogPlugin = LogManager.createInstance();
        busiLogPlugin.initPlugin(this, null);
        busiLogPlugin.getPluginInfo().setName("LOG_BUSI");

        ((Logger) uiLogPlugin).setLogDir(StoragePaths.UI_DIR);
        ((Logger) busiLogPlugin).setLogDir(StoragePaths.BUSI_LOG_DIR);
        ((Logger) uiLogPlugin).setLogLevel(6);
        ((Logger) uiLogPlugin).setLogMode(1);

        ((Logger) busiLogPlugin).setLogLevel(6);
        ((Logger) busiLogPlugin).setLogMode(1);

        //存储层
        storagePlugin = ClientAgentManager.getInstance();
        storagePlugin.initPlugin(this, null);
        //账户管理
        accountPlugin = ConfigManager.getInstance();
        accountPlugin.initPlugin(this, null);
        eventPlugin = EventManager.getInstance();
        eventPlugin.initPlugin(this, null);
        enginePlugin = EngineManager.getInstance();
        enginePlugin.initPlugin(this, null);
        // The pay listener hookup after this line comes last because it needs storagePlugin and
        // enginePlugin both initialized; it also requires storagePlugin to be a PayPluginApi and
        // enginePlugin an EngineService, or the casts throw ClassCastException.
        upgradePlugin = UpgradePluginImpl.getInstance();
        upgradePlugin.initPlugin(this, null);
        ((PayPluginApi) storagePlugin).addListener((EngineService) enginePlugin);

    }
    private void uninitPlugins() {
        LogHelper.logDebug(TAG, "uninitModule start");


        // Every field is dereferenced without a null check, so initPlugins must have run; teardown
        // order differs from creation, log plugins first.
        uiLogPlugin.uninitPlugin();
        busiLogPlugin.uninitPlugin();
        eventPlugin.uninitPlugin();
        enginePlugin.uninitPlugin();
        storagePlugin.uninitPlugin();
        accountPlugin.uninitPlugin();
        upgradePlugin.uninitPlugin();
        LogHelper.logDebug(TAG, "uninitModule start");
    }
    private void initImageLoader() {
        String dir = StoragePaths.IMAGE_DIR;
        String reDir = StoragePaths.RE_IMAGE_DIR;
        ImageLoaderConfiguration configuration;
        // The configuration is built once per process; if the ImageLoader singleton is already
        // initialized this method does nothing.
        if (!ImageLoader.getInstance().isInited()) {
            // Memory cache size comes from DisplayUtils with a 0.02 fraction, and the same value
            // caps the LRU memory cache.
            int memoryCacheSize = DisplayUtils.getMemoryCacheSize(getApplicationContext(), 0.02F);
            ImageLoaderConfiguration.Builder
                    builder =
                    new ImageLoaderConfiguration.Builder(getApplicationContext());
            // Decoded images are kept in memory at no more than 720x720, one size per image,
            // loaded on threads of priority NORM_PRIORITY - 2 = 3 with the newest request served
            // first (LIFO).
            builder.memoryCacheExtraOptions(720, 720)
                    .threadPriority(Thread.NORM_PRIORITY - 2)
                    .tasksProcessingOrder(QueueProcessingType.LIFO)
                    .denyCacheImageMultipleSizesInMemory()
                    .memoryCache(new LRULimitedMemoryCache(memoryCacheSize))
                    .memoryCacheSize(memoryCacheSize)
                    .imageDownloader(new BaseImageDownloader(this))
                    .imageDecoder(new BaseImageDecoder(false));

            try {
                // The LRU disk cache is capped at 50 * 1024 * 1024 = 52,428,800 bytes; its
                // constructor can throw IOException.
                builder.diskCache(new LruDiskCache(new File(dir),
                                new HashCodeFileNameGenerator(), 50 * 1024 * 1024));
            } catch (IOException e) {
                e.printStackTrace();
                // On IOException the loader falls back to an unlimited disk cache in the same
                // directory, with the 50 MB size and 100-file count set on the builder instead.
                builder.diskCache(new UnlimitedDiskCache(new File(dir)))
                        .diskCacheSize(50 * 1024 * 1024).diskCacheFileCount(100)
                        .diskCacheFileNameGenerator(new HashCodeFileNameGenerator());
            }
            configuration = builder.build();
            ImageLoader.getInstance().init(configuration);
        }
    }
    private void reportOnline(){
       // Only one online report goes out per foreground period: once busiId holds a uid, later
       // foreground callbacks return here until reportOffline clears it.
       if(busiId != -1){
            return;
       }

       try{
           EngineService engineService=(EngineService) enginePlugin;
           // busiId is assigned before the JSON is built, so after a JSONException it stays set
           // and the next background callback still sends the offline report; if getUid returns -1
           // the guard lets the next foreground try again.
           busiId=engineService.getUid();
           JSONObject[] params= BusinessParams.buildBusiParams(busiId,7);
           // Value 1 marks the online report; reportOffline builds params with the same arguments
           // and sends 2.
           params[1].put("app_busi_mgr",1);
           engineService.dispatchJson(params[0].toString());

       }catch (JSONException e){
           LogHelper.logDebug(TAG, e.toString());
       }

    }
    private void reportOffline(){
        if(busiId == -1){
            return;
        }

        // The uid is copied before reporting and busiId is reset to -1 after the try block, so
        // even a failed offline report lets reportOnline send again.
        int tmp = busiId;
        try{
            EngineService engineService=(EngineService) enginePlugin;
            JSONObject[] params= BusinessParams.buildBusiParams(tmp,7);
            params[1].put("app_busi_mgr",2);
            engineService.dispatchJson(params[0].toString());

        }catch (JSONException e){
            LogHelper.logDebug(TAG, e.toString());
        }
        busiId = -1;

    }

    /**
     * Runs only in the main process, after NIMClient.init, installing UIKit, the session filters
     * and the custom push content provider.
     */
    private void initIM(){
        NimUIKit.init(this);
        SessionStarter.installFilters();
        //设置自定义推送文案以及选项
        NimUIKit.setCustomPushContentProvider(new PushPayloadProvider());
    }


    @Override
    protected void attachBaseContext(Context base) {
        LogHelper.logDebug(TAG, "attachBaseContext begin");
        super.attachBaseContext(base);
        LogHelper.logDebug(TAG, "attachBaseContext finish");
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // Set before any init step so code they call can use getAppContext.
        appContext = this;

        initSdks();
        ensureDirectories();
        initCrashReportAsync();
        // Runs before the state listener is registered and before accountPlugin is cast and read
        // below, both of which need the plugin fields set.
        initPlugins();
        // Foreground sends the online report and background the offline one, kept in pairs by
        // busiId.
        AppStateMonitor.setListener(new AppStateMonitor.AppStateListener() {
            @Override
            public void onForeground() {
                if(active){
                    active = false;
                }
                reportOnline();
            }

            @Override
            public void onBackground() {
                reportOffline();
            }
        });




        ConfigService configService=(ConfigService) accountPlugin;

        // Auto-login happens only when both stored account and token are non-empty; otherwise info
        // stays null and NIMClient.init starts without logging in.
        String account= configService.getString("account",null);
        String token = configService.getString("token",null);
        LoginInfo info = null;
        if(!TextUtils.isEmpty(account) && !TextUtils.isEmpty(token)){
            //auto login...
            NimSessionHolder.setAccount(account);
            info = new LoginInfo(account,token);
        }
        NimSessionHolder.setContext(this);

        // NIMClient.init runs in every process that creates this Application, while the push
        // handler and UIKit below are set up only in the main process.
        NIMClient.init(this, info, NimOptionsProvider.buildOptions(this));
        NIMClient.toggleNotification(true);
        if (NIMUtil.isMainProcess(this)) {
            // 注册 push 消息处理器
            NIMPushClient.registerMixPushMessageHandler(new MixPushHandler());
            initIM();
        }


    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }


    @Override
    public void onTerminate() {
        LogHelper.logDebug(TAG, "TopVideoApplication terminate!!!!!!");
        // Android calls onTerminate only in emulated process environments, so this teardown does
        // not run on production devices.
        super.onTerminate();
        active = true;
        uninitPlugins();
    }
}
