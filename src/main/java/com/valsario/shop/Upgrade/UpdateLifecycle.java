/*
 * Calls a host forwards into the update feature: attaching a context, activity and permission
 * results, an update check, a silent-mode switch and release.
 */
package com.valsario.shop.Upgrade;

import android.content.Context;
import android.content.Intent;

public interface UpdateLifecycle {
    void attachContext(Context context);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void checkUpdate();

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void release();

    void setSilent(boolean silent);
}
