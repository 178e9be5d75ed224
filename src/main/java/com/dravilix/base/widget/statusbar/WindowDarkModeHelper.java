/*
 * Switches status-bar icons between dark and light. On API 23 and later it sets system UI
 * visibility flags on the decor view. It then also tries two vendor-specific mechanisms through
 * reflection, and each one returns false when its fields or methods are missing. The overall
 * result is true if any of these paths took effect.
 */
package com.dravilix.base.widget.statusbar;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

@TargetApi(23)
class WindowDarkModeHelper {
    /**
     * 修改状态栏字体颜色，适用于 Android M 及 MIUI、FlyMe
     */
    public static boolean setDarkStatusBar(Activity activity, boolean isDark){
        boolean result = false;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            //Android 6.0 以上版本直接使用 api
            if(isDark) {
                // Replaces the decor view's whole visibility flag set, so other flags set earlier
                // are cleared. Layout stays fullscreen, and LIGHT_STATUS_BAR is added only when
                // isDark is true.
                activity.getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                );
            } else {
                activity.getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
            result = true;
        }

        // Because of the short-circuit, the second mechanism is tried only when the first fails.
        if (setMiuiDarkStatusBar(activity.getWindow(), isDark)
             || setMeizuDarkStatusBar(activity.getWindow(), isDark)) {
            //主要是处理 MIUI 和 FLYME
            result = true;
        }

        return result;
    }

    /**
     * 魅族的
     */
    public static boolean setMeizuDarkStatusBar(Window window, boolean dark) {
        boolean result = false;
        if (window != null) {
            try {
                WindowManager.LayoutParams lp = window.getAttributes();
                Field darkFlag = WindowManager.LayoutParams.class
                        .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class
                        .getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                // A static field is read with a null receiver to get the flag bit.
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                if (dark) {
                    // Sets or clears only this bit and leaves the other bits in the value
                    // unchanged.
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                meizuFlags.setInt(lp, value);
                // Writing the changed params back makes the window apply them.
                window.setAttributes(lp);
                result = true;
            } catch (Exception e) {
                // 非魅族系统
            }
        }

        return result;
    }

    /**
     * 小米的
     */
    public static boolean setMiuiDarkStatusBar(Window window, boolean dark) {
        boolean result = false;
        if (window != null) {
            // The method is looked up on the window's runtime class, not on the declared Window
            // type.
            Class clazz = window.getClass();
            try {
                Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                // Reads a static field, so the receiver passed to getInt is ignored.
                int darkModeFlag = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE").getInt(layoutParams);
                Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                // The second argument is always the flag; the first is the flag when dark and 0
                // otherwise.
                extraFlagField.invoke(window,dark ? darkModeFlag : 0 , darkModeFlag);
                result = true;
            } catch (Exception e) {
                // 非 MIUI 系统
            }
        }

        return result;
    }
}
