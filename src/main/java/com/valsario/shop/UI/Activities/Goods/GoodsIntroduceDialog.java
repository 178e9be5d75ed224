/*
 * A dialog built from a fixed introduction layout whose only wired control, the cancel text,
 * closes it.
 */
package com.valsario.shop.UI.Activities.Goods;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.valsario.shop.R;
import com.valsario.shop.UI.Views.Dialog.BaseCustomDialog;

public class GoodsIntroduceDialog extends BaseCustomDialog {
    private TextView cancelView;

    public GoodsIntroduceDialog(Context context) {
        super(context, R.layout.yf_popup_window_goods_details_introduce);
    }

    @Override
    public void initViews() {
        cancelView = (TextView) findViewById(R.id.tv_cancle);
    }

    @Override
    public void initListeners() {
        // One listener object serves the cancel view, and its switch on the view id closes the
        // dialog only when the tapped view is the cancel text.
        CancelClickListener l = new CancelClickListener();
        cancelView.setOnClickListener(l);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
    @Override
    public void show() {
        super.show();
    }

    public class CancelClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.tv_cancle:
                    dismiss();
                    break;
            }
        }
    }
}
