/*
 * Binds each GoodsList group on the home screen to a row with a cover image and a horizontal strip
 * of its goods, which HomeListModelGoodsAdapter fills. Each ModelViewHolder builds its own strip,
 * goods adapter and slide footer once. bindDataViewHolder then swaps in the group's goods, decides
 * whether the footer shows, and stores the group as the footer's tag. Tapping a goods item opens
 * its detail screen by id. Pulling the strip past its end reads that tag back to open the more
 * list for the group's type.
 */
package com.valsario.shop.UI.Activities.Main.Home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valsario.shop.Data.goods.GoodsInfo2;
import com.valsario.shop.Data.goods.GoodsList;
import com.valsario.shop.R;
import com.valsario.shop.Router.AppRouter;
import com.valsario.shop.UI.Views.RecycleView.BaseFooterView;
import com.valsario.shop.UI.Views.RecycleView.LeftSlideFooterView;
import com.valsario.shop.UI.Views.RecycleView.PullLeftLoadRecyclerView;
import com.valsario.shop.UI.Widgets.AppLogger;
import com.valsario.shop.UI.Widgets.ImageLoaderHelper;
import com.dravilix.base.utils.DisplayUtils;
import com.dravilix.base.widget.list.BaseRecyclerViewAdapter;

public class HomeListModelAdapter extends BaseRecyclerViewAdapter<GoodsList> {
    public HomeListModelAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getDataItemViewType(int position) {
        return 0;
    }

    @Override
    protected BaseViewHolder createDataViewHolder(ViewGroup viewGroup, int viewType) {
        return new ModelViewHolder(LayoutInflater.from(context).inflate(R.layout.yf_adapter_home_goods_model,
                viewGroup,false));
    }

    @Override
    protected void bindDataViewHolder(BaseViewHolder holder, GoodsList item) {
        if(item == null){
            return;
        }
        ModelViewHolder viewHolder = (ModelViewHolder)holder;
        // Only the first group's row shows the placeholder view above it. Every later row hides
        // it, which also clears it on a recycled holder.
        if(getPosition(item) == 0){
            viewHolder.placeholderView.setVisibility(View.VISIBLE);
        }else{
            viewHolder.placeholderView.setVisibility(View.GONE);
        }

        ImageLoaderHelper.displayImage2(context,item.image,viewHolder.coverImage,
                ImageLoaderHelper.createCorner12Options(15, 1, 1));

        // The slide footer is offered only when the group has at least three goods. A group of two
        // goods, or a null goods list, gets no footer.
        if(item.goods != null && item.goods.size() >= 3){
            viewHolder.goodsAdapter.setHasFooter(true);
        }else{
            viewHolder.goodsAdapter.setHasFooter(false);
        }
        viewHolder.goodsAdapter.setData(item.goods);
        viewHolder.goodsAdapter.notifyDataSetChanged();
        // Holders are recycled, so the strip is scrolled back to its start. Otherwise a reused row
        // could keep the previous group's horizontal offset.
        viewHolder.goodsList.scrollToPosition(0);
        // The pull listener reads this tag to learn which group's type to open, so it is set again
        // on every bind.
        viewHolder.itemRoot.setTag(item);
    }

    private class ModelViewHolder extends BaseViewHolder {
        public View placeholderView = findView(R.id.view_place_holder);
        public ImageView coverImage = (ImageView)findView(R.id.img_mdoel_cover);

        public LeftSlideFooterView itemRoot;
        public PullLeftLoadRecyclerView goodsList;
        public HomeListModelGoodsAdapter goodsAdapter;

        public View openMoreView;

        public ModelViewHolder(View itemView) {
            super(itemView);
            // The cover height follows the screen width less 48dp. On a 1080px-wide screen at
            // density 3 that is 1080 - 144 = 936px.
            int width = DisplayUtils.getScreenWidth(context) - DisplayUtils.dip2px(context,48);
            coverImage.getLayoutParams().height = width;

            goodsList = (PullLeftLoadRecyclerView)findView(R.id.tv_goods_list_h);
            goodsList.setLayoutManager(new LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false));

            // The footer view is created in code, not found in the layout, and is handed to the
            // goods adapter below as its footer.
            itemRoot = new LeftSlideFooterView(context);
            goodsAdapter = new HomeListModelGoodsAdapter(context);
            goodsList.setAdapter(goodsAdapter);
            goodsList.setPullModel(50);
            goodsList.setStartRefreshWidth(DisplayUtils.dip2px(context,30));
            goodsList.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    // Every item after the first gets an 8dp gap on its left, so the strip starts
                    // flush and the items are spaced evenly.
                    int position = parent.getChildAdapterPosition(view);
                    if(position == 0){
                        return;
                    }
                    outRect.left = DisplayUtils.dip2px(context,8);
                }
            });

            // -2 and -1 are the values of Android's WRAP_CONTENT and MATCH_PARENT layout
            // parameters.
            goodsAdapter.setFooterViewSized(itemRoot,-2,-1);
            // This is only a starting value; bindDataViewHolder sets it again for each group.
            goodsAdapter.setHasFooter(true);
            goodsAdapter.setOnItemClickListener(new OnItemClickListener<GoodsInfo2>() {
                @Override
                public void onItemClick(View view, GoodsInfo2 goodsInfo, BaseViewHolder holder) {
                    if (goodsInfo != null) {
                        Intent intent = new Intent("com.valsario.shop.UI.Activities.Goods.GoodsDetailsActivity");
                        intent.putExtra("id", goodsInfo.id);
                        AppRouter.getInstance().startActivity(context,intent,"");
                    }
                }
            });

            goodsList.setOnPullListener(new PullLeftLoadRecyclerView.OnPullListener() {
                @Override
                public void onPullTriggered(BaseFooterView footerView) {
                    AppLogger.logInfo("HomeListModelAdapter","onLoading");
                    // The tag is the GoodsList set in bindDataViewHolder. A footer that has not
                    // been bound yet has no tag, and the pull is then ignored.
                    GoodsList goods = (GoodsList) footerView.getTag();
                    if(goods == null){
                        return;
                    }
                    Intent intent = new Intent("com.valsario.shop.UI.Activities.Main.Home.HomeModelMoreListActivity");
                    // HomeModelMoreListActivity reads this "type" extra in initData and sends it
                    // as page_type in each page request.
                    intent.putExtra("type", goods.type);
                    AppRouter.getInstance().startActivity(context, intent, "");
                }
            });

            openMoreView = findView(R.id.view_open_more);
            attachClickHandler(openMoreView);
        }
    }
}
