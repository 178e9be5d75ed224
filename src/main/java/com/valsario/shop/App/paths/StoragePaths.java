/*
 * Builds every local path once, at class load, from three bases: the external storage root, and
 * app cache and files directories from StorageUtils.getDiskDir. Static fields initialize in
 * declaration order, so each base is set before the paths built from it. The application context
 * must exist before first use. Only strings are built here; no directories are created.
 */
package com.valsario.shop.App.paths;

import android.os.Environment;

import com.valsario.shop.App.ValsarioApplication;
import com.dravilix.base.utils.StorageUtils;

/**
 * 所有本地和存储卡存储路径放这里
 */
public class StoragePaths {

    public static final String EXTERNAL_ROOT = Environment.getExternalStorageDirectory().getAbsolutePath();
    public static final String CACHE_DIR = StorageUtils.getDiskDir(ValsarioApplication.getAppContext(), "cache");
    public static final String FILES_DIR = StorageUtils.getDiskDir(ValsarioApplication.getAppContext(), "files");

    /**
     * Logs and config.ini sit under this external folder. For example, UI_DIR becomes ROOT_DIR +
     * "/log/App/UI".
     */
    public static final String ROOT_DIR = EXTERNAL_ROOT + "/ValsarioInland";

    public static final String LOG_DIR = ROOT_DIR + "/log";
    public static final String APP_LOG_DIR = LOG_DIR + "/App";
    public static final String UI_DIR = APP_LOG_DIR + "/UI";
    public static final String BUSI_LOG_DIR = APP_LOG_DIR + "/BUSI";
    public static final String ERR_LOG_DIR = APP_LOG_DIR + "/ErrLog";
    public static final String CONFIG_FILE = ROOT_DIR + "/config.ini";

    /**
     * Images, the downloaded APK, the share poster and the avatar crop file all sit under the app
     * cache directory instead of the external root.
     */
    public static final String IMAGE_DIR = CACHE_DIR + "/images";
    public static final String AUTH_IMAGE_FILE = IMAGE_DIR + "/auth_img.jpg";
    public static final String RE_IMAGE_DIR = CACHE_DIR + "/re_images";
    public static final String APK_FILE = CACHE_DIR + "/filmtalent.apk";
    public static final String VER_IMAGE_DIR = IMAGE_DIR + "/ver_img";
    
    public static final String SHARE_POSTER_FILE = CACHE_DIR + "/share_invite_poster.jpg";

    /**
     * need save as jpg
     */
    public static final String AVATAR_CROP_FILE = CACHE_DIR + "/avatar_crop_file.jpg";

}
