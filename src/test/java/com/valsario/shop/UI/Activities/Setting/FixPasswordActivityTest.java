/*
 * Tests changing the login password. The buyer requests an SMS code, which disables the request
 * button, fills in the old password, the new password and the code from smsCode, and saves. The
 * screen then finishes, and a login with the new password must succeed.
 */
package com.valsario.shop.UI.Activities.Setting;

import android.app.Activity;

import com.valsario.shop.R;
import com.valsario.shop.TestSupport;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class FixPasswordActivityTest extends TestSupport.AsBuyer {

    @Test
    public void changeLoginPasswordWithSmsCode() throws Exception {
        Activity screen = open("com.valsario.shop.UI.Activities.Setting.FixPasswordActivity");
        tap(screen, R.id.text_btn_get_verification);
        waitForToast(string(R.string.yf_my_regist_get_verify_ok));
        assertFalse(screen.findViewById(R.id.text_btn_get_verification).isEnabled());

        type(screen, R.id.edit_old_password, PASSWORD);
        type(screen, R.id.edit_new_password, "abc987654");
        type(screen, R.id.edit_verification, smsCode(BUYER));
        // With all three fields filled, the finish button is enabled.
        assertTrue(screen.findViewById(R.id.btn_finish).isEnabled());
        tap(screen, R.id.btn_finish);
        waitForToast(string(R.string.yf_setting_fix_password_ok));
        assertTrue(screen.isFinishing());

        // The new password now logs in.
        callOk(210, data("area", "+86", "tel", BUYER, "password", "abc987654"), 1010, 1011);
    }
}
