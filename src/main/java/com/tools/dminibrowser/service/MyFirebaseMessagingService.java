/*
 * Dispatches incoming push messages by their sender topic. A newsNotify message opens the news
 * slide activity, posts a custom notification and logs analytics events. A ceshiNotify message
 * only logs its payload fields and the current token. Any other sender, or a null or empty one, is
 * ignored.
 */
package com.tools.dminibrowser.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.tools.dminibrowser.R;
import com.tools.dminibrowser.ui.activity.NewsPushSlideActivity;
import com.tools.dminibrowser.videonews.ui.activity.VideoNewsActivity;

import app.ui.AnalyticsTracker;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {


    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        String from = remoteMessage.getFrom();
        if (from != null && !from.equals("")) {
            if(from.equals("/topics/newsNotify")){
                // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a service context.
                Intent intent= new Intent(MyFirebaseMessagingService.this, NewsPushSlideActivity.class);
                intent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK);
                // Both the extra's key and its value are the literal string "notificationUrl".
                intent.putExtra("notificationUrl", "notificationUrl");
                startActivity(intent);
                showNotification();
                AnalyticsTracker.getInstance(this).logEvent("云弹窗", "接收到云弹窗");
                String refreshedToken = FirebaseInstanceId.getInstance().getToken();
                AnalyticsTracker.getInstance(this).logEvent("user_id", refreshedToken);
            }else if(from.equals("/topics/ceshiNotify")){
            Map<String, String> data = remoteMessage.getData();
            // Keys missing from the payload appear as "null" in the concatenated log line.
            if(data != null){
                    Log.e("onMessageReceived", data.get("notificationTitle") +
                            "===========" + data.get("notificationMessage")
                            + "================" +  data.get("notificationUrl"));
            }

                String refreshedToken = FirebaseInstanceId.getInstance().getToken();
                AnalyticsTracker.getInstance(this).logEvent("user_id", refreshedToken);
            }
        }
    }


    /**
     * Builds a notification from a custom layout whose ll_look view opens VideoNewsActivity.
     * Request code 111 with FLAG_UPDATE_CURRENT reuses one PendingIntent and updates its extras.
     * Notification id 111 replaces any earlier post, including the one NotificationService posts
     * with the same id.
     */
    private void showNotification(){
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(this);
        builder.setSmallIcon(R.mipmap.small_icon_notification);
        RemoteViews view = new RemoteViews(getPackageName(), R.layout.notification_news_layout);

        Intent intent = new Intent(this, VideoNewsActivity.class);
        intent.putExtra("Notification", "Notify");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pi = PendingIntent.getActivity(this, 111, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        view.setOnClickPendingIntent(R.id.ll_look, pi);

        builder.setCustomContentView(view);
        Notification notification = builder.build();
        // Assigning the field replaces any flags the builder set, leaving only auto-cancel, so a
        // tap dismisses the notification.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        int id = 111;
        notificationManager.notify(id, notification);
    }
}
