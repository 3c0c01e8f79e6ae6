/*
 * Robolectric tests that drive the home screen, AlarmNotifyService, NotificationService and the
 * messaging services against the local server started by StandInServer. They check what
 * Robolectric's shadows record: view texts, drawable resource ids, posted notifications, started
 * activities and services, and broadcasts. Each test changes the JVM-wide default time zone to
 * move the device's clock, so setUp saves the real zone and tearDown restores it. runCheckAt
 * clears the recorded starts before it runs the service's private periodic task on the test
 * thread. As a result, weatherAsked, badgeOnes and getNextStartedActivity see only what that one
 * check did, apart from the badge count, which adds up across checks.
 */
package com.tools.dminibrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tools.dminibrowser.service.AlarmNotifyService;
import com.tools.dminibrowser.service.MyFirebaseInstanceIDService;
import com.tools.dminibrowser.service.MyFirebaseMessagingService;
import com.tools.dminibrowser.service.NotificationService;
import com.tools.dminibrowser.ui.activity.MainActivity;
import com.tools.dminibrowser.ui.activity.NewsPushSlideActivity;
import com.tools.dminibrowser.ui.activity.WeatherAdActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Constructor;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import app.ui.AppSettings;
import app.ui.BadgeUtils;
import standin.StandInServer;

/**
 * Weather on the home screen and in its notification, the foreground service's notification and
 * quarter-hour check, and push messages, against the ip-api.com and api.darksky.net stand-ins
 * (whose tables put the loopback caller in Berlin, 68 °F and "Partly Cloudy").
 */
@RunWith(RobolectricTestRunner.class)
public class WeatherNotificationsTest {

    /**
     * One hour in milliseconds, used both for the badge timestamps and for the time-of-day
     * arithmetic in setLocalTime.
     */
    private static final long HOUR = 60 * 60 * 1000L;

    private Application app;
    private TimeZone zone;

    @Before
    public void setUp() throws Exception {
        Host.freshProcess();
        app = RuntimeEnvironment.getApplication();
        // Captured before setLocalTime replaces the default zone, so this is the zone the JVM
        // started with.
        zone = TimeZone.getDefault();
        // The service's check runs on every start: at noon it does nothing that shows.
        setLocalTime(12, 0);
        // The server is started only after the clock is set to noon, so nothing it serves depends
        // on the earlier zone.
        StandInServer.start();
    }

    @After
    public void tearDown() {
        // The default zone is global to the JVM; without restoring it, later test classes would
        // run with a shifted clock.
        TimeZone.setDefault(zone);
    }

    @Test
    public void homeShowsTheWeatherAndItsTapSearchesTheCityAndOpensThePanel() throws Exception {
        // With location off, the city and coordinates come from the IP lookup.
        shadowOf(locationManager()).setLocationEnabled(false);
        MainActivity main = Host.startToHome();
        View home = main.getWindow().getDecorView();

        // The server's 68 °F is shown in Celsius: (68 − 32) × 5 / 9 = 20.
        assertEquals("20", text(home, R.id.tv_tempe));
        assertEquals(R.mipmap.cloud, iconOf(home, R.id.iv_weather));
        assertEquals("Berlin", text(home, R.id.tv_city));

        main.findViewById(R.id.ll_weather).performClick();
        WebView web = Host.webView(main);
        // The query is "weather" plus the city, with the space encoded as '+'.
        assertEquals("https://www.google.com/search?q=weather+Berlin", shadowOf(web).getLastLoadedUrl());

        // The results page comes up: the weather panel opens over it.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        // A progress of 100 is what makes the activity start the weather panel, so the panel's
        // intent is taken from those started by main.
        Intent panel = Host.nextStarted(main, WeatherAdActivity.class);
        WeatherAdActivity ad = Robolectric.buildActivity(WeatherAdActivity.class, panel).setup().get();
        assertEquals(View.VISIBLE, ad.findViewById(R.id.ll_weather_ad).getVisibility());
        // The ad container stays gone because AdManager never reports a loaded ad.
        assertEquals(View.GONE, ad.findViewById(R.id.fl_ad).getVisibility());
        ad.findViewById(R.id.iv_close).performClick();
        assertTrue(ad.isFinishing());
    }

    @Test
    public void aLocationFixGivesTheWeatherOfThatPlace() throws Exception {
        MainActivity main = Host.startToHome();
        View home = main.getWindow().getDecorView();
        // No location fix has arrived yet, so the temperature shows the placeholder.
        assertEquals("--", text(home, R.id.tv_tempe));

        Location tokyo = new Location(LocationManager.GPS_PROVIDER);
        tokyo.setLatitude(35.7);
        tokyo.setLongitude(139.7);
        shadowOf(locationManager()).simulateLocation(tokyo);
        // Idling lets the location callback, the weather request and the view update run on the
        // main looper before the check.
        Host.idle(Duration.ofSeconds(1));

        assertEquals("-1", text(home, R.id.tv_tempe));
        // The fix's coordinates get below-freezing weather that rounds to -1, with the icon
        // R.mipmap.sonw.
        assertEquals(R.mipmap.sonw, iconOf(home, R.id.iv_weather));
    }

    @Test
    public void weatherNotificationShowsTheCityWeatherAndItsTapSearchesIt() throws Exception {
        shadowOf(locationManager()).setLocationEnabled(false);
        app.startService(new Intent(app, AlarmNotifyService.class));
        Host.runStartedServices();

        // AlarmNotifyService posts the weather under id 9.
        Notification notification = shadowOf(notificationManager()).getNotification(9);
        // The RemoteViews are inflated into real views so that their texts and drawables can be
        // read like the home screen's.
        View view = notification.contentView.apply(app, new FrameLayout(app));
        assertEquals(R.mipmap.cloud, iconOf(view, R.id.iv_picture));
        assertEquals("20° C", text(view, R.id.tv_tempe));
        assertEquals("Partly Cloudy", text(view, R.id.tv_type));
        assertEquals("Berlin", text(view, R.id.tv_location));
        // The expected date is formatted at test time with the same pattern, default locale and
        // default zone, so it matches as long as the day does not change between the post and the
        // check.
        assertEquals(new SimpleDateFormat("E,MM dd").format(new Date()), text(view, R.id.tv_date));

        view.findViewById(R.id.ll_weather_notify).performClick();
        Intent tap = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
        Host.idle(Duration.ofSeconds(1));
        // Idling lets the search from the tap's intent reach the WebView.
        assertEquals("https://www.google.com/search?q=weather+Berlin",
                shadowOf(Host.webView(main)).getLastLoadedUrl());

        // With GPS on and the network provider off, the place comes from the IP lookup too.
        notificationManager().cancelAll();
        shadowOf(locationManager()).setLocationEnabled(true);
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager()).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        app.startService(new Intent(app, AlarmNotifyService.class));
        Host.runStartedServices();
        assertNotNull(shadowOf(notificationManager()).getNotification(9));
    }

    @Test
    public void foregroundNotificationButtonsOpenTheirSites() throws Exception {
        // Threads alive before the service starts are recorded so that only threads started
        // afterwards count as its timer.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        // The app started the service when it was created; it runs in the foreground with it.
        NotificationService service = (NotificationService) Host.runStartedServices().stream()
                .filter(NotificationService.class::isInstance).findFirst().get();
        // Its quarter-hour timer runs on a thread of its own, which ends with the service.
        List<Thread> timers = Host.poolThreadsSince(before);
        assertFalse(timers.isEmpty());
        // 2561 is the id under which the service runs in the foreground.
        assertEquals(2561, shadowOf(service).getLastForegroundNotificationId());
        Notification notification = shadowOf(service).getLastForegroundNotification();
        View view = notification.contentView.apply(app, new FrameLayout(app));

        String[] urls = new String[4];
        int[] buttons = {R.id.iv_google, R.id.iv_facebook, R.id.iv_youtube, R.id.iv_twitter};
        Intent youtube = null;
        for (int i = 0; i < 4; i++) {
            view.findViewById(buttons[i]).performClick();
            Intent tap = shadowOf(app).getNextStartedActivity();
            // Each button starts an activity whose "ButtonId" extra carries the site's address;
            // the third intent, from iv_youtube, is kept so it can be replayed into MainActivity.
            urls[i] = tap.getStringExtra("ButtonId");
            youtube = i == 2 ? tap : youtube;
        }
        assertEquals("https://www.google.com https://m.facebook.com https://m.youtube.com https://mobile.twitter.com",
                String.join(" ", urls));

        MainActivity main = Robolectric.buildActivity(MainActivity.class, youtube).setup().get();
        Host.idle(Duration.ofSeconds(1));
        assertEquals("https://m.youtube.com",
                shadowOf(Host.webView(main)).getLastLoadedUrl());

        // onDestroy is called directly. Each timer thread gets up to 5 seconds to end, so a timer
        // that keeps running fails the test instead of hanging it.
        service.onDestroy();
        for (Thread timer : timers) {
            timer.join(5000);
            assertFalse(timer.isAlive());
        }
    }

    @Test
    public void theCheckSetsTheBadgeAfterADayAndAsksForTheWeatherAtSevenAndNine() throws Exception {
        long now = System.currentTimeMillis();
        // A badge time 25 hours back is more than a day old, so the 07:05 check sends one badge
        // broadcast with count 1.
        AppSettings.setTimeShortCutBadge(app, now - 25 * HOUR);
        runCheckAt(7, 5);
        assertEquals(1, badgeOnes());
        assertTrue(weatherAsked());

        // Only an hour has passed, so the 07:20 check sends no new badge broadcast. badgeOnes
        // counts all broadcasts so far and still gives 1, while the weather service is not started
        // at 07:20.
        AppSettings.setTimeShortCutBadge(app, now - HOUR);
        runCheckAt(7, 20);
        assertEquals(1, badgeOnes());
        assertFalse(weatherAsked());

        // At 21:05 the weather service is started again, as at 07:05.
        runCheckAt(21, 5);
        assertTrue(weatherAsked());
    }

    @Test
    public void theCheckShowsTheNewsOnceInTheEvening() throws Exception {
        // Each runCheckAt builds a new service, so the popup and news notification 111 appear at
        // 19:45.
        runCheckAt(19, 45);
        Intent popup = shadowOf(app).getNextStartedActivity();
        assertEquals(NewsPushSlideActivity.class.getName(), popup.getComponent().getClassName());
        assertNotNull(shadowOf(notificationManager()).getNotification(111));

        notificationManager().cancelAll();
        runCheckAt(20, 15);
        // At 20:15 nothing appears, which shows that the "already shown" state is kept outside the
        // service object.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNull(shadowOf(notificationManager()).getNotification(111));

        // After 20:30 the popup is armed again for the next evening.
        runCheckAt(20, 45);
        assertNull(shadowOf(app).getNextStartedActivity());
        // At 19:40 the clock reads earlier than the 20:45 check, and the armed popup starts again.
        runCheckAt(19, 40);
        assertNotNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aNewsPushAfterSubscribingShowsTheNotificationAndThePopup() throws Exception {
        // The host starts the instance-id service when the app's token is made.
        app.startService(new Intent(app, MyFirebaseInstanceIDService.class));
        Host.runStartedServices();
        // The push comes from the topic the instance-id service subscribed to. It posts
        // notification 111 and opens the popup.
        push("/topics/newsNotify");

        assertNotNull(shadowOf(notificationManager()).getNotification(111));
        Intent popup = shadowOf(app).getNextStartedActivity();
        assertEquals(NewsPushSlideActivity.class.getName(), popup.getComponent().getClassName());
        NewsPushSlideActivity news = Robolectric.buildActivity(NewsPushSlideActivity.class, popup).setup().get();
        news.findViewById(R.id.view_close).performClick();
        assertTrue(news.isFinishing());
    }

    @Test
    public void aTestPushOnlyLogs() throws Exception {
        app.startService(new Intent(app, MyFirebaseInstanceIDService.class));
        Host.runStartedServices();
        // A push from this topic starts no activity and posts no notification 111.
        push("/topics/ceshiNotify");

        assertNull(shadowOf(app).getNextStartedActivity());
        assertNull(shadowOf(notificationManager()).getNotification(111));
    }

    /** Delivers a push as the host does: a start of the messaging service whose extras are the message. */
    private void push(String from) throws Exception {
        // The title, message and address are what the notification and popup are built from.
        app.startService(new Intent(app, MyFirebaseMessagingService.class).putExtra("from", from)
                .putExtra("notificationTitle", "Sale").putExtra("notificationMessage", "Half off")
                .putExtra("notificationUrl", "https://example.com/sale"));
        Host.runStartedServices();
    }

    /**
     * Runs the service's quarter-hour check once with the device's clock at that time of day, on
     * this thread instead of the service's timer thread, so that it is done when this goes on.
     */
    private void runCheckAt(int hour, int minute) throws Exception {
        setLocalTime(hour, minute);
        // Clearing the recorded starts means that only what this check starts is seen afterwards.
        shadowOf(app).clearStartedServices();
        shadowOf(app).clearNextStartedActivities();
        // get() without create() only constructs the service, so none of its onCreate work runs
        // before the check.
        NotificationService service = Robolectric.buildService(NotificationService.class).get();
        // PeriodicTask is an inner class, so its constructor's only parameter is the enclosing
        // NotificationService. It is private, so it is made accessible before use.
        Constructor<?> task = Class.forName(NotificationService.class.getName() + "$PeriodicTask")
                .getDeclaredConstructor(NotificationService.class);
        task.setAccessible(true);
        ((Runnable) task.newInstance(service)).run();
    }

    private boolean weatherAsked() {
        Intent intent = shadowOf(app).getNextStartedService();
        // null means this check started no service at all.
        return intent != null && intent.getComponent().getClassName().equals(AlarmNotifyService.class.getName());
    }

    private int badgeOnes() {
        int count = 0;
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            // Only badge updates with a count of exactly 1 are counted; a missing extra reads as 0
            // and is skipped.
            if (BadgeUtils.ACTION_BADGE_COUNT_UPDATE.equals(intent.getAction()) && intent.getIntExtra("badge_count", 0) == 1) {
                count++;
            }
        }
        return count;
    }

    /** Sets the device's time zone so that its clock reads that time of day now. */
    private static void setLocalTime(int hour, int minute) {
        long day = 24 * HOUR;
        // The offset is the target time of day minus the current UTC time of day, taken modulo a
        // day. Example: with UTC at 10:30 and a target of 07:05, 7:05 − 10:30 = −3:25, and
        // floorMod gives 20:35.
        long offset = Math.floorMod(hour * HOUR + minute * 60_000L - System.currentTimeMillis() % day, day);
        // Offsets over half a day are folded back by a day, for example 20:35 becomes −3:25, which
        // keeps the zone within ±12 hours and gives the same local time of day.
        TimeZone.setDefault(new SimpleTimeZone((int) (offset > day / 2 ? offset - day : offset), "Test"));
    }

    private LocationManager locationManager() {
        return (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    }

    private NotificationManager notificationManager() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static int iconOf(View root, int id) {
        // Robolectric records which resource the drawable was made from, so icons are compared
        // against R.mipmap ids.
        return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
    }
}
