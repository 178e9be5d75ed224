/*
 * Binds coin deposit or withdrawal records to list rows, with one inflated layout per row held by
 * RecordViewHolder. Each row shows the record id, creation time, formatted amount and address. The
 * isDeposit flag, set through setDeposit, picks the labels and decides whether the status code is
 * read. Withdrawal rows map status codes to a text and colour, while deposit rows show a fixed
 * success state.
 */
package com.valsario.shop.UI.Activities.CoinOpt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valsario.shop.Data.Asset.Item.Detail;
import com.valsario.shop.R;
import com.valsario.shop.UI.Widgets.DateUtils;
import com.valsario.shop.UI.Widgets.MoneyFormatter;
import com.dravilix.base.widget.list.BaseListViewAdapter;

public class CoinOptRecordAdapter extends BaseListViewAdapter<Detail> {

    /**
     * Defaults to deposit labels. bindViewHolder reads it on each bind, so setDeposit must be
     * called before rows are bound.
     */
    private boolean isDeposit = true;

    public CoinOptRecordAdapter(Context context) {
        super(context);
    }

    @Override
    protected BaseListViewHolder createViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false, so the list view attaches the row itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.yf_adapter_coin_opt_record, parent, false);
        return new RecordViewHolder(view);
    }

    @Override
    protected void bindViewHolder(BaseListViewHolder holder, Detail item, int position) {
        // A null item is skipped without touching the row.
        if (item == null) return;
        RecordViewHolder viewHolder = (RecordViewHolder) holder;

        // placeView is hidden for the first row and shown for every later row.
        if (position == 0) {
            viewHolder.placeView.setVisibility(View.GONE);
        } else {
            viewHolder.placeView.setVisibility(View.VISIBLE);
        }

        viewHolder.recordIdView.setText("记录ID " + item.id);
        // createTime is in seconds; times 1000 gives milliseconds.
        viewHolder.dateView.setText(DateUtils.formatTimestamp(item.createTime * 1000, "yyyy.MM.dd HH:mm:ss"));
        // The amount is passed through MoneyFormatter.formatYuan before display.
        viewHolder.coinNumView.setText(MoneyFormatter.formatYuan(item.amount));
        viewHolder.coinAddressView.setText(item.address);

        // On withdrawal rows, every status, unknown ones included, sets both text and colour, so a
        // recycled row never keeps a previous state.
        if(!isDeposit) {
            viewHolder.coinNumLabelView.setText("提现金额");
            viewHolder.coinAddressLabelView.setText("提现账户");

            // red: -53932, yellow: -678365, grey: -6710887
            switch (item.status) {
                case 0: {   //等待审核
                    viewHolder.stateView.setText("等待审核");
                    viewHolder.stateView.setTextColor(-678365);
                    break;
                }
                case -1:    //审核不通过
                    viewHolder.stateView.setText("审核不通过");
                    viewHolder.stateView.setTextColor(-53932);
                    break;
                // Statuses 1 and 2 share one text, as do 3 and 4. Any value other than -1 through
                // 6 reaches default.
                case 1:
                case 2: {  //等待提交
                    viewHolder.stateView.setText("等待提交");
                    viewHolder.stateView.setTextColor(-678365);
                    break;
                }
                case 3:
                case 4:{  //区块确认中
                    viewHolder.stateView.setText("区块确认中");
                    viewHolder.stateView.setTextColor(-678365);
                    break;
                }
                case 5: {
                    viewHolder.stateView.setText("提现失败");
                    viewHolder.stateView.setTextColor(-53932);
                    break;
                }
                case 6: {
                    viewHolder.stateView.setText("提现成功");
                    viewHolder.stateView.setTextColor(-6710887);
                    break;
                }
                default:
                    viewHolder.stateView.setText("状态错误");
                    viewHolder.stateView.setTextColor(-53932);
                    break;
            }
        } else {
            // Deposit records always show success in grey, whatever item.status holds.
            viewHolder.coinNumLabelView.setText("充币数量");
            viewHolder.coinAddressLabelView.setText("充币地址");
            viewHolder.stateView.setText("成功");
            viewHolder.stateView.setTextColor(-6710887);
        }
    }

    /**
     * Only changes the branch taken on later binds.
     */
    public void setDeposit(boolean isDeposit) {
        this.isDeposit = isDeposit;
    }

    /**
     * Looks up its eight text views once per inflated row; bindViewHolder reuses them on every
     * bind.
     */
    private class RecordViewHolder extends BaseListViewHolder {
        private TextView placeView;
        private TextView recordIdView;
        private TextView stateView;
        private TextView dateView;
        private TextView coinNumView;
        private TextView coinAddressView;
        private TextView coinNumLabelView;
        private TextView coinAddressLabelView;

        public RecordViewHolder(View itemView) {
            super(itemView);
            placeView = (TextView) findView(R.id.tv_place_hodel);
            recordIdView = (TextView) findView(R.id.tv_record_id);
            stateView = (TextView) findView(R.id.tv_record_state);
            dateView = (TextView) findView(R.id.tv_record_date);
            coinNumView = (TextView) findView(R.id.tv_record_coin_num);
            coinAddressView = (TextView) findView(R.id.tv_record_coin_address);
            coinNumLabelView = (TextView) findView(R.id.tv_record_coin_num_txt);
            coinAddressLabelView = (TextView) findView(R.id.tv_record_coin_address_txt);
        }
    }
}
