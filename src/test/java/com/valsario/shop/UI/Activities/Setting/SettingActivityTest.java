/*
 * Drives the settings screen through the helpers inherited from TestSupport.AsBuyer, which open
 * screens, tap views and wait for toasts or conditions, against the stub server. The checks cover
 * what the screen shows, which activity each button starts, and the login state afterwards. The
 * four tests are: phone, version, address list and logout; a token the server no longer knows,
 * which sends the app back to the home tab and the login screen; the upgrade dialog through
 * download and the install-permission refusal; and a server whose latest release equals the app
 * version.
 */
package com.valsario.shop.UI.Activities.Setting;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valsario.shop.R;
import com.valsario.shop.TestSupport;
import com.valsario.shop.UI.Widgets.UiUtils;
import com.valsario.stubserver.StubServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingActivityTest extends TestSupport.AsBuyer {

    @Test
    public void showsPhoneAndVersionOpensAddressesAndLogsOut() throws Exception {
        final Activity settings = open("com.valsario.shop.UI.Activities.Setting.SettingActivity");
        // The expected phone text is built with the same UiUtils.maskMiddle the screen uses, so
        // the test does not depend on the mask format.
        assertEquals(UiUtils.maskMiddle(BUYER), text(settings, R.id.tv_cur_iphone));
        assertEquals("v1.0.24", text(settings, R.id.tv_app_version));

        navigate(settings, R.id.btn_set_address);
        // Screens are started by action string, so the started intent's action names the target
        // activity.
        assertEquals("com.valsario.shop.UI.Activities.Address.AddressListActivity",
                shadowOf(settings).getNextStartedActivity().getAction());

        tap(settings, R.id.tv_exit_login);
        // Logout finishes the screen asynchronously, so the login state is checked only once the
        // activity is finishing.
        waitFor(settings::isFinishing);
        assertFalse(loginService().isLogin());
    }

    @Test
    public void expiredTokenReturnsHomeAndAsksForLogin() throws Exception {
        final Activity main = open(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        tap(main, R.id.tab_me);
        assertTrue(((CompoundButton) main.findViewById(R.id.tab_me)).isChecked());
        StubServer.start(Integer.parseInt(System.getProperty("valsario.server").replaceAll(".*:", "")));

        // Any request with the token the restarted server no longer knows.
        dispatch(260);
        waitForToast(string(R.string.yf_common_token_expired));
        waitFor(() -> {
            // Peeks rather than takes, so the started intent stays queued while the condition is
            // polled.
            Intent next = shadowOf(main).peekNextStartedActivity();
            return next != null && "com.valsario.shop.UI.Activities.Account.LoginActivity".equals(next.getAction());
        });
        // Besides opening login, the app switches the bottom bar back from the "me" tab to home.
        assertTrue(((CompoundButton) main.findViewById(R.id.tab_home)).isChecked());
        assertFalse(loginService().isLogin());
    }

    @Test
    public void newerVersionIsDownloadedCheckedAndAsksLeaveToInstall() throws Exception {
        final Activity settings = open("com.valsario.shop.UI.Activities.Setting.SettingActivity");
        tap(settings, R.id.btn_set_update_app);
        // The dialog appears only after the version query answers, so the test polls until it is
        // showing.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        final Dialog upgrade = ShadowDialog.getLatestDialog();
        assertEquals("发现新版本 1.0.25", ((TextView) upgrade.findViewById(R.id.tv_upgrade_title)).getText().toString());

        // After the download passes its md5 check, the app asks to be allowed to install packages.
        upgrade.findViewById(R.id.btn_ok).performClick();
        waitFor(() -> {
            ShadowActivity.PermissionsRequest asked = shadowOf(settings).getLastRequestedPermission();
            // Matches the request code 10010 and the first permission asked for, which is the
            // install-packages permission.
            return asked != null && asked.requestCode == 10010
                    && Manifest.permission.REQUEST_INSTALL_PACKAGES.equals(asked.requestedPermissions[0]);
        });
        // The dialog's progress bar has reached 100 by the time the permission is requested.
        assertEquals(100, ((ProgressBar) upgrade.findViewById(R.id.pb_download_progress)).getProgress());

        // Refused, it opens the system screen where the user allows it.
        settings.onRequestPermissionsResult(10010, new String[]{Manifest.permission.REQUEST_INSTALL_PACKAGES},
                new int[]{PackageManager.PERMISSION_DENIED});
        // A denied result for request 10010 opens the system screen for unknown app sources.
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, shadowOf(settings).getNextStartedActivity().getAction());
    }

    @Test
    public void sameVersionIsTheLatest() throws Exception {
        // The server's latest release is the version this app is.
        startServer("\"version\": \"1.0.25\"", "\"version\": \"1.0.24\"");
        // The buyer logs in again after the server is started with the release version text 1.0.25
        // replaced by 1.0.24.
        login(BUYER);

        Activity settings = open("com.valsario.shop.UI.Activities.Setting.SettingActivity");
        tap(settings, R.id.btn_set_update_app);
        waitForToast("没有新版本");
    }
}
