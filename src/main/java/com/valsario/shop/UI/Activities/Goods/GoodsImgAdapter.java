/*
 * Adapter for the goods description images, one per row. Each image is as wide as the screen minus
 * 24dp on each side, and its height follows the image's own aspect ratio. All images are loaded
 * with a single set of display options built in the constructor.
 */
package com.valsario.shop.UI.Activities.Goods;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.valsario.shop.Data.Goods.GoodsImageInfo;
import com.valsario.shop.R;
import com.valsario.shop.UI.Widgets.ImageLoaderHelper;
import com.dravilix.base.utils.DisplayUtils;
import com.dravilix.base.widget.list.BaseRecyclerViewAdapter;

public class GoodsImgAdapter extends BaseRecyclerViewAdapter<GoodsImageInfo> {
    /**
     * The same placeholder is used for an empty URI, a failure and loading. Images are cached in
     * memory and on disk, and RGB_565 uses two bytes per pixel instead of four.
     */
    private DisplayImageOptions imageOptions; // 图片显示配置
    private int screenWidth = 0;

    public GoodsImgAdapter(Context context) {
        super(context);
        screenWidth = DisplayUtils.getScreenWidth(context);
        imageOptions = new DisplayImageOptions
                .Builder()
                .showImageForEmptyUri(R.drawable.img_background)
                .showImageOnFail(R.drawable.img_background)
                .showImageOnLoading(R.drawable.img_background)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    @Override
    public int getDataItemViewType(int position) {
        // Every row uses the same holder.
        return 0;
    }

    @Override
    protected BaseViewHolder createDataViewHolder(ViewGroup parent, int viewType) {
        return new CoverHolder(LayoutInflater.from(
                context).inflate(R.layout.yf_adapter_goods_details_image, parent, false));
    }

    @Override
    protected void bindDataViewHolder(BaseViewHolder holder, GoodsImageInfo image) {
        if (image == null) {
            return;
        }
        CoverHolder coverHolder = (CoverHolder) holder;
        ViewGroup.LayoutParams lp = coverHolder.cover.getLayoutParams();
        // For example, on a 1080px screen at 3x density, 24dp is 72px, so the width is 1080 - 144
        // = 936.
        lp.width = screenWidth - DisplayUtils.dpToPx(context, 24.0F) * 2;
        // A zero width is skipped to avoid dividing by it. For example, an image of height 600 and
        // width 800 at width 936 gets a height of 702.
        if (image.width != 0) {
            lp.height =
                    (int) ((float) image.height / (float) image.width * (float) lp.width);
        }

        ImageLoaderHelper.displayImage2(context, image.path, coverHolder.cover, imageOptions);
    }


    private class CoverHolder extends BaseViewHolder {
        public ImageView cover;

        public CoverHolder(View itemView) {
            super(itemView);
            cover = (ImageView) findView(R.id.img_goods_cover);
        }
    }
}
