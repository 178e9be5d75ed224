/*
 * With the install permission already granted, confirming the upgrade dialog leads straight from
 * download to an installer intent. That intent views the package file through the app's file
 * provider authority, with the package-archive MIME type.
 */
package com.valsario.shop.UI.Activities.Setting;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.valsario.shop.R;
import com.valsario.shop.TestSupport;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Alone in its class (and so in its JVM): StoragePaths fixes the download's folder for the first app of a JVM. */
public class SettingUpgradeTest extends TestSupport.AsBuyer {

    @Test
    public void allowedToInstallTheCheckedDownloadStartsTheInstaller() throws Exception {
        // Granting the permission up front skips the request path that SettingActivityTest
        // follows.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(true);
        final Activity settings = open("com.valsario.shop.UI.Activities.Setting.SettingActivity");
        tap(settings, R.id.btn_set_update_app);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        final Dialog upgrade = ShadowDialog.getLatestDialog();
        upgrade.findViewById(R.id.btn_ok).performClick();

        // The installer starts only after the download and its check finish, so the test waits for
        // any started activity.
        waitFor(() -> shadowOf(settings).peekNextStartedActivity() != null);
        Intent install = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.valsario.shop.fileProvider", install.getData().getAuthority());
    }
}
