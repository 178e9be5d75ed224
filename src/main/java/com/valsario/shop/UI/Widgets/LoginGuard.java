/*
 * Checks with the "LOGIN_INFO" plugin whether a user is logged in and, when not, opens the login
 * screen by its intent action through AppRouter.
 */
package com.valsario.shop.UI.Widgets;

import android.content.Context;
import android.content.Intent;

import com.valsario.shop.App.ValsarioApplication;
import com.valsario.shop.Data.Login.LoginService;
import com.valsario.shop.Router.AppRouter;

/**
 * 登录检查，未登录时跳转到登录页
 */


public class LoginGuard {
    /**
     * 检查用户是否已登录，未登录时打开登录页并返回 false
     */
    public static boolean checkLoggedIn(Context sender) {

        // When the plugin is not registered, the check is skipped and the method returns true.
        LoginService loginService = (LoginService) ValsarioApplication
                .findPlugin("LOGIN_INFO");
        if (loginService != null) {
            boolean loggedIn = loginService.isLogin();
            if (!loggedIn) {
                // The login screen is opened before false is returned; the caller only has to stop
                // its own action.
                AppRouter.getInstance().startActivity(sender, new Intent("com.valsario.shop.UI.Activities.Account.LoginActivity"), null);
                return false;
            }
        }

        return true;
    }
}
