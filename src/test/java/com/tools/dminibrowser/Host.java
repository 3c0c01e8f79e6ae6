/*
 * Drives a Robolectric app run from launch to MainActivity for the tests. freshProcess clears
 * static state before each test. startToHome launches SplashActivity, runs the services it asks
 * for and the looper until it finishes, then builds MainActivity from the intent it handed on.
 * idle and waitFor move the main looper's clock forward while polling the support loaders' thread
 * pool, and runStartedServices drains Robolectric's queue of started-service intents. The
 * remaining methods read results: started screens past those MainActivity opens itself, new pool
 * threads, a view tree's texts and the current tab's WebView.
 */
package com.tools.dminibrowser;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.IntentService;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.firebase.messaging.FirebaseMessaging;
import com.tools.dminibrowser.ui.activity.GestureLockSplashActivity;
import com.tools.dminibrowser.ui.activity.MainActivity;
import com.tools.dminibrowser.ui.activity.PreloadActivity;
import com.tools.dminibrowser.ui.activity.SplashActivity;
import com.tools.dminibrowser.ui.fragment.AgentWebFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import app.ui.FloatWindowManager;
import standin.StandInServer;

/**
 * Does the host's part that Robolectric leaves out: runs the services the app starts, lets the
 * main looper's clock run, and follows Splash into MainActivity; and reads what the app started
 * and shows, for the tests.
 */
public final class Host {

    private Host() {
    }

    /**
     * Robolectric gives each test a new application but keeps the app's static singletons, which
     * would still hold the last test's preferences and database: drop them, as a new process would.
     */
    public static void freshProcess() throws Exception {
        // Class.forName throws if any named class is absent, which fails the test's setUp.
        for (String name : new String[]{"app.ui.AppPreferences", "app.ui.AnalyticsTracker",
                "app.ui.FacebookEventTracker", "app.ui.AppTracker", "app.ui.VideoRepository", "app.ui.AdManager"}) {
            Class<?> cls = Class.forName(name);
            for (Field field : cls.getDeclaredFields()) {
                int mod = field.getModifiers();
                // Only static, non-final fields typed as the class itself or as SharedPreferences
                // are cleared, so singleton instances and cached preferences go while constants
                // stay.
                if (Modifier.isStatic(mod) && !Modifier.isFinal(mod)
                        && (field.getType() == cls || field.getType() == SharedPreferences.class)) {
                    field.setAccessible(true);
                    // The null target works because every field reached here is static.
                    field.set(null, null);
                }
            }
        }
        // FloatWindowManager keeps its button, window and window manager in statics as well.
        for (Field field : FloatWindowManager.class.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
                field.setAccessible(true);
                field.set(null, null);
            }
        }
        // So do the topics subscribed to and ButterKnife's click gate (shut until the looper runs on).
        Field topics = FirebaseMessaging.class.getDeclaredField("instance");
        topics.setAccessible(true);
        topics.set(null, null);
        Field clicks = Class.forName("butterknife.internal.DebouncingOnClickListener").getDeclaredField("enabled");
        clicks.setAccessible(true);
        // Set to true so clicks through ButterKnife listeners go through even if the previous test
        // left the gate shut.
        clicks.set(null, true);
    }

    /** Runs every service start the app has asked for since the last call, in order; returns the services. */
    @SuppressWarnings("unchecked")
    public static List<Service> runStartedServices() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        List<Service> services = new ArrayList<>();
        Intent intent;
        // Each call removes the intent it returns, so the loop also picks up starts that the
        // services run here make themselves, and a later call sees only newer starts.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (intent.getComponent() == null) {
                continue; // a library's implicit start (e.g. Facebook asking for Play services)
            }
            Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            // create() runs only onCreate; the start itself is delivered by hand below.
            Service service = Robolectric.buildService(cls, intent).create().get();
            services.add(service);
            if (service instanceof IntentService) {
                // Run the work here, so that it is done when the caller goes on.
                Method work = IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
                work.setAccessible(true);
                work.invoke(service, intent);
            } else {
                // Every start gets flags 0 and startId 1, and the return value is ignored.
                service.onStartCommand(intent, 0, 1);
            }
        }
        // Lets whatever the services posted to the main looper run before the caller continues.
        idle(Duration.ofMillis(500));
        return services;
    }

    /**
     * Lets the main looper's clock run forward, and background work settle: at least 200 ms, and
     * until the loaders' queries are done (10 s at most), running what they hand back.
     */
    public static void idle(Duration duration) throws InterruptedException {
        // Wall-clock time, separate from the looper's fake clock that idleFor moves.
        long start = System.currentTimeMillis();
        // Runs the delayed messages that fall due within duration; loader threads run on real
        // time, which is why the loop below sleeps.
        shadowOf(Looper.getMainLooper()).idleFor(duration);
        ThreadPoolExecutor pool = loaders();
        // With an idle pool the loop still runs about ten 20 ms rounds to reach the 200 ms floor.
        // A busy pool keeps it going until 10 s of wall time, after which it returns without
        // failing.
        do {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        } while (System.currentTimeMillis() < start + 200 || (System.currentTimeMillis() < start + 10000
                && (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty())));
        // A last pass picks up results posted during the final sleep.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The pool the support loaders (CursorLoader and the like) run their queries on. */
    private static ThreadPoolExecutor loaders() {
        try {
            Field field = Class.forName("android.support.v4.content.ModernAsyncTask").getField("THREAD_POOL_EXECUTOR");
            field.setAccessible(true);
            return (ThreadPoolExecutor) field.get(null);
        } catch (ReflectiveOperationException e) {
            // Rethrown unchecked, so idle fails at once if the support loader class or field is
            // not there.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Runs the clock and the background work until the condition holds (30 s at most); a view the
     * condition reads that is not there yet counts as not holding.
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 30 s of wall time; each round below adds 100 ms of looper time plus idle's 200 ms
        // minimum.
        long end = System.currentTimeMillis() + 30000;
        while (!holds(condition)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            idle(Duration.ofMillis(100));
        }
    }

    /**
     * Only a NullPointerException counts as false; any other exception from the condition escapes
     * to the test.
     */
    private static boolean holds(BooleanSupplier condition) {
        try {
            return condition.getAsBoolean();
        } catch (NullPointerException e) {
            return false;
        }
    }

    /**
     * The next screen the activity started, past those MainActivity opens by itself (the gesture
     * lock intro after each resume, the preload at start); null when there is none.
     */
    public static Intent nextStarted(Activity from) {
        Intent intent;
        do {
            // Skipped intents are removed from the queue too, so later calls cannot see them.
            intent = shadowOf(from).getNextStartedActivity();
        } while (intent != null && (is(intent, GestureLockSplashActivity.class) || is(intent, PreloadActivity.class)));
        return intent;
    }

    /** The same, which must be the given screen (which may be one of those MainActivity opens). */
    public static Intent nextStarted(Activity from, Class<?> cls) {
        Intent intent;
        do {
            intent = shadowOf(from).getNextStartedActivity();
        } while (intent != null && !is(intent, cls)
                && (is(intent, GestureLockSplashActivity.class) || is(intent, PreloadActivity.class)));
        if (intent == null || !is(intent, cls)) {
            throw new AssertionError(cls.getSimpleName() + " was not started, but " + intent);
        }
        return intent;
    }

    private static boolean is(Intent intent, Class<?> cls) {
        // An intent without a component never matches.
        return intent.getComponent() != null && intent.getComponent().getClassName().equals(cls.getName());
    }

    /** The executor threads (named "pool-N-thread-M") started since the snapshot was taken. */
    public static List<Thread> poolThreadsSince(Set<Thread> before) {
        // Snapshot of every live thread; removing those in before leaves the new ones, and the
        // prefix check keeps the names a default thread factory gives.
        List<Thread> threads = new ArrayList<>(Thread.getAllStackTraces().keySet());
        threads.removeAll(before);
        threads.removeIf(thread -> !thread.getName().startsWith("pool-"));
        return threads;
    }

    /** The texts a view shows, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            // Depth-first, children in index order, so nested texts come out in the order the tree
            // holds them.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** The web view of MainActivity's current tab. */
    public static WebView webView(MainActivity main) {
        // Reads a private field by name; with no tab this throws a NullPointerException, which
        // waitFor treats as not yet holding.
        AgentWebFragment tab = ReflectionHelpers.getField(main, "currentWebFragment");
        return tab.getAgentWeb().getWebCreator().get();
    }

    /** Starts the stand-in servers and the launcher, runs its services and clock until it hands on, and brings up MainActivity. */
    public static MainActivity startToHome() throws Exception {
        StandInServer.start();
        runStartedServices();
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // A second drain for the services the splash starts during setup.
        runStartedServices();
        // At most 40 one-second rounds; it stops as soon as the splash is finishing.
        for (int i = 0; i < 40 && !splash.get().isFinishing(); i++) {
            idle(Duration.ofSeconds(1));
        }
        // Takes the first started screen as it is, without the filtering nextStarted applies.
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        if (next == null) {
            throw new IllegalStateException("Splash did not hand on");
        }
        splash.pause().stop().destroy();
        // Built with the splash's own intent, so MainActivity receives whatever extras the splash
        // put in it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        runStartedServices();
        idle(Duration.ofSeconds(2));
        return main;
    }
}
