/*
 * Reads the two payload keys, parses the session type as an integer and starts a P2P or team chat
 * with the session ID. It returns true only when a chat was started. A missing payload, a missing
 * key or any other session type returns false.
 */
package com.valsario.shop.App.IMConfig.push;

import android.content.Context;

import com.netease.nimlib.sdk.mixpush.MixPushMessageHandler;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.valsario.shop.UI.Activities.IM.session.SessionStarter;

import java.util.Map;

/**
 * Opens the chat of a tapped push notification. The payload is the one PushPayloadProvider builds:
 * "sessionType" (SessionTypeEnum value) and "sessionID".
 */
public class MixPushHandler implements MixPushMessageHandler {

    @Override
    public boolean onNotificationClicked(Context context, Map<String, String> payload) {
        if (payload == null || payload.get("sessionType") == null || payload.get("sessionID") == null) {
            return false;
        }
        int sessionType = Integer.parseInt(payload.get("sessionType"));
        String sessionId = payload.get("sessionID");
        if (sessionType == SessionTypeEnum.P2P.getValue()) {
            SessionStarter.startP2PSession(context, sessionId);
        } else if (sessionType == SessionTypeEnum.Team.getValue()) {
            SessionStarter.startTeamSession(context, sessionId);
        } else {
            return false;
        }
        return true;
    }

    @Override
    public boolean cleanMixPushNotifications(int pushType) {
        // Returns false for every push type and clears nothing here.
        return false;
    }
}
