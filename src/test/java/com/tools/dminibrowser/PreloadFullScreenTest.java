/*
 * Robolectric tests of what MainActivity does beside browsing. Each test clears static state
 * through Host.freshProcess, reaches MainActivity through Host.startToHome, then drives
 * PreloadActivity, full-screen scrolling with its floating button, or the menu's screenshot. Page
 * loads are faked by calling the app's WebViewClient and WebChromeClient callbacks directly, and
 * other screens' results are fed back with receiveResult. Helpers at the end open a page, find the
 * floating button among the window manager's views, and list the WebViews under PreloadActivity's
 * container with the URL each last loaded.
 */
package com.tools.dminibrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.tools.dminibrowser.ui.activity.DialogSettingActivity;
import com.tools.dminibrowser.ui.activity.HomeSearchActivity;
import com.tools.dminibrowser.ui.activity.MainActivity;
import com.tools.dminibrowser.ui.activity.PreloadActivity;
import com.tools.dminibrowser.ui.views.FloatWindowView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import app.ui.AppSettings;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * What MainActivity sets off beside browsing: preloading the home sites, full-screen mode with its
 * floating button, and the menu's screenshot. Robolectric's WebView loads nothing, so the tests
 * give the app's clients the page events a real one would.
 */
@RunWith(RobolectricTestRunner.class)
public class PreloadFullScreenTest {

    /**
     * The application context that the AppSettings reads and writes go through.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Must run before every test, or singletons and preferences from the previous test would
        // leak in.
        Host.freshProcess();
    }

    @Test
    public void mainStartsThePreloadWhichLoadsTheHomeSitesAndRecordsEachFinishedOne() throws Exception {
        MainActivity main = Host.startToHome();
        // Fails unless MainActivity started PreloadActivity, which it does with the default
        // settings.
        Intent preload = Host.nextStarted(main, PreloadActivity.class);

        // The four default sites, then the home folder's rows.
        ActivityController<PreloadActivity> first = Robolectric.buildActivity(PreloadActivity.class, preload).setup();
        // The short idle lets the loads posted during setup reach the WebViews.
        Host.idle(Duration.ofMillis(500));
        List<WebView> views = webViews(first.get());
        // Order matters and some URLs appear twice, so each of those is loaded in two separate
        // views.
        assertEquals(Arrays.asList("https://m.facebook.com", "https://m.youtube.com", "https://www.amazon.com",
                "https://mail.google.com", "https://www.google.com", "https://m.youtube.com", "https://m.facebook.com",
                "https://www.amazon.com"), loaded(views));

        // indexOf returns the first view loaded with that URL.
        WebView youtube = views.get(loaded(views).indexOf("https://m.youtube.com"));
        shadowOf(youtube).getWebViewClient().onPageFinished(youtube, "https://m.youtube.com");
        WebView google = views.get(loaded(views).indexOf("https://www.google.com"));
        shadowOf(google).getWebViewClient().onPageFinished(google, "https://www.google.com");
        // Finished URLs are stored as one comma-joined string with a leading comma, in the order
        // they finished.
        assertEquals(",https://m.youtube.com,https://www.google.com", AppSettings.getPreloadNet(app));
        first.pause().stop().destroy();

        // The next start loads only what has not finished yet.
        PreloadActivity second = Robolectric.buildActivity(PreloadActivity.class, preload).setup().get();
        Host.idle(Duration.ofMillis(500));
        assertEquals(Arrays.asList("https://m.facebook.com", "https://www.amazon.com", "https://mail.google.com",
                "https://m.facebook.com", "https://www.amazon.com"), loaded(webViews(second)));
    }

    @Test
    public void withPreloadSwitchedOffMainStartsNoPreload() throws Exception {
        // Set before startToHome so that MainActivity reads it at launch.
        AppSettings.setSwitchPreload(app, false);
        MainActivity main = Host.startToHome();
        Intent intent;
        // Drains the whole queue by hand, so even the screens Host.nextStarted would skip are
        // checked.
        while ((intent = shadowOf(main).getNextStartedActivity()) != null) {
            assertTrue(!PreloadActivity.class.getName().equals(intent.getComponent().getClassName()));
        }
    }

    @Test
    public void inFullScreenScrollingHidesTheBarsAndTheFloatingButtonBringsThemBack() throws Exception {
        AppSettings.setFullScreen(app, true);
        // The manifest asks for SYSTEM_ALERT_WINDOW, which an app targeting 22 holds from install.
        ShadowSettings.setCanDrawOverlays(true);
        MainActivity main = Host.startToHome();
        WebView web = openPage(main, "example.com", "https://www.example.com");
        View top = main.findViewById(R.id.ll_home_toolbar);
        View bottom = main.findViewById(R.id.ll_home_bottom);
        // Full screen hides both bars once a page has loaded.
        assertEquals(View.GONE, top.getVisibility());
        assertEquals(View.GONE, bottom.getVisibility());

        FloatWindowView button = floatButton();
        // The window type shows the button is added as a system overlay, which needs the overlay
        // permission granted above.
        assertEquals(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT, ((WindowManager.LayoutParams) button.getLayoutParams()).type);
        // Its circle is dark enough to show on a white page.
        Canvas canvas = new Canvas();
        button.draw(canvas);
        // Robolectric's canvas records draw calls instead of pixels, so the first circle's paint
        // colour is checked; a luminance under 0.5 is darker than mid-grey.
        assertTrue(Color.luminance(shadowOf(canvas).getDrawnCircle(0).paint.getColor()) < 0.5f);
        button.performClick();
        assertEquals(View.VISIBLE, top.getVisibility());
        assertEquals(View.VISIBLE, bottom.getVisibility());

        // Scrolling down 400 px hides the bars again, and the same button brings them back.
        web.scrollTo(0, 400);
        assertEquals(View.GONE, top.getVisibility());
        assertEquals(View.GONE, bottom.getVisibility());
        button.performClick();
        assertEquals(View.VISIBLE, top.getVisibility());
        assertEquals(View.VISIBLE, bottom.getVisibility());

        // Scrolling back towards the top shows them too; leaving the screen takes the button away.
        web.scrollTo(0, 800);
        Host.idle(Duration.ofMillis(200)); // the listener ignores a turn within 100 ms
        // The move up from 800 to 100 is the turn that shows the bottom bar.
        web.scrollTo(0, 100);
        assertEquals(View.VISIBLE, bottom.getVisibility());
        // Pausing through the instrumentation runs onPause, which must remove the button from the
        // window manager.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        assertNull(floatButton());
    }

    @Test
    public void withoutFullScreenScrollingKeepsTheBottomBarAndShowsNoButton() throws Exception {
        MainActivity main = Host.startToHome();
        WebView web = openPage(main, "example.com", "https://www.example.com");
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_home_bottom).getVisibility());
        web.scrollTo(0, 400);
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_home_bottom).getVisibility());
        // Without full screen, no floating view is ever added.
        assertNull(floatButton());
    }

    @Test
    public void theMenusScreenshotSavesThePageAsAPicture() throws Exception {
        MainActivity main = Host.startToHome();
        openPage(main, "example.com", "https://www.example.com");

        // Opens the settings menu, which MainActivity starts as DialogSettingActivity.
        main.findViewById(R.id.fl_setting).performClick();
        Intent asked = Host.nextStarted(main, DialogSettingActivity.class);
        DialogSettingActivity menu = Robolectric.buildActivity(DialogSettingActivity.class, asked).setup().get();
        menu.findViewById(R.id.full_screen).performClick();
        // The menu's result code and intent are passed to MainActivity with the request intent it
        // started, and that is what saves the file.
        shadowOf(main).receiveResult(asked, shadowOf(menu).getResultCode(), shadowOf(menu).getResultIntent());

        // listFiles gives null if the folder was never made, so the length check would then fail
        // with a NullPointerException.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "browserScreen").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".jpg"));
        // (Its MediaStore copy fails here: this ImageDecoder reads no files.)
        assertNotNull(BitmapFactory.decodeFile(saved[0].getPath()));
    }

    /** Opens a query through the address bar's result, as HomeSearchActivity hands it back, and lets the page load. */
    private static WebView openPage(MainActivity main, String query, String url) throws Exception {
        main.findViewById(R.id.tv_center_search).performClick();
        Intent asked = Host.nextStarted(main, HomeSearchActivity.class);
        // The request intent must be the one MainActivity started, so receiveResult can match it
        // to its request.
        shadowOf(main).receiveResult(asked, 87, new Intent().putExtra("Query", query));
        WebView web = Host.webView(main);
        // The callbacks come in the order a real load gives them: start, half progress, title,
        // full progress, finish.
        web.getWebViewClient().onPageStarted(web, url, null);
        web.getWebChromeClient().onProgressChanged(web, 50);
        web.getWebChromeClient().onReceivedTitle(web, "Example");
        web.getWebChromeClient().onProgressChanged(web, 100);
        web.getWebViewClient().onPageFinished(web, url);
        // Lets the UI updates these callbacks posted run before the test checks the views.
        Host.idle(Duration.ofMillis(300));
        return web;
    }

    /** The floating button in the app's window manager, or null. */
    private FloatWindowView floatButton() {
        // The shadow lists the views added through this window manager, so the floating button can
        // be found without a reference to it.
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        for (View view : windows.getViews()) {
            if (view instanceof FloatWindowView) {
                return (FloatWindowView) view;
            }
        }
        return null;
    }

    private static List<String> loaded(List<WebView> views) {
        List<String> urls = new ArrayList<>();
        for (WebView view : views) {
            // An entry is null for a view that has loaded nothing.
            urls.add(shadowOf(view).getLastLoadedUrl());
        }
        return urls;
    }

    private static List<WebView> webViews(PreloadActivity preload) {
        List<WebView> views = new ArrayList<>();
        collect(preload.findViewById(R.id.ll_fragment), views);
        return views;
    }

    private static void collect(ViewGroup group, List<WebView> views) {
        // Depth-first in child order, so the list follows the order the views sit inside
        // R.id.ll_fragment.
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof WebView) {
                views.add((WebView) child);
            } else if (child instanceof ViewGroup) {
                collect((ViewGroup) child, views);
            }
        }
    }
}
