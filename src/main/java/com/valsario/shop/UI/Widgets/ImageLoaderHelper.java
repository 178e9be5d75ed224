/*
 * Wraps the global ImageLoader with preset display options. It keeps shared option sets for plain
 * images and circular avatars, and has factories that attach RoundedBitmapDisplayer for rounded
 * corners. Each display method passes a URL and ImageView to ImageLoader.getInstance(), so the
 * loader must be initialised first. Every preset caches in memory and on disk, scales EXACTLY and
 * decodes as RGB_565. Each shows one placeholder drawable while loading, for an empty URI and on
 * failure.
 */
package com.valsario.shop.UI.Widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.valsario.shop.App.ValsarioApplication;
import com.valsario.shop.R;
import com.valsario.shop.UI.Views.image.RoundedBitmapDisplayer;
import com.dravilix.base.utils.DisplayUtils;

public class ImageLoaderHelper {
    /**
     * Default set with img_background as the placeholder; RGB_565 uses two bytes per pixel and has
     * no alpha channel.
     */
    private static DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.img_background)
            .showImageOnFail(R.drawable.img_background)
            .showImageOnLoading(R.drawable.img_background)
            .cacheInMemory(true).cacheOnDisk(true)
            .imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).build();

    /**
     * The library's CircleBitmapDisplayer crops avatars to a circle, with user_avatar as the
     * placeholder.
     */
    private static DisplayImageOptions avatarOptions = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.user_avatar)
            .showImageOnFail(R.drawable.user_avatar)
            .showImageOnLoading(R.drawable.user_avatar)
            .cacheInMemory(true).cacheOnDisk(true)
            .imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).displayer(new CircleBitmapDisplayer())
            .build();

    /**
     * Same as avatarOptions except for the larger user_avatar_l placeholder.
     */
    private static DisplayImageOptions largeAvatarOptions = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.user_avatar_l)
            .showImageOnFail(R.drawable.user_avatar_l)
            .showImageOnLoading(R.drawable.user_avatar_l)
            .cacheInMemory(true).cacheOnDisk(true)
            .imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).displayer(new CircleBitmapDisplayer())
            .build();

    /**
     * Loads with the shared defaultOptions, so every caller gets the same caching and placeholder.
     */
    public static void displayImage3(Context context, String imgUrl, ImageView pictureImg) {
        ImageLoader.getInstance().displayImage(imgUrl, pictureImg, defaultOptions);
    }

    /**
     * Takes caller-supplied options, such as those built by the createCorner factories below.
     */
    public static void displayImage2(Context context, String imgUrl, ImageView pictureImg,DisplayImageOptions options) {
        ImageLoader.getInstance().displayImage(imgUrl, pictureImg, options);
    }

    /**
     * Circular avatar with the small placeholder.
     */
    public static void displayAvatar(Context context, String avatarUrl, ImageView avatarImg) {
        ImageLoader.getInstance().displayImage(avatarUrl, avatarImg, avatarOptions);
    }

    /**
     * Circular avatar with the large placeholder.
     */
    public static void displayLargeAvatar(Context context, String avatarUrl, ImageView avatarImg) {
        ImageLoader.getInstance().displayImage(avatarUrl, avatarImg, largeAvatarOptions);
    }

    /**
     * Each call builds a new options object with a new RoundedBitmapDisplayer. The radius is
     * DisplayUtils.dipToPx of 4.0 for the application context. cornerFlags and the aspect pair go
     * straight to the drawable, so flags 15 round all four corners and an aspect value of 0 skips
     * cropping.
     */
    public static DisplayImageOptions createCorner4Options(int cornerFlags,int aspectWidth,int aspectHeight){
        return new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.img_background_corner_4)
                .showImageOnFail(R.drawable.img_background_corner_4)
                .showImageOnLoading(R.drawable.img_background_corner_4)
                .cacheInMemory(true).cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedBitmapDisplayer(DisplayUtils.dipToPx(ValsarioApplication.getAppContext(), 4.0f), cornerFlags, aspectWidth, aspectHeight))
                .build();
    }

    /**
     * Same as createCorner4Options, but with 6.0 for the radius and the corner_6 placeholder.
     */
    public static DisplayImageOptions createCorner6Options(int cornerFlags,int aspectWidth,int aspectHeight){
        return new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.img_background_corner_6)
                .showImageOnFail(R.drawable.img_background_corner_6)
                .showImageOnLoading(R.drawable.img_background_corner_6)
                .cacheInMemory(true).cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedBitmapDisplayer(DisplayUtils.dipToPx(ValsarioApplication.getAppContext(), 6.0f), cornerFlags, aspectWidth, aspectHeight))
                .build();
    }

    /**
     * Same as createCorner4Options, but with 8.0 for the radius and the corner_8 placeholder.
     */
    public static DisplayImageOptions createCorner8Options(int cornerFlags,int aspectWidth,int aspectHeight){
        return new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.img_background_corner_8)
                .showImageOnFail(R.drawable.img_background_corner_8)
                .showImageOnLoading(R.drawable.img_background_corner_8)
                .cacheInMemory(true).cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedBitmapDisplayer(DisplayUtils.dipToPx(ValsarioApplication.getAppContext(), 8.0f), cornerFlags, aspectWidth, aspectHeight))
                .build();
    }

    /**
     * Same as createCorner4Options, but with 12.0 for the radius and the corner_12 placeholder.
     */
    public static DisplayImageOptions createCorner12Options(int cornerFlags,int aspectWidth,int aspectHeight){
        return new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.img_background_corner_12)
                .showImageOnFail(R.drawable.img_background_corner_12)
                .showImageOnLoading(R.drawable.img_background_corner_12)
                .cacheInMemory(true).cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedBitmapDisplayer(DisplayUtils.dipToPx(ValsarioApplication.getAppContext(), 12.0f), cornerFlags, aspectWidth, aspectHeight))
                .build();
    }
}
