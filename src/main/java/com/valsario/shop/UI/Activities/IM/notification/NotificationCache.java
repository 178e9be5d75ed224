/*
 * Keeps one process-wide, newest-first list of custom IM notifications. The instance is created
 * through the holder class on the first getInstance call. addNotification puts each non-null
 * notification that is not already present at the front.
 */
package com.valsario.shop.UI.Activities.IM.notification;

import com.netease.nimlib.sdk.msg.model.CustomNotification;

import java.util.LinkedList;
import java.util.List;

// 处理通知

public class NotificationCache {

    private List<CustomNotification> notifications = new LinkedList<>();

    public static NotificationCache getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public static class InstanceHolder {
        public static final NotificationCache INSTANCE = new NotificationCache();
    }

    public void addNotification(CustomNotification notification) {
        if (notification == null) {
            return;
        }
        // contains compares with equals, so a notification added twice keeps its original position
        // instead of moving to the front.
        if (!notifications.contains(notification)) {
            notifications.add(0, notification);
        }
    }
}
