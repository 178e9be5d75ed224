/*
 * Logs out of NIM UIKit, clears the account kept in NimSessionHolder, then destroys the
 * DropManager singleton.
 */
package com.valsario.shop.App.IMConfig;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.common.ui.drop.DropManager;

public class NimLogoutHelper {
    // 清理缓存&注销监听&清除状态
    public static void logout() {
        NimUIKit.logout();
        NimSessionHolder.clearAccount();
        DropManager.getInstance().destroy();
    }
}
