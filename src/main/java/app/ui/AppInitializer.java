/*
 * Clears the launcher badge by sending a count of 0 through BadgeUtils each time it is called.
 */
package app.ui;

import android.content.Context;

/**
 * Work done on every launch, once the splash has stamped the launch time: a badge that
 * NotificationService set after a day away is cleared, since the app is open again.
 */
public class AppInitializer {

    public static void initialize(Context context) {
        // The application context is passed, so the broadcast does not rest on a short-lived
        // screen's context.
        BadgeUtils.setBadgeCount(context.getApplicationContext(), 0);
    }
}
