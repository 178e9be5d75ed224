package com.dravilix.base.widget.statusbar;

import android.annotation.TargetApi;
import android.app.Activity;
import android.view.WindowManager;

/**
 * KitKat: the status bar is made translucent, so the content is drawn under it.
 */
@TargetApi(19)
class KitKatStatusBar {

    static void apply(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }
}
