/*
 * Shows the update's state in one status-bar notification with id 145. A single
 * NotificationCompat.Builder on channel com.valsario.shop is reused across calls, so each state
 * overwrites the previous one. Every show method re-creates the builder and manager if release
 * cleared them, adjusts text, progress bar and the ongoing and auto-cancel flags, then reposts.
 * When the downloaded APK's MD5 matches, showInstallResult starts the installer and cancels the
 * notification instead.
 */
package com.valsario.shop.Upgrade;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;

import com.valsario.shop.App.paths.StoragePaths;
import com.valsario.shop.R;
import com.dravilix.base.utils.Log;

import java.io.File;

public class UpdateNotification implements UpdateNotifier {
    private Context context;
    private NotificationCompat.Builder builder;
    private NotificationManager notificationManager;
    /**
     * Selects which of two no-network texts showPrompt uses, so repeated prompts alternate;
     * showDownloadStart resets it to false.
     */
    private boolean showAltMessage = false;

    public UpdateNotification(Context context) {
        this.context = context;
        initNotification();
    }

    private void initNotification() {
        // Both manager and builder are created here, so the lazy re-init in each show method also
        // recovers the manager that release set to null.
        this.notificationManager = (NotificationManager) this.context.getSystemService("notification");
        this.builder = new NotificationCompat.Builder(this.context, "com.valsario.shop");
        this.builder.setContentTitle(this.context.getString(R.string.yf_notification_update_title));
    }

    @Override
    public void showPrompt() {
        if (this.builder == null) {
            initNotification();
        }
        this.builder.setContentTitle(this.context.getString(R.string.yf_notification_update_title));
        // The first prompt after construction or a download start shows the no_net_1 text, the
        // next one no_net_2, and then it alternates.
        this.builder.setContentText(this.context.getString(this.showAltMessage ? R.string.yf_notification_update_no_net_2 : R.string.yf_notification_update_no_net_1));
        this.showAltMessage = !this.showAltMessage;
        this.builder.setSmallIcon(R.drawable.icon_valsario);
        this.builder.setAutoCancel(false);
        // A max of 0 that is not indeterminate removes any progress bar left from a download.
        this.builder.setProgress(0, 0, false);
        this.builder.setContentIntent(PendingIntent.getService(this.context, 0, new Intent(), 0));
        this.notificationManager.notify(145, this.builder.build());
    }

    @Override
    public void showProgress(int progress) {
        if (this.builder == null) {
            initNotification();
        }
        // Progress is on a 0 to 100 scale, and the same value fills the downloading text: 42 shows
        // a bar at 42 of 100 and 42 in the message.
        this.builder.setProgress(100, progress, false);
        this.builder.setContentText(this.context.getString(R.string.yf_notification_update_downloading, Integer.valueOf(progress)));
        // Ongoing keeps the notification from being swiped away while the download runs.
        this.builder.setOngoing(true);
        this.notificationManager.notify(145, this.builder.build());
    }

    @Override
    public void showResult(boolean success) {
        if (this.builder == null) {
            initNotification();
        }
        // On success the text moves to the MD5-check message and the bar is removed; on failure
        // the notification becomes dismissable when tapped.
        if (success) {
            this.builder.setContentText(this.context.getString(R.string.yf_notification_update_check_md5));
            this.builder.setProgress(0, 0, false);
            this.builder.setOngoing(false);
        } else {
            this.builder.setContentText(this.context.getString(R.string.yf_filmtalent_update_fail));
            this.builder.setOngoing(false);
            this.builder.setAutoCancel(true);
            this.builder.setProgress(0, 0, false);
            this.builder.setContentIntent(PendingIntent.getService(this.context, 0, new Intent(), 0));
        }
        this.notificationManager.notify(145, this.builder.build());
    }

    @Override
    public void showDownloadStart() {
        if (this.builder == null) {
            initNotification();
        }
        this.showAltMessage = false;
        this.builder.setContentTitle(this.context.getString(R.string.yf_notification_update_title));
        this.builder.setContentText(this.context.getString(R.string.yf_notification_update_start_download));
        this.builder.setSmallIcon(R.drawable.icon_valsario);
        this.builder.setOngoing(true);
        this.builder.setProgress(0, 0, false);
        this.notificationManager.notify(145, this.builder.build());
    }

    @Override
    public void showInstallResult(boolean md5Equal) {
        if (this.builder == null) {
            initNotification();
        }
        if (md5Equal) {
            Intent intent = new Intent("android.intent.action.VIEW");
            int version = Build.VERSION.SDK_INT;
            // Same split as ApkInstaller: from API 24 the APK is offered through the FileProvider
            // authority, on earlier versions as a file URI.
            if (version >= 24) {
                intent.setFlags(268435456 | 1);
                Uri contentUri = FileProvider.getUriForFile(this.context, "com.valsario.shop.fileProvider", new File(StoragePaths.APK_FILE));
                intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
            } else {
                intent.setDataAndType(Uri.fromFile(new File(StoragePaths.APK_FILE)), "application/vnd.android.package-archive");
                intent.addFlags(268697600);
                Log.i("UpdateNotification", "createFinishIntent>>>startActivity");
            }
            this.context.startActivity(intent);
            this.notificationManager.cancel(145);
            return;
        }
        // A checksum mismatch leaves a dismissable error notification and does not start the
        // installer.
        this.builder.setContentText(this.context.getString(R.string.yf_notification_update_md5_err));
        this.builder.setAutoCancel(true);
        this.builder.setOngoing(false);
        this.builder.setContentIntent(PendingIntent.getService(this.context, 0, new Intent(), 0));
        this.notificationManager.notify(145, this.builder.build());
    }

    @Override
    public void release() {
        // With builder null, any later show call runs initNotification first, which also restores
        // the manager nulled below.
        this.builder = null;
        this.notificationManager.cancel(145);
        this.notificationManager = null;
    }
}
