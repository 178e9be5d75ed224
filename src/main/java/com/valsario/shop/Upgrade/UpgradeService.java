/*
 * Bound service that downloads an app update and hands it to the installer. A client binds,
 * registers IUpdateCallBack objects and calls startUpdate with an expected MD5 and a URL. If a
 * file at the APK path already matches that MD5, the callbacks fire at once; otherwise a
 * DownloadTask is queued through UpdateDownloader. Download states reach downloadListener, become
 * Handler messages, and are handled on the handler's thread, which updates the notification,
 * checks the MD5, notifies callbacks and stops the service. isUpdating refuses a second
 * startUpdate while one is in flight.
 */
package com.valsario.shop.Upgrade;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;

import com.valsario.shop.App.paths.StoragePaths;
import com.dravilix.base.utils.FileUtils;
import com.dravilix.base.utils.Log;
import com.dravilix.base.utils.StringUtils;
import com.dravilix.base.utils.downloadmanager.executor.TaskListener;
import com.dravilix.base.utils.downloadmanager.executor.TaskProgress;
import com.dravilix.base.utils.network.NetworkTools;

import java.util.ArrayList;
import java.util.List;

public class UpgradeService extends Service {
    private List<IUpdateCallBack> callbacks = null;
    private String downloadUrl;
    /**
     * Maps engine reports to handler messages: state 3 sends what 2 carrying the speed value, and
     * any other state sends what 1 carrying the state itself.
     */
    private TaskListener downloadListener = new TaskListener() {
        @Override
        public void onDownloadStateChanged(TaskProgress progress) {
            if (progress == null) {
                return;
            }
            Log.d("FilmtalentUpdateService", "onDownloadStateChanged   state=" + progress.getProgress());
            Message message;
            int value;
            if (progress.getProgress() != 3) {
                message = UpgradeService.this.handler.obtainMessage(1);
                value = progress.getProgress();
            } else {
                message = UpgradeService.this.handler.obtainMessage(2);
                value = progress.getSpeed();
            }
            message.arg1 = value;
            message.sendToTarget();
        }
    };
    private String expectedMd5;
    /**
     * The handler binds to the looper of the thread that builds the service, the main thread for a
     * Service, so engine reports are handled there and not on the engine's thread.
     */
    private Handler handler = new UpdateHandler();
    private boolean isUpdating = false;
    private UpdateNotifier notifier;
    private final IUpdateRemoteService.Stub binder = new IUpdateRemoteService.Stub() {
        @Override
        public void registerCallback(IUpdateCallBack updateCallBack) {
            // The list is created in onCreate, which runs before onBind hands out this binder.
            UpgradeService.this.callbacks.add(updateCallBack);
        }

        @Override
        public void unregisterCallback(IUpdateCallBack updateCallBack) {
            UpgradeService.this.callbacks.remove(updateCallBack);
        }

        @Override
        public boolean startUpdate(String updateMd5, String updateUrl) {
            Log.d("FilmtalentUpdateService", "startUpdate isUpdating=" + UpgradeService.this.isUpdating);
            // Returns false without touching the stored MD5 or URL while an update is in flight.
            if (UpgradeService.this.isUpdating) {
                return false;
            }
            UpgradeService.this.expectedMd5 = updateMd5;
            UpgradeService.this.downloadUrl = updateUrl;
            // Returning true only means no update was running; progress and results are then
            // reported through the notification, and callbacks hear only of success.
            UpgradeService.this.startUpdate();
            return true;
        }
    };

    // what 1 carries a download state in arg1, what 2 a progress value
    private class UpdateHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // States -1 and 0 end the download, with 0 counted as success; states 2 and 4
                    // show the start text, and other states are ignored.
                    switch (msg.arg1) {
                        case -1:
                        case 0:
                            boolean success = msg.arg1 == 0;
                            if (UpgradeService.this.notifier != null) {
                                UpgradeService.this.notifier.showResult(success);
                            }
                            // The MD5 is checked for both outcomes, but only a successful download
                            // acts on it: a match starts installation through the notifier,
                            // reports true to each callback and stops the service.
                            boolean md5Equal = FileUtils.checkMd5(UpgradeService.this.expectedMd5, StoragePaths.APK_FILE);
                            if (success) {
                                UpgradeService.this.notifier.showInstallResult(md5Equal);
                                if (md5Equal) {
                                    for (IUpdateCallBack callBack : UpgradeService.this.callbacks) {
                                        try {
                                            callBack.onUpdateResult(true);
                                        } catch (RemoteException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    UpgradeService.this.stopSelf();
                                }
                            }
                            // Cleared in both end states, so a failed download or a checksum
                            // mismatch allows a new startUpdate.
                            UpgradeService.this.isUpdating = false;
                            break;
                        case 2:
                        case 4:
                            UpgradeService.this.notifier.showDownloadStart();
                            break;
                        default:
                            break;
                    }
                    break;
                case 2:
                    // arg1 here is the speed value the listener took from a state-3 report.
                    UpgradeService.this.notifier.showProgress(msg.arg1);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return this.binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("FilmtalentUpdateService", "onCreate");
        // The callback list and the notifier exist only between onCreate and onDestroy.
        this.callbacks = new ArrayList<>();
        this.notifier = new UpdateNotification(this);
    }

    @Override
    public void onDestroy() {
        Log.d("FilmtalentUpdateService", "onDestroy");
        super.onDestroy();
        this.callbacks.clear();
        this.notifier.release();
    }

    @Override
    public void onLowMemory() {
        Log.d("FilmtalentUpdateService", "onLowMemory");
        super.onLowMemory();
    }

    @Override
    public void onRebind(Intent intent) {
        Log.d("FilmtalentUpdateService", "onRebind");
        super.onRebind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("FilmtalentUpdateService", "onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.d("FilmtalentUpdateService", "onUnbind");
        return super.onUnbind(intent);
    }

    private void startUpdate() {
        // Without network only the prompt is shown and isUpdating stays false, so a client may
        // call startUpdate again.
        if (NetworkTools.isNetworkAvailable(this)) {
            this.isUpdating = true;
            // A file already at APK_FILE with the expected MD5 skips the download: callbacks get
            // true, showInstallResult(true) starts the installer, and the service stops.
            if (isApkDownloaded()) {
                for (IUpdateCallBack callBack : this.callbacks) {
                    try {
                        callBack.onUpdateResult(true);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                Log.d("FilmtalentUpdateService", "downloadUpdate \u4e0d\u7528\u4e0b\u8f7d\uff0c\u4e0a\u6b21\u4e0b\u8f7d\u8fc7\u4e86");
                this.notifier.showInstallResult(true);
                this.isUpdating = false;
                stopSelf();
            } else if (!StringUtils.isEmpty(this.downloadUrl)) {
                Log.d("FilmtalentUpdateService", "开始下载新版本的APK");
                // The URL serves as both source and download id, so the same URL maps to the same
                // engine record, and the file is saved at APK_FILE.
                DownloadTask task = new DownloadTask.DownloadTaskBuilder(this).setUrl(this.downloadUrl).setDownloadId(this.downloadUrl).setSavePath(StoragePaths.APK_FILE).setListener(this.downloadListener).build();
                int ret = task.enqueue();
                Log.d("FilmtalentUpdateService", "DownloadUpdate ret=" + ret);
                // Only -1 and -3 release the flag here; other results leave it set until the
                // handler sees state -1 or 0.
                if (ret == -1 || ret == -3) {
                    this.isUpdating = false;
                }
            } else {
                // An empty URL with no usable local file ends the attempt with no notification.
                this.isUpdating = false;
            }
        } else {
            this.notifier.showPrompt();
            Log.d("FilmtalentUpdateService", "\u65e0\u7f51\u7edc\uff0c\u6ca1\u6cd5\u66f4\u65b0");
        }
    }

    private boolean isApkDownloaded() {
        // A missing file skips the checksum; the file must exist and match the expected MD5 to be
        // reused.
        return FileUtils.exists(StoragePaths.APK_FILE) && FileUtils.checkMd5(this.expectedMd5, StoragePaths.APK_FILE);
    }
}
