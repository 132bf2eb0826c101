/*
 * Stand-in for Firebase's RemoteMessage: a push message as the host builds it, with its data map
 * and the body of its notification part.
 */
package com.google.firebase.messaging;

import java.util.Map;

public final class RemoteMessage {

    public static final class Notification {

        private final String body;

        Notification(String body) {
            this.body = body;
        }

        public String getBody() {
            return body;
        }
    }

    private final Map<String, String> data;
    private final Notification notification;

    public RemoteMessage(Map<String, String> data, String notificationBody) {
        this.data = data;
        this.notification = notificationBody == null ? null : new Notification(notificationBody);
    }

    public Map<String, String> getData() {
        return data;
    }

    public Notification getNotification() {
        return notification;
    }
}
