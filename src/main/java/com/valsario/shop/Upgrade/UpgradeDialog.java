/*
 * Full-screen upgrade prompt that shows a title, up to three description lines and, once the user
 * confirms, a download progress bar in place of the description. initViews looks up every view
 * into fields that the setters and the click handler use, so it must have run before setTitle,
 * setDescribe, setMode or setProgress are called. The listener gets onConfirm when OK is pressed
 * and onCancel with the current mode when either cancel control is pressed, so it must be set
 * before any click.
 */
package com.valsario.shop.Upgrade;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valsario.shop.R;
import com.valsario.shop.UI.Views.Dialog.BaseFullScreenDialog;

import java.util.ArrayList;

public class UpgradeDialog extends BaseFullScreenDialog {
    private int mode = 1; //1: 普通升级。 2: 强制升级
    private TextView          titleView;                //标题
    /**
     * Holds the three description views in display order, so setDescribe can index them by line
     * number.
     */
    private ArrayList<TextView> describeViews;          //描述
    private TextView describeView1;
    private TextView describeView2;
    private TextView describeView3;
    private LinearLayout      describeLayout;
    private ProgressBar progressBar;
    private LinearLayout progressLayout;
    private TextView percentView;

    private UpgradeListener listener;
    UpgradeDialog(Context context) {
        super(context);
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.yf_dialog_upgrade);
        titleView = (TextView) findViewById(R.id.tv_upgrade_title);
        describeViews = new ArrayList<>();
        describeView1 = (TextView) findViewById(R.id.tv_describe_1);
        describeViews.add(describeView1);
        describeView2 = (TextView) findViewById(R.id.tv_describe_2);
        describeViews.add(describeView2);
        describeView3 = (TextView) findViewById(R.id.tv_describe_3);
        describeViews.add(describeView3);

        describeLayout = (LinearLayout) findViewById(R.id.ll_describe);
        progressBar = (ProgressBar) findViewById(R.id.pb_download_progress);
        progressLayout = (LinearLayout) findViewById(R.id.ll_download_progress);
        percentView = (TextView) findViewById(R.id.tv_process_percent);
    }

    public void setMode(int mode) {
        // Any value other than 2 falls back to mode 1 with the cancel button shown; the stored
        // mode is later passed back through onCancel.
        if(mode == 2) {
            this.mode = 2;
            findViewById(R.id.btn_cancle).setVisibility(View.GONE);
        }else {
            this.mode = 1;
            findViewById(R.id.btn_cancle).setVisibility(View.VISIBLE);
        }

        findViewById(R.id.btn_ok).setVisibility(View.VISIBLE);

        // In both modes the back key and outside taps no longer close the dialog, so it can only
        // be left through its buttons.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    public void setListener(UpgradeListener listener) {
        this.listener = listener;
    }

    public void setDescribe(String str) {
        if (str == null) {
            return;
        }

        // All three are hidden first so lines left over from an earlier call do not stay visible.
        for (TextView textView : describeViews) {
            textView.setVisibility(View.GONE);
        }

        String[] strs = str.split("\n");
        // Caps the shown lines at three: for "a\nb\nc\nd" count is 3 and "d" is dropped; for
        // "a\nb" count is 2 and the third view stays hidden.
        int count = 3 > strs.length ? strs.length : 3;

        for (int i = 0; i < count; i++) {
            describeViews.get(i).setText(strs[i]);
            describeViews.get(i).setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initListeners() {
        findViewById(R.id.btn_cancle).setOnClickListener(new ButtonClickListener());
        findViewById(R.id.btn_ok).setOnClickListener(new ButtonClickListener());
        findViewById(R.id.tv_process_cancle).setOnClickListener(new ButtonClickListener());
    }

    public void setProgress(int progress) {
        progressBar.setProgress(progress);
        // A progress of 45 makes the label read "45%".
        percentView.setText(progress + "%");
    }

    public void setTitle(String title) {
        // A null title leaves the current title unchanged.
        if (title == null) {
            return;
        }

        titleView.setText(title);
    }

    private class ButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch(v.getId()) {
                case R.id.btn_ok:
                    // The listener is told before the views change; cancel is hidden, so after
                    // confirming the only cancel control left is tv_process_cancle.
                    listener.onConfirm();
                    findViewById(R.id.btn_cancle).setVisibility(View.GONE);

                    progressLayout.setVisibility(View.VISIBLE);
                    describeLayout.setVisibility(View.GONE);
                    break;

                case R.id.btn_cancle:
                case R.id.tv_process_cancle:
                    // The dialog is dismissed before the listener is notified, so the listener
                    // already sees it closed.
                    dismiss();

                    //用户需要取消升级
                    listener.onCancel(mode);
                    break;

                default:
                    break;
            }
        }
    }
    public interface UpgradeListener {
        void onConfirm();

        void onCancel(int mode);
    }
}
