/*
 * Confirmation dialog for deleting an address, built on BaseCustomDialog with the
 * yf_popup_window_del_address_prompt layout. initViews finds the two buttons, and initListeners
 * attaches one shared click handler to both, so it relies on initViews having run. The owner
 * supplies an OnDeleteConfirmListener through setListener to act on the confirmation.
 */
package com.valsario.shop.UI.Activities.Address;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.valsario.shop.R;
import com.valsario.shop.UI.Views.Dialog.BaseCustomDialog;

public class DeleteAddressDialog extends BaseCustomDialog {

    private TextView cancelButton;
    private TextView okButton;
    private OnDeleteConfirmListener listener;

    public DeleteAddressDialog(Context context) {
        super(context, R.layout.yf_popup_window_del_address_prompt);
    }

    @Override
    public void initViews() {
        okButton = (TextView) findViewById(R.id.tv_ok);
        cancelButton = (TextView) findViewById(R.id.tv_cancle);
    }

    public void setListener(OnDeleteConfirmListener listener) {
        this.listener = listener;
    }
    @Override
    public void initListeners() {
        DialogClickListener clickListener = new DialogClickListener();
        okButton.setOnClickListener(clickListener);
        cancelButton.setOnClickListener(clickListener);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void show() {
        super.show();
    }

    public class DialogClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
                case R.id.tv_cancle:
                    //取消
                    dismiss();
                    break;

                case R.id.tv_ok:
                    // Without a listener, the OK click returns before dismiss, so the dialog stays
                    // open.
                    if(listener == null){
                        return;
                    }
                    // The dialog is dismissed before onConfirm runs, so the callback runs with the
                    // dialog already closed.
                    dismiss();
                    listener.onConfirm();
                    break;
            }
        }
    }

    public interface OnDeleteConfirmListener{
        void onConfirm();
    }
}
