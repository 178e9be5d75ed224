/*
 * Checks a phone number against a pattern chosen by its zone code.
 */
package com.valsario.shop.UI.Widgets;

import java.util.regex.Pattern;

/**
 * 手机号码校验
 *
 */
public class PhoneValidator {
    public static boolean isValidPhone(String zoneCode,String phone){
        boolean isValid = false;
        Pattern phonePattern;
        // +86 needs 11 digits starting with 1 and then 3 to 9, and +852 needs 8 digits starting
        // with 5, 6, 8 or 9. Any other zone accepts 4 to 11 digits, and a null zoneCode throws
        // NullPointerException.
        if (zoneCode.equals("+86"))
            phonePattern = Pattern.compile("^1[3-9]\\d{9}$");
        else if (zoneCode.equals("+852"))
            phonePattern = Pattern.compile("^(5|6|8|9)\\d{7}$");
        else
            phonePattern = Pattern.compile("^[0-9]{4,11}$");

        isValid = phonePattern.matcher(phone).matches();
        return isValid;
    }
}
