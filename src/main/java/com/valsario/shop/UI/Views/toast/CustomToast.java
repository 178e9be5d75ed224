/*
 * Builds toasts through the standard Toast.makeText; makeToast returns a plain Toast, not a
 * CustomToast.
 */
package com.valsario.shop.UI.Views.toast;

import android.content.Context;
import android.widget.Toast;

public class CustomToast extends Toast {


    public static Toast makeToast(Context context,String message,int duration) {
        return makeText(context, message, duration);
    }

    protected CustomToast() {
        super(null);

    }
}
