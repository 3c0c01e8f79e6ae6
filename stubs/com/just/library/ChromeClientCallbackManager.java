package com.just.library;

import android.webkit.WebView;

/**
 * Stand-in for the web-view library's chrome-client callbacks, which no registry serves.
 */
public class ChromeClientCallbackManager {

    /**
     * Told each page title the web view receives.
     */
    public interface ReceivedTitleCallback {
        void onReceivedTitle(WebView view, String title);
    }
}
