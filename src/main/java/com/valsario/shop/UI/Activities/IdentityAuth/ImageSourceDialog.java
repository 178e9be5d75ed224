/*
 * Shows three rows from R.layout.yf_popup_window_sel_img (album, camera and cancel) and reports
 * the user's pick to one listener, together with an integer the caller stored beforehand.
 * initListeners attaches handlers to the row fields that initViews fills in, so initViews has to
 * run first. Callers set the id and the listener, then call show.
 */
package com.valsario.shop.UI.Activities.IdentityAuth;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.valsario.shop.R;
import com.valsario.shop.UI.Views.Dialog.BaseCustomDialog;

public class ImageSourceDialog extends BaseCustomDialog {

    private LinearLayout albumItem;
    private LinearLayout cameraItem;
    private LinearLayout cancelItem;

    /**
     * Stays -1 until setExtraId is called, and it is passed back unchanged. A caller that reuses
     * one dialog must set it before every show, or the dialog reports the previous id.
     */
    private int extraId = -1;
    private OnSourceSelectedListener listener;

    // select: 1 = album, 2 = camera
    public interface OnSourceSelectedListener {
        void onSelected(int select, int id);
    }

    public ImageSourceDialog(Context context) {
        super(context, R.layout.yf_popup_window_sel_img);
    }

    public void setExtraId(int id) {
        extraId = id;
    }

    public void setListener(OnSourceSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void initViews() {
        albumItem = (LinearLayout) findViewById(R.id.ll_sel_from_photo);
        cameraItem = (LinearLayout) findViewById(R.id.ll_sel_form_camera);
        cancelItem = (LinearLayout) findViewById(R.id.ll_cancle);
    }

    @Override
    public void initListeners() {
        ItemClickListener itemClickListener = new ItemClickListener();
        albumItem.setOnClickListener(itemClickListener);
        cameraItem.setOnClickListener(itemClickListener);
        cancelItem.setOnClickListener(itemClickListener);
    }

    /**
     * One handler serves all three rows. Each branch dismisses before notifying, so the dialog is
     * already closed when the listener starts another activity. Cancel only dismisses, and a click
     * from any other view has no effect.
     */
    public class ItemClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_sel_from_photo://从相册中选择
                    dismiss();
                    // The listener is optional; with none set, a choice just closes the dialog.
                    if(listener != null) {
                        listener.onSelected(1, extraId);
                    }
                    break;
                case R.id.ll_sel_form_camera://拍照
                    dismiss();
                    if(listener != null) {
                        listener.onSelected(2, extraId);
                    }
                    break;
                case R.id.ll_cancle://取消
                    dismiss();
                    break;
            }
        }
    }

    @Override
    public void dismiss() { super.dismiss(); }

    @Override
    public void show() { super.show(); }
}
