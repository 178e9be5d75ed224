package com.valsario.shop.Router.b;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Hook run before a route; returning true vetoes it, false lets routing continue.
 */
public interface Interceptor {
    /**
     * Interceptor which can reject the Router request.
     * @param context       context where this request comes from.
     * @param destIntent    Intent of the requested destination.
     * @param requestCode   request code of the route.
     * @return              If it returns true, the route will fail.
     */
    public boolean intercept(Context context, final Activity currentActivity, final Intent destIntent, int requestCode);
}
