/*
 * Starts the system package installer on the update APK at StoragePaths.APK_FILE, choosing the
 * kind of URI from the running API level.
 */
package com.valsario.shop.Upgrade;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.valsario.shop.App.paths.StoragePaths;

import java.io.File;

public class ApkInstaller {
    public static void installApk(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent("android.intent.action.VIEW");
        Uri uri;
        int version = Build.VERSION.SDK_INT;
        // From API 24 the APK is offered through the app's FileProvider authority, because the
        // platform rejects a raw file URI passed to another app; older versions use Uri.fromFile.
        if (version >= 24) {
            uri = FileProvider.getUriForFile(context, "com.valsario.shop.fileProvider", new File(StoragePaths.APK_FILE));
            intent.addFlags(1);
        } else {
            uri = Uri.fromFile(new File(StoragePaths.APK_FILE));
        }
        intent.addFlags(268435456);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }
}
