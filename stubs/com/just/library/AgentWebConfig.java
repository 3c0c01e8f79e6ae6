package com.just.library;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;

/**
 * Stand-in for the web-view library's configuration, which no registry serves: where downloads
 * go, and clearing the web view's cookies.
 */
public class AgentWebConfig {

    /**
     * The download folder, "agentweb-cache" in the app's external cache folder.
     */
    public static String getExternalCachePath(Context context) {
        return context.getExternalCacheDir().getAbsolutePath() + "/agentweb-cache";
    }

    public static void removeAllCookies(ValueCallback<Boolean> callback) {
        CookieManager.getInstance().removeAllCookies(callback);
    }
}
