/*
 * Shows the result of a withdrawal from three intent extras: a double amount formatted by
 * MoneyFormatter, and two strings shown as they are. Part of the tips text from the layout is
 * colored red. The single button, like the toolbar close, only finishes the screen.
 */
package com.valsario.shop.UI.Activities.Extract;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valsario.shop.R;
import com.valsario.shop.UI.Views.Activity.BaseCustomToolBarActivity;
import com.valsario.shop.UI.Widgets.MoneyFormatter;

public class ExtractSuccessActivity extends BaseCustomToolBarActivity {
    /**
     * Stays 0 when the intent has no "amount" extra, and is then formatted like any other value.
     */
    private double amount = 0d;
    private String type;
    private String info;

    private TextView amountText, typeText, infoText, tipsText;

    @Override
    protected void initData() {
        amount = getIntent().getDoubleExtra("amount", 0d);
        type = getIntent().getStringExtra("type");
        info = getIntent().getStringExtra("info");
    }

    @Override
    protected void initView() {
        super.initView();
        amountText = (TextView) findViewById(R.id.tv_extract_amount);
        typeText = (TextView) findViewById(R.id.tv_extract_type);
        infoText = (TextView) findViewById(R.id.tv_extract_info);
        tipsText = (TextView) findViewById(R.id.tv_extract_success_tips);

        // The span is built over the text the layout already set, so editing that string changes
        // which characters turn red.
        String tips = tipsText.getText().toString();
        SpannableString spanString = new SpannableString(tips);
        ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#FF0000"));
        // Colors characters 6 to 11, because the end index 12 is exclusive. The tips string must
        // be at least 12 characters long, or setSpan throws IndexOutOfBoundsException.
        spanString.setSpan(span, 6, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tipsText.setText(spanString);

        amountText.setText(MoneyFormatter.formatYuan(amount));
        typeText.setText(type);
        infoText.setText(info);
    }

    @Override
    protected void releaseResources() {

    }

    @Override
    protected View createContentView() {
        return LinearLayout.inflate(this, R.layout.activity_extract_success, null);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        findViewById(R.id.btn_success).setOnClickListener(clickListener);
    }

    @Override
    protected void onCloseClicked() {
        finish();
    }

    @Override
    protected void onActionClicked() {

    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_success:
                    finish();
                    break;
            }
        }
    };
}
