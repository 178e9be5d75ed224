/*
 * Adapter for the coin-type picker that shows one row per GoodsPayPriceInfo, with a coin icon, a
 * four-decimal price and a colour set by payment type, and marks the row whose type equals
 * selectedType. The owning dialog sets selectedType and refreshes the list. Row clicks reach the
 * base adapter's item-click listener through the root view that each holder registers.
 */
package com.valsario.shop.UI.Activities.Goods;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valsario.shop.Data.Goods.GoodsPayPriceInfo;
import com.valsario.shop.R;
import com.valsario.shop.UI.Widgets.MoneyFormatter;
import com.dravilix.base.widget.list.BaseRecyclerViewAdapter;

public class GoodsSelSpecialAdapter extends BaseRecyclerViewAdapter<GoodsPayPriceInfo> {
    /**
     * Until it is set, -1 is compared with each item's type, so rows of types 0 and 3 show the
     * unselected icon.
     */
    private int selectedType = -1;

    public GoodsSelSpecialAdapter(Context context) {
        super(context);
    }

    public int getSelectedType() {
        return selectedType;
    }

    @Override
    public int getDataItemViewType(int position) {
        return 0;
    }

    @Override
    protected BaseViewHolder createDataViewHolder(ViewGroup parent, int viewType) {
        return new SpecialViewHolder(LayoutInflater.from(context).inflate(R.layout.yf_adapter_goods_sel_special, parent, false));
    }

    @Override
    protected void bindDataViewHolder(BaseViewHolder viewHolder, GoodsPayPriceInfo item) {
        if (item == null) {
            return;
        }

        SpecialViewHolder holder = (SpecialViewHolder) viewHolder;
        // Only types 0 and 3 set the icon, the prefix label and the text colour.
        switch (item.type) {
            case 0:
                holder.coinTypeImage.setImageDrawable(context.getResources().getDrawable(R.drawable.coin_14));
                holder.priceText.setText("云贝 " + MoneyFormatter.formatFourDecimals(item.sale_price));
                holder.priceText.setTextColor(0xff5c5cef);
                break;
            case 3:
                holder.coinTypeImage.setImageDrawable(context.getResources().getDrawable(R.drawable.l_coin_14));
                holder.priceText.setText("LLT " + MoneyFormatter.formatFourDecimals(item.sale_price));
                holder.priceText.setTextColor(0xffff9700);
                break;
        }
        // Both icons are hidden before one is shown, so a recycled holder never keeps both
        // visible. For example, selectedType 3 with an item of type 0 leaves only the unselected
        // icon showing.
        holder.selectedIcon.setVisibility(View.GONE);
        holder.unselectedIcon.setVisibility(View.GONE);
        (selectedType == item.type ? holder.selectedIcon : holder.unselectedIcon).setVisibility(View.VISIBLE);
    }

    private class SpecialViewHolder extends BaseViewHolder {
        /**
         * Field initializers run after the super constructor, so findView can already search the
         * inflated item view here.
         */
        private View rootView = findView(R.id.root_view);
        public ImageView coinTypeImage;
        public TextView priceText;
        public ImageView selectedIcon;
        public ImageView unselectedIcon;

        public SpecialViewHolder(View itemView) {
            super(itemView);

            // Registering the root view makes the whole row the click target for the adapter's
            // item-click listener.
            attachClickHandler(rootView);

            coinTypeImage = (ImageView) findView(R.id.img_coin_type);
            priceText = (TextView) findView(R.id.tv_price);
            selectedIcon = (ImageView) findView(R.id.img_has_sel);
            unselectedIcon = (ImageView) findView(R.id.img_no_sel);
        }
    }

    public void setSelectedType(int selectedType) {
        this.selectedType = selectedType;
    }
}
