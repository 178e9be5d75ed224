package com.dravilix.base.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.provider.Settings;
import android.util.DisplayMetrics;

/**
 * Screen, density and device helpers.
 */
public class DisplayUtils {

	/**
	 * Device ids known to be shared by many devices (emulators, a faulty ANDROID_ID build), so
	 * they identify nothing.
	 */
	public static String[] invalidDeviceIds = new String[]{"9774d56d682e549c", "0000000000000000",
			"000000000000000", "00000000", "0", "unknown", "null"};

	public static int dip2px(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int dipToPx(Context context, float dp) {
		return dip2px(context, dp);
	}

	public static int dp2px(Context context, float dp) {
		return dip2px(context, dp);
	}

	public static int dpToPx(Context context, float dp) {
		return dip2px(context, dp);
	}

	public static int dpToPxFloat(Context context, float dp) {
		return dip2px(context, dp);
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getStatusBarHeight(Context context) {
		int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : dip2px(context, 25);
	}

	/**
	 * Screen size and density, e.g. "1080x1920x480".
	 */
	public static String getScreenInfo(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.widthPixels + "x" + dm.heightPixels + "x" + dm.densityDpi;
	}

	public static String getVersionName(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return info.versionName;
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * The given share of the app's memory class, in bytes.
	 */
	public static int getMemoryCacheSize(Context context, float percent) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		int memoryClass = am != null ? am.getMemoryClass() : 16;
		return (int) (memoryClass * 1024L * 1024L * percent);
	}

	/**
	 * The device's ANDROID_ID, or "" when it is missing or one of invalidDeviceIds. With md5 the
	 * id is returned as 32 lowercase hex characters.
	 */
	public static String getDeviceId(Context context, boolean md5) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (StringUtils.isEmpty(id)) {
			return "";
		}
		for (String invalid : invalidDeviceIds) {
			if (invalid.equalsIgnoreCase(id)) {
				return "";
			}
		}
		return md5 ? StringUtils.bytesToHex(DigestUtils.digest(id.getBytes()), false) : id;
	}
}
