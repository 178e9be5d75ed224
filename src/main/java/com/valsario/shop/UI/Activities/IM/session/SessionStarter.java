/*
 * Opens NIM UIKit chat sessions and installs the UIKit's message revoke and forward filters. The
 * shorter starters pass a null anchor message. A one-to-one session opens only when a local
 * account is held and the target differs from it; team sessions open without checks.
 * installFilters registers both filters, and each returns true for every message.
 */
package com.valsario.shop.UI.Activities.IM.session;

import android.content.Context;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.session.module.MsgForwardFilter;
import com.netease.nim.uikit.business.session.module.MsgRevokeFilter;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.valsario.shop.App.IMConfig.NimSessionHolder;

public class SessionStarter {

    public static void startP2PSession(Context context, String account) {
        startP2PSession(context, account, null);
    }

    public static void startP2PSession(Context context, String account, IMMessage anchor) {
        // With no account held, nothing opens and the caller gets no signal.
        if (NimSessionHolder.getAccount() == null) {
            return;
        }

        // Calling equals on the held account skips opening a session with one's own account. For
        // example, if the held account is "a1", a request for "a1" does nothing while "b2" opens.
        if (!NimSessionHolder.getAccount().equals(account)) {
            NimUIKit.startP2PSession(context, account, anchor);
        }
    }

    public static void startTeamSession(Context context, String account) {
        startTeamSession(context, account, null);
    }

    public static void startTeamSession(Context context, String account, IMMessage anchor) {
        NimUIKit.startTeamSession(context, account, anchor);
    }

    /**
     * 设置消息撤回的过滤器
     */
    private static void setRevokeFilter() {
        NimUIKit.setMsgRevokeFilter(new MsgRevokeFilter() {
            @Override
            public boolean shouldIgnore(IMMessage message) {
                // The answer ignores the message's content, so every message gets the same
                // treatment from this filter.
                return true;
            }
        });
    }

    /**
     * 设置消息转发的过滤器
     */
    private static void setForwardFilter() {
        NimUIKit.setMsgForwardFilter(new MsgForwardFilter() {
            @Override
            public boolean shouldIgnore(IMMessage message) {
                // As with the revoke filter, every message is treated alike, whatever its type or
                // sender.
                return true;
            }
        });
    }


    /**
     * 设置消息撤回和转发的过滤器
     */
    public static void installFilters() {
        setRevokeFilter();
        setForwardFilter();
    }
}
