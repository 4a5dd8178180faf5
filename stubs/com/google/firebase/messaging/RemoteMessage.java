// Stand-in for Firebase Cloud Messaging's RemoteMessage: a() gives the sender, getNotification()
// the notification part, whose a() gives the body; a message with no body is data only and has no
// notification part.
package com.google.firebase.messaging;

public final class RemoteMessage {
    private final String from;
    private final Notification notification;

    public RemoteMessage(String from, String body) {
        this.from = from;
        this.notification = body == null ? null : new Notification(body);
    }

    public String a() {
        return from;
    }

    public Notification getNotification() {
        return notification;
    }

    public static class Notification {
        private final String body;

        Notification(String body) {
            this.body = body;
        }

        public String a() {
            return body;
        }
    }
}
