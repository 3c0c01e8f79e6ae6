/*
 * Sets up app-wide services when the process starts. It starts the Facebook SDK and app event
 * logging, and initialises the SDK config with the Crashlytics module. It also hands the two
 * trackers to AdManager, registers an ad listener and starts two background services. The listener
 * shares the static adsEnabled flag and the stored full-ad time with other code.
 */
package com.tools.dminibrowser;

import android.content.Intent;
import android.support.multidex.MultiDexApplication;

import com.crashlytics.android.Crashlytics;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.tools.dminibrowser.service.LatLongitudeService;
import com.tools.dminibrowser.service.NotificationService;

import app.ui.AdItem;
import app.ui.AdListener;
import app.ui.AdManager;
import app.ui.AnalyticsTracker;
import app.ui.AppSettings;
import app.ui.FacebookEventTracker;
import app.ui.SdkConfig;

public class DMiniBrowserApp extends MultiDexApplication {
    /**
     * Public static flag; within this class it is only ever set to false, when an ad of type 7 or
     * 4 opens.
     */
    public static boolean adsEnabled = true;

    @Override
    public void onCreate() {
        super.onCreate();

        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp( this);


        SdkConfig.init(new SdkConfig.Builder(this)
                .addModule(new Crashlytics())
                .setEnabled(true)
                .build());

        AdManager.facebookEventTracker = FacebookEventTracker.getInstance(getApplicationContext());
        AdManager.analyticsTracker = AnalyticsTracker.getInstance(this);
        AdManager.getInstance(getApplicationContext()).setCallback(null);
        AdManager.getInstance(getApplicationContext()).addListener(new AdListener() {
            @Override
            public void onAdClosed(AdItem adItem, int priority) {
                super.onAdClosed(adItem, priority);
                // After an ad closes, if the manager reports no ad within the hour, this logs an
                // event, shows another ad and stores the current time as the full-ad time.
                if(AdManager.getInstance(getApplicationContext()).isNoAdWithinHour()) {
                    AnalyticsTracker.getInstance(getApplicationContext()).logEvent("1小时没有广告", "展示广告");
                    AdManager.getInstance(getApplicationContext()).showAd("Application");
                    AppSettings.setFullAdShowTime(getApplicationContext(), System.currentTimeMillis());
                }
            }

            @Override
            public void onAdOpened(AdItem adItem, int priority) {
                super.onAdOpened(adItem, priority);
                // Only ad types 7 and 4 clear adsEnabled, stamp the full-ad time and log an event;
                // other types only reach the base listener.
                if(adItem.getType() == 7
                        || adItem.getType() == 4) {
                    adsEnabled = false;
                    AppSettings.setFullAdShowTime(getApplicationContext(), System.currentTimeMillis());
                    AnalyticsTracker.getInstance(getApplicationContext()).logEvent("打开全屏", "全屏展示次数");
                }
            }

            @Override
            public void onAdFailed(AdItem adItem, int priority, String error) {
                super.onAdFailed(adItem, priority, error);
                // A failed ad of type 7 or 4 stamps the full-ad time too, so the stored time moves
                // forward whether that ad opened or failed.
                if(adItem.getType() == 7
                        || adItem.getType() == 4) {
                    AppSettings.setFullAdShowTime(getApplicationContext(), System.currentTimeMillis());
                }
            }

            @Override
            public void onAdClicked(AdItem adItem, int priority) {
                super.onAdClicked(adItem, priority);
                // Every click is logged, whatever the ad type.
                AnalyticsTracker.getInstance(getApplicationContext()).logEvent("打开全屏", "全屏点击次数");
            }
        });

        // Both services start from onCreate, so they run once each time the application process is
        // created.
        startService(new Intent(this, NotificationService.class));
        startService(new Intent(this, LatLongitudeService.class));
    }
}
