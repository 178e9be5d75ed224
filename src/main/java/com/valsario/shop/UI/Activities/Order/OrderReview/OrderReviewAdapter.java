/*
 * Binds each OrderInfo to a row showing its title, quantity, model title, price and cover image.
 * For each item it finds the model whose id equals product_model_id. Products with a non-zero
 * publish_area show the type 1 price in yuan plus a predicted bonus. Other products show the price
 * for the pay type given through setPayType, with a coin icon for types 0 and 3. Every row uses
 * one view type.
 */
package com.valsario.shop.UI.Activities.Order.OrderReview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valsario.shop.Data.Goods.GoodsModelInfo;
import com.valsario.shop.Data.Goods.GoodsPayPriceInfo;
import com.valsario.shop.Data.Order.OrderInfo;
import com.valsario.shop.R;
import com.valsario.shop.UI.Widgets.ImageLoaderHelper;
import com.valsario.shop.UI.Widgets.MoneyFormatter;
import com.dravilix.base.widget.list.BaseRecyclerViewAdapter;

import java.util.List;

public class OrderReviewAdapter extends BaseRecyclerViewAdapter<OrderInfo> {

    /**
     * Price type used for rows whose product has publish_area 0; defaults to 1, and the activity
     * sets it to specialType before supplying data.
     */
    private int payType = 1;

    public OrderReviewAdapter(Context context) {
        super(context);
    }

    @Override
    public int getDataItemViewType(int position) {
        return 0;
    }

    @Override
    protected BaseViewHolder createDataViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(context).
                inflate(R.layout.yf_adapter_order_review_item, parent, false));
    }

    @Override
    protected void bindDataViewHolder(BaseViewHolder viewHolder, OrderInfo item) {

        if(item == null) {
            return;
        }

        ItemViewHolder holder = (ItemViewHolder) viewHolder;

        // The first row hides the placeholder spacer; every later row shows it.
        int position = getPosition(item);

        if(position == 0){
            holder.placeholderView.setVisibility(View.GONE);
        }else{
            holder.placeholderView.setVisibility(View.VISIBLE);
        }

        // Assumes every item has a product; the activity builds synthetic items from the goods
        // extra.
        holder.titleView.setText(item.product.title);

        holder.countView.setText("x" + item.quantity);

        for(GoodsModelInfo model : item.product.models) {

            if (model == null) {
                continue;
            }

            if (model.id == item.product_model_id) {

                if (item.product.publish_area != 0) {

                    holder.contributeView.setVisibility(View.VISIBLE);

                    for (GoodsPayPriceInfo payPrice : model.pay_price) {

                        if (payPrice.type == 1) {
                            holder.priceView.setText(MoneyFormatter.formatYuan(payPrice.sale_price));
                            holder.priceView.setCompoundDrawables(null, null, null, null);

                            // predict_ybt is truncated toward zero for display, so 12.7 shows as
                            // 12.
                            int bonus = (int) payPrice.predict_ybt;
                            holder.contributeView.setText(String.format("可获云贝: %d", bonus));
                        }
                    }

                } else {

                    holder.contributeView.setVisibility(View.GONE);

                    for (GoodsPayPriceInfo payPrice : model.pay_price) {

                        // Only the pay_price entry whose type equals payType sets the price.
                        if (payType != payPrice.type) {
                            continue;
                        }

                        Drawable drawable = null;
                        switch (payType) {

                            case 0: {
                                holder.priceView.setText(MoneyFormatter.formatFourDecimals(payPrice.sale_price));

                                drawable = context.getResources().getDrawable(R.drawable.coin_black);
                                break;
                            }

                            case 3: {
                                holder.priceView.setText(MoneyFormatter.formatFourDecimals(payPrice.sale_price));

                                drawable = context.getResources().getDrawable(R.drawable.l_coin_black);
                                break;
                            }

                            // Types other than 0 and 3 skip to the next entry, leaving priceView
                            // unchanged.
                            default:
                                continue;
                        }
                        // Bounds come from the drawable's minimum size, since setCompoundDrawables
                        // draws only within bounds already set.
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        holder.priceView.setCompoundDrawables(drawable, null, null, null);
                    }
                }

                holder.sizeView.setText(model.title);

                // The cover comes from the model's images first, then the product's images; with
                // neither, the image is cleared and the row gets no cover.
                List<String> urlList = null;

                if (model.images != null && !model.images.isEmpty()) {
                    urlList = model.images;

                } else if (item.product.images != null && !item.product.images.isEmpty()) {
                    urlList = item.product.images;

                } else {
                    holder.coverImage.setImageDrawable(null);
                    continue;
                }

                String cover = urlList.get(0);
                ImageLoaderHelper.displayImage2(context, cover, holder.coverImage,
                        ImageLoaderHelper.createCorner6Options(15, 1, 1));
            }
        }
    }

    /**
     * Does not refresh existing rows, so it is called before data is set.
     */
    public void setPayType(int payType){
        this.payType = payType;
    }

    /**
     * Field initializers run after the BaseViewHolder constructor returns, so each view is looked
     * up once per holder, after super(itemView).
     */
    private class ItemViewHolder extends BaseViewHolder{

        public View placeholderView = findView(R.id.view_place_holder);
        public ImageView coverImage = (ImageView)findView(R.id.img_goods_cover);
        private TextView titleView = (TextView)findView(R.id.tv_goods_name);
        private TextView priceView = (TextView)findView(R.id.tv_goods_price);
        private TextView sizeView = (TextView)findView(R.id.tv_goods_size);
        private TextView contributeView = (TextView)findView(R.id.tv_goods_contribute);
        private TextView countView = (TextView)findView(R.id.tv_goods_count);

        public ItemViewHolder(View itemView) {
            super(itemView);
        }
    }
}
