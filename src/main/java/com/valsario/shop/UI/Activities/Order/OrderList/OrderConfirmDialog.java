/*
 * Asks the user to confirm an action on one order, with a title, content and button texts the
 * caller can set. The caller stores the order and its list position with setOrder. Pressing OK
 * passes both back through ConfirmListener and then dismisses, while cancel only dismisses. The
 * text setters do nothing until initViews has bound their views.
 */
package com.valsario.shop.UI.Activities.Order.OrderList;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.valsario.shop.Data.Order.OrderInfo;
import com.valsario.shop.R;
import com.valsario.shop.UI.Views.Dialog.BaseCustomDialog;

public class OrderConfirmDialog extends BaseCustomDialog {


    private TextView cancelView;
    private TextView okView;

    private OrderInfo order;
    private ConfirmListener listener;

    private TextView titleView;
    private TextView contentView3;
    private int position;

    public OrderConfirmDialog(Context context) {
        super(context, R.layout.yf_popup_window_order_list);
    }

    @Override
    public void initViews() {
        cancelView = (TextView) findViewById(R.id.tv_cancle);
        okView = (TextView) findViewById(R.id.tv_ok);
        titleView = (TextView) findViewById(R.id.tv_prompt_title);
        contentView3 = (TextView) findViewById(R.id.tv_prompt_content);
    }

    /**
     * The position is handed back unchanged in onConfirm, so the caller can find the row the order
     * came from.
     */
    public void setOrder(OrderInfo order ,int position) {
        this.order = order;
        this.position = position;
    }

    public void setListener(ConfirmListener listener) {
        this.listener = listener;
    }

    public void setOkText(String text) {
        if (okView == null) {
            return;
        }

        okView.setText(text);
    }

    @Override
    public void initListeners() {
        ConfirmClickListener clickListener = new ConfirmClickListener();

        cancelView.setOnClickListener(clickListener);
        okView.setOnClickListener(clickListener);
    }

    public void setCancelText(String text) {
        if (cancelView == null) {
            return;
        }

        cancelView.setText(text);
    }

    public class ConfirmClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                // There is no break, so after the listener runs, control falls through to
                // tv_cancle and the dialog is dismissed. With no listener set, OK still dismisses.
                case R.id.tv_ok:
                    if (listener != null) {
                        listener.onConfirm(order ,position);
                    }
                case R.id.tv_cancle:
                    dismiss();
                    break;
            }
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    public void setTitle(String  title) {
        if (titleView == null) {
            return;
        }

        titleView.setText(title);
    }

    @Override
    public void show() {
        super.show();
    }

    /**
     * Receives whatever setOrder last stored, which is null and 0 if setOrder was never called.
     */
    public  interface ConfirmListener {
        void onConfirm(OrderInfo info, int position);
    }

    public void setContent(String content) {
        if (contentView3 == null) {
            return;
        }

        contentView3.setText(content);
    }
}
