/*
 * Checked exception that carries only a detail message, handed straight to Exception.
 */
package com.valsario.shop.Router.Exception;

public class RouterException extends Exception {
    public RouterException(String detailMessage) {
        super(detailMessage);
    }
}
