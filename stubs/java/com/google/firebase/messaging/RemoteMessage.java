/*
 * Stand-in for Firebase's RemoteMessage (Firebase messaging is not served here): a delivered
 * intent's extras. "from" is the sender, "notification_body" a notification payload's body, and
 * every string extra is in the data payload.
 */
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    private final Bundle extras;

    public RemoteMessage(Bundle extras) {
        this.extras = extras;
    }

    public String getFrom() {
        return extras.getString("from");
    }

    public Map<String, String> getData() {
        Map<String, String> data = new HashMap<>();
        for (String key : extras.keySet()) {
            // Here every string extra lands in the data, "from" included; the SDK leaves out
            // reserved keys such as "from".
            if (extras.get(key) instanceof String) {
                data.put(key, extras.getString(key));
            }
        }
        return data;
    }

    public Notification getNotification() {
        return extras.containsKey("notification_body") ? new Notification(extras.getString("notification_body")) : null;
    }

    public static class Notification {
        private final String body;

        Notification(String body) {
            this.body = body;
        }

        public String getBody() {
            return body;
        }
    }
}
