/*
 * Drives the login screen through the TestSupport helpers: it opens the screen by its action
 * string, types a phone and password, taps login, then checks the toast and the login service. A
 * correct login must store the phone and a token and close the screen. A wrong password must show
 * the server's message and leave the user logged out. A malformed phone or a missing password must
 * be refused on the spot.
 */
package com.valsario.shop.UI.Activities.Account;

import android.app.Activity;

import com.valsario.shop.App.ValsarioApplication;
import com.valsario.shop.R;
import com.valsario.shop.TestSupport;
import com.valsario.shop.config.ConfigService;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class LoginActivityTest extends TestSupport {
    private static final String ACTION = "com.valsario.shop.UI.Activities.Account.LoginActivity";

    @Test
    public void logInKeepsTheTokenAndClosesTheScreen() throws Exception {
        final Activity login = open(ACTION);
        // With no country picked yet, the area-code label starts at +86.
        assertEquals("+86", text(login, R.id.tv_sel_county));
        type(login, R.id.edit_iphone_id, BUYER);
        type(login, R.id.edit_password, PASSWORD);
        tap(login, R.id.btn_login);

        waitForToast(string(R.string.yf_my_login_ok));
        assertTrue(login.isFinishing());
        assertTrue(loginService().isLogin());
        assertEquals(BUYER, loginService().getLoginInfo().phone);
        // A logged-in flag is not enough on its own; the stored token must be non-empty too.
        assertFalse(loginService().getToken().isEmpty());
    }

    @Test
    public void wrongPasswordShowsTheServersReason() throws Exception {
        Activity login = open(ACTION);
        type(login, R.id.edit_iphone_id, BUYER);
        type(login, R.id.edit_password, "654321");
        tap(login, R.id.btn_login);

        waitForToast(string(R.string.yf_common_login_user_name_or_password_err));
        assertFalse(login.isFinishing());
        assertFalse(loginService().isLogin());
    }

    @Test
    public void invalidPhoneAndEmptyPasswordAreRefusedBeforeSending() throws Exception {
        Activity login = open(ACTION);
        type(login, R.id.edit_iphone_id, "12345678");
        type(login, R.id.edit_password, PASSWORD);
        tap(login, R.id.btn_login);
        // The toast is read at once, with no wait, so this message must appear synchronously on
        // the tap, before any request could answer.
        assertEquals(string(R.string.yf_my_error_tip_iphone_error), lastToast());

        // After an earlier login the screen opens with that phone; tapping at once asks for the password.
        ((ConfigService) ValsarioApplication.findPlugin("CFG_MGR")).putString("login_user_id", BUYER);
        Activity again = open(ACTION);
        // The phone saved under login_user_id in the config plugin is filled into the phone field
        // when the screen opens.
        assertEquals(BUYER, text(again, R.id.edit_iphone_id));
        tap(again, R.id.btn_login);
        assertEquals(string(R.string.yf_my_error_tip_password_no_empty), lastToast());
        // The pause lets any work started by the tap run before the check that no login happened.
        settle(300);
        assertFalse(loginService().isLogin());
    }
}
