/*
 * Keeps one shared instance that sends two start events to AnalyticsTracker, each logged under the
 * category "app_start" with "main" or "service" as its action.
 */
package app.ui;

import android.content.Context;

/**
 * Reports that the home screen or the background service has started, as analytics events.
 */
public class AppTracker {

    /**
     * Created by the first getInstance call; the context given in later calls is ignored.
     */
    private static AppTracker instance;

    private final Context context;

    private AppTracker(Context context) {
        // Only the application context is kept, so a screen passed in here is not held by the
        // singleton.
        this.context = context.getApplicationContext();
    }

    public static AppTracker getInstance(Context context) {
        if (instance == null) {
            instance = new AppTracker(context);
        }
        return instance;
    }

    public void onMainStart() {
        AnalyticsTracker.getInstance(context).logEvent("app_start", "main");
    }

    public void onServiceStart() {
        AnalyticsTracker.getInstance(context).logEvent("app_start", "service");
    }
}
