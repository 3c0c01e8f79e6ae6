/*
 * Drives MainActivity under Robolectric as a user would: each test starts from a fresh process and
 * the home screen, opens a query through the address bar's activity result, then feeds the page
 * events into the WebView's own clients by hand. Assertions read the WebView shadow (last loaded
 * URL, reload count, history) and which of the home, web and error containers is visible. The
 * image test serves a real PNG from a loopback HttpServer so the save can be checked byte for
 * byte. The password test talks to the JavaScript bridge registered under "MyAndroid" and to the
 * dialog it posts.
 */
package com.tools.dminibrowser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.tools.dminibrowser.js.JsToAndroid;
import com.tools.dminibrowser.ui.activity.HomeSearchActivity;
import com.tools.dminibrowser.ui.activity.MainActivity;
import com.tools.dminibrowser.ui.activity.ShowImgActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;

/**
 * Browsing from MainActivity: what the address bar opens, the bottom bar, the error page, the
 * image long-press menu and the password helper. Robolectric's WebView loads nothing, so the
 * tests give the app's clients the page events a real one would.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowsingTest {

    /** A 1x1 PNG. */
    private static final byte[] PNG = Base64.decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==", Base64.DEFAULT);

    /**
     * The activity under test, rebuilt in setUp for every test so no tab or history carries over.
     */
    private MainActivity main;
    /**
     * The WebView that MainActivity shows; every simulated page event goes to the clients set on
     * this view.
     */
    private WebView web;

    @Before
    public void setUp() throws Exception {
        // Runs before the activity is built, so the home screen starts from whatever state Host
        // resets.
        Host.freshProcess();
        main = Host.startToHome();
        web = Host.webView(main);
    }

    /**
     * The full path through the real search screen, unlike open(), which hands the result straight
     * back.
     */
    @Test
    public void aTypedAddressLoadsAndTheBarShowsItThenTheTitle() throws Exception {
        main.findViewById(R.id.tv_center_search).performClick();
        // Host.nextStarted gives the intent MainActivity fired for the search screen; that same
        // intent is needed later to route the result back.
        Intent asked = Host.nextStarted(main, HomeSearchActivity.class);
        HomeSearchActivity search = Robolectric.buildActivity(HomeSearchActivity.class, asked).setup().get();
        EditText field = search.findViewById(R.id.sv);
        // Without a focused field, the search screen would have nothing to read the typed text
        // from.
        shadowOf(search).setCurrentFocus(field); // the field the user types in
        field.setText("example.com");
        // With text in the field, this button sends the query back instead of only closing.
        search.findViewById(R.id.tv_cancel).performClick();
        // Hands the search screen's own result code and intent to MainActivity, as
        // onActivityResult would on a device.
        shadowOf(main).receiveResult(asked, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());

        assertEquals("https://www.example.com", shadowOf(web).getLastLoadedUrl());
        // Before the page reports a title, the bar shows the address; after pageLoads it shows the
        // title instead.
        assertEquals("https://www.example.com", address());
        pageLoads("https://www.example.com", "Example Domain");
        assertEquals(View.VISIBLE, main.findViewById(R.id.fl_web_fragment).getVisibility());
        assertEquals("Example Domain", address());
    }

    /**
     * Text that is not an address goes to the search engine; a URL with a scheme is loaded
     * unchanged.
     */
    @Test
    public void wordsBecomeASearchAndAddressesKeepTheirScheme() throws Exception {
        open("salt & pepper");
        // Spaces become %20 and the ampersand %26, so "salt & pepper" is sent as
        // "salt%20%26%20pepper".
        assertEquals("https://www.google.com/search?q=salt%20%26%20pepper", shadowOf(web).getLastLoadedUrl());
        open("http://example.org/a");
        assertEquals("http://example.org/a", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void theBottomBarActsOnTheCurrentTab() throws Exception {
        open("example.com");
        // Two loads put two entries in the shadow's history, which back and forward then move
        // between.
        pageLoads("https://www.example.com", "One");
        pageLoads("https://www.example.org", "Two"); // a link on the first page

        main.findViewById(R.id.iv_go_back).performClick();
        assertEquals("https://www.example.com", web.getUrl());
        main.findViewById(R.id.iv_forward).performClick();
        assertEquals("https://www.example.org", web.getUrl());
        main.findViewById(R.id.iv_refresh).performClick();
        // One click while idle means exactly one reload.
        assertEquals(1, shadowOf(web).getReloadInvocations());
        // While a page loads the same button shows the close icon and stops it instead.
        web.getWebViewClient().onPageStarted(web, "https://www.example.org", null);
        // onPageStarted alone, with no onPageFinished, leaves the page in its loading state.
        assertEquals(R.mipmap.ic_multi_close, refreshIcon());
        main.findViewById(R.id.iv_refresh).performClick();
        assertEquals(R.mipmap.ic_refresh, refreshIcon());
        // The count is still 1: the click while loading stopped the page and did not reload it.
        assertEquals(1, shadowOf(web).getReloadInvocations());

        // The home button leaves the tab and brings back the home screen.
        main.findViewById(R.id.fl_home_bottom).performClick();
        // Gives the switch to the home screen 300 ms of main-looper time to complete before
        // visibility is read.
        Host.idle(Duration.ofMillis(300));
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_center).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.fl_web_fragment).getVisibility());
    }

    @Test
    public void theBackKeyGoesBackThroughThePagesThenHome() throws Exception {
        open("example.com");
        pageLoads("https://www.example.com", "One");
        pageLoads("https://www.example.org", "Two");

        // With history behind it, the first back press stays in the WebView and goes one page
        // back.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("https://www.example.com", web.getUrl());
        assertEquals(View.VISIBLE, main.findViewById(R.id.fl_web_fragment).getVisibility());

        // With no history left, back leaves the page, shows home and clears the address bar.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_center).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.fl_web_fragment).getVisibility());
        assertEquals("", address());
    }

    @Test
    public void aMainFrameErrorShowsTheErrorPageWhoseButtonsWork() throws Exception {
        open("example.com");
        web.getWebViewClient().onPageStarted(web, "https://www.example.com", null);
        // A failed sub-resource (isForMainFrame false) must not replace the page with the error
        // screen.
        web.getWebViewClient().onReceivedError(web, request("https://www.example.com/pic.png", false), error());
        assertEquals(View.GONE, main.findViewById(R.id.fl_error).getVisibility());
        // Only a main-frame failure shows the error screen and hides the web container.
        web.getWebViewClient().onReceivedError(web, request("https://www.example.com", true), error());
        assertEquals(View.VISIBLE, main.findViewById(R.id.fl_error).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.fl_web_fragment).getVisibility());

        // The retry button reloads once and hides the error screen again.
        main.findViewById(R.id.fl_oops_fresh).performClick();
        assertEquals(1, shadowOf(web).getReloadInvocations());
        assertEquals(View.GONE, main.findViewById(R.id.fl_error).getVisibility());

        // The error is raised again so the home button can be tried from the error screen.
        web.getWebViewClient().onReceivedError(web, request("https://www.example.com", true), error());
        main.findViewById(R.id.fl_oops_home).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_center).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.fl_error).getVisibility());
    }

    @Test
    public void aLongPressedImageCanBeViewedSharedAndSaved() throws Exception {
        // Port 0 lets the system choose a free port on loopback; the actual port is read back
        // below.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/pic.png", exchange -> {
            exchange.sendResponseHeaders(200, PNG.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(PNG);
            }
        });
        server.start();
        try {
            // Built from the port actually bound, since it differs on each run.
            String image = "http://127.0.0.1:" + server.getAddress().getPort() + "/pic.png";
            open("example.com");
            pageLoads("https://www.example.com", "One");

            // "View" starts ShowImgActivity with the image URL in the "info" extra.
            longPressImage(image).findViewById(R.id.item_view_pic).performClick();
            Intent view = Host.nextStarted(main, ShowImgActivity.class);
            assertEquals(image, view.getStringExtra("info"));
            ShowImgActivity shown = Robolectric.buildActivity(ShowImgActivity.class, view).setup().get();
            // A single URL gives a pager with exactly one page.
            assertEquals(1, ((ViewPager) shown.findViewById(R.id.pager)).getAdapter().getCount());

            longPressImage(image).findViewById(R.id.item_share).performClick();
            // Share starts a chooser; the SEND intent it wraps sits in EXTRA_INTENT and carries
            // the URL as text.
            Intent chooser = shadowOf(main).getNextStartedActivity();
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals(image, send.getStringExtra(Intent.EXTRA_TEXT));

            // The saved name keeps the extension without the query.
            longPressImage(image + "?w=1").findViewById(R.id.item_save).performClick();
            // The save item opens the same download pop-up that page downloads use, titled with
            // the file name.
            PopupWindow download = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            assertEquals("pic.png", ((TextView) download.getContentView().findViewById(R.id.tv_title)).getText().toString());
            ShadowPausedAsyncTask.overrideExecutor(Runnable::run); // the save is done when the click returns
            download.getContentView().findViewById(R.id.tv_download).performClick();
            Host.idle(Duration.ofMillis(100));
            // The image is fetched from the local server into agentweb-cache under the external
            // cache directory, named as the pop-up showed it.
            File saved = new File(main.getExternalCacheDir(), "agentweb-cache/pic.png");
            assertArrayEquals(PNG, Files.readAllBytes(saved.toPath()));
            assertEquals(main.getString(R.string.picture_saved_succeed), ShadowToast.getTextOfLatestToast());
        } finally {
            // Stopped in finally so a failed assertion does not leave the port bound.
            server.stop(0);
        }
    }

    @Test
    public void thePageScriptOffersToSaveAPasswordThatTheBridgeGivesBackForThatSite() throws Exception {
        open("example.com");
        pageLoads("https://www.example.com", "One");
        // After the page finishes, the last URL handed to the WebView is the injected script, not
        // the page.
        String script = shadowOf(web).getLastLoadedUrl();
        assertTrue(script.startsWith("javascript:"));
        assertTrue(script.contains("MyAndroid.getPassword(") && script.contains("MyAndroid.showDialogPop("));

        // The bridge object is fetched by the name the script calls it through.
        JsToAndroid bridge = (JsToAndroid) shadowOf(web).getJavascriptInterface("MyAndroid");
        // Before anything is saved, the bridge answers with an empty string, not null.
        assertEquals("", bridge.getPassword("www.example.com"));
        // The page calls the bridge on a background thread.
        Thread call = new Thread(() -> bridge.showDialogPop("www.example.com", "me;se!cret"));
        call.start();
        call.join();
        // The bridge posts the dialog to the main thread; idling the looper lets it show.
        Host.idle(Duration.ofMillis(100));
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        // Confirming the offer stores the password for that host.
        offer.findViewById(R.id.tv_identify).performClick();
        // The stored value comes back unchanged, ";" and "!" included, and only for the host it
        // was saved under.
        assertEquals("me;se!cret", bridge.getPassword("www.example.com"));
        assertEquals("", bridge.getPassword("www.example.org"));

        // The same password is not offered again; an empty one never.
        bridge.showDialogPop("www.example.com", "me;se!cret");
        bridge.showDialogPop("www.example.org", ";");
        // The latest dialog is still the first one, so neither call raised a new offer.
        assertEquals(offer, ShadowDialog.getLatestDialog());

        // Another site's page gets nothing for this one, nor for an address that is part of it.
        pageLoads("https://www.example.org", "Two");
        assertEquals("", bridge.getPassword("www.example.com"));
        pageLoads("https://example.com", "Three");
        assertEquals("", bridge.getPassword("example.com"));
    }

    /** Long-presses an image on the page; returns the menu it brings up. */
    private View longPressImage(String url) {
        // The hit-test result is what the app's long-press listener reads to see that an image,
        // and which URL, is under the finger.
        shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, url));
        // Robolectric's WebView has no engine to pass the long press on to its listener.
        assertTrue(shadowOf(web).getOnLongClickListener().onLongClick(web));
        // The menu is the newest pop-up window the application has shown.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Puts a query through the address bar's result as HomeSearchActivity hands it back. */
    private void open(String query) {
        main.findViewById(R.id.tv_center_search).performClick();
        Intent asked = Host.nextStarted(main, HomeSearchActivity.class);
        // The search screen is never built here; MainActivity receives the query directly in the
        // "Query" extra.
        shadowOf(main).receiveResult(asked, 87, new Intent().putExtra("Query", query));
    }

    /** The page events a real WebView gives for a page that loads. */
    private void pageLoads(String url, String title) throws Exception {
        // Started, half progress, title, full progress, finished: the order a device gives, so
        // code reacting to any one step sees the state it expects.
        web.getWebViewClient().onPageStarted(web, url, null);
        web.getWebChromeClient().onProgressChanged(web, 50);
        web.getWebChromeClient().onReceivedTitle(web, title);
        web.getWebChromeClient().onProgressChanged(web, 100);
        web.getWebViewClient().onPageFinished(web, url);
        // Robolectric takes the script injected at the end for the page's address; the history
        // entry puts the page back.
        shadowOf(web).pushEntryToHistory(url);
        // Lets UI updates the clients posted to the main looper run before the test reads the
        // screen.
        Host.idle(Duration.ofMillis(300));
    }

    /**
     * Only the URL and the main-frame flag vary between tests; the rest is fixed as a plain GET
     * with no redirect or gesture.
     */
    private static WebResourceRequest request(final String url, final boolean mainFrame) {
        return new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse(url);
            }

            public boolean isForMainFrame() {
                return mainFrame;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return false;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return null;
            }
        };
    }

    /**
     * A host-lookup failure, the error a device gives when the name does not resolve.
     */
    private static WebResourceError error() {
        return new WebResourceError() {
            public int getErrorCode() {
                return WebViewClient.ERROR_HOST_LOOKUP;
            }

            public CharSequence getDescription() {
                return "net::ERR_NAME_NOT_RESOLVED";
            }
        };
    }

    /**
     * The address bar's current text: the URL while loading, the page title once one is received.
     */
    private String address() {
        return ((EditText) main.findViewById(R.id.auto_top_address)).getText().toString();
    }

    /**
     * The resource the refresh button's drawable was created from, which tells the refresh icon
     * from the close icon.
     */
    private int refreshIcon() {
        return shadowOf(((ImageView) main.findViewById(R.id.iv_refresh)).getDrawable()).getCreatedFromResId();
    }
}
