/*
 * Binds a list of Location records into rows of the dividend history layout. The amount column is
 * converted by a rate that is read from configuration once, when the adapter is built.
 */
package com.valsario.shop.UI.Activities.Me.Dividend;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valsario.shop.App.ValsarioApplication;
import com.valsario.shop.Data.Asset.Geo.Location;
import com.valsario.shop.R;
import com.valsario.shop.UI.Widgets.MoneyFormatter;
import com.valsario.shop.config.ConfigService;
import com.dravilix.base.widget.list.BaseListViewAdapter;

/**
 * Rows bind Location fields as they stand: date as the time text, ybt as the hold count with four
 * decimals, and kt times rate as the amount.
 */
public class DividendMeAdapter extends BaseListViewAdapter<Location> {
    private ConfigService configManager;
    /**
     * 1 is passed as the fallback when kt_rate is read; with that rate, each amount equals kt.
     */
    private double rate = 1f;

    public DividendMeAdapter(Context context) {
        super(context);
        // The configuration service is looked up by plugin key. The rate is read only here, so a
        // later config change does not reach an adapter that already exists.
        configManager = (ConfigService) ValsarioApplication.findPlugin("CFG_MGR");
        rate = configManager.getDouble("kt_rate", rate);
    }

    @Override
    protected BaseListViewHolder createViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.yf_adapter_dividend_me, parent, false);
        return new DividendMeViewHolder(view);
    }

    @Override
    protected void bindViewHolder(BaseListViewHolder holder, Location item, int position) {
        // A null item leaves the row's views as they are.
        if (item == null) {
            return;
        }
        DividendMeViewHolder mHolder = (DividendMeViewHolder) holder;
        mHolder.timeText.setText(item.date);
        mHolder.holdNumText.setText(MoneyFormatter.formatFourDecimals(item.ybt));
        // Example: kt 2.5 and kt_rate 6.8 give formatYuan(17.0).
        mHolder.giveKtText.setText(MoneyFormatter.formatYuan(item.kt * rate));
    }

    private class DividendMeViewHolder extends BaseListViewHolder {
        public TextView timeText;
        public TextView giveKtText;
        public TextView holdNumText;

        /**
         * Finds the three text views once per inflated row, so binding does no lookups.
         */
        public DividendMeViewHolder(View view) {
            super(view);
            timeText = (TextView) findView(R.id.tv_dividend_time);
            giveKtText = (TextView) findView(R.id.tv_give_me_kt);
            holdNumText = (TextView) findView(R.id.tv_hold_num);
        }
    }

}
