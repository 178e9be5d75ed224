package com.valsario.shop.UI.Views.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valsario.shop.Data.goods.GoodsInfo2;
import com.valsario.shop.R;
import com.valsario.shop.UI.Widgets.ImageLoaderHelper;
import com.valsario.shop.UI.Widgets.MoneyFormatter;
import com.dravilix.base.utils.DisplayUtils;
import com.dravilix.base.widget.list.BaseRecyclerViewAdapter;

/**
 * Goods cards for a two-column grid: square cover (image), title, sale price and the reward
 * scale (rebat, a fraction shown as a whole percent). The whole card reports item clicks.
 */
public class GoodsListAdapter extends BaseRecyclerViewAdapter<GoodsInfo2> {

    public GoodsListAdapter(Context context) {
        super(context);
    }

    /**
     * true puts an empty header at adapter position 0, so goods start at position 1; the caller's
     * item decoration gives it its height.
     */
    public void setHasHeader(boolean hasHeader) {
        setHeaderView(hasHeader ? new View(context) : null, 0);
    }

    @Override
    protected int getDataItemViewType(int position) {
        return 0;
    }

    @Override
    protected BaseViewHolder createDataViewHolder(ViewGroup parent, int viewType) {
        return new GoodsViewHolder(LayoutInflater.from(context).inflate(R.layout.yf_adapter_goods_list_item,
                parent, false));
    }

    @Override
    protected void bindDataViewHolder(BaseViewHolder holder, GoodsInfo2 goods) {
        GoodsViewHolder viewHolder = (GoodsViewHolder) holder;
        ImageLoaderHelper.displayImage2(context, goods.image, viewHolder.coverImage,
                ImageLoaderHelper.createCorner6Options(3, 1, 1));
        viewHolder.nameView.setText(goods.title);
        viewHolder.priceView.setText(MoneyFormatter.formatYuan(goods.sale_price));
        viewHolder.scaleView.setText(String.format(context.getString(R.string.yf_googs_contribute_scale),
                (int) Math.round(goods.rebat * 100.0)));
    }

    private class GoodsViewHolder extends BaseViewHolder {
        public LinearLayout rootLayout = (LinearLayout) findView(R.id.ll_gooods_root);
        public ImageView coverImage = (ImageView) findView(R.id.img_goods_cover);
        public TextView nameView = (TextView) findView(R.id.tv_goods_name);
        public TextView priceView = (TextView) findView(R.id.tv_goods_price);
        public TextView scaleView = (TextView) findView(R.id.tv_contribute_scale);

        public GoodsViewHolder(View itemView) {
            super(itemView);
            attachClickHandler(rootLayout);
            // Square cover half the screen less the 16dp side margins of the two columns.
            coverImage.getLayoutParams().height = (DisplayUtils.getScreenWidth(context)
                    - DisplayUtils.dip2px(context, 32)) / 2;
        }
    }
}
