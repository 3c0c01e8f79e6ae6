package app.ui;

import android.content.Context;
import android.view.ViewGroup;

import com.bestgo.adsplugin.ads.AdNetwork;

/**
 * Stand-in for the ad SDK's manager, which no registry serves. It has no ad network behind it, so
 * no ad is ever loaded or ready: the checks answer false, load and show requests leave the
 * containers empty, and every remote setting answers the default it is given.
 */
public class AdManager {

    /** Trackers the SDK reports its own events to. */
    public static EventTracker facebookEventTracker;
    public static EventTracker analyticsTracker;

    private static AdManager instance;

    public static AdManager getInstance(Context context) {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    /** No ad ever opens, closes or fails, so a callback is never called. */
    public void setCallback(AdListener callback) {
    }

    public void addListener(AdListener listener) {
    }

    /** Remote setting for the key; with no remote side, the caller's default. */
    public String getConfig(String key, String defaultValue) {
        return defaultValue;
    }

    public String getConfigValue(String key, String defaultValue) {
        return getConfig(key, defaultValue);
    }

    public String getString(String key, String defaultValue) {
        return getConfig(key, defaultValue);
    }

    /** Whether the ad of this slot has loaded: never. */
    public boolean isAdLoaded(int adId) {
        return false;
    }

    public boolean hasAd(int adId) {
        return isAdLoaded(adId);
    }

    public boolean isLoaded(int adId) {
        return isAdLoaded(adId);
    }

    /** Whether a full-screen ad is ready: never. */
    public boolean isAdReady() {
        return false;
    }

    public boolean isAdLoaded() {
        return isAdReady();
    }

    public boolean isInterstitialReady() {
        return isAdReady();
    }

    public boolean isFullAdReady() {
        return isAdReady();
    }

    /** No ad is ever shown, so none was shown within the last hour. */
    public boolean isNoAdWithinHour() {
        return true;
    }

    /** Requests the ad of a slot; nothing arrives. */
    public void loadAd(int adId) {
    }

    public void load(int adId) {
        loadAd(adId);
    }

    public void loadNativeAd(int adId) {
        loadAd(adId);
    }

    public void preloadAd() {
    }

    /** Shows the slot's ad in the container; with no ad loaded the container stays empty. */
    public void showAd(int adId, ViewGroup container, ViewGroup.LayoutParams params, String key) {
    }

    public void showAdInView(int adId, ViewGroup container, ViewGroup.LayoutParams params, String key) {
        showAd(adId, container, params, key);
    }

    public void show(int adId, ViewGroup container, ViewGroup.LayoutParams params, String key) {
        showAd(adId, container, params, key);
    }

    /** Shows a full-screen ad; with none ready nothing opens. */
    public void showAd(String key) {
    }

    public void showInterstitial(String key) {
        showAd(key);
    }

    public void showFullAd(String key) {
        showAd(key);
    }

    public void showInterstitialWith(AdNetwork network, String key) {
        showAd(key);
    }

    public void showFullScreenAd(AdNetwork network, String key) {
        showAd(key);
    }

    /** Tells the SDK which screen comes next. */
    public void recordActivity(String name) {
    }
}
