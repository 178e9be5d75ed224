/*
 * Holds two public, mutable static settings: a timeout and a domain string.
 */
package com.valsario.shop.Router.a;

public class RouterConfig {
    public static int timeout = 1000;
    public static String domain = "shop.example";
}
