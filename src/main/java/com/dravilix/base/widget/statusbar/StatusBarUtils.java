/*
 * Chooses status-bar handling by platform level: Lollipop and later use LollipopStatusBar, KitKat
 * uses KitKatStatusBar without the light flag, and older versions do nothing.
 */
package com.dravilix.base.widget.statusbar;

import android.app.Activity;
import android.os.Build;

public class StatusBarUtils {

    public static void setLightStatusBar(Activity activity, boolean light){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            LollipopStatusBar.apply(activity, light);
        } else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            KitKatStatusBar.apply(activity);
        }
    }

    /**
     * 调用此函数来适配不同的系统进行黑色字体的变换。
     * 支持 Android M、FlyMe 和 MIUI
     */
    public static boolean setLightStatusBarFallback(Activity activity, boolean light){
        // Returns true when any dark-icon path took effect.
        return WindowDarkModeHelper.setDarkStatusBar(activity, light);
    }
}
