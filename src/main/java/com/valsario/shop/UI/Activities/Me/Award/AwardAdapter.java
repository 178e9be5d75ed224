/*
 * Turns each Metrics item into one list row. createViewHolder inflates the row layout, and the
 * holder looks up its six text views once. bindViewHolder then writes the date as it is and runs
 * each of the five amounts through MoneyFormatter.formatFourDecimals. The item list itself is
 * supplied from outside through setData, as ValsarioAwardActivity does.
 */
package com.valsario.shop.UI.Activities.Me.Award;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valsario.shop.Data.Asset.Metric.Metrics;
import com.valsario.shop.R;
import com.valsario.shop.UI.Widgets.MoneyFormatter;
import com.dravilix.base.widget.list.BaseListViewAdapter;

/**
 * One Metrics per row: a date plus five amounts, each formatted to four decimals.
 */
public class AwardAdapter extends BaseListViewAdapter<Metrics> {
    public AwardAdapter(Context context) {
        super(context);
    }

    @Override
    protected BaseListViewHolder createViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so the list attaches the row itself, while passing parent still
        // applies the row root's layout parameters.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.yf_adapter_award, parent, false);
        return new AwardViewHolder(itemView);
    }

    @Override
    protected void bindViewHolder(BaseListViewHolder holder, Metrics obj, int position) {
        // On a null item nothing is written, so the row keeps whatever text its views already
        // hold.
        if (obj == null) {
            return;
        }

        // The cast holds because createViewHolder builds only AwardViewHolder instances.
        AwardViewHolder viewHolder = (AwardViewHolder)holder;

        viewHolder.awardTimeView.setText(obj.date);

        // Mapping: totalYbt to total, consume to deal, activity to action, invite to agent,
        // airdrop to user. Keep it in step with the holder's view ids.
        String totalValue = MoneyFormatter.formatFourDecimals(obj.totalYbt);
        viewHolder.awardTotalView.setText(totalValue);

        String firstValue = MoneyFormatter.formatFourDecimals(obj.consume);
        viewHolder.awardDealView.setText(firstValue);

        String secondValue = MoneyFormatter.formatFourDecimals(obj.activity);
        viewHolder.awardActionView.setText(secondValue);

        String thirdValue = MoneyFormatter.formatFourDecimals(obj.invite);
        viewHolder.awardAgentView.setText(thirdValue);

        String fourthValue = MoneyFormatter.formatFourDecimals(obj.airdrop);
        viewHolder.awardUserView.setText(fourthValue);
    }

    private class AwardViewHolder extends BaseListViewHolder {
        /**
         * Java runs these field initialisers right after super(itemView) returns, so each lookup
         * happens once the base holder has the row view.
         */
        public TextView awardTimeView = (TextView)findView(R.id.tv_award_time);
        public TextView awardDealView = (TextView)findView(R.id.tv_award_deal);
        public TextView awardActionView = (TextView)findView(R.id.tv_award_action);
        public TextView awardAgentView = (TextView)findView(R.id.tv_award_agent);
        public TextView awardUserView = (TextView)findView(R.id.tv_award_user);
        public TextView awardTotalView = (TextView)findView(R.id.tv_award_total);

        public AwardViewHolder(View itemView) {
            super(itemView);
        }
    }
}
