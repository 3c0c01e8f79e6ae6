package com.just.library;

import android.webkit.WebView;

/**
 * Stand-in for the web-view library's settings type, which no registry serves: AgentWeb applies
 * it to each web view it creates.
 */
public interface AgentWebSettings {

    void toSetting(WebView webView);
}
