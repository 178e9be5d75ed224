/*
 * Square image banner for the top of the goods screen. createView inflates the layout, and getView
 * builds the BannerView on the list imageUrls, which setImgs later refills in place. Each page is
 * a BannerItem whose image is a square as wide as the screen, and the first page created also sets
 * the banner height once.
 */
package com.valsario.shop.UI.Activities.Goods;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valsario.shop.R;
import com.valsario.shop.UI.Views.Banner.BannerView;
import com.valsario.shop.UI.Views.Banner.holder.ViewHolder;
import com.valsario.shop.UI.Views.Banner.holder.ViewHolderFactory;
import com.valsario.shop.UI.Views.UIModel.BaseModel;
import com.valsario.shop.UI.Widgets.ImageLoaderHelper;
import com.dravilix.base.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class GoodsImgsListModel extends BaseModel {
    private BannerView banner;// 头部轮播图
    /**
     * This list is handed to the banner in getView. setImgs clears and refills this same list.
     */
    private List<String> imageUrls;

    /**
     * Set by the first BannerItem.createView so the banner height is adjusted only once.
     */
    private boolean bannerSized = false;

    public GoodsImgsListModel(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    private int getBannerImageWidth() {
        return DisplayUtils.getScreenWidth(getContext());
    }

    @Override
    public void onInit() {
        super.onInit();
    }

    @Override
    protected void init(Context context) {
        super.init(context);
    }

    @Override
    protected View createView(Context context) {
        inflate(this.context, R.layout.model_goods_details_imgs, this);
        // getView creates banner and imageUrls, so it has to run before any call to setImgs.
        getView();
        return this;
    }

    @Override
    protected void bindListeners() {

    }

    protected void getView() {

        imageUrls = new ArrayList<>();
        banner = (BannerView) findViewById(R.id.banner);
        banner.getLayoutParams().height = DisplayUtils.getScreenWidth(getContext());
        banner.setIndicatorVisible(true);
        // The banner starts with an empty list, and pages appear after setImgs.
        banner.setData(imageUrls, new ViewHolderFactory() {
            @Override
            public ViewHolder createViewHolder() {
                return new BannerItem();
            }
        });

    }

    public void setImgs(List<String> imgs) {
        // A null list keeps the current images. An empty list clears them.
        if (imgs == null) {
            return;
        }
        imageUrls.clear();
        imageUrls.addAll(imgs);
        // The indicator is shown only when there is more than one image.
        banner.setIndicatorVisible(imageUrls.size() > 1);
        banner.setPageDate(imageUrls);

    }


    class BannerItem implements ViewHolder<String> {
        private ImageView imageView;

        private View rootView;

        @Override
        public View createView(Context context) {
            rootView = LayoutInflater.from(context).inflate(R.layout.model_goods_details_imgs_hodel, null);
            imageView = (ImageView) rootView.findViewById(R.id.iv_content);
            // The image is a square as wide as the screen.
            int width = getBannerImageWidth();

            ViewGroup.LayoutParams lp = imageView.getLayoutParams();
            lp.width = width;
            lp.height = width;
            imageView.setLayoutParams(lp);

            // 首次创建时按图片宽度调整轮播图高度
            if (!bannerSized) {
                bannerSized = true;
                if (width > 0) {
                    banner.getLayoutParams().height = width;
                }
            }
            return rootView;
        }

        @Override
        public void bindView(Context context, int position, String data) {
            // imageView is set only once createView has run.
            if (imageView != null) {
                ImageLoaderHelper.displayImage3(getContext(), data, imageView);
            }
        }
    }

}
