package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for Firebase Cloud Messaging's receiving service, which no registry serves. A push
 * arrives the way the host delivers it: as a start of the app's service, whose extras become a
 * RemoteMessage handed to onMessageReceived (topic messages only for subscribed topics).
 */
public class FirebaseMessagingService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getExtras() != null) {
            RemoteMessage message = new RemoteMessage(intent.getExtras());
            // Filtered here on the device; in Firebase the server itself sends topic messages only
            // to subscribers.
            if (FirebaseMessaging.getInstance().accepts(message.getFrom())) {
                onMessageReceived(message);
            }
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    /** Called for each delivered message; subclasses handle it. */
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }
}
