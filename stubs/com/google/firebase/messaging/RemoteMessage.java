package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for a Firebase Cloud Messaging message, which no registry serves: built from the
 * extras of the delivering intent, where "from" names the sender (for a topic "/topics/name") and
 * every other string extra is a data field.
 */
public class RemoteMessage {

    private final String from;
    private final Map<String, String> data = new HashMap<>();

    public RemoteMessage(Bundle extras) {
        this.from = extras.getString("from");
        for (String key : extras.keySet()) {
            Object value = extras.get(key);
            // Only "from" is dropped; Firebase also keeps its reserved google. and gcm. keys out.
            if (!"from".equals(key) && value instanceof String) {
                data.put(key, (String) value);
            }
        }
    }

    public String getFrom() {
        return from;
    }

    public Map<String, String> getData() {
        return data;
    }
}
