/*
 * Binds a recycler list of payment types, where each row shows an icon, a name and a selected or
 * unselected mark. The row whose type equals selectedType gets the selected mark, and the row with
 * type 3 also shows the KT total passed in through setTotalAmount. Row clicks are wired on each
 * row's ll_root view through the base adapter's attachClickHandler.
 */
package com.valsario.shop.UI.Activities.Order.OrderPay;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valsario.shop.Data.Order.OrderRefund;
import com.valsario.shop.R;
import com.valsario.shop.UI.Widgets.MoneyFormatter;
import com.dravilix.base.widget.list.BaseRecyclerViewAdapter;

/**
 * Lists payment types using OrderRefund as row data: an icon drawable id, a name and a type id.
 */
public class OrderPlayTypeAdapter extends BaseRecyclerViewAdapter<OrderRefund> {
    /**
     * Matched against OrderRefund.type during binding, so the first bind marks the row with type 0
     * unless another value is set.
     */
    private int selectedType = 0;
    private double totalAmount = 0;

    public OrderPlayTypeAdapter(Context context) {
        super(context);
    }

    public int getSelectedType() {
        return selectedType;
    }

    public void setSelectedType(int selectedType) {
        this.selectedType = selectedType;
    }

    @Override
    public int getDataItemViewType(int pos) {
        // Every row uses the same layout, so a single view type 0 is returned.
        return 0;
    }

    @Override
    protected BaseViewHolder createDataViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(context).inflate(
                R.layout.yf_adapter_order_pay_type,
                parent, false);
        return new PayTypeViewHolder(rootView);
    }

    public void setTotalAmount(double amount) {
        totalAmount = amount;
    }

    @Override
    protected void bindDataViewHolder(BaseViewHolder holder, OrderRefund data) {
        // A null row keeps whatever its reused views last showed.
        if (data == null) {
            return;
        }
        PayTypeViewHolder viewHolder = (PayTypeViewHolder) holder;
        // data.icon is used directly as a drawable resource id, so it must name an existing
        // drawable.
        Drawable drawable = context.getResources().getDrawable(data.icon);
        viewHolder.icon.setImageDrawable(drawable);
        viewHolder.name.setText(data.name);
        viewHolder.noSelectIcon.setVisibility(View.VISIBLE);
        viewHolder.selectIcon.setVisibility(View.GONE);
        viewHolder.addition.setVisibility(View.GONE);

        // A row is marked selected when its type equals selectedType. setSelectedType does not
        // rebind the rows itself.
        if (selectedType == data.type) {
            viewHolder.noSelectIcon.setVisibility(View.GONE);
            viewHolder.selectIcon.setVisibility(View.VISIBLE);
        }

        // The KT total is shown only on the row with type 3, though its text is set on every
        // row.
        if (data.type == 3) {
            viewHolder.addition.setVisibility(View.VISIBLE);
        }

        viewHolder.addition.setText(context.getString(R.string.yf_order_pay_sel_type_kt_total) + MoneyFormatter.formatYuan(totalAmount));

    }

    private class PayTypeViewHolder extends BaseViewHolder {
        /**
         * These field initializers run after super(itemView) has returned in the constructor, so
         * findView is called once the base holder has its item view.
         */
        public ImageView icon = (ImageView) findView(R.id.img_pay_type);
        public TextView name = (TextView) findView(R.id.tv_pay_type_name);
        public TextView addition = (TextView) findView(R.id.tv_pay_type_addition);
        public ImageView noSelectIcon = (ImageView) findView(R.id.img_no_select);
        public ImageView selectIcon = (ImageView) findView(R.id.img_select);

        public PayTypeViewHolder(View itemView) {
            super(itemView);
            attachClickHandler(findView(R.id.ll_root));
        }
    }
}
