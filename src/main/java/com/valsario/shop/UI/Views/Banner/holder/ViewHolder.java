/*
 * Makes a banner page view once, then rebinds it to items.
 */
package com.valsario.shop.UI.Views.Banner.holder;

import android.content.Context;
import android.view.View;

public interface ViewHolder<T> {

    View createView(Context context);

    void bindView(Context context, int position, T data);
}
