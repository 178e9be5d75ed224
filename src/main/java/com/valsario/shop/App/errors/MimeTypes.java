/*
 * Holds MIME type strings for JPEG, GIF and PNG images and for MP4 and MPEG video.
 */
package com.valsario.shop.App.errors;

/**
 * MIME 类型常量
 */
public class MimeTypes {

	public static String JPEG = "image/jpeg";
	public static String GIF = "image/gif";
	public static String PNG = "image/png";

    public static String MP4 = "video/mp4";
    public static String MPEG = "video/mpeg";

}
