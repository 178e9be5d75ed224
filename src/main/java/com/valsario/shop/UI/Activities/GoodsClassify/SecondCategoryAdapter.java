/*
 * A grid adapter for second-level categories with a single view type. It inflates one item layout
 * per entry, and binds the entry's title and picture. Each holder sizes its cover as a square so
 * that three fit on a row.
 */
package com.valsario.shop.UI.Activities.GoodsClassify;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valsario.shop.Data.order.OrderInfo2;
import com.valsario.shop.R;
import com.valsario.shop.UI.Widgets.ImageLoaderHelper;
import com.dravilix.base.utils.DisplayUtils;
import com.dravilix.base.widget.list.BaseRecyclerViewAdapter;

public class SecondCategoryAdapter extends BaseRecyclerViewAdapter<OrderInfo2> {
    public SecondCategoryAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getDataItemViewType(int position) {
        // Every data item uses view type 0, so there is only one item layout.
        return 0;
    }

    @Override
    protected BaseViewHolder createDataViewHolder(ViewGroup parent, int viewType) {
        return new ItemHolder(LayoutInflater.from(context).inflate(R.layout.yf_adapter_goods_second_category, parent, false));
    }

    @Override
    protected void bindDataViewHolder(BaseViewHolder holderBase, OrderInfo2 data) {
        // A null entry or holder leaves the row unbound.
        if (data == null || holderBase == null) {
            return;
        }
        ItemHolder holder = (ItemHolder)holderBase;
        // title is shown as the label, and picture is passed to displayImage3 as the image source.
        holder.nameText.setText(data.title);
        ImageLoaderHelper.displayImage3(context, data.picture, holder.coverImage);
    }

    public class ItemHolder extends BaseViewHolder {
        private LinearLayout rootLayout;
        private ImageView coverImage;
        private TextView nameText;

        ItemHolder(View view) {
            super(view);
            rootLayout = (LinearLayout)findView(R.id.ll_item_root);
            coverImage = (ImageView)findView(R.id.img_categry_cover);
            nameText = (TextView)findView(R.id.tv_category_name);
            // 每行三个正方形封面
            int width = (int)((double)(DisplayUtils.getScreenWidth(context) - DisplayUtils.dip2px(context, 144)) / 3);
            ViewGroup.LayoutParams layoutParams = coverImage.getLayoutParams();
            // Width and height both get the same value, so the cover is square. For example, a
            // 1080px screen at density 3 gives (1080 − 432) / 3 = 216px.
            layoutParams.width = width;
            layoutParams.height = width;
            attachClickHandler(view);
        }
    }
}
