package com.google.firebase.messaging;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for Firebase Cloud Messaging's topic subscriptions, which no registry serves: it keeps
 * the topics this process subscribed to, and FirebaseMessagingService delivers a topic message
 * only when its topic is among them.
 */
public class FirebaseMessaging {

    private static FirebaseMessaging instance;

    private final Set<String> topics = new HashSet<>();

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    public synchronized void subscribeToTopic(String topic) {
        // Kept in memory only; Firebase registers the subscription with its server, so it outlives
        // the process.
        topics.add(topic);
    }

    /**
     * Whether a message from this sender reaches the app: a "/topics/name" sender only when the
     * topic is subscribed, any other sender always.
     */
    synchronized boolean accepts(String from) {
        if (from != null && from.startsWith("/topics/")) {
            return topics.contains(from.substring("/topics/".length()));
        }
        return true;
    }
}
