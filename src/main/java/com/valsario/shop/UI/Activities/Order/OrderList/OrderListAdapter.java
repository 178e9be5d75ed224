/*
 * Binds each OrderInfo to a row of the order list. A row shows the total price, product title,
 * chosen model, unit price, cover image, a status label and the action buttons that fit that
 * status. currency_type decides how amounts are formatted and which price entry and coin icon are
 * used. mode decides which status drives the row: mode 0 uses the order status, and any other
 * value uses the after-sale status. Because rows are recycled, each bind first hides every action
 * button and then shows only those for the current status.
 */
package com.valsario.shop.UI.Activities.Order.OrderList;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valsario.shop.App.ValsarioApplication;
import com.valsario.shop.Data.Goods.GoodsModelInfo;
import com.valsario.shop.Data.Goods.GoodsPayPriceInfo;
import com.valsario.shop.Data.Order.OrderInfo;
import com.valsario.shop.R;
import com.valsario.shop.UI.Widgets.ImageLoaderHelper;
import com.valsario.shop.UI.Widgets.MoneyFormatter;
import com.dravilix.base.widget.list.BaseListViewAdapter;

import java.util.List;

public class OrderListAdapter extends BaseListViewAdapter<OrderInfo> {

    /**
     * 0 selects the order-status labels and any other value selects the after-sale labels. A
     * change only affects rows bound after it.
     */
    private int mode = 0;

    private com.valsario.shop.Data.Asset.MeAsset.AssetCalculator assetInfo;

    public OrderListAdapter(Context context) {
        super(context);

        assetInfo = (com.valsario.shop.Data.Asset.MeAsset.AssetCalculator) ValsarioApplication.findPlugin("ASSET_INFO");
    }

    @Override
    protected BaseListViewHolder createViewHolder(ViewGroup viewGroup, int i) {

        // Each row is inflated with attachToRoot set to false, so the list view adds the row
        // itself.
        View convertView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.yf_adapter_order, viewGroup, false);
        return new OrderViewHolder(convertView);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * A null item returns at once, and its recycled view keeps whatever it showed before.
     */
    @Override
    protected void bindViewHolder(BaseListViewHolder holder, OrderInfo info, int i) {
        if (info == null) return;
        OrderViewHolder viewHolder = (OrderViewHolder) holder;

        // Only the first row shows the placeholder view: position 0 gets VISIBLE and position 1
        // onward gets GONE.
        if (i==0) viewHolder.placeView.setVisibility(View.VISIBLE);
        else viewHolder.placeView.setVisibility(View.GONE);

        // Total amount formatting: type 1 and any unknown type use formatYuan, type 3 uses four
        // decimals with an "LLT" suffix, and type 0 uses formatYunbei. Each result fills the same
        // total-price format string.
        switch (info.currency_type) {
            case 1:
            default:

                viewHolder.priceView.setText(String.format(context.getString(R.string.yf_order_total_price), MoneyFormatter.formatYuan(info.total_amount)));
                break;
            case 3:
                viewHolder.priceView.setText(String.format(context.getString(R.string.yf_order_total_price), MoneyFormatter.formatFourDecimals(info.total_amount) + "LLT"));
                break;
            case 0:
                viewHolder.priceView.setText(String.format(context.getString(R.string.yf_order_total_price), MoneyFormatter.formatYunbei(info.total_amount)));
                break;
        }

        viewHolder.goodsNameView.setText(info.product.title);

        // Only a model whose id equals product_model_id is shown. The loop does not break, so if
        // several models share that id, each one rebinds the views and the last one wins.
        for (GoodsModelInfo modelInfo : info.product.models) {
            if (modelInfo == null) continue;

            if (modelInfo.id != info.product_model_id) {
                continue;
            }

            viewHolder.goodsSizeView.setText(String.format(context.getString(R.string.yf_order_goods_size), modelInfo.title));


            // The unit price follows the same currency choice as the total. Type 1 and unknown
            // types show sale_price in yuan with no icon, which also clears any coin icon left on
            // a recycled row.
            switch (info.currency_type) {
                case 1:
                    viewHolder.goodsPriceView.setTextColor(0xffff2d54);
                    viewHolder.goodsPriceView.setText(MoneyFormatter.formatYuan(modelInfo.sale_price));
                    viewHolder.goodsPriceView.setCompoundDrawables(null, null, null, null);
                    viewHolder.contributeView.setVisibility(View.GONE);
                    // show the predicted contribution of the first type-1 price entry
                    for (GoodsPayPriceInfo priceInfo: modelInfo.pay_price) {
                        if (priceInfo.type == 1) {
                            // predict_ybt is cast to int, which drops the fraction, so 12.9 is
                            // shown as 12.
                            viewHolder.contributeView.setText(String.format(context.getString(R.string.yf_order_contribution_value), (int)priceInfo.predict_ybt));
                            viewHolder.contributeView.setVisibility(View.VISIBLE);
                            break;
                        }
                    }

                    break;
                default:
                    viewHolder.goodsPriceView.setTextColor(0xffff2d54);
                    viewHolder.goodsPriceView.setText(MoneyFormatter.formatYuan(modelInfo.sale_price));
                    viewHolder.goodsPriceView.setCompoundDrawables(null, null, null, null);
                    viewHolder.contributeView.setVisibility(View.GONE);
                    break;
                case 3:
                    // Every type-3 entry overwrites the text, so the last matching entry wins.
                    for (GoodsPayPriceInfo priceInfo: modelInfo.pay_price) {
                        if (priceInfo.type == 3) {
                            viewHolder.goodsPriceView.setText(MoneyFormatter.formatFourDecimals(priceInfo.sale_price));
                        }
                    }

                    viewHolder.goodsPriceView.setTextColor(0xffff9700);
                    Drawable drawable = context.getResources().getDrawable(R.drawable.l_coin_14);
                    // setCompoundDrawables draws with the drawable's current bounds, so the bounds
                    // are first set to its minimum size; otherwise the icon would have no drawing
                    // area.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    viewHolder.goodsPriceView.setCompoundDrawables(drawable, null, null, null);
                    viewHolder.contributeView.setVisibility(View.GONE);
                    break;
                // Type 0 works like type 3, but matches type-0 entries and uses its own colour and
                // coin icon.
                case 0:
                    for (GoodsPayPriceInfo priceInfo: modelInfo.pay_price) {
                        if (priceInfo.type == 0) {
                            viewHolder.goodsPriceView.setText(MoneyFormatter.formatFourDecimals(priceInfo.sale_price));
                        }
                    }

                    viewHolder.goodsPriceView.setTextColor(0xff5c5cef);
                    Drawable drawable1 = context.getResources().getDrawable(R.drawable.coin_14);
                    drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
                    viewHolder.goodsPriceView.setCompoundDrawables(drawable1, null, null, null);
                    viewHolder.contributeView.setVisibility(View.GONE);
                    break;
            }

            // The cover uses the model's images when that list is non-empty, otherwise the
            // product's images. When neither has any, continue skips image loading for this model.
            List<String> images;
            if (modelInfo.images != null && !modelInfo.images.isEmpty()) {
                images = modelInfo.images;
            } else if (info.product.images != null && !info.product.images.isEmpty()) {
                images = info.product.images;
            } else {
                continue;
            }
            String url = images.get(0);
            ImageLoaderHelper.displayImage2(context, url, viewHolder.coverView, ImageLoaderHelper.createCorner6Options(15, 1, 1));
        }

        // A recycled row may still show buttons from another status, so all seven buttons are
        // hidden and the bottom area and divider are shown again before the status switch runs.
        viewHolder.cancelBtn.setVisibility(View.GONE);
        viewHolder.payBtn.setVisibility(View.GONE);
        viewHolder.deleteBtn.setVisibility(View.GONE);
        viewHolder.confirmBtn.setVisibility(View.GONE);
        viewHolder.logisticsBtn.setVisibility(View.GONE);
        viewHolder.afterSaleBtn.setVisibility(View.GONE);
        viewHolder.closeAfterSaleBtn.setVisibility(View.GONE);
        viewHolder.bottomArea.setVisibility(View.VISIBLE);
        viewHolder.lineView.setVisibility(View.VISIBLE);
        // The if-else has no braces: mode 0 runs the order-status switch, and any other mode runs
        // the sale_status switch. Statuses 1 to 3 are shown in red, while completed, cancelled and
        // unknown statuses are grey; an unknown status shows an error label with every button
        // hidden.
        if (mode == 0)
        switch (info.status) {
            case 1: // 未付款
                viewHolder.statusView.setText("待付款");
                viewHolder.statusView.setTextColor(0xffff2d54);


                viewHolder.cancelBtn.setVisibility(View.VISIBLE);
                viewHolder.payBtn.setVisibility(View.VISIBLE);
                break;
            case 2: // 已付款
                viewHolder.statusView.setText("已付款");
                viewHolder.statusView.setTextColor(0xffff2d54);

                viewHolder.cancelBtn.setVisibility(View.VISIBLE);
                break;
            case 3: // 已发货
                viewHolder.statusView.setText("已发货");
                viewHolder.statusView.setTextColor(0xffff2d54);

                viewHolder.confirmBtn.setVisibility(View.VISIBLE);
                viewHolder.logisticsBtn.setVisibility(View.VISIBLE);
                break;
            case 4: // 已完成
                viewHolder.statusView.setText("已完成");
                viewHolder.statusView.setTextColor(0xff999999);

                viewHolder.deleteBtn.setVisibility(View.VISIBLE);
                viewHolder.logisticsBtn.setVisibility(View.VISIBLE);
                break;
            case 5: // 已取消
            case 6:
                viewHolder.statusView.setText("已取消");
                viewHolder.statusView.setTextColor(0xff999999);

                viewHolder.deleteBtn.setVisibility(View.VISIBLE);

                break;
            default:
                viewHolder.statusView.setText("状态错误");
                viewHolder.statusView.setTextColor(0xff999999);
                break;
        }
        else
        switch(info.sale_status){
            // After-sale status 1 shows a processing label with the contact-seller and close
            // buttons. Status 2 shows an ended label and hides the whole bottom button area and
            // its divider. Any other value shows the error label with no buttons.
            case 1:
                viewHolder.statusView.setText("处理中");
                viewHolder.statusView.setTextColor(0xff5c5cef);
                viewHolder.afterSaleBtn.setVisibility(View.VISIBLE);
                viewHolder.closeAfterSaleBtn.setVisibility(View.VISIBLE);
                break;
            case 2:
                viewHolder.statusView.setText("已结束");
                viewHolder.statusView.setTextColor(0xff999999);
                viewHolder.bottomArea.setVisibility(View.GONE);
                viewHolder.lineView.setVisibility(View.GONE);
                break;
            default:
                viewHolder.statusView.setText("状态错误");
                viewHolder.statusView.setTextColor(0xff999999);
                break;
        }

    }

    /**
     * Looks up a row's views once, when the row is inflated. The item area and all seven action
     * buttons are passed to the base holder's attachClickHandler.
     */
    private class OrderViewHolder extends BaseListViewHolder {

        private TextView placeView;
        public TextView priceView;
        public TextView statusView;
        public ImageView coverView;
        public TextView goodsNameView;
        public TextView goodsSizeView;
        public TextView goodsPriceView;
        public TextView contributeView;
        public TextView cancelBtn;
        public TextView payBtn;
        public TextView deleteBtn;
        public TextView confirmBtn;
        public TextView logisticsBtn;
        public TextView afterSaleBtn;
        public TextView closeAfterSaleBtn;
        private LinearLayout bottomArea;
        private View lineView;
        public OrderViewHolder(View view) {
            super(view);

            View itemArea;
            itemArea = findView(R.id.ll_order_item_area);

            placeView = (TextView) findView(R.id.tv_place_hodel);
            priceView = (TextView) findView(R.id.order_price);
            statusView = (TextView) findView(R.id.tv_order_state);
            coverView = (ImageView) findView(R.id.img_order_item_cover);
            goodsNameView = (TextView) findView(R.id.tv_goods_name);
            goodsSizeView = (TextView) findView(R.id.tv_goods_size);
            goodsPriceView = (TextView) findView(R.id.tv_goods_price);
            contributeView = (TextView) findView(R.id.tv_goods_contribute);
            cancelBtn = (TextView) findView(R.id.tv_order_cancle);
            payBtn = (TextView) findView(R.id.tv_order_pay);
            deleteBtn = (TextView) findView(R.id.tv_order_del);
            confirmBtn = (TextView) findView(R.id.tv_order_confirm);
            logisticsBtn = (TextView) findView(R.id.tv_order_look_logistics);
            afterSaleBtn = (TextView) findView(R.id.tv_order_after_sale_contact_busi);
            closeAfterSaleBtn = (TextView) findView(R.id.tv_order_after_sale_close);
            bottomArea = (LinearLayout) findView(R.id.ll_bottom_opt_btn_area);
            lineView = findView(R.id.view_line);
            attachClickHandler(itemArea);
            attachClickHandler(cancelBtn);
            attachClickHandler(payBtn);
            attachClickHandler(deleteBtn);
            attachClickHandler(confirmBtn);
            attachClickHandler(logisticsBtn);
            attachClickHandler(afterSaleBtn);
            attachClickHandler(closeAfterSaleBtn);

        }
    }

}
