/*
 * Posts a weather notification each time the service is started. On its worker thread it looks up
 * the city from an IP geolocation endpoint, then obtains coordinates, fetches a forecast for them
 * and shows it under notification id 9. Coordinates come from the last known device location when
 * GPS and network providers are both enabled and a cached fix exists, and otherwise from the same
 * IP endpoint. locationManager is set in requestLocation before any path that unregisters the
 * listener, and cityName from fetchCity is read later when the notification is drawn; each network
 * step swallows its exceptions, so a failure at any point ends the chain with no notification.
 */
package com.tools.dminibrowser.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import com.google.gson.Gson;
import com.tools.dminibrowser.R;
import com.tools.dminibrowser.model.IpModel;
import com.tools.dminibrowser.model.SkyDarkModel;
import com.tools.dminibrowser.ui.activity.MainActivity;

import app.ui.AnalyticsTracker;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class AlarmNotifyService extends IntentService {
    private NotificationCompat.Builder mBuilder;
    private LocationManager locationManager;
    /**
     * Pattern gives the weekday abbreviation, a comma, the two-digit month, a space and the
     * two-digit day, in the default locale.
     */
    private SimpleDateFormat mFormat = new SimpleDateFormat("E,MM dd");
    /**
     * Empty until fetchCity succeeds; an empty value leaves the layout's own location text in
     * place.
     */
    private String cityName = "";

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        // All work runs synchronously on the IntentService worker thread, so the blocking HTTP
        // calls below stay off the main thread and the service stops once this chain returns.
        fetchCity();
    }

    public AlarmNotifyService() {
        super("Alarm");
    }

    // Falls back to the IP-based location whenever no usable provider is available.
    private void requestLocation(final Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        List<String> providers = locationManager.getProviders(true);
        if (providers != null) {
            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                try {
                    // Asks for updates every 100 ms with no minimum distance; the catch covers
                    // failures such as a missing location permission.
                    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 100, 0, locationListener);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Network is tried only when GPS is enabled. With GPS on and network off, the
                // IP-based location is used, since the listener dies with this service's thread.
                boolean networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                if (networkEnabled) {
                    try {
                        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 100, 0, locationListener);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // These criteria only choose which enabled provider's cached fix to read; no
                    // new request is made with them.
                    Criteria criteria = new Criteria();
                    criteria.setAccuracy(Criteria.ACCURACY_FINE);
                    //不要求海拔
                    criteria.setAltitudeRequired(false);
                    //不要求方位
                    criteria.setBearingRequired(false);
                    //允许有花费
                    criteria.setCostAllowed(true);
                    //低功耗
                    criteria.setPowerRequirement(Criteria.POWER_LOW);
                    //得到最好的定位方式
                    String bestProvider = locationManager.getBestProvider(criteria, true);
                    Location location = null;
                    try {
                        // getBestProvider can return null when nothing matches; the resulting
                        // exception is caught and location stays null, sending control to the IP
                        // fallback.
                        location = locationManager.getLastKnownLocation(bestProvider);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (location != null) {
                        // Coordinates go out as "lat,lon", so 40.7 and -74.0 become "40.7,-74.0",
                        // which fetchWeather appends to the forecast URL path.
                        fetchWeather(location.getLatitude() + "," + location.getLongitude());
                        // Unregistering after use stops a later fix from triggering a second
                        // forecast and notification.
                        locationManager.removeUpdates(locationListener);
                    } else {
                        fetchIpLocation();
                    }
                } else {
                    fetchIpLocation();
                }
            } else {
                fetchIpLocation();
            }
        } else {
            fetchIpLocation();
        }
    }

    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            // On the first non-null fix it fetches the forecast and unregisters itself, so one fix
            // yields one notification.
            if (location != null) {
                fetchWeather(location.getLatitude() + "," + location.getLongitude());
                locationManager.removeUpdates(locationListener);
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    private IpModel fetchIpLocation() {
        try {
            // Removed first so a device fix cannot also start a forecast in this run; wrapped so a
            // failure here does not block the fallback.
            locationManager.removeUpdates(locationListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
        IpModel model = null;
        try {
            URL url = new URL("http://ip-api.com/json");
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(10000);
            // Only a 200 response is parsed; any other code returns null without a forecast.
            int code = conn.getResponseCode();
            if (code == 200) {
                InputStream is = conn.getInputStream();
                String json = readStream(is);
                Gson gson = new Gson();
                model = gson.fromJson(json, IpModel.class);
                // A null or unparseable body leaves model null or throws, and the catch ends the
                // fallback without a forecast.
                fetchWeather(model.getLat() + "," + model.getLon());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The parsed IP record, or null on any failure.
        return model;
    }

    private void fetchCity() {
        try {
            URL url = new URL("http://ip-api.com/json");
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(10000);
            int code = conn.getResponseCode();
            if (code == 200) {
                InputStream is = conn.getInputStream();
                String json = readStream(is);
                Gson gson = new Gson();
                IpModel model = gson.fromJson(json, IpModel.class);
                // Location and weather are requested only after a city is known, so a failed or
                // city-less response ends the run with nothing shown.
                if (model != null && model.getCity() != null) {
                    cityName = model.getCity();
                    requestLocation(this);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void fetchWeather(String latlng) {
        // Empty coordinates skip the request.
        if (!TextUtils.isEmpty(latlng)) {
            try {
                URL url = new URL("https://api.darksky.net/forecast/YOUR_DARKSKY_API_KEY/" + latlng);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                conn.setConnectTimeout(10000);
                int code = conn.getResponseCode();
                if (code == 200) {
                    InputStream is = conn.getInputStream();
                    String json = readStream(is);
                    Gson gson = new Gson();
                    SkyDarkModel model = gson.fromJson(json, SkyDarkModel.class);
                    // Posted only for a 200 response; a null model still posts a notification with
                    // the layout's default text and click action.
                    showWeatherNotification(this, model);
                    AnalyticsTracker.getInstance(this).logEvent("弹出天气通知", "显示");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void showWeatherNotification(Context context, SkyDarkModel model) {
        NotificationManager mNotifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mBuilder = new NotificationCompat.Builder(context);
        mBuilder.setSmallIcon(R.mipmap.small_icon_notification);
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.notification_alarm_layout);
        if (model != null && model.getCurrently() != null && model.getCurrently().getSummary() != null) {
            // Lowercasing makes the exact matches case-insensitive: "Rain" gets the rain icon and
            // "Partly Cloudy" matches through contains("cloudy"), while "Light Rain" equals none
            // of the exact words and gets the sun icon like any unmatched summary.
            String summary = model.getCurrently().getSummary().toLowerCase();
            if (summary.equals("snow")) {
                remoteViews.setImageViewResource(R.id.iv_picture, R.mipmap.sonw);
            } else if (summary.equals("sleet")) {
                remoteViews.setImageViewResource(R.id.iv_picture, R.mipmap.sleet);
            } else if (summary.equals("rain")) {
                remoteViews.setImageViewResource(R.id.iv_picture, R.mipmap.rain);
            } else if (summary.equals("fog")) {
                remoteViews.setImageViewResource(R.id.iv_picture, R.mipmap.fog);
            } else if (summary.contains("cloudy")) {
                remoteViews.setImageViewResource(R.id.iv_picture, R.mipmap.cloud);
            } else {
                remoteViews.setImageViewResource(R.id.iv_picture, R.mipmap.sun);
            }
            // The summary is shown in its original case.
            remoteViews.setTextViewText(R.id.tv_type, model.getCurrently().getSummary());
            // Treats the API temperature as Fahrenheit: 50 gives (50-32)*5/9 = 10 and shows "10°
            // C"; 33 gives 0.56, which rounds to 1.
            double celsiusDbl = (model.getCurrently().getTemperature() - 32) * 5./9.;
            long celsius = Math.round(celsiusDbl);
            remoteViews.setTextViewText(R.id.tv_tempe, celsius + "° C");
            // Shows the current device date at display time, not a time taken from the response.
            remoteViews.setTextViewText(R.id.tv_date, mFormat.format(new Date()));
            if (!TextUtils.isEmpty(cityName)) {
                remoteViews.setTextViewText(R.id.tv_location, cityName);
            }
        }
        Intent clickIntent = new Intent(context, MainActivity.class);
        // The city travels to MainActivity as the "CityName" extra, possibly empty.
        clickIntent.putExtra("CityName", cityName);
        Log.e("AAA", "sendNotify: -------->" + cityName);
        // Request code 9 with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes its city
        // extra on each post.
        remoteViews.setOnClickPendingIntent(R.id.ll_weather_notify, PendingIntent.getActivity(context, 9, clickIntent, PendingIntent.FLAG_UPDATE_CURRENT));
        mBuilder.setCustomContentView(remoteViews);
        Notification notification = mBuilder.build();
        // Assignment replaces the builder's flags, leaving only auto-cancel so a tap dismisses it.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        // Fixed id 9 means each run replaces the previous weather notification instead of adding
        // another.
        mNotifyManager.notify(9, notification);
    }

    private String readStream(InputStream is) {
        String result = null;
        try {
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len = 0;
            // Copies in 1 KB chunks until read returns -1 at end of stream.
            while ((len = is.read(buffer)) != -1) {
                bo.write(buffer, 0, len);
            }
            bo.close();
            is.close();
            byte[] data = bo.toByteArray();
            // Decodes with the platform default charset; any read error returns null instead,
            // which callers hand on to Gson.
            result = new String(data);
        } catch (Exception e) {
            Log.e("tag", e.toString());
            result = null;
        }
        return result;
    }
}
