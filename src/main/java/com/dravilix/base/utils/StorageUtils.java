package com.dravilix.base.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class StorageUtils {

	/**
	 * The app's "cache" or "files" folder on external storage when it is mounted, else the
	 * internal one; the folder is created.
	 */
	public static String getDiskDir(Context context, String type) {
		File dir = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			dir = "cache".equals(type) ? context.getExternalCacheDir() : context.getExternalFilesDir(null);
		}
		if (dir == null) {
			dir = "cache".equals(type) ? context.getCacheDir() : context.getFilesDir();
		}
		dir.mkdirs();
		return dir.getAbsolutePath();
	}
}
