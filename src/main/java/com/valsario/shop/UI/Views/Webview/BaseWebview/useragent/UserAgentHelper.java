/*
 * Builds the WebView user agent by adding an app token with screen and channel info to the default
 * agent string.
 */
package com.valsario.shop.UI.Views.Webview.BaseWebview.useragent;

import com.valsario.shop.App.ValsarioApplication;
import com.valsario.shop.util.ChannelUtil;
import com.dravilix.base.utils.DisplayUtils;

import java.util.Locale;

public class UserAgentHelper {
    public UserAgentHelper() {
    }

    public static String appendAppInfo(String defaltUserAgent) {
        // Null parts become empty so the output never contains the text "null".
        defaltUserAgent = defaltUserAgent == null ? "" : defaltUserAgent;
        String scrInfo = DisplayUtils.getScreenInfo(ValsarioApplication.getAppContext().getApplicationContext());
        String channelInfo = ChannelUtil.getChannel(ValsarioApplication.getAppContext().getApplicationContext());
        scrInfo = scrInfo == null ? "" : scrInfo;
        channelInfo = channelInfo == null ? "" : channelInfo;
        // Result shape: "<default agent> Valsario/<screen info>;<channel>", for example "
        // Valsario/;" when all three parts are empty.
        return String.format(Locale.CHINA, "%s Valsario/%s;%s", new Object[]{defaltUserAgent, scrInfo, channelInfo});
    }
}
