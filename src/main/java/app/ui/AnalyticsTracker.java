/*
 * Sends analytics events through Firebase Analytics. Event and parameter names first pass through
 * sanitizeEventName, and string values through truncateValue. A single shared instance holds the
 * context, and the FirebaseAnalytics object is created from it lazily on first use, then reused by
 * every log call and by setUserProperty. Each log method builds a Bundle with one parameter and
 * logs it under the sanitized category name.
 */
package app.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.firebase.analytics.FirebaseAnalytics;

public class AnalyticsTracker extends EventTracker {

    private Context context;

    private FirebaseAnalytics analytics;
    /**
     * Set by the first getInstance call; the log methods read analytics through this field rather
     * than through this, so getInstance must have run before any log call.
     */
    private static AnalyticsTracker instance;

    /**
     * Returns the same object on every call after the first; contexts passed to later calls are
     * ignored.
     */
    public static AnalyticsTracker getInstance(Context context) {
        if (instance == null) {
            instance = new AnalyticsTracker(context);
        }
        return instance;
    }

    public AnalyticsTracker(Context context) {
        this.context = context;
    }

    /**
     * Stays null if creation throws, so the next call tries again.
     */
    private FirebaseAnalytics getAnalytics() {
        if (analytics == null) {
            try {
                analytics = FirebaseAnalytics.getInstance(context);
            } catch (Exception e) {
                // ignore
            }
        }
        return analytics;
    }

    @Override
    public void logEvent(String category, String action) {
        FirebaseAnalytics analytics = instance.getAnalytics();
        Bundle bundle = new Bundle();
        bundle.putString("action", truncateValue(action));
        analytics.logEvent(sanitizeEventName(category), bundle);
    }

    @Override
    public void logStringParam(String category, String label, String action) {
        FirebaseAnalytics analytics = instance.getAnalytics();
        Bundle bundle = new Bundle();
        bundle.putString(sanitizeEventName(label), truncateValue(action));
        analytics.logEvent(sanitizeEventName(category), bundle);
    }

    @Override
    public void logLongParam(String category, String label, long action) {
        FirebaseAnalytics analytics = instance.getAnalytics();
        Bundle bundle = new Bundle();
        bundle.putLong(sanitizeEventName(label), action);
        analytics.logEvent(sanitizeEventName(category), bundle);
    }

    @Override
    public void logValue(String category, long action) {
        FirebaseAnalytics analytics = instance.getAnalytics();
        Bundle bundle = new Bundle();
        bundle.putLong("value", action);
        analytics.logEvent(sanitizeEventName(category), bundle);
    }

    /**
     * Strings longer than 100 characters keep their first 100; null, empty and shorter strings
     * come back unchanged.
     */
    private String truncateValue(String value) {
        if (!TextUtils.isEmpty(value) && value.length() > 100) {
            return value.substring(0, 100);
        } else {
            return value;
        }
    }

    /**
     * A name that does not start with a letter gets a "K" prefix, is then cut to 40 characters,
     * and then every character other than a letter, digit or underscore becomes '_'. Example: "1
     * page-view" becomes "K1 page-view" and then "K1_page_view". Null or empty names are returned
     * as given.
     */
    private String sanitizeEventName(String eventName) {
        if (!TextUtils.isEmpty(eventName)) {
            if (Character.isLetter(eventName.charAt(0)) == false) {
                eventName = "K" + eventName;
            }
            if (eventName.length() > 40) {
                eventName = eventName.substring(0, 40);
            }

            for (int i = 0; i < eventName.length(); i++) {
                if (!Character.isLetterOrDigit(eventName.charAt(i)) && eventName.charAt(i) != '_') {
                    // replace swaps every occurrence of that character at once and never changes
                    // the length, so the loop index stays valid.
                    eventName = eventName.replace(eventName.charAt(i), '_');
                }
            }
        }

        return eventName;
    }

    public void setUserProperty(String name, String value) {
        instance.getAnalytics().setUserProperty(name, value);
    }

}
