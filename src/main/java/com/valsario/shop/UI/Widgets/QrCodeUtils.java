/*
 * Turns a string into a black-and-white QR code bitmap of the requested size using ZXing's
 * QRCodeWriter, returning null for empty input or an encoding failure.
 */
package com.valsario.shop.UI.Widgets;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

/**
 * 二维码生成工具
 */

public class QrCodeUtils {
    public static Bitmap createQrBitmap(String url, int width, int height) {
        try {
            // Null or empty text yields null without calling the encoder.
            if (url == null || "".equals(url) || url.length() < 1)  return null;

            // The UTF-8 hint lets non-ASCII text be encoded in the QR payload.
            Hashtable<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();
            hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
            QRCodeWriter writer = new QRCodeWriter();
            BitMatrix matrix = writer.encode(url, BarcodeFormat.QR_CODE, width, height, hst);
            // Pixels are stored row by row, so for width 200 the module at column 5, row 2 lands
            // at index 2*200+5 = 405.
            int[] pixels = new int[width * height];

            for (int row = 0; row < height; row++) {
                for (int col = 0; col < width; col++) {
                    // BitMatrix.get takes x then y, which is why col comes before row here.
                    if(matrix.get(col, row)) {
                        pixels[row * width + col] = 0xff000000;
                    } else {
                        pixels[row * width + col] = 0xffffffff;
                    }
                }
            }

            Bitmap bitmapImage = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmapImage.setPixels(pixels, 0, width, 0, 0, width, height);

            return  bitmapImage;
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return null;
    }
}
