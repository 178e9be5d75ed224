/*
 * Lists three server environments, each carrying a one-letter tag.
 */
package com.valsario.shop.App.IMConfig;

public final class ServerConfig {

    public enum ServerEnv {
        TEST("t"), PRE_REL("p"), REL("r");

        String tag;

        ServerEnv(String tag) {
            this.tag = tag;
        }
    }

}
