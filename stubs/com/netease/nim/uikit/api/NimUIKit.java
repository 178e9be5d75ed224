/*
 * Stand-in for the NetEase NIM UIKit (not obtainable here): a plain in-memory version with only the
 * members this app calls.
 */
package com.netease.nim.uikit.api;

import android.content.Context;
import android.util.Log;

import com.netease.nim.uikit.api.model.main.CustomPushContentProvider;
import com.netease.nim.uikit.business.session.module.MsgForwardFilter;
import com.netease.nim.uikit.business.session.module.MsgRevokeFilter;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.model.IMMessage;

/** Chat UI kit: login and logout over NIMClient, the current account, and the session openers. */
public class NimUIKit {
    private static Context context;
    private static String account;
    private static CustomPushContentProvider pushContentProvider;
    private static MsgRevokeFilter revokeFilter;
    private static MsgForwardFilter forwardFilter;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static void setCustomPushContentProvider(CustomPushContentProvider provider) {
        pushContentProvider = provider;
    }

    public static void setMsgRevokeFilter(MsgRevokeFilter filter) {
        revokeFilter = filter;
    }

    public static void setMsgForwardFilter(MsgForwardFilter filter) {
        forwardFilter = filter;
    }

    public static void setAccount(String acc) {
        account = acc;
    }

    /** Succeeds for any non-empty account and token; the kit then holds that account. */
    public static void login(LoginInfo info, RequestCallback<LoginInfo> callback) {
        if (NIMClient.setLogin(info)) {
            account = info.getAccount();
            callback.onSuccess(info);
        } else {
            callback.onFailed(-1);
        }
    }

    public static void logout() {
        account = null;
        NIMClient.clearLogin();
    }

    public static void startP2PSession(Context ctx, String sessionId) {
        startP2PSession(ctx, sessionId, null);
    }

    /** The stand-in has no chat screen: the session is only logged. */
    public static void startP2PSession(Context ctx, String sessionId, IMMessage anchor) {
        Log.i("NimUIKit", "open P2P session " + sessionId + " as " + account);
    }

    public static void startTeamSession(Context ctx, String sessionId, IMMessage anchor) {
        Log.i("NimUIKit", "open team session " + sessionId + " as " + account);
    }
}
