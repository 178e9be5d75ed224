/*
 * Stand-in for the NetEase NIM UIKit (not obtainable here): a plain in-memory version with only the
 * members this app calls.
 */
package com.netease.nim.uikit.support.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/** Runtime permission request: asks only for the permissions not yet granted. */
public class MPermission {
    private final Activity activity;
    private int requestCode;
    private String[] permissions = new String[0];

    private MPermission(Activity activity) {
        this.activity = activity;
    }

    public static MPermission with(Activity activity) {
        return new MPermission(activity);
    }

    public MPermission setRequestCode(int code) {
        requestCode = code;
        return this;
    }

    public MPermission permissions(String... perms) {
        permissions = perms;
        return this;
    }

    public void request() {
        List<String> denied = denied(activity, permissions);
        if (!denied.isEmpty()) {
            ActivityCompat.requestPermissions(activity, denied.toArray(new String[0]), requestCode);
        }
    }

    /** Logs which of the permissions are granted (all of them when showAll) and which are not. */
    public static void printMPermissionResult(boolean showAll, Activity activity, String[] perms) {
        List<String> denied = denied(activity, perms);
        for (String p : perms) {
            if (showAll || denied.contains(p)) {
                Log.i("MPermission", p + (denied.contains(p) ? " denied" : " granted"));
            }
        }
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] perms, int[] grantResults) {
        for (int i = 0; i < perms.length && i < grantResults.length; i++) {
            Log.i("MPermission", requestCode + ": " + perms[i]
                    + (grantResults[i] == PackageManager.PERMISSION_GRANTED ? " granted" : " denied"));
        }
    }

    private static List<String> denied(Activity activity, String[] perms) {
        List<String> list = new ArrayList<>();
        for (String p : perms) {
            if (ContextCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED) {
                list.add(p);
            }
        }
        return list;
    }
}
