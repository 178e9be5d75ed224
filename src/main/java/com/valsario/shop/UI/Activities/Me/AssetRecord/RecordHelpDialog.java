/*
 * Help dialog with a title, body text and a cancel view that closes it. setTitle and setContent
 * write to views looked up in initViews, so they work only after that method has run.
 */
package com.valsario.shop.UI.Activities.Me.AssetRecord;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.valsario.shop.R;
import com.valsario.shop.UI.Views.Dialog.BaseCustomDialog;

public class RecordHelpDialog extends BaseCustomDialog {

    private TextView cancelView, contentView2, titleView;
    public RecordHelpDialog(Context context) {
        super(context, R.layout.yf_popup_window_ybt_record_help);
    }


    @Override
    public void initViews() {
        this.cancelView = (TextView) findViewById(R.id.tv_cancle);
        this.titleView = (TextView) findViewById(R.id.tv_title);
        this.contentView2 = (TextView) findViewById(R.id.tv_content);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    @Override
    public void initListeners() {
        CancelClickListener clickListener = new CancelClickListener();
        cancelView.setOnClickListener(clickListener);
    }

    public void setContent(String content) {
        contentView2.setText(content);
    }

    /**
     * This override and show only delegate to the base dialog.
     */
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

            // Only the cancel view gets this listener here, so any other id falls through without
            // effect.
            switch (v.getId()) {
                case R.id.tv_cancle:
                    RecordHelpDialog.this.dismiss();
                    break;
            }
        }
    }

}
