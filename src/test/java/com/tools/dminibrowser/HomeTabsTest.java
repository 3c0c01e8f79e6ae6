/*
 * Robolectric tests of MainActivity's home screen: the site grid and its edit mode, adding the
 * open page to the grid, the tab manager, incognito mode and the menu screen. Each test starts a
 * fresh MainActivity on its home view through Host. Screens that main starts are read back from
 * its started-request queue, built from that request, and their result handed back with
 * receiveResult, because the tests drive the lifecycle by hand. The open helper stands in for
 * HomeSearchActivity's answer and fires the web client's progress and title calls. tabManager
 * passes the tab request through a Parcel, and resume brings main back after a screen closes.
 */
package com.tools.dminibrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Parcel;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.tools.dminibrowser.providers.BookmarksProvider;
import com.tools.dminibrowser.ui.activity.AddFavoriteActivity;
import com.tools.dminibrowser.ui.activity.BookmarksHistoryActivity;
import com.tools.dminibrowser.ui.activity.DialogSettingActivity;
import com.tools.dminibrowser.ui.activity.DownloadFileActivity;
import com.tools.dminibrowser.ui.activity.HomeSearchActivity;
import com.tools.dminibrowser.ui.activity.MainActivity;
import com.tools.dminibrowser.ui.activity.MainView;
import com.tools.dminibrowser.ui.activity.MultiTabActivity;
import com.tools.dminibrowser.ui.activity.PrivacyClearActivity;
import com.tools.dminibrowser.ui.activity.SettingActivity;
import com.tools.dminibrowser.ui.views.HomeCircleView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.ui.AppSettings;
import app.ui.BookmarkUtils;

/**
 * The home grid and its edit mode, adding a page to it, the tab manager, incognito and the menu,
 * each driven from MainActivity's home screen.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTabsTest {

    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        Host.freshProcess();
        // A new MainActivity per test, so the grid starts with its four defaults and one tab.
        main = Host.startToHome();
    }

    @Test
    public void theGridShowsTheHomeSitesATapOpensOneAndPlusOpensTheCatalogue() throws Exception {
        // The tap both loads the site and writes its address into the address bar.
        cell("Youtube").performClick();
        assertEquals("https://m.youtube.com", shadowOf(web()).getLastLoadedUrl());
        assertEquals("https://m.youtube.com", address());

        Host.idle(Duration.ofMillis(500));
        // Position 4 comes after the four default sites; it is the plus cell, which opens the site
        // catalogue.
        grid().findViewHolderForAdapterPosition(4).itemView.performClick();
        started(AddFavoriteActivity.class);
    }

    @Test
    public void editModeRemovesSitesUntilDoneOrBack() throws Exception {
        // A long press enters edit mode: the shade and done button show and the plus cell is
        // hidden.
        cell("Youtube").performLongClick();
        Host.idle(Duration.ofMillis(500));
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_shadow).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_done).getVisibility());
        assertEquals(View.INVISIBLE, cellAt(4).getVisibility());

        // In edit mode a tap removes the site instead of opening it.
        cell("Youtube").performClick();
        Host.idle(Duration.ofMillis(500));
        assertNull(cell("Youtube"));
        // Three sites are left, plus the plus cell.
        assertEquals(4, grid().getAdapter().getItemCount());
        // The removal also reaches the stored home folder, not only the adapter.
        assertFalse(BookmarkUtils.isInHomeFolder(main.getContentResolver(), "https://m.youtube.com"));

        main.findViewById(R.id.tv_done).performClick();
        Host.idle(Duration.ofMillis(500));
        assertEquals(View.GONE, main.findViewById(R.id.ll_shadow).getVisibility());
        cell("Facebook").performLongClick();
        // Back, like done, leaves edit mode.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Host.idle(Duration.ofMillis(500));
        assertEquals(View.GONE, main.findViewById(R.id.ll_shadow).getVisibility());
        // Out of edit mode a tap opens the site again.
        cell("Facebook").performClick();
        assertEquals("https://m.facebook.com", shadowOf(web()).getLastLoadedUrl());
    }

    @Test
    public void theBottomBarAddsThePageToTheGridOnce() throws Exception {
        open("https://example.org/page");
        main.findViewById(R.id.iv_add_home).performClick();
        Host.idle(Duration.ofMillis(500));
        assertTrue(BookmarkUtils.isInHomeFolder(main.getContentResolver(), "https://example.org/page"));
        // Five sites and the plus cell, so 6.
        assertEquals(6, grid().getAdapter().getItemCount());
        assertNull(ShadowToast.getTextOfLatestToast());

        // A second add of the same page is refused with a toast and the grid keeps its size.
        main.findViewById(R.id.iv_add_home).performClick();
        Host.idle(Duration.ofMillis(500));
        assertEquals(main.getString(R.string.do_not_add_again), ShadowToast.getTextOfLatestToast());
        assertEquals(6, grid().getAdapter().getItemCount());

        // Gmail is one of the four defaults: not in the grid, yet it only gets the toast.
        ShadowToast.reset();
        open("https://mail.google.com");
        main.findViewById(R.id.iv_add_home).performClick();
        assertEquals(main.getString(R.string.do_not_add_again), ShadowToast.getTextOfLatestToast());
        assertFalse(BookmarkUtils.isInHomeFolder(main.getContentResolver(), "https://mail.google.com"));
    }

    @Test
    public void aDefaultRemovedInEditModeCanBeAddedBack() throws Exception {
        // Edit mode also takes the site's name off the four defaults, which alone would refuse it.
        cell("Youtube").performLongClick();
        cell("Youtube").performClick();
        main.findViewById(R.id.tv_done).performClick();
        open("https://m.youtube.com");
        main.findViewById(R.id.iv_add_home).performClick();
        Host.idle(Duration.ofMillis(500));
        assertTrue(BookmarkUtils.isInHomeFolder(main.getContentResolver(), "https://m.youtube.com"));
        // The four sites again, with the plus cell, so 5.
        assertEquals(5, grid().getAdapter().getItemCount());
    }

    @Test
    public void theTabManagerAddsAndSwitchesTabs() throws Exception {
        open("https://example.org/page");
        Intent tabs = openTabs();
        MultiTabActivity multi = tabManager(tabs);
        // One card: the only tab, holding the page just opened.
        assertEquals(1, cards(multi).getChildCount());
        multi.findViewById(R.id.iv_multi_add).performClick();
        // The test delivers MultiTabActivity's result by hand, since main's lifecycle is not
        // driven here.
        shadowOf(main).receiveResult(tabs, shadowOf(multi).getResultCode(), shadowOf(multi).getResultIntent());
        // Forward before the new tab's page is made does nothing.
        main.findViewById(R.id.iv_forward).performClick();
        Host.idle(Duration.ofMillis(500));
        // The tab counter shows the new tab, which starts on the home view.
        assertEquals("2", ((TextView) main.findViewById(R.id.tv_page_count)).getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_center).getVisibility());

        tabs = openTabs();
        multi = tabManager(tabs);
        RecyclerView cards = cards(multi);
        assertEquals(2, cards.getChildCount());
        assertEquals("Home", title(cards, 0));
        assertEquals("https://example.org/page", title(cards, 1));
        View pic = cards.getChildAt(1).findViewById(R.id.iv_pic);
        // An up only 5 px below the down counts as a tap on the card, which selects that tab and
        // closes the tab manager.
        touch(pic, MotionEvent.ACTION_DOWN, 800);
        touch(pic, MotionEvent.ACTION_UP, 805);
        assertTrue(multi.isFinishing());
        shadowOf(main).receiveResult(tabs, shadowOf(multi).getResultCode(), shadowOf(multi).getResultIntent());
        Host.idle(Duration.ofMillis(500));
        assertEquals(View.VISIBLE, main.findViewById(R.id.fl_web_fragment).getVisibility());
        assertEquals("https://example.org/page", shadowOf(web()).getLastLoadedUrl());
    }

    @Test
    public void theTabManagerClosesTabsAndTheCountFollows() throws Exception {
        // Each round adds one tab to the first, making four.
        for (int i = 0; i < 3; i++) {
            Intent tabs = openTabs();
            MultiTabActivity multi = tabManager(tabs);
            multi.findViewById(R.id.iv_multi_add).performClick();
            shadowOf(main).receiveResult(tabs, shadowOf(multi).getResultCode(), shadowOf(multi).getResultIntent());
            Host.idle(Duration.ofMillis(500));
        }
        Intent tabs = openTabs();
        MultiTabActivity multi = tabManager(tabs);
        assertEquals(4, cards(multi).getAdapter().getItemCount());
        // Kept so the order left after the two closes can be checked.
        Object third = MainView.tabFragments.get(2);
        // Two closes whose animations overlap take the two tabs tapped.
        cards(multi).getChildAt(0).findViewById(R.id.iv_close).performClick();
        cards(multi).getChildAt(1).findViewById(R.id.iv_close).performClick();
        Host.idle(Duration.ofMillis(500));
        // Only the two cards tapped are gone, and what was the third tab is now first.
        assertEquals(2, cards(multi).getAdapter().getItemCount());
        assertEquals(2, MainView.tabFragments.size());
        assertEquals(third, MainView.tabFragments.get(0));
        View pic = cards(multi).getChildAt(1).findViewById(R.id.iv_pic);
        touch(pic, MotionEvent.ACTION_DOWN, 800);
        // Moving up 200 px between down and up swipes the card away, which closes its tab.
        touch(pic, MotionEvent.ACTION_UP, 600);
        Host.idle(Duration.ofMillis(500));
        assertEquals(1, cards(multi).getAdapter().getItemCount());
        assertEquals(1, MainView.tabFragments.size());
        multi.findViewById(R.id.iv_multi_close).performClick();
        // The tab manager closed without a result, so main is brought back by hand.
        resume();
        assertEquals("1", ((TextView) main.findViewById(R.id.tv_page_count)).getText().toString());

        // The trash button only arms on the first tap; the second closes every tab.
        tabs = openTabs();
        multi = tabManager(tabs);
        multi.findViewById(R.id.iv_multi_delete).performClick();
        assertFalse(multi.isFinishing());
        assertEquals(View.VISIBLE, multi.findViewById(R.id.tv_remove_all).getVisibility());
        multi.findViewById(R.id.tv_remove_all).performClick();
        assertTrue(multi.isFinishing());
        shadowOf(main).receiveResult(tabs, shadowOf(multi).getResultCode(), shadowOf(multi).getResultIntent());
        Host.idle(Duration.ofMillis(500));
        // Closing every tab still leaves one new tab on the home view.
        assertEquals(1, MainView.tabFragments.size());
        assertEquals("1", ((TextView) main.findViewById(R.id.tv_page_count)).getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_center).getVisibility());
    }

    @Test
    public void incognitoColoursTheBarsAndKeepsNoHistory() throws Exception {
        Intent tabs = openTabs();
        MultiTabActivity multi = tabManager(tabs);
        // The toggle writes the setting at once and recolours the tab manager.
        multi.findViewById(R.id.iv_multi_incognito).performClick();
        assertTrue(AppSettings.isPrivacyOpen(main));
        assertEquals(color(R.color.color_incognito_blue), background(multi.findViewById(R.id.ll_multi_bg)));
        multi.findViewById(R.id.iv_multi_close).performClick();
        resume();
        // Main picks up incognito colours when it comes back to the front.
        assertEquals(color(R.color.privacy_color), background(main.findViewById(R.id.ll_home_bottom)));
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_page_count_privacy).getVisibility());

        // The history save runs at once, so that a page it keeps is there when the page has shown.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        open("https://private.example/");
        // The history query counts only rows with visits, so a page seen in incognito adds none.
        assertEquals(0, historyRows());

        // The menu's toggle turns it off again, and the next page is remembered.
        main.findViewById(R.id.fl_setting).performClick();
        Intent asked = started(DialogSettingActivity.class);
        DialogSettingActivity menu = Robolectric.buildActivity(DialogSettingActivity.class, asked).setup().get();
        menu.findViewById(R.id.incognito).performClick();
        assertFalse(AppSettings.isPrivacyOpen(main));
        // The menu closes itself only after a delay, with result code 85.
        Host.idle(Duration.ofMillis(600));
        assertTrue(menu.isFinishing());
        assertEquals(85, shadowOf(menu).getResultCode());
        // Main only shows the normal counter again after it comes back to the front.
        resume();
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_page_count).getVisibility());
        open("https://public.example/");
        assertEquals(1, historyRows());
    }

    @Test
    public void theMenuAddsAndRemovesTheBookmark() throws Exception {
        open("https://example.org/page");
        main.findViewById(R.id.fl_setting).performClick();
        Intent asked = started(DialogSettingActivity.class);
        // The menu gets the current page and is told a bookmark can be added.
        assertEquals("https://example.org/page", asked.getStringExtra("WebUrl"));
        assertTrue(asked.getBooleanExtra("IsEnableAddBook", false));
        DialogSettingActivity menu = Robolectric.buildActivity(DialogSettingActivity.class, asked).setup().get();
        menu.findViewById(R.id.add_book).performClick();
        assertTrue(menu.isFinishing());
        assertTrue(BookmarkUtils.isBookmarked(main.getContentResolver(), "https://example.org/page"));
        shadowOf(main).receiveResult(asked, shadowOf(menu).getResultCode(), shadowOf(menu).getResultIntent());
        // After the add, main shows a popup once it gets the menu's result.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());

        main.findViewById(R.id.fl_setting).performClick();
        menu = Robolectric.buildActivity(DialogSettingActivity.class, started(DialogSettingActivity.class)).setup().get();
        // A bookmarked page makes the menu show the added icon.
        assertEquals(R.mipmap.ic_add_ed, icon(menu, R.id.add_book));
        menu.findViewById(R.id.add_book).performClick();
        assertFalse(BookmarkUtils.isBookmarked(main.getContentResolver(), "https://example.org/page"));
        assertEquals(R.mipmap.ic_add_book, icon(menu, R.id.add_book));
        // A second tap adds it back.
        menu.findViewById(R.id.add_book).performClick();
        assertTrue(BookmarkUtils.isBookmarked(main.getContentResolver(), "https://example.org/page"));
    }

    @Test
    public void theMenuTogglesAdBlockAndOpensWhatItNames() throws Exception {
        DialogSettingActivity menu = menu();
        // On the home screen there is no page to bookmark.
        menu.findViewById(R.id.add_book).performClick();
        assertFalse(menu.isFinishing());
        // Ad blocking starts on, so the first tap turns it off and the second back on with a
        // toast.
        menu.findViewById(R.id.ad_block).performClick();
        assertFalse(AppSettings.isInterceptAd(main));
        assertEquals(R.mipmap.adblock, icon(menu, R.id.ad_block));
        menu.findViewById(R.id.ad_block).performClick();
        assertTrue(AppSettings.isInterceptAd(main));
        assertEquals(R.mipmap.adblock_oepn, icon(menu, R.id.ad_block));
        assertEquals(main.getString(R.string.open_intercept_ad), ShadowToast.getTextOfLatestToast());

        // buttons and screens are paired by index.
        int[] buttons = {R.id.book_history, R.id.download, R.id.setting};
        Class<?>[] screens = {BookmarksHistoryActivity.class, DownloadFileActivity.class, SettingActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            menu = menu();
            menu.findViewById(buttons[i]).performClick();
            assertTrue(menu.isFinishing());
            // Each button closes the menu and starts the screen it names.
            Host.nextStarted(menu, screens[i]);
        }

        // With this setting on, the menu's close button goes to PrivacyClearActivity and main
        // finishes once it gets the menu's result.
        AppSettings.setDoNotAskMeAgain(main, true);
        main.findViewById(R.id.fl_setting).performClick();
        Intent asked = started(DialogSettingActivity.class);
        menu = Robolectric.buildActivity(DialogSettingActivity.class, asked).setup().get();
        menu.findViewById(R.id.iv_home_setting_close).performClick();
        Host.nextStarted(menu, PrivacyClearActivity.class);
        shadowOf(main).receiveResult(asked, shadowOf(menu).getResultCode(), shadowOf(menu).getResultIntent());
        assertTrue(main.isFinishing());
    }

    private RecyclerView grid() {
        return main.findViewById(R.id.rv_popular_net);
    }

    private View cellAt(int position) {
        // Gives null, and so throws here, for a position the grid has not laid out.
        return grid().findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.cv_home_recommend_item);
    }

    /** The grid cell whose label shows the title, or null. */
    private HomeCircleView cell(String title) throws Exception {
        // Lets the grid lay out first; only laid-out children are searched, and a missing title
        // gives null rather than failing.
        Host.idle(Duration.ofMillis(100));
        for (int i = 0; i < grid().getChildCount(); i++) {
            HomeCircleView cell = grid().getChildAt(i).findViewById(R.id.cv_home_recommend_item);
            // The cell's label is its second child.
            if (title.equals(((TextView) cell.getChildAt(1)).getText().toString())) {
                return cell;
            }
        }
        return null;
    }

    private WebView web() {
        return Host.webView(main);
    }

    private String address() {
        return ((TextView) main.findViewById(R.id.auto_top_address)).getText().toString();
    }

    /** Opens an address as HomeSearchActivity hands it back, and lets the page show. */
    private void open(String url) throws Exception {
        main.findViewById(R.id.tv_center_search).performClick();
        // Code 87 with a "Query" extra is the answer HomeSearchActivity gives; main loads the
        // address from it.
        shadowOf(main).receiveResult(started(HomeSearchActivity.class), 87, new Intent().putExtra("Query", url));
        WebView web = web();
        // Progress and title callbacks let the page show as a loaded tab with the URL as its
        // title.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 60);
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, url);
        Host.idle(Duration.ofMillis(300));
    }

    /** Taps the page-count button and returns the request for MultiTabActivity. */
    private Intent openTabs() throws Exception {
        main.findViewById(R.id.fl_switch_page).performClick();
        Host.idle(Duration.ofMillis(500));
        // Returns the request so the test can build the tab manager from it and hand its result
        // back to main.
        return started(MultiTabActivity.class);
    }

    /** Starts MultiTabActivity from its request, passed through a Parcel as the platform hands it over. */
    private static MultiTabActivity tabManager(Intent tabs) {
        // The round trip rebuilds the request's extras from bytes, so MultiTabActivity gets new
        // objects, not the ones main put in.
        Parcel parcel = Parcel.obtain();
        tabs.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent delivered = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return Robolectric.buildActivity(MultiTabActivity.class, delivered).setup().get();
    }

    private DialogSettingActivity menu() {
        main.findViewById(R.id.fl_setting).performClick();
        return Robolectric.buildActivity(DialogSettingActivity.class, started(DialogSettingActivity.class)).setup().get();
    }

    private static RecyclerView cards(MultiTabActivity multi) {
        return multi.findViewById(R.id.rv_tabs);
    }

    private static String title(RecyclerView cards, int index) {
        return ((TextView) cards.getChildAt(index).findViewById(R.id.tv_title)).getText().toString();
    }

    private static void touch(View view, int action, float rawY) {
        // The second number is the touch's y position, which the tab cards compare between down
        // and up; x stays at 10.
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 10, rawY, 0);
        view.dispatchTouchEvent(event);
        // Recycled after dispatch, since the view does not keep the event.
        event.recycle();
    }

    /** Brings MainActivity back to the front, as the platform does when a screen it opened closes. */
    private void resume() throws Exception {
        Host.idle(Duration.ofMillis(200));
        // Main was never stopped, so a pause followed by a resume is enough to run its onResume.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
    }

    private Intent started(Class<?> screen) {
        return Host.nextStarted(main, screen);
    }

    private int color(int res) {
        // Read from main's resources so it can be compared with the drawable's colour.
        return main.getResources().getColor(res);
    }

    private static int background(View view) {
        // The bars are painted with a plain colour drawable, so its colour can be read directly.
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    private static int icon(Activity activity, int button) {
        // The button is a group whose first child is its icon; the shadow reports the resource id
        // the drawable was made from.
        ImageView image = (ImageView) ((ViewGroup) activity.findViewById(button)).getChildAt(0);
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    private int historyRows() {
        // History rows are those with a visit count above zero; try-with-resources closes the
        // cursor.
        try (Cursor cursor = main.getContentResolver().query(BookmarksProvider.CONTENT_URI, null, "visits > 0", null, null)) {
            return cursor.getCount();
        }
    }
}
