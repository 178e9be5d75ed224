/*
 * Bottom dialog with a title, a message and OK and Cancel buttons. The base constructor calls
 * initViews, which binds the four text views, and then initListeners, which attaches one shared
 * click listener to both buttons. Either button closes the dialog and then reports to the optional
 * OkCancelCallback. The text setters do nothing if their view was not found in the layout.
 */
package com.valsario.shop.UI.Views.Dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.valsario.shop.R;

/**
 * 确认取消提示对话框
 */
public class OkCancelDialog extends BaseCustomDialog {
    
    private TextView cancelView;
    private TextView okView;
    private TextView titleView;
    private TextView messageView;
    
    private OkCancelCallback listener;
    
    public OkCancelDialog(Context context) {
        
    	super(context, R.layout.yf_popup_window_ok_cancle);
    }
    
    @Override
    public void initViews() {
	    
        cancelView = (TextView) findViewById(R.id.tv_cancle);
        okView = (TextView) findViewById(R.id.tv_ok);
        titleView = (TextView) findViewById(R.id.tv_prompt_title);
        messageView = (TextView) findViewById(R.id.tv_prompt_content);
    }
    
    public void setListener(OkCancelCallback listener) {
	
        this.listener = listener;
    }
    
    /**
     * Inner, not static, so it can reach the dialog's dismiss and click hooks.
     */
    public class OkCancelClickListener implements View.OnClickListener {
        
        public OkCancelClickListener(){
	        
        }

        @Override
        public void onClick(View v) {
	
            // Clicks from any other view id fall through without effect.
            switch (v.getId()) {
                case R.id.tv_cancle:
                    // The dialog is closed before the callback runs, so a callback sees it already
                    // dismissed.
                    dismiss();
                    onCancelClicked();
                    break;
                case R.id.tv_ok:
                    dismiss();
                    onOkClicked();
                    break;
            }
        }
    }
    
    public void setOkText(String text){
	
        // okView is bound during construction, so it is null only when the layout lacks the tv_ok
        // id.
        if (okView == null) {
            return;
        }
        okView.setText(text);
    }
    
    public void setCancelText(String text){
	
        if (cancelView == null) {
            return;
        }
        cancelView.setText(text);
    }
    
    @Override
    public void initListeners() {
	
        OkCancelClickListener l = new OkCancelClickListener();
        cancelView.setOnClickListener(l);
        okView.setOnClickListener(l);
    }
    
    @Override
    public void dismiss() {
	
        super.dismiss();
    }
    
    public void setTitle(String title) {
	
        if (titleView == null) {
            return;
        }
        titleView.setText(title);
    }
    
    public void setContent(String msg) {
	
        if (messageView == null) {
            return;
        }
        messageView.setText(msg);
    }
    
    @Override
    public void show() {
	
        super.show();
    }

    /**
     * Protected so subclasses can override it; with no listener set, a click only closes the
     * dialog.
     */
    protected void onOkClicked(){
	    
        if(listener != null){
	        
            listener.onOk();
        }
    }
    
    protected void onCancelClicked(){
	
        if(listener != null){
	        
            listener.onCancel();
        }
    }
    
    public interface OkCancelCallback {
        
        void onOk();
        
        void onCancel();
    }
}
