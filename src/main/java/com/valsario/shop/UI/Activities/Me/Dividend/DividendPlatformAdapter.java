/*
 * Binds platform dividend records into rows, one per DividendPlatformItem. Deal and income amounts
 * go through formatKt, unit counts are shown with four decimals, and the dividend rate is scaled
 * by 100.
 */
package com.valsario.shop.UI.Activities.Me.Dividend;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valsario.shop.Data.Asset.dividend.DividendPlatformItem;
import com.valsario.shop.R;
import com.valsario.shop.UI.Widgets.MoneyFormatter;
import com.dravilix.base.widget.list.BaseListViewAdapter;

public class DividendPlatformAdapter extends BaseListViewAdapter<DividendPlatformItem> {

    public DividendPlatformAdapter(Context context) {
        super(context);
    }

    @Override
    protected BaseListViewHolder createViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.yf_adapter_dividend_platform, parent, false);
        return new DividendPlatformViewHolder(view);
    }

    @Override
    protected void bindViewHolder(BaseListViewHolder holder, DividendPlatformItem item, int position) {
        // Null items are skipped, leaving the row's views as they are.
        if (item == null) {
            return;
        }
        // The cast holds because createViewHolder only makes DividendPlatformViewHolder instances.
        DividendPlatformViewHolder mHolder = (DividendPlatformViewHolder) holder;
        // time is shown as given, with no formatting.
        mHolder.timeText.setText(item.time);
        mHolder.totalDealText.setText(MoneyFormatter.formatKt(item.totalDeal));
        mHolder.incomeText.setText(MoneyFormatter.formatKt(item.totalIncome));
        mHolder.publishNumText.setText(MoneyFormatter.formatFourDecimals(item.publishNum));
        mHolder.dividendNumText.setText(MoneyFormatter.formatFourDecimals(item.dividendNum));
        // The rate is multiplied by 100 before formatting, so 0.0125 is shown as formatKt(1.25);
        // the fragment's header shows the same field without this scaling.
        mHolder.oneDividendText.setText(MoneyFormatter.formatKt(item.dividendRate * 100d));

    }

    private class DividendPlatformViewHolder extends BaseListViewHolder {
        public TextView timeText;
        public TextView totalDealText;
        public TextView incomeText;
        public TextView publishNumText;
        public TextView dividendNumText;
        public TextView oneDividendText;

        /**
         * Looks up the six text views once per inflated row.
         */
        public DividendPlatformViewHolder(View view) {
            super(view);
            timeText = (TextView) findView(R.id.tv_dividend_time);
            totalDealText = (TextView) findView(R.id.tv_total_deal);
            this.incomeText = (TextView) findView(R.id.tv_income);
            publishNumText = (TextView) findView(R.id.tv_publish_valsario_num);
            dividendNumText = (TextView) findView(R.id.tv_dividend_valsario_num);
            oneDividendText = (TextView) findView(R.id.tv_one_valsario_dividend_money);
        }
    }

}
