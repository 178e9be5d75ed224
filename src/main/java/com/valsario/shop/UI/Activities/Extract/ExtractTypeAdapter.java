/*
 * Binds OrderStatusInfo rows into one item layout, showing each item's icon resource and name with
 * a selected or unselected mark. Its only state is selectedType, which callers set and then
 * refresh. Every row uses view type 0 and the same layout.
 */
package com.valsario.shop.UI.Activities.Extract;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valsario.shop.R;
import com.valsario.shop.Data.Order.OrderStatusInfo;
import com.dravilix.base.widget.list.BaseRecyclerViewAdapter;

/**
 * Single-choice list of withdrawal types. The selection is a type code compared with each item's
 * type, so rows only change their mark after the caller refreshes the adapter.
 */
public class ExtractTypeAdapter extends BaseRecyclerViewAdapter<OrderStatusInfo> {
    /**
     * 0 matches neither code that ExtractTypeActivity supplies, so no row is marked until
     * setSelectedType is called.
     */
    private int selectedType = 0;

    public int getSelectedType() {
        return selectedType;
    }

    public ExtractTypeAdapter(Context context) {
        super(context);
    }

    @Override
    public int getDataItemViewType(int position) {
        return 0;
    }

    @Override
    protected BaseRecyclerViewAdapter.BaseViewHolder createDataViewHolder(ViewGroup parent, int viewType) {
        return new PayTypeViewHolder(LayoutInflater.from(this.context)
                .inflate(R.layout.yf_adapter_order_pay_type, parent, false));
    }

    @Override
    protected void bindDataViewHolder(BaseRecyclerViewAdapter.BaseViewHolder holder, OrderStatusInfo item) {
        if (item == null) {
            return;
        }
        PayTypeViewHolder viewHolder = (PayTypeViewHolder) holder;
        // icon must hold a drawable resource id for this row.
        Drawable drawable = this.context.getResources().getDrawable(item.icon);
        viewHolder.iconView.setImageDrawable(drawable);
        viewHolder.nameView.setText(item.name);
        // All marks are reset on each bind because holders are reused; without the reset, a
        // recycled row could keep an earlier selected mark.
        viewHolder.unselectedView.setVisibility(View.VISIBLE);
        viewHolder.selectedView.setVisibility(View.GONE);
        // additionView is hidden on every row, and nothing here shows it.
        viewHolder.additionView.setVisibility(View.GONE);

        if (selectedType == item.type) {
            viewHolder.unselectedView.setVisibility(View.GONE);
            viewHolder.selectedView.setVisibility(View.VISIBLE);
        }
    }

    private class PayTypeViewHolder extends BaseViewHolder {
        public ImageView iconView;
        public TextView nameView;
        public TextView additionView;
        public ImageView unselectedView;
        public ImageView selectedView;

        public PayTypeViewHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) findView(R.id.img_pay_type);
            nameView = (TextView) findView(R.id.tv_pay_type_name);
            additionView = (TextView) findView(R.id.tv_pay_type_addition);
            unselectedView = (ImageView) findView(R.id.img_no_select);
            selectedView = (ImageView) findView(R.id.img_select);
            // The row root ll_root is the view handed to the base class's attachClickHandler.
            attachClickHandler(findView(R.id.ll_root));
        }
    }


    public void setSelectedType(int selectedType) {
        this.selectedType = selectedType;
    }
}
