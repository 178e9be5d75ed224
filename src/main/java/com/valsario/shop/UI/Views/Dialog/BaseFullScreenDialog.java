/*
 * Dialog base that uses a full-screen theme, runs the subclass hooks initViews then initListeners
 * from its constructor, and lets the dialog be cancelled by back press and by touches outside it.
 */
package com.valsario.shop.UI.Views.Dialog;

import android.app.Dialog;
import android.content.Context;

import com.valsario.shop.R;

public abstract class BaseFullScreenDialog extends Dialog {

	protected int initialValue = 0;
    private Context context;

    public BaseFullScreenDialog(Context context) {
        super(context, R.style.Theme_Light_FullScreenDialogAct);
        initDialog(context);
    }

    private void initDialog(Context context) {
        this.context = context;
        initViews();
        initListeners();
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    protected abstract void initViews();

    protected abstract void initListeners();
}
