/*
 * Builds the rows of an asset-record list. Each Spec becomes one row showing its amount to four
 * decimals, its creation time and a label for its transaction type. bindViewHolder sets the parts
 * that every row shares. It then hands the holder to one of three per-coin helpers, which pick the
 * label from transactionType and may recolor the amount. Every non-null Spec gets a type label
 * written, with "--" as the fallback, so a recycled row never keeps its previous label.
 */
package com.valsario.shop.UI.Activities.Me.AssetRecord;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valsario.shop.Data.Asset.Item.Spec;
import com.valsario.shop.R;
import com.valsario.shop.UI.Widgets.DateUtils;
import com.valsario.shop.UI.Widgets.MoneyFormatter;
import com.valsario.shop.UI.Widgets.UiUtils;
import com.dravilix.base.widget.list.BaseListViewAdapter;

/**
 * List rows for asset records. Spec.type picks the coin kind and transactionType the record type;
 * createTime is in seconds.
 */
public class AssetRecordAdapter extends BaseListViewAdapter<Spec> {

    /**
     * Keeps the four TextViews of one row after a single lookup; bindViewHolder casts the base
     * holder back to this type to reach them.
     */
    private class RecordViewHolder extends BaseListViewAdapter.BaseListViewHolder {
        public TextView typeName;
        public TextView amount, time, dealState;

        public RecordViewHolder(View item) {
            super(item);
            this.typeName = (TextView) findView(R.id.tv_record_type_name);
            this.amount = (TextView) findView(R.id.tv_record_num);
            this.time = (TextView) findView(R.id.tv_record_time);
            this.dealState = (TextView) findView(R.id.tv_record_deal_state);
        }
    }

    public AssetRecordAdapter(Context context) {
        super(context);
    }

    @Override
    protected BaseListViewHolder createViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false lets the row layout's size parameters resolve
        // against the list, while the list itself attaches the view.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.yf_adapter_record, parent, false);
        return new RecordViewHolder(view);
    }

    @Override
    protected void bindViewHolder(BaseListViewHolder holder, Spec spec, int position) {
        // A null Spec returns before any view is written.
        if (spec == null) return;
        RecordViewHolder basketViewHolder = (RecordViewHolder) holder;
        basketViewHolder.amount.setText(MoneyFormatter.formatFourDecimals(spec.amount));
        // The amount color is reset on every bind because the type-1 cases in bindYbtType and
        // bindKtType change it. Without this reset, a recycled row would keep that changed color.
        basketViewHolder.amount.setTextColor(-11576465);
        UiUtils.applyFont(context, basketViewHolder.amount);
        // createTime is in seconds; ×1000 gives milliseconds, e.g. 1500000000 → 1500000000000.
        basketViewHolder.time.setText(DateUtils.formatTimestamp(spec.createTime * 1000L, "yyyy.MM.dd HH:mm:ss"));
        // The deal-state view is hidden for every record, whatever its coin or transaction type.
        basketViewHolder.dealState.setVisibility(View.GONE);
        // coin kind: 0 YBT, 1 KT, 3 LLT
        switch (spec.type) {
            // A coin kind other than 0, 1 or 3 shows "--", so a recycled row never keeps its
            // previous type name.
            case 0:
                bindYbtType(basketViewHolder, spec);
                break;
            case 1:
                bindKtType(basketViewHolder, spec);
                break;
            case 3:
                bindLltType(basketViewHolder, spec);
                break;
            default:
                basketViewHolder.typeName.setText("--");
        }
    }

    /**
     * Labels YBT records by transactionType. Only type 1 changes the amount color, overriding the
     * default set in bindViewHolder. Codes 8, 11 and above, and negatives show "--".
     */
    private void bindYbtType(RecordViewHolder holder, Spec spec) {
        int type = spec.transactionType;
        switch (type) {
            case 0:
                holder.typeName.setText("充值");
                break;
            case 1:
                holder.typeName.setText("提取");
                holder.amount.setTextColor(-53932);
                break;
            case 2:
                holder.typeName.setText("消费奖励");
                break;
            case 3:
                holder.typeName.setText("商家奖励");
                break;
            case 4:
                holder.typeName.setText("邀请奖励");
                break;
            case 7:
                holder.typeName.setText("项目奖励");
                break;
            case 6:
                holder.typeName.setText("用户奖励");
                break;
            case 5:
                holder.typeName.setText("活动奖励");
                break;
            case 9:
                holder.typeName.setText("商品消费");
                break;
            case 10:
                holder.typeName.setText("退款");
                break;
            default:
                holder.typeName.setText("--");
        }
    }

    /**
     * Labels KT records. Codes 2 to 5 carry KT-specific meanings that differ from the YBT ones. As
     * with YBT, type 1 is the only case that recolors the amount.
     */
    private void bindKtType(RecordViewHolder holder, Spec spec) {
        int type = spec.transactionType;
        switch (type) {
            case 0:
                holder.typeName.setText("充值");
                break;
            case 1:
                holder.typeName.setText("提现");
                holder.amount.setTextColor(-53932);
                break;
            case 2:
                holder.typeName.setText("现金红包");
                break;
            case 3:
                holder.typeName.setText("商品消费");
                break;
            case 4:
                holder.typeName.setText("商品卖出");
                break;
            case 5:
                holder.typeName.setText("退款");
                break;
            default:
                holder.typeName.setText("--");
        }
    }

    /**
     * Labels LLT records. Unlike the other two helpers, no case here recolors the amount, so type
     * 1 keeps the default color. Code 3 and anything above 5 show "--".
     */
    private void bindLltType(RecordViewHolder holder, Spec spec) {
        int type = spec.transactionType;
        switch (type) {
            case 0:
                holder.typeName.setText("充值");
                break;
            case 1:
                holder.typeName.setText("提取");
                break;
            case 5:
                holder.typeName.setText("手续费");
                break;
            case 2:
                holder.typeName.setText("商品消费");
                break;
            case 4:
                holder.typeName.setText("退款");
                break;
            default:
                holder.typeName.setText("--");
        }
    }

}
