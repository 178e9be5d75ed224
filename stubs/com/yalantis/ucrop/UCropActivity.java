// Stand-in for the uCrop library (not served): the screen UCrop.start opens. It shows nothing; it
// crops at once and finishes with the result (see UCrop).
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Decodes the source twice, first only its bounds and then halved by powers of two until its
 * longer side fits the maximum bitmap size, takes the centred aspect-ratio rectangle, scales it
 * down to fit the maximum result size, compresses it to a file or content Uri and finishes with a
 * result carrying only the output Uri or the error; the hide-controls and free-style options are
 * never read.
 */
public class UCropActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        Uri output = in.getParcelableExtra(UCrop.EXTRA_OUTPUT);
        try {
            crop(in, output);
            setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT, output));
        } catch (Exception e) {
            setResult(UCrop.RESULT_ERROR, new Intent().putExtra(UCrop.EXTRA_ERROR, e));
        }
        finish();
    }

    private void crop(Intent in, Uri output) throws IOException {
        Uri source = in.getParcelableExtra(UCrop.EXTRA_INPUT);
        int maxBitmap = in.getIntExtra(UCrop.EXTRA_MAX_BITMAP, 0);
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        decode(source, opts);
        if (opts.outWidth <= 0 || opts.outHeight <= 0) {
            throw new IOException("Failed to recognize format of " + source);
        }
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = 1;
        while (maxBitmap > 0 && Math.max(opts.outWidth, opts.outHeight) / opts.inSampleSize > maxBitmap) {
            opts.inSampleSize *= 2;
        }
        Bitmap bitmap = decode(source, opts);
        if (bitmap == null) {
            throw new IOException("Failed to recognize format of " + source);
        }
        // The largest centred rectangle with the asked aspect ratio.
        float ax = in.getFloatExtra(UCrop.EXTRA_ASPECT_X, 0), ay = in.getFloatExtra(UCrop.EXTRA_ASPECT_Y, 0);
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        if (ax > 0 && ay > 0) {
            if (w * ay > h * ax) {
                w = Math.round(h * ax / ay);
            } else {
                h = Math.round(w * ay / ax);
            }
        }
        Bitmap cropped = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - w) / 2, (bitmap.getHeight() - h) / 2, w, h);
        int maxW = in.getIntExtra(UCrop.EXTRA_MAX_W, 0), maxH = in.getIntExtra(UCrop.EXTRA_MAX_H, 0);
        float scale = 1f;
        if (maxW > 0 && maxH > 0) {
            scale = Math.min(1f, Math.min((float) maxW / w, (float) maxH / h));
        }
        if (scale < 1f) {
            cropped = Bitmap.createScaledBitmap(cropped, Math.max(1, Math.round(w * scale)), Math.max(1, Math.round(h * scale)), true);
        }
        Bitmap.CompressFormat format = Bitmap.CompressFormat.valueOf(
                in.getStringExtra(UCrop.EXTRA_FORMAT) == null ? "JPEG" : in.getStringExtra(UCrop.EXTRA_FORMAT));
        OutputStream out;
        if ("file".equals(output.getScheme())) {
            File file = new File(output.getPath());
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            out = new FileOutputStream(file);
        } else {
            out = getContentResolver().openOutputStream(output);
        }
        try {
            cropped.compress(format, in.getIntExtra(UCrop.EXTRA_QUALITY, 90), out);
        } finally {
            out.close();
        }
    }

    private Bitmap decode(Uri source, BitmapFactory.Options opts) throws IOException {
        InputStream stream = "file".equals(source.getScheme())
                ? new FileInputStream(source.getPath()) : getContentResolver().openInputStream(source);
        try {
            return BitmapFactory.decodeStream(stream, null, opts);
        } finally {
            stream.close();
        }
    }
}
