/*
 * Runs a foreground service whose single-threaded task fires immediately and then every 15
 * minutes. Each run sets the launcher badge once a day has passed since a stored time, starts
 * AlarmNotifyService near 7:00 and 21:00, and shows the news popup with its notification once
 * between 19:30 and 20:30. A persisted news-notify flag in AppSettings limits that popup to once a
 * day: it is cleared after showing and set again before 19:30 or after 20:30. The time fields hold
 * the current day's boundaries and are written only by the task.
 */
package com.tools.dminibrowser.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;

import com.tools.dminibrowser.R;
import com.tools.dminibrowser.notification.NotificationUtils;
import com.tools.dminibrowser.ui.activity.NewsPushSlideActivity;
import com.tools.dminibrowser.videonews.ui.activity.VideoNewsActivity;

import app.ui.AnalyticsTracker;
import app.ui.AppSettings;
import app.ui.AppTracker;
import app.ui.BadgeUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class NotificationService extends Service {

    private static final String TAG = NotificationService.class.getSimpleName();
    private long morningStartMillis;
    private long nightStartMillis;
    private long newsTimeMillis;
    private ScheduledExecutorService scheduledExecutorService;

    public NotificationService() {
    }

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only started.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Notification notification = NotificationUtils.buildNotification(this);
        // Id 2561 ties the foreground notification to this service. onDestroy removes it and
        // cancels it through NotificationUtils.
        startForeground(2561, notification);

        schedulePeriodicTask();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Called on every start request. START_STICKY has the system recreate the service after it
        // is killed, and this method never reads the intent.
        AppTracker.getInstance(this).onServiceStart();
        return START_STICKY;
    }

    private void schedulePeriodicTask() {
        // A one-thread pool means runs never overlap.
        scheduledExecutorService = Executors.newScheduledThreadPool(1);
        // The first run happens immediately (delay 0) and then every 15 minutes. onDestroy shuts
        // the executor down, so a recreated service runs only its own.
        scheduledExecutorService.scheduleAtFixedRate(new PeriodicTask(), 0, 15, TimeUnit.MINUTES);
    }


    @Override
    public void onDestroy() {
        // shutdownNow interrupts any run in progress and cancels future runs.
        scheduledExecutorService.shutdownNow();
        stopForeground(true);
        NotificationUtils.cancelNotification(this);
        super.onDestroy();
    }

    /**
     * Each section has its own try, so a badge failure does not skip the popups. An exception
     * escaping run would also suppress every later run of the fixed-rate schedule.
     */
    class PeriodicTask implements Runnable {

        @Override
        public void run() {
            try {
                // True once at least 24 h have passed. For example, a stored time of 10:00
                // yesterday and a current time of 10:05 today give 300000 ms, which is ≥ 0, so the
                // badge is set. It keeps being set on each run until the stored time changes
                // elsewhere.
                if (System.currentTimeMillis() - AppSettings.getTimeShortCutBadge(getApplicationContext()) -
                        1000*60*60*24 >= 0) {
                    BadgeUtils.setBadgeCount(getApplicationContext(), 1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(new Date());
                calendar.set(Calendar.HOUR_OF_DAY, 7);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                morningStartMillis = calendar.getTimeInMillis();
                calendar.set(Calendar.HOUR_OF_DAY, 21);
                nightStartMillis = calendar.getTimeInMillis();

                // Weather popup within one 15-minute check interval after 7:00 and 21:00
                long sinceMorning = System.currentTimeMillis() - morningStartMillis;
                long sinceNight = System.currentTimeMillis() - nightStartMillis;
                // The half-open 15-minute window matches the period, so one run lands in each
                // window while the schedule keeps its rate. For example, a run at 21:08 gives 8
                // minutes and starts the service, while a run at 7:16 gives 16 minutes and does
                // nothing.
                if ((sinceMorning >= 0 && sinceMorning < 1000 * 60 * 15) ||
                        (sinceNight >= 0 && sinceNight < 1000 * 60 * 15)) {
                    AnalyticsTracker.getInstance(NotificationService.this).logEvent("天气弹窗", "定时显示");
                    Intent intent = new Intent(NotificationService.this, AlarmNotifyService.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startService(intent);
                }

                // News popup once between 19:30 and 20:30, re-armed outside that hour
                calendar.set(Calendar.HOUR_OF_DAY, 19);
                calendar.set(Calendar.MINUTE, 30);
                newsTimeMillis = calendar.getTimeInMillis();
                long sinceNewsTime = System.currentTimeMillis() - newsTimeMillis;

                // Before 19:30 the flag is re-armed for this evening's window.
                if(sinceNewsTime < 0){
                    AppSettings.setNewsNotify(NotificationService.this, true);
                }
                // The inclusive 60-minute window can hold four or five runs, and the flag lets
                // only the first one show. For example, a run at 19:37 shows the popup and clears
                // the flag, so a run at 19:52 skips it.
                if ((sinceNewsTime >= 0 && sinceNewsTime <= 1000 * 60 * 60)) {
                    if(AppSettings.isNewsNotify(NotificationService.this)) {
                        AnalyticsTracker.getInstance(NotificationService.this).logEvent("新闻弹窗", "定时显示");
                        Intent intent = new Intent(NotificationService.this, NewsPushSlideActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        AppSettings.setNewsNotify(NotificationService.this, false);
                        showNotification();
                    }
                    }else if( sinceNewsTime > 1000 * 60 * 60){
                    AppSettings.setNewsNotify(NotificationService.this, true);
                    Log.e(TAG, "run: ------222------->" +  sinceNewsTime);
                    }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Posts the same notification as MyFirebaseMessagingService, with the same request code and id
     * 111, so each post replaces the other.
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
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        int id = 111;
        notificationManager.notify(id, notification);
    }
}
