/*
 * Shows messages through one shared toast, reusing it for new text and cancelling it on the main
 * thread after the requested delay.
 */
package com.valsario.shop.UI.Views.toast;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtil {
    private static Toast toast;
    private static Handler handler = new Handler(Looper.getMainLooper());

    private static Runnable dismissRunnable = new Runnable() {

        @Override
        public void run() {
            // Clearing the field makes the next call create a fresh toast.
            toast.cancel();
            toast = null;
        }
    };

    public static void showToast(Context context, String content) {

        showToast(context, content, 2000);

    }

    public static void showToast(Context context, String content, int duration) {
        if (context == null) {
            return;
        }
        // Dropping the pending cancel first lets each new message restart the countdown. For
        // example, a call 1500 ms after a 2000 ms one keeps the toast up until 3500 ms.
        handler.removeCallbacks(dismissRunnable);

        if (toast != null) {
            toast.setText(content);
        } else {
            toast = Toast.makeText(context, content, Toast.LENGTH_SHORT);
        }

        handler.postDelayed(dismissRunnable, duration);
        toast.show();
    }
}
