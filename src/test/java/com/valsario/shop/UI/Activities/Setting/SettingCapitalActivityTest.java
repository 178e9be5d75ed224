/*
 * Tests the capital password screen. A password typed twice the same, with the SMS code the stub
 * server issued, is accepted and the screen closes. Two different entries are rejected by the
 * screen itself with a toast, and the screen stays open.
 */
package com.valsario.shop.UI.Activities.Setting;

import android.app.Activity;

import com.valsario.shop.R;
import com.valsario.shop.TestSupport;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SettingCapitalActivityTest extends TestSupport.AsBuyer {
    private static final String ACTION = "com.valsario.shop.UI.Activities.Setting.SettingCapitalActivity";

    @Test
    public void setCapitalPasswordWithTwoEqualEntriesAndTheCode() throws Exception {
        Activity screen = open(ACTION);
        tap(screen, R.id.text_btn_get_verification);
        waitForToast(string(R.string.yf_my_regist_get_verify_ok));

        type(screen, R.id.edit_old_password, "135790");
        type(screen, R.id.edit_new_password, "135790");
        // smsCode reads the code the server issued for BUYER after the get-verification tap.
        type(screen, R.id.edit_verification, smsCode(BUYER));
        tap(screen, R.id.btn_finish);
        waitForToast(string(R.string.yf_setting_set_capital_password_ok));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void unequalEntriesAreNotSent() throws Exception {
        Activity screen = open(ACTION);
        type(screen, R.id.edit_old_password, "135790");
        type(screen, R.id.edit_new_password, "135791");
        type(screen, R.id.edit_verification, "123456");
        // The button is enabled, so the rejection below comes from comparing the entries, not from
        // a disabled button.
        assertTrue(screen.findViewById(R.id.btn_finish).isEnabled());
        tap(screen, R.id.btn_finish);
        assertEquals(string(R.string.yf_common_set_capital_two_password_no_equals), lastToast());
        // Gives any pending work time to run before checking that the screen did not close.
        settle(300);
        assertFalse(screen.isFinishing());
    }
}
