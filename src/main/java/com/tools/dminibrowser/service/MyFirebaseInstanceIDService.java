/*
 * Subscribes to two messaging topics each time the service is created, and logs every refreshed
 * instance-ID token as a "user_id" analytics event.
 */
package com.tools.dminibrowser.service;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.google.firebase.messaging.FirebaseMessaging;

import app.ui.AnalyticsTracker;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService  {
    public MyFirebaseInstanceIDService() {
    }
    @Override
    public void onCreate() {
        super.onCreate();
        // These topic names match the "/topics/..." sender checks in MyFirebaseMessagingService.
        FirebaseMessaging.getInstance().subscribeToTopic("newsNotify");
        FirebaseMessaging.getInstance().subscribeToTopic("ceshiNotify");
    }
    /**
     * Called when the InstanceID token is generated or updated.
     */
    @Override
    public void onTokenRefresh() {
       String refreshedToken = FirebaseInstanceId.getInstance().getToken();

        Log.e("AAA", "Refreshedtoken received");
        saveUserId(refreshedToken);
    }

    private void saveUserId(String id) {
        AnalyticsTracker.getInstance(this).logEvent("user_id", id);
    }
}
