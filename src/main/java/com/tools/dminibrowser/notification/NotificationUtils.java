/*
 * Builds a persistent notification whose custom layout holds four shortcut icons, each wired to
 * open MainActivity with a fixed URL in the "ButtonId" string extra. The NotificationManager is
 * kept in a static field so cancelNotification can later remove the notification; posting it is
 * left to the caller. The nested receiver is a second route to the same activity: it maps an
 * integer "ButtonId" from a broadcast to one of the same four URLs under a different extra,
 * collapses the status bar and starts the activity.
 */
package com.tools.dminibrowser.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.tools.dminibrowser.R;
import com.tools.dminibrowser.ui.activity.MainActivity;

import app.ui.MiscUtils;

public class NotificationUtils {
    /**
     * Set only by buildNotification, so cancelNotification does nothing until a notification has
     * been built in this process.
     */
    private static NotificationManager notificationManager;
    public static Notification buildNotification(Context context){
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        // Maximum priority ranks it above other notifications on systems that honour
        // per-notification priority.
        builder.setSmallIcon(R.mipmap.small_icon_notification).setPriority(Notification.PRIORITY_MAX);

        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.notification_foreground_layout);
        Intent googleIntent = new Intent(context, MainActivity.class);
        googleIntent.putExtra("ButtonId", "https://www.google.com");
        // The four PendingIntents share one target and differ only in extras, which intent
        // matching ignores, so the distinct request codes 1 to 4 keep them apart; with
        // FLAG_UPDATE_CURRENT a rebuild replaces the extras of the one already held under the same
        // code.
        PendingIntent pendingGoogle = PendingIntent.getActivity(context, 1, googleIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.iv_google, pendingGoogle);

        Intent faceIntent = new Intent(context, MainActivity.class);
        faceIntent.putExtra("ButtonId", "https://m.facebook.com");
        PendingIntent pendingFace = PendingIntent.getActivity(context, 2, faceIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.iv_facebook, pendingFace);

        Intent youtubeIntent = new Intent(context, MainActivity.class);
        youtubeIntent.putExtra("ButtonId", "https://m.youtube.com");
        PendingIntent pendingYoutube = PendingIntent.getActivity(context, 3, youtubeIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.iv_youtube, pendingYoutube);

        Intent twitterIntent = new Intent(context, MainActivity.class);
        twitterIntent.putExtra("ButtonId", "https://mobile.twitter.com");
        PendingIntent pendingTwitter = PendingIntent.getActivity(context, 4, twitterIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.iv_twitter, pendingTwitter);

        builder.setCustomContentView(remoteViews);

        Notification notification = builder.build();
        // Plain assignment discards any flags the builder set and leaves only no-clear, so swiping
        // or clearing all notifications will not remove it.
        notification.flags = Notification.FLAG_NO_CLEAR;
        return notification;
    }

    public static void cancelNotification(Context context) {
        if (notificationManager != null) {
            // Id 2561 must match the id the caller used when posting the notification from
            // buildNotification.
            notificationManager.cancel(2561);
        }
    }

    public static class ButtonBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            String action = intent.getAction();
            // Broadcasts with any other action are ignored.
            if(action.equals("com.notification.intent.action.ButtonClick")){
                // A missing extra yields 0, which falls to the default case and opens the activity
                // without a URL.
                int buttonId = intent.getIntExtra("ButtonId", 0);
                Intent actionIntent = new Intent(context, MainActivity.class);
                // Required because a receiver's context is not an activity, so the launch needs
                // its own task.
                actionIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                switch (buttonId) {
                    case 1:
                        actionIntent.putExtra("NOTIFICATION_FOUR", "https://www.google.com");
                        break;
                    case 2:
                        actionIntent.putExtra("NOTIFICATION_FOUR", "https://m.facebook.com");
                        break;
                    case 3:
                        actionIntent.putExtra("NOTIFICATION_FOUR", "https://m.youtube.com");
                        break;
                    case 4:
                        actionIntent.putExtra("NOTIFICATION_FOUR", "https://mobile.twitter.com");
                        break;
                    default:
                        break;
                }
                // Closes the notification shade first so the activity is visible once it starts.
                MiscUtils.collapseStatusBar(context);
                context.startActivity(actionIntent);
            }
        }
    }
}
