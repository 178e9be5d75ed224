/*
 * Displays loaded bitmaps for the image loader as a drawable with rounded corners, after an
 * optional crop to a fixed aspect ratio. display wraps each bitmap in a new RoundedDrawable, which
 * paints through a clamped BitmapShader. onBoundsChange scales that shader so the whole bitmap
 * fills the drawable's area. draw fills a rounded rectangle, then squares off the corners whose
 * flag bit is clear. draw paints nothing until bounds have been set, because viewBounds starts
 * empty.
 */
package com.valsario.shop.UI.Views.image;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.dravilix.base.utils.BitmapUtils;

public class RoundedBitmapDisplayer implements BitmapDisplayer {
    protected  int cornerRadius;
    /**
     * Bit mask of corners kept round, using the values in the constructor doc;
     * RoundedDrawable.draw squares off the corners whose bits are clear.
     */
    protected int cornerFlags;
    /**
     * Aspect pair used for cropping; when either value is 0 the bitmap is used uncropped.
     */
    protected int aspectWidth = 0; //纵横比
    protected int aspectHeight = 0;

    /**
     *
     * @param roundCorner 圆角半径
     * @param cornerFlags 保留圆角的角：1 左上 | 2 右上 | 4 左下 | 8 右下
     * @param aspectWidth 截取纵横比的宽
     * @param aspectHeight 截取纵横比的高
     */
    public RoundedBitmapDisplayer(int roundCorner,int cornerFlags,int aspectWidth,int aspectHeight) {
        this.cornerRadius = roundCorner;
        this.cornerFlags = cornerFlags;
        this.aspectWidth = aspectWidth;
        this.aspectHeight = aspectHeight;
    }

    @Override
    public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
        // Only ImageViewAware targets are accepted; any other ImageAware fails with
        // IllegalArgumentException before a drawable is built.
        if (!(imageAware instanceof ImageViewAware)) {
            throw new IllegalArgumentException("ImageAware should wrap ImageView. ImageViewAware is expected.");
        }
        // A new drawable is made for each bitmap and carries this displayer's radius, flags and
        // aspect settings.
        imageAware.setImageDrawable(new RoundedDrawable(bitmap, cornerRadius, cornerFlags,aspectWidth,aspectHeight));
    }

    public static class RoundedDrawable extends Drawable {

        private int cornerFlags;
        protected final float cornerRadius;
        protected final RectF viewBounds = new RectF();
        protected final BitmapShader bitmapShader;
        protected final RectF bitmapRect;
        protected final Paint paint;

        public RoundedDrawable(Bitmap bitmap, int cornerRadius, int cornerFlags,int aspectWidth,int aspectHeight) {
            this.cornerRadius = cornerRadius;
            this.cornerFlags = cornerFlags;

            //截取的区域（已经确定纵横比）
            if (aspectHeight!=0 && aspectWidth!=0 ) {
                // The height comes from the bitmap's full width divided by the aspect ratio. For
                // example, a 600-pixel-wide bitmap with aspect 2:1 gives 600 / 2.0 = 300, and the
                // int cast drops any fraction. The result of BitmapUtils.cropBitmap replaces the
                // bitmap for every later step, including bitmapRect.
                int width = bitmap.getWidth();
                int height = (int) (width / ((float) aspectWidth / aspectHeight));
                bitmap = BitmapUtils.cropBitmap(bitmap, width, height);
            }

            // CLAMP repeats edge pixels wherever the shader is sampled outside the bitmap.
            bitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

            ///默认它的BoundsRect大小
            bitmapRect = new RectF(0,0, bitmap.getWidth(), bitmap.getHeight());


            // Anti-aliasing smooths the curved edges, and the shader makes every shape drawn with
            // this paint show the matching part of the bitmap.
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setShader(bitmapShader);
        }

        @Override
        public void draw(Canvas canvas) {
            // The rounded rectangle covers the whole view area. The XOR below flips the four flag
            // bits, so set bits then mark the corners to square off. For example, cornerFlags 3
            // (top left and top right) gives 12, which squares both bottom corners.
            canvas.drawRoundRect(viewBounds, cornerRadius, cornerRadius, paint);
            // 未要求圆角的角画成直角
            int corner = cornerFlags ^ 0xf;
            // top left
            if ((corner & 1) != 0) {
                // Each square is cornerRadius on a side and covers exactly the area the rounded
                // corner cut away; the shader paint fills it with the bitmap pixels that belong
                // there.
                canvas.drawRect(0, 0, cornerRadius, cornerRadius, paint);
            }
            // top right
            if ((corner & 2) != 0) {
                canvas.drawRect(viewBounds.right - cornerRadius, 0, viewBounds.right, cornerRadius, paint);
            }
            // bottom left
            if ((corner & 4) != 0) {
                canvas.drawRect(0, viewBounds.bottom - cornerRadius, cornerRadius, viewBounds.bottom, paint);
            }
            // bottom right
            if ((corner & 8) != 0) {
                canvas.drawRect(viewBounds.right - cornerRadius, viewBounds.bottom - cornerRadius, viewBounds.right, viewBounds.bottom, paint);
            }
        }

        @Override
        public int getOpacity() {
            // Reported as translucent because the cut corners leave transparent pixels.
            return PixelFormat.TRANSLUCENT;
        }

        @Override
        protected void onBoundsChange(Rect bounds) {
            super.onBoundsChange(bounds);
            // Drawing coordinates start at the origin and take only the size of the new bounds.
            viewBounds.set(0, 0, bounds.width(), bounds.height());

            Matrix shaderMatrix = new Matrix();
            // FILL scales each axis on its own, so the bitmap rectangle maps exactly onto the view
            // area and is stretched if the two ratios differ.
            shaderMatrix.setRectToRect(bitmapRect, viewBounds, Matrix.ScaleToFit.FILL);
            bitmapShader.setLocalMatrix(shaderMatrix);
        }

        @Override
        public void setAlpha(int alpha) {
            // Alpha and the color filter go to the one shared paint, so they apply to the rounded
            // rectangle and the corner squares alike.
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter cf) {
            paint.setColorFilter(cf);
        }
    }
}
