/*
 * Fills the horizontal goods strip inside each home group row. For each GoodsInfo2 it shows the
 * image, title, formatted sale price and rebate percent, plus a contributed amount worked out by
 * the AssetCalculator plugin that is looked up at construction.
 */
package com.valsario.shop.UI.Activities.Main.Home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valsario.shop.App.ValsarioApplication;
import com.valsario.shop.Data.Asset.MeAsset.AssetCalculator;
import com.valsario.shop.Data.goods.GoodsInfo2;
import com.valsario.shop.R;
import com.valsario.shop.UI.Widgets.ImageLoaderHelper;
import com.valsario.shop.UI.Widgets.MoneyFormatter;
import com.dravilix.base.utils.DisplayUtils;
import com.dravilix.base.widget.list.BaseRecyclerViewAdapter;

public class HomeListModelGoodsAdapter extends BaseRecyclerViewAdapter<GoodsInfo2>{

    private AssetCalculator assetInfo;
    public HomeListModelGoodsAdapter(Context context) {
        super(context);
        // The calculator is looked up once per adapter under the "ASSET_INFO" key, and every bind
        // uses it.
        assetInfo = (AssetCalculator) ValsarioApplication.findPlugin("ASSET_INFO");
    }

    @Override
    protected int getDataItemViewType(int position) {
        return 0;
    }

    @Override
    protected BaseViewHolder createDataViewHolder(ViewGroup viewGroup, int viewType) {
        return new GoodsViewHolder(LayoutInflater.from(context).inflate(R.layout.yf_adapter_list_home_model_goods_item,
                viewGroup,false));
    }

    @Override
    protected void bindDataViewHolder(BaseViewHolder holder, GoodsInfo2 goodsInfo) {
        if(goodsInfo == null){
            return;
        }
        GoodsViewHolder viewHolder = (GoodsViewHolder)holder;
        ImageLoaderHelper.displayImage2(context,goodsInfo.image,viewHolder.coverImage,ImageLoaderHelper.
                createCorner4Options(15,1,1));
        viewHolder.nameView.setText(goodsInfo.title);

        String goodsPrice = MoneyFormatter.formatYuan(goodsInfo.sale_price);
        viewHolder.priceView.setText(goodsPrice);
        // The rebate (rebat) is a fraction shown as a whole percent. For example, 0.25 is shown as
        // 25.
        viewHolder.contributeScale.setText(String.format(context.getString(R.string.yf_googs_contribute_scale),
                (int) Math.round(goodsInfo.rebat * 100.0)));
        // The amount is cast to int, which drops the fraction toward zero instead of rounding. A
        // result of 12.9 shows as 12, unlike the percent above, which is rounded.
        viewHolder.contributeValue.setText((int)(assetInfo.calculateAmount(goodsInfo.sale_price,
                goodsInfo.rebat)) + "");
    }

    private class GoodsViewHolder extends BaseViewHolder {
        public LinearLayout rootLayout = (LinearLayout)findView(R.id.ll_gooods_root);
        public ImageView coverImage = (ImageView)findView(R.id.img_goods_cover);
        public RelativeLayout coverArea = (RelativeLayout)findView(R.id.rl_cover_area);
        public TextView contributeScale = (TextView)findView(R.id.tv_contribute_scale);
        public TextView nameView = (TextView)findView(R.id.tv_goods_name);
        public TextView priceView = (TextView)findView(R.id.tv_goods_price);
        public TextView contributeValue = (TextView)findView(R.id.tv_goods_contribute_value);
        public GoodsViewHolder(View itemView) {
            super(itemView);
            attachClickHandler(rootLayout);

            // Each card is two fifths of the screen width less 80dp, so about two and a half cards
            // fit across. At 1080px and density 3 that is (2160 - 480) / 5 = 336px.
            rootLayout.getLayoutParams().width = (DisplayUtils.getScreenWidth(context) * 2 -
                    DisplayUtils.dip2px(context,80*2)) / 5;
            ViewGroup.LayoutParams layoutParams = coverArea.getLayoutParams();
            // The square cover is 16dp narrower than its card, since (2 × 120dp - 2 × 80dp) / 5 =
            // 16dp. With the same numbers, (2160 - 720) / 5 = 288px for both width and height.
            int width = (DisplayUtils.getScreenWidth(context) * 2 -
                    DisplayUtils.dip2px(context,120*2)) / 5;
            layoutParams.height = layoutParams.width = width;
        }
    }
}
