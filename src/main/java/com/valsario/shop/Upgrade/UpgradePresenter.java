/*
 * Drives one app upgrade check, from the request through to the install. The expected order is as
 * follows. attachContext looks up the engine, event and config plugins and registers for events.
 * setSilent, then checkUpdate, which creates the dialog and sends an update-info request through
 * the engine. release unregisters. Engine replies arrive in onEvent2 and are matched to requests
 * by busiId: events 300 and 301 answer the info request, and 60 to 62 report on the APK download
 * that starts when the user confirms. A verified download is installed. On Android 8 and later
 * this may go through the permission and settings screens, whose results return through
 * onRequestPermissionsResult and onActivityResult.
 */
package com.valsario.shop.Upgrade;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;

import com.valsario.shop.App.ValsarioApplication;
import com.valsario.shop.App.errors.BusinessParams;
import com.valsario.shop.App.paths.StoragePaths;
import com.valsario.shop.Data.product.ProductInfo;
import com.valsario.shop.Engine.core.EngineService;
import com.valsario.shop.Event.EventCallback;
import com.valsario.shop.Event.EventManagerApi;
import com.valsario.shop.Event.EventParams;
import com.valsario.shop.R;
import com.valsario.shop.UI.Widgets.UiUtils;
import com.valsario.shop.config.ConfigService;
import com.dravilix.base.utils.Log;
import com.dravilix.base.utils.Md5Utils;
import com.dravilix.base.utils.TimeUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class UpgradePresenter implements EventCallback, UpdateLifecycle, UpgradeDialog.UpgradeListener{
    private Context context;
    private EngineService engineManager;
    private EventManagerApi eventBus;
    private UpgradeDialog dialog;
    private ProductInfo updateInfo;
    /**
     * When true, type 0 shows a "no new version" toast. The three-day suppression for optional
     * upgrades is also bypassed and not recorded.
     */
    private boolean silent = false;
    /**
     * Engine request ids, -1 until a request is sent; events whose busiId differs are ignored.
     */
    private int updateBusiId = -1;
    private int  packetBusiId = -1;

    private class UpdateServiceConnection implements ServiceConnection {
        UpgradePresenter presenter;

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.d("UPGRADE_OBJ", "onServiceConnected ComponentName=" + name);
            presenter.updateService = IUpdateRemoteService.Stub.asInterface(service);

            try {
                // The result callback is registered first. Then the remote update is started with
                // the MD5 and URL of the current updateInfo, so updateInfo must be set before this
                // runs.
                presenter.updateService.registerCallback(presenter.updateCallback);

                presenter.updateService.startUpdate(presenter.updateInfo.md5, presenter.updateInfo.url);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.d("UPGRADE_OBJ", "onServiceDisconnected ComponentName=" + name);

            try {
                presenter.updateService.unregisterCallback(presenter.updateCallback);
            } catch (RemoteException e) {
                e.printStackTrace();
            }

            presenter.updateService = null;
        }
    }

    private UpdateServiceConnection serviceConnection = null;

    private IUpdateCallBack updateCallback = new IUpdateCallBack.Stub() {
        @Override
        public void onUpdateResult(boolean result) {
            Log.d("UPGRADE_OBJ", "onUpdateFinish " + result);
        }
    };

    private IUpdateRemoteService updateService;

    private void handleUpdateInfo(EventParams params) {
        // Kept for later steps, because the dialog, the download URL and the MD5 check all read
        // it.
        updateInfo = (ProductInfo) params.obj;

        //收到升级消息，展示UI；用户取消可选升级后，同一版本三天内不再询问；若用户选择升级，则在应用内下载安装包。
        //0、1、 2、无需升级、可选升级、强制升级
        switch(updateInfo.type) {
            case 0:
                if(silent) {
                    UiUtils.showToast(context, "没有新版本");
                }
                break;

            case 1:
                //短期内，同一版本可选升级，只能用户处发起，之后的询问三天一次。

                long lastTime = configManager.getLong("update_last_time", 0L);
                String lastVersion = configManager.getString("update_version", "");
                long currentTime = TimeUtils.currentTime();

                // Suppressed only when three things hold: not silent, the version matches the last
                // one prompted, and under three days (259,200,000 ms) have passed. Example:
                // version X is prompted at time T and checked again at T plus two days.
                // 172,800,000 is less than 259,200,000, so 652 is sent and no dialog appears. At T
                // plus four days, or for a new version, the time and version are stored and
                // execution falls through into case 2.
                if(!(silent || !lastVersion.equals(updateInfo.version)) && (currentTime - lastTime < 3 * 24 * 3600 * 1000L)) {
                    eventBus.sendEvent(652, null);

                    return;
                } else if (!silent) {
                    configManager.putLong("update_last_time", currentTime);
                    configManager.putString("update_version", updateInfo.version);
                }

            // Also reached by fall-through from case 1. It returns so that 652 is not sent while
            // the dialog is up; onCancel sends it later.
            case 2:
                showDialog();
                return;

            default:
                if(silent) {
                    UiUtils.showToast(context, "没有新版本");
                }
                break;
        }

        // Reached for type 0 and unknown types, so the app continues without a dialog.
        eventBus.sendEvent(652, null);
    }

    private void requestDownload(String apkUrl, String savePath) {
        try {
            // A fresh id per download makes events from any earlier download fail the busiId
            // match.
            packetBusiId = engineManager.getUid();
            JSONObject[] params = BusinessParams.buildBusiParams(packetBusiId, 120);

            params[1].put("url", apkUrl);
            params[1].put("path", savePath);

            engineManager.dispatchJson(params[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void onMd5Checked(EventParams params) {
        String md5 = (String) params.obj;

        // Compares the expected MD5 from the update info with the one reported for the downloaded
        // file; a mismatch shows a toast and stops before installing.
        if(!Md5Utils.check(updateInfo.md5, md5)) {
            UiUtils.showToastResource(context, R.string.yf_upgrade_md5_error);

            return;
        }
        installApk();
    }

    private void onDownloadFailed(EventParams params) {
        UiUtils.showToastResource(context, R.string.yf_filmtalent_update_fail);
    }

    private ConfigService configManager;

    private void registerEvents() {
        eventBus.registerListener(300, this);
        eventBus.registerListener(301, this);

        eventBus.registerListener(60, this);
        eventBus.registerListener(61, this);
        eventBus.registerListener(62, this);

    }

    private void unregisterEvents() {
        eventBus.unregisterListener(300, this);
        eventBus.unregisterListener(301, this);
        eventBus.unregisterListener(60, this);
        eventBus.unregisterListener(61, this);
        eventBus.unregisterListener(62, this);
    }

    private void startDownload() {
        requestDownload(updateInfo.url, StoragePaths.APK_FILE);
    }

    private void requestUpdateInfo() {
        updateBusiId = engineManager.getUid();
        // With getUid returning 17 this yields {"busi_type":"2","busi_id":"17","busi_data":{}};
        // both numbers end up as quoted strings.
        String reqData = String.format("{\"busi_type\":\"%d\",\"busi_id\":\"%d\",\"busi_data\":{}}",
                2, updateBusiId);

        engineManager.dispatchJson(reqData);
    }

    private void installApk() {
        // From API 26, installing an APK needs per-app permission to install unknown apps. Request
        // code 10010 is the one onRequestPermissionsResult looks for, and context must be an
        // Activity here.
        if (Build.VERSION.SDK_INT >= 26) {
            boolean b = context.getPackageManager().canRequestPackageInstalls();
            if (b) {
                ApkInstaller.installApk(context);
            } else {
                //请求安装未知应用来源的权限
                ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.REQUEST_INSTALL_PACKAGES}, 10010);
            }
        } else {
            ApkInstaller.installApk(context);
        }
    }

    private void showDialog() {
        dialog.setTitle(updateInfo.title);
        dialog.setDescribe(updateInfo.description);
        // The mode comes from updateInfo.type, so type 2 hides the cancel button.
        dialog.setMode(updateInfo.type);
        dialog.show();
    }

    @Override
    public void release() {
        unregisterEvents();

        // Unbinds only when a connection object exists. Any exception from unbindService is
        // printed and swallowed, so release still returns normally.
        if(serviceConnection != null) {
            try {
                context.unbindService(serviceConnection);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCancel(int mode) {
        if(mode == 2) {
            //强制升级，用户取消阻止APP使用
            eventBus.sendEvent(650, null);
        } else {
            //APP可用
            eventBus.sendEvent(652, null);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Calls installApk again, so canRequestPackageInstalls is re-checked rather than assuming
        // the user enabled it.
        if (requestCode == 10012) {//未知来源，从设置界面重新回来
            installApk();
        }
    }

    @Override
    public void onEvent2(int eventId, EventParams params) {

        // Every branch needs both the event id and a matching busiId; a 301 for the info request
        // just sends 652 without a dialog.
        if (eventId == 300 && updateBusiId == params.busiId) {
            handleUpdateInfo(params);
        } else if(eventId == 301 && updateBusiId == params.busiId) {
            eventBus.sendEvent(652, null);
        } else if(eventId == 60 && packetBusiId == params.busiId) {
            onMd5Checked(params);
        } else if (eventId == 61 && packetBusiId == params.busiId) {
            onDownloadFailed(params);
        } else if (eventId == 62 && packetBusiId == params.busiId) {
            // file_progress is a fraction: 0.457 becomes 45.7, and the cast truncates it to 45.
            int percent = (int)(params.getData().getFloat("file_progress")*100);

            dialog.setProgress(percent);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 10010) {
            // An empty grantResults array, as Android delivers when the request is interrupted,
            // counts as denied and leads to the settings screen.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {//权限请求成功
                ApkInstaller.installApk(context);
            } else {//权限请求不成功，就让用户跳转到开启权限的界面
                Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
                // Opens the unknown-sources settings page for this package; request code 10012
                // brings control back through onActivityResult.
                intent.setData(Uri.parse("package:com.valsario.shop"));

                ((Activity) context).startActivityForResult(intent, 10012);
            }
        }
    }

    @Override
    public void attachContext(Context context) {
        this.context = context;

        // Every later step uses these plugin lookups, so attachContext must come before
        // checkUpdate.
        engineManager = (EngineService) ValsarioApplication.findPlugin("ENGINE_MGR");
        eventBus = (EventManagerApi) ValsarioApplication.findPlugin("EVENT_MGR");
        configManager = (ConfigService) ValsarioApplication.findPlugin("CFG_MGR");

        registerEvents();
    }

    @Override
    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    @Override
    public void checkUpdate() {
        // Each check creates a new dialog whose listener is this presenter, so its buttons route
        // to onConfirm and onCancel.
        dialog =  new UpgradeDialog(context);
        dialog.setListener(this);

        requestUpdateInfo();
    }

    @Override
    public void onConfirm() {
        // Downloads to StoragePaths.APK_FILE; progress then arrives as event 62 and the MD5 result
        // as event 60.
        startDownload();
    }
}
