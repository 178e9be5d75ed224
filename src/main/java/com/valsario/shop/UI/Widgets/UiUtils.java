/*
 * Static helpers for UI code: reading typed query parameters from a Uri, masking or shortening
 * strings for display, showing toasts and error messages, opening the image picker and square
 * cropper, and a Luhn check for card numbers.
 */
package com.valsario.shop.UI.Widgets;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.yalantis.ucrop.UCrop;
import com.valsario.shop.App.errors.ErrorMessages;
import com.valsario.shop.App.paths.StoragePaths;
import com.valsario.shop.R;
import com.valsario.shop.Router.AppRouter;
import com.valsario.shop.UI.Views.toast.ToastUtil;
import com.dravilix.base.utils.StringUtils;

import java.io.File;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

/**
 * Ui辅助工具
 */

public class UiUtils {

    /**
     * Returns defVal when the uri is null, the parameter is missing or empty, or the value does
     * not parse, so "?page=abc" gives the default.
     */
    public static int getIntParam(Uri uri, String paramName, int defVal) {
        if (uri != null) {
            String valStr = uri.getQueryParameter(paramName);
            if (StringUtils.isNotEmpty(valStr)) {
                try {
                    defVal = Integer.parseInt(valStr);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }

        return defVal;
    }

    public static long getLongParam(Uri uri, String paramName, long defVal) {
        if (uri != null) {
            String valStr = uri.getQueryParameter(paramName);
            if (StringUtils.isNotEmpty(valStr)) {
                try {
                    defVal = Long.parseLong(valStr);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
        return defVal;
    }

    public static String getParam(Uri uri, String paramName) {
        if (uri != null) {
            return uri.getQueryParameter(paramName);
        }
        return null;
    }

    /**
     * Replaces the characters at indices 3 to 6 with stars, so "13812345678" becomes "138****5678"
     * and "abcde" becomes "abc**"; text of three characters or fewer comes back unchanged.
     */
    public static String maskMiddle(String text) {
        if (text == null) {
            return "";
        }
        String newPhone = new String();
        for (int i = 0; i < text.length(); i++) {
            if (i >= 3 && i <= 6) {
                newPhone += "*";
            } else {
                newPhone += text.charAt(i);
            }
        }
        return newPhone;
    }


    /**
     * The Handler binds to the calling thread's Looper, so this must be called from a thread that
     * has one; the activity finishes after 200 ms.
     */
    public static void finishDelayed(final Activity activity) {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                activity.finish();
            }
        }, 200);
    }

    /**
     * The camera entry is hidden, and select_count_mode is 1 for multiple selection and 0 for a
     * single one.
     */
    public static void openImageSelector(Activity activity, int code, boolean isMulti) {
        Intent intent = new Intent(activity, MultiImageSelectorActivity.class);
        intent.putExtra("show_camera", false);
        intent.putExtra("select_count_mode", isMulti ? 1 : 0);
        AppRouter.getInstance().navigateForResult(activity, intent, code, null);
    }
    public static void startCrop(Activity activity, Uri uri){

        // Writes the crop to the fixed avatar file path with a 1:1 ratio and at most 1024 by 1024
        // pixels, so each crop overwrites the last one.
        UCrop uCrop = UCrop.of(uri, Uri.fromFile(new File(StoragePaths.AVATAR_CROP_FILE)))
                .withAspectRatio(1, 1)
                .withMaxResultSize(1024, 1024);
        // 裁剪参数
        UCrop.Options options = new UCrop.Options();
        options.setMaxBitmapSize(2048);
        options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
        // Saves as JPEG at quality 20, and turning off free-style crop keeps the frame at the 1:1
        // ratio.
        options.setCompressionQuality(20);
        options.setHideBottomControls(true);
        options.setFreeStyleCropEnabled(false);
        uCrop.withOptions(options);
        uCrop.start(activity);
    }
    /**
     * 提示文字,资源文件
     */
    public static void showToastResource(Context context,int id){
    	ToastUtil.showToast(context,context.getResources().getString(id));
    }
    /**
     * Appends the numeric code in brackets, so code 1001 gives the string resource followed by
     * "[1001]".
     */
    private static void showToastWithCode(Context context, int id, int code) {
        String toastStr = context.getResources().getString(id);
        toastStr += "[" + code + "]";

        ToastUtil.showToast(context, toastStr);
    }
    /**
     * Only changes the font when root itself is a TextView; child views are not visited, and the
     * font asset is loaded again on each call.
     */
    public static void applyFont(Context context, final View root) {
        if (root instanceof TextView) {
            Typeface typeface =Typeface.createFromAsset(context.getAssets(), "font/DINCond-Medium.otf");
            ((TextView) root).setTypeface(typeface);
        }
    }
    public static void showToast(Context context, String str){
    	ToastUtil.showToast(context, str);
    }
    /**
     * Keeps the last four characters, so "6222021234" gives "1234"; shorter text is returned whole
     * and null or empty gives "".
     */
    public static String lastFour(String string) {
        if (StringUtils.isEmpty(string)) {
            return "";
        }
        String mString = string;
        if (string.length() >= 4) {
            mString = string.substring(string.length() - 4, string.length());
        }
        return mString;
    }
    /**
     * Prefers the message ErrorMessages maps to the code; an unmapped code falls back to the
     * generic error string with the code appended.
     */
    public static void showErrorCode(Context context, int errCode) {

        String errMessage = ErrorMessages.getInstance().getMessage(errCode);
        if (errMessage != null)  {
        	ToastUtil.showToast(context, errMessage);
            return;
        }

        int id = R.string.yf_common_err_other;
        UiUtils.showToastWithCode(context, id, errCode);
    }
    /**
     * 隐藏后三位
     */
    public static String maskSuffix(String text) {
        // Text longer than three characters gets its last three replaced, so "12345" becomes
        // "12***"; for lengths 1 to 3 only the last character is starred, as in "ab" giving "a*".
        if (StringUtils.isEmpty(text)) {
            return "";
        }
        String newPhone = new String();
        if (text.length()>3){
            for (int i = 0; i < text.length(); i++) {
                if (text.length()-i<=3){
                    newPhone += "*";
                } else {
                    newPhone += text.charAt(i);
                }
            }
        } else if (text.length()==1){
            newPhone="*";
        } else if (text.length()==2){
            newPhone+=text.charAt(0);
            newPhone+="*";
        } else if (text.length()==3){
            newPhone+=text.charAt(0);
            newPhone+=text.charAt(1);
            newPhone+="*";
        }
        return newPhone;
    }
    /**
     * 银行卡号验证
     */
    public static boolean isValidCardNumber(String card) {
        // Every character must be a digit, because Integer.valueOf throws NumberFormatException
        // otherwise; a null card throws on length().
        int[] intArray = new int[card.length()];
        for (int i = 0; i < card.length(); i++) {
            intArray[i] = Integer.valueOf(String.valueOf(card.charAt(i)));
        }
        // Luhn check: every second digit counting from the second-to-last is doubled and a
        // two-digit result is reduced by adding its digits, so 8 becomes 16 and then 7.
        for (int i = intArray.length - 2; i >= 0; i = i - 2) {
            int num = intArray[i];
            num = num << 1;
            intArray[i] = num % 10 + num / 10;
        }
        int sum = 0;
        for (int k : intArray) {
            sum = sum + k;
        }
        // "79927398713" sums to 70 and passes; an empty string sums to 0 and also returns true.
        if (sum % 10 == 0) {
            return true;
        } else {
            return false;
        }
    }
}
