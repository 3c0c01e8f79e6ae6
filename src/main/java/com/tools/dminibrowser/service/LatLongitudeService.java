/*
 * Works out a coordinate for the device and broadcasts the current weather for it, then separately
 * broadcasts the city name. It tries a fresh or last-known fix from the location providers first
 * and falls back to an IP geolocation lookup. Either path ends in fetchWeather, which sends an
 * "update_weather_action" broadcast, while sendCityBroadcast sends "update_city_action". The
 * locationManager field is shared by requestLocation, the listener and fetchIpLocation, so
 * requestLocation must assign it before the other two use it. All three HTTP readers share
 * readStream.
 */
package com.tools.dminibrowser.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.tools.dminibrowser.model.IpModel;
import com.tools.dminibrowser.model.SkyDarkModel;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class LatLongitudeService extends IntentService {

    private LocationManager locationManager;
    /**
     * The first non-null fix fetches weather once, then unregisters this listener so later fixes
     * do not fetch again.
     */
    private final LocationListener locationListener = new LocationListener() {

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {

        }

        @Override
        public void onLocationChanged(Location location) {
            if (location != null) {
                fetchWeather(location.getLatitude() + "," + location.getLongitude());
                locationManager.removeUpdates(locationListener);
            }

        }
    };

    public LatLongitudeService() {
        // The name is used for the worker thread that runs onHandleIntent.
        super("Lat");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        // Both calls block on network I/O, which runs on the worker thread. The location and
        // weather step finishes before the city lookup starts.
        requestLocation(this);
        sendCityBroadcast();
    }

    private void requestLocation(Context context)  {
        locationManager = (LocationManager) context.getSystemService(LOCATION_SERVICE);
        // getProviders(true) lists only enabled providers. A null result goes straight to the IP
        // fallback.
        if(locationManager.getProviders(true) != null) {
            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                try {
                    // Minimum interval 100 ms and minimum distance 0, so any new fix is reported
                    // to the listener.
                    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 100, 0, locationListener);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The network check sits inside the GPS branch. If GPS is enabled but network is
                // not, neither the last-known lookup nor the IP fallback runs here.
                if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                    try {
                        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 100, 0, locationListener);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    Criteria criteria = new Criteria();
                    criteria.setAccuracy(Criteria.ACCURACY_FINE);
                    criteria.setAltitudeRequired(false);
                    criteria.setBearingRequired(false);
                    criteria.setCostAllowed(true);
                    criteria.setPowerRequirement(Criteria.POWER_LOW);
                    // With enabledOnly true, only an enabled provider that best matches the
                    // criteria is returned.
                    String provider = locationManager.getBestProvider(criteria, true);
                    Location location = null;
                    try {
                        // A missing permission throws here too: the IP-derived coordinate is used.
                        location = locationManager.getLastKnownLocation(provider);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // A cached fix is used at once, and updates are removed so the listener cannot
                    // trigger a second weather fetch.
                    if (location != null) {
                        fetchWeather(location.getLatitude() + "," + location.getLongitude());
                        locationManager.removeUpdates(locationListener);
                    } else {
                        fetchIpLocation();
                    }
                }
            } else {
                fetchIpLocation();
            }
        }else{
            fetchIpLocation();
        }
    }

    /**
     * Returns the parsed model, or null on a non-200 response or any exception. Location updates
     * are removed first so that a late fix does not also fetch weather.
     */
    private IpModel fetchIpLocation() {
        try {
            locationManager.removeUpdates(locationListener);
        } catch (Exception e) {
            e.printStackTrace();
        }

        IpModel ipLocation = null;
        try {
            URL url = new URL("http://ip-api.com/json");
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(10000);

            // Only HTTP 200 is parsed; any other status leaves the result null and sends no
            // weather request.
            if (conn.getResponseCode() == 200) {
                InputStream inputStream = conn.getInputStream();
                Gson gson = new Gson();
                String jsonstr = readStream(inputStream);
                ipLocation = gson.fromJson(jsonstr, IpModel.class);
                // For example, a lat of 52.5 and a lon of 13.4 give the path segment "52.5,13.4".
                fetchWeather(ipLocation.getLat() + "," + ipLocation.getLon());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return ipLocation;
    }

    /**
     * Runs its own IP lookup, independent of fetchIpLocation. The city is broadcast only when the
     * parse succeeds and the city is non-null. All failures are logged and swallowed.
     */
    private void sendCityBroadcast(){
        try {
            URL url = new URL("http://ip-api.com/json");
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(10000);
            if (conn.getResponseCode() == 200) {
                InputStream inputStream = conn.getInputStream();
                Gson gson = new Gson();
                String jsonstr = readStream(inputStream);
                IpModel ipLocation = gson.fromJson(jsonstr, IpModel.class);
                if(ipLocation != null && ipLocation.getCity() != null){
                    sendBroadcast(new Intent("com.tools.dminibrowser.update_city_action").putExtra("City", ipLocation.getCity()));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The parameter is the whole "lat,lon" string and is appended as the last path segment. A
     * null or empty value skips the request.
     */
    private void fetchWeather(String latLng) {
        if (!TextUtils.isEmpty(latLng)) {
            try {
                URL url = new URL("https://api.darksky.net/forecast/YOUR_DARKSKY_API_KEY/" + latLng );
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                conn.setConnectTimeout(10000);
                if (conn.getResponseCode() == 200) {
                    InputStream inputStream = conn.getInputStream();
                    Gson gson = new Gson();
                    String jsonstr = readStream(inputStream);
                    SkyDarkModel skyDark = gson.fromJson(jsonstr, SkyDarkModel.class);
                        // The "Tempe" and "Summary" extras come from the "currently" block. A null
                        // anywhere in that chain throws, the catch below handles it, and nothing
                        // is broadcast.
                        sendBroadcast(new Intent("com.tools.dminibrowser.update_weather_action")
                                .putExtra("Tempe", skyDark.getCurrently().getTemperature())
                                .putExtra("Summary", skyDark.getCurrently().getSummary()));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads the whole stream into memory, decodes it with the platform default charset and closes
     * the input stream. Returns null if reading fails.
     */
    private String readStream(InputStream inputStream) {
        try {
            ByteArrayOutputStream bout = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len = 0;
            // read returns -1 at end of stream. Only len bytes are copied each pass, so a partly
            // filled buffer is handled.
            while ((len = inputStream.read(buffer)) != -1) {
                bout.write(buffer, 0, len);
            }
            bout.close();
            inputStream.close();

            byte[] data = bout.toByteArray();
            return new String(data);
        } catch (Exception e) {
            Log.e("tag", e.toString());
            return null;
        }
    }

}
