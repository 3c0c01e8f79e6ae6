package com.just.library;

import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * Stand-in for the web-view library's default settings, which no registry serves: the settings a
 * browser page needs (scripts, page storage, zoom, wide view port).
 */
public class WebDefaultSettingsManager implements AgentWebSettings {

    private static WebDefaultSettingsManager instance;

    public static WebDefaultSettingsManager getInstance() {
        if (instance == null) {
            instance = new WebDefaultSettingsManager();
        }
        return instance;
    }

    @Override
    public void toSetting(WebView webView) {
        // Only these few; AgentWeb's default also sets the cache mode by network state.
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
    }
}
