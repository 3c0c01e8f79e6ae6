package com.tools.dminibrowser;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.IntentService;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.tools.dminibrowser.ui.activity.MainActivity;
import com.tools.dminibrowser.ui.activity.SplashActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.time.Duration;

import standin.StandInServer;

/**
 * Does the host's part that Robolectric leaves out: runs the services the app starts, lets the
 * main looper's clock run, and follows Splash into MainActivity.
 */
public final class Host {

    private Host() {
    }

    /**
     * Robolectric gives each test a new application but keeps the app's static singletons, which
     * would still hold the last test's preferences and database: drop them, as a new process would.
     */
    public static void freshProcess() throws Exception {
        for (String name : new String[]{"app.ui.AppPreferences", "app.ui.AnalyticsTracker",
                "app.ui.FacebookEventTracker", "app.ui.AppTracker", "app.ui.VideoRepository", "app.ui.AdManager"}) {
            Class<?> cls = Class.forName(name);
            for (Field field : cls.getDeclaredFields()) {
                int mod = field.getModifiers();
                if (Modifier.isStatic(mod) && !Modifier.isFinal(mod)
                        && (field.getType() == cls || field.getType() == SharedPreferences.class)) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
    }

    /** Runs every service start the app has asked for since the last call, in order. */
    @SuppressWarnings("unchecked")
    public static void runStartedServices() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (intent.getComponent() == null) {
                continue; // a library's implicit start (e.g. Facebook asking for Play services)
            }
            Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            Service service = Robolectric.buildService(cls, intent).create().get();
            if (service instanceof IntentService) {
                // Run the work here, so that it is done when the caller goes on.
                Method work = IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
                work.setAccessible(true);
                work.invoke(service, intent);
            } else {
                service.onStartCommand(intent, 0, 1);
            }
        }
        idle(Duration.ofMillis(500));
    }

    /** Lets the main looper's clock run forward, and background work settle. */
    public static void idle(Duration duration) throws InterruptedException {
        long end = System.currentTimeMillis() + 200;
        shadowOf(Looper.getMainLooper()).idleFor(duration);
        while (System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Starts the stand-in servers and the launcher, runs its services and clock until it hands on, and brings up MainActivity. */
    public static MainActivity startToHome() throws Exception {
        StandInServer.start();
        runStartedServices();
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        runStartedServices();
        for (int i = 0; i < 40 && !splash.get().isFinishing(); i++) {
            idle(Duration.ofSeconds(1));
        }
        Intent next = shadowOf((Activity) splash.get()).getNextStartedActivity();
        if (next == null) {
            throw new IllegalStateException("Splash did not hand on");
        }
        splash.pause().stop().destroy();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        runStartedServices();
        idle(Duration.ofSeconds(2));
        return main;
    }
}
