// Stand-in for the uCrop library (not served), with the members the app calls: of(source, output)
// with an aspect ratio, a maximum size and Options, then start(activity) opens UCropActivity (the
// manifest must declare it), which crops the centre of the source image to the aspect ratio,
// scales it down to the maximum size and writes it to the output Uri. The result comes back to
// onActivityResult with request code 69: RESULT_OK with getOutput(data), or 96 with
// getError(data).
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

public class UCrop {
    public static final int REQUEST_CROP = 69;
    public static final int RESULT_ERROR = 96;

    static final String EXTRA_INPUT = "ucrop.input";
    static final String EXTRA_OUTPUT = "ucrop.output";
    static final String EXTRA_ERROR = "ucrop.error";
    static final String EXTRA_ASPECT_X = "ucrop.aspect_x";
    static final String EXTRA_ASPECT_Y = "ucrop.aspect_y";
    static final String EXTRA_MAX_W = "ucrop.max_w";
    static final String EXTRA_MAX_H = "ucrop.max_h";
    static final String EXTRA_MAX_BITMAP = "ucrop.max_bitmap";
    static final String EXTRA_FORMAT = "ucrop.format";
    static final String EXTRA_QUALITY = "ucrop.quality";

    private final Intent intent = new Intent();

    private UCrop(Uri source, Uri output) {
        intent.putExtra(EXTRA_INPUT, source);
        intent.putExtra(EXTRA_OUTPUT, output);
    }

    public static UCrop of(Uri source, Uri output) {
        return new UCrop(source, output);
    }

    public UCrop withAspectRatio(float x, float y) {
        intent.putExtra(EXTRA_ASPECT_X, x);
        intent.putExtra(EXTRA_ASPECT_Y, y);
        return this;
    }

    public UCrop withMaxResultSize(int width, int height) {
        intent.putExtra(EXTRA_MAX_W, width);
        intent.putExtra(EXTRA_MAX_H, height);
        return this;
    }

    public UCrop withOptions(Options options) {
        intent.putExtra(EXTRA_MAX_BITMAP, options.maxBitmapSize);
        intent.putExtra(EXTRA_FORMAT, options.format.name());
        intent.putExtra(EXTRA_QUALITY, options.quality);
        return this;
    }

    public void start(Activity activity) {
        intent.setClass(activity, UCropActivity.class);
        activity.startActivityForResult(intent, REQUEST_CROP);
    }

    public static Uri getOutput(Intent result) {
        return result == null ? null : (Uri) result.getParcelableExtra(EXTRA_OUTPUT);
    }

    public static Throwable getError(Intent result) {
        return result == null ? null : (Throwable) result.getSerializableExtra(EXTRA_ERROR);
    }

    public static class Options {
        int maxBitmapSize = 0;
        Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
        int quality = 90;
        boolean hideBottomControls;
        boolean freeStyleCropEnabled;

        /** Largest side the source is decoded at (0: no limit). */
        public void setMaxBitmapSize(int size) {
            maxBitmapSize = size;
        }

        public void setCompressionFormat(Bitmap.CompressFormat format) {
            this.format = format;
        }

        public void setCompressionQuality(int quality) {
            this.quality = quality;
        }

        /** No controls are shown by this stand-in; kept for the caller. */
        public void setHideBottomControls(boolean hide) {
            hideBottomControls = hide;
        }

        /** The crop is always the fixed aspect ratio here; kept for the caller. */
        public void setFreeStyleCropEnabled(boolean enabled) {
            freeStyleCropEnabled = enabled;
        }
    }
}
