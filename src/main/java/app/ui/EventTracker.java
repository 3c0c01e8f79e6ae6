/*
 * The base methods do nothing, so callers can invoke any of them on any tracker, and a subclass
 * overrides only what its service records.
 */
package app.ui;

/**
 * Common base of the event trackers that the ad manager is handed. Each tracker overrides the
 * calls that its service supports; the rest do nothing.
 */
public abstract class EventTracker {

    /**
     * A category with an action; the overload below takes a numeric value instead.
     */
    public void logEvent(String category, String action) {
    }

    public void logEvent(String eventName, double value) {
    }

    public void logStringParam(String category, String label, String action) {
    }

    public void logLongParam(String category, String label, long action) {
    }

    public void logValue(String category, long action) {
    }
}
