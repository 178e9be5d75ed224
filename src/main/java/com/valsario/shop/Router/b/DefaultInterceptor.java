/*
 * Interceptor that fails a route only when the destination Intent is null; any other request
 * passes, whatever its context, activity or request code.
 */
package com.valsario.shop.Router.b;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class DefaultInterceptor implements Interceptor {
    @Override
    public boolean intercept(Context context, final Activity currentActivity, final Intent destIntent, int requestCode) {
        if (destIntent == null) {
            return true;
        }
        return false;
    }
}
