package com.dravilix.base.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {

	/**
	 * The centre of the bitmap with the aspect ratio width:height, as large as fits.
	 */
	public static Bitmap cropBitmap(Bitmap bitmap, int width, int height) {
		if (bitmap == null || width <= 0 || height <= 0) {
			return bitmap;
		}
		float scale = Math.min((float) bitmap.getWidth() / width, (float) bitmap.getHeight() / height);
		int w = Math.max(1, (int) (width * scale));
		int h = Math.max(1, (int) (height * scale));
		if (w == bitmap.getWidth() && h == bitmap.getHeight()) {
			return bitmap;
		}
		return Bitmap.createBitmap(bitmap, (bitmap.getWidth() - w) / 2, (bitmap.getHeight() - h) / 2, w, h);
	}

	/**
	 * Decodes the image file at path; null when it is missing or not an image.
	 */
	public static Bitmap toBitmap(String path) {
		if (StringUtils.isEmpty(path)) {
			return null;
		}
		return BitmapFactory.decodeFile(path);
	}

	/**
	 * Writes the bitmap as JPEG with the given quality, creating missing folders.
	 */
	public static boolean saveToFile(Bitmap bitmap, String path, int quality) {
		if (bitmap == null) {
			return false;
		}
		FileOutputStream out = null;
		try {
			File file = new File(path);
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			out = new FileOutputStream(file);
			return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		} catch (IOException e) {
			return false;
		} finally {
			if (out != null) {
				try { out.close(); } catch (IOException ignored) { }
			}
		}
	}
}
