package com.valsario.shop.Router.url;

import java.util.regex.Pattern;

/**
 * Tells web links (http:// or https://, any case) from app-scheme and other links.
 */
public class UrlMatcher {

    private static final Pattern HTTP_URL = Pattern.compile("^https?://.+", Pattern.CASE_INSENSITIVE);

    public static boolean isHttpUrl(String url) {
        return url != null && HTTP_URL.matcher(url.trim()).matches();
    }
}
