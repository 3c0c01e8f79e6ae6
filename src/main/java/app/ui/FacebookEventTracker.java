/*
 * Sends app events to the Facebook SDK through one AppEventsLogger, which is created lazily and
 * held by the single instance that getInstance returns.
 */
package app.ui;

import android.content.Context;

import com.facebook.appevents.AppEventsLogger;

/**
 * Facebook事件处理类
 */
public class FacebookEventTracker extends EventTracker {

    private static FacebookEventTracker instance;
    private AppEventsLogger eventLogger;
    private Context mContext;

    public FacebookEventTracker(Context context) {
        this.mContext = context;
    }


    /**
     * Only the context of the first call is kept; later calls return the same instance, whatever
     * context they pass.
     */
    public static FacebookEventTracker getInstance(Context context) {

        if (instance == null) {
            instance = new FacebookEventTracker(context);
        }
        return instance;
    }


    private AppEventsLogger getLogger() {

        if (eventLogger == null) {
            try {
                eventLogger = AppEventsLogger.newLogger(mContext);
            } catch (Exception e) {
            }
        }
        return eventLogger;
    }

    @Override
    public void logEvent(String eventName, double value) {
        getLogger().logEvent(eventName, value);
    }
}
