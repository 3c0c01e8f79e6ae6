/*
 * Configures a WebView to run a bundled JavaScript page and registers a Java object the page can
 * call under the name android.
 */
package app.ui;

import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Common settings for WebView
 */
public class WebViewUtils {
    public static void setWebView(WebView webView) {
        webView.setEnabled(false);
        webView.setClickable(false);
        webView.getSettings().setJavaScriptEnabled(true);

        //JS add bridge
        webView.addJavascriptInterface(new PlayerJsInterface(),"android");

        webView.getSettings().setDefaultTextEncodingName("utf-8");
        webView.getSettings().setUserAgentString("Mozilla/5.0 (Macintosh; U; Intel Mac OS X 10_6_4; zh-tw) AppleWebKit/533.16 (KHTML, like Gecko) Version/5.0 Safari/533.16");
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load each navigated URL itself rather than
                // handing it to another app.
                return false;
            }
        });
        webView.loadUrl("file:///android_asset/index.html");
    }

    /**
     * When page scripts call these methods, they run on a WebView background thread, not the main
     * thread.
     */
    static class PlayerJsInterface {
        @JavascriptInterface
        public void updateTimerDisplay(String actualTime, String totalTime) {
        }

        @JavascriptInterface
        public void updateProgressBar(int percentage) {
        }

        @JavascriptInterface
        public void onPlayerStateChange(int state,int lastState) {
        }

        @JavascriptInterface
        public void onError(int errorState) {
        }
    }
}
