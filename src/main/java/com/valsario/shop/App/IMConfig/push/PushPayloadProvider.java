/*
 * Supplies the IM SDK with a push payload map telling the receiver which conversation a message
 * belongs to. getPushPayload hands off to buildPayload, and getPushContent gives no custom text.
 * The map holds the session type's int value and, for team and P2P chats only, a sessionID entry.
 */
package com.valsario.shop.App.IMConfig.push;

import com.netease.nim.uikit.api.model.main.CustomPushContentProvider;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.HashMap;
import java.util.Map;

public class PushPayloadProvider implements CustomPushContentProvider {

    @Override
    public String getPushContent(IMMessage message) {
        return null;
    }

    @Override
    public Map<String, Object> getPushPayload(IMMessage message) {
        return buildPayload(message);
    }

    private Map<String, Object> buildPayload(IMMessage message) {
        if (message == null) {
            return null;
        }

        Map<String, Object> payload = new HashMap<>();
        payload.put("sessionType", message.getSessionType().getValue());
        String sessionID = "";
        // Team messages use the team session ID, while P2P messages use the sender's account
        // rather than the session ID.
        if (message.getSessionType() == SessionTypeEnum.Team) {
            sessionID = message.getSessionId();
        } else if (message.getSessionType() == SessionTypeEnum.P2P) {
            sessionID = message.getFromAccount();
        } else {
            // Any other session type returns a map that holds only sessionType, with no sessionID
            // key.
            return payload;
        }
        payload.put("sessionID", sessionID);
        return payload;
    }
}
