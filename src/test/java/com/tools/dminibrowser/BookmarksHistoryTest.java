/*
 * Robolectric tests that drive the browser's bookmark and history features end to end. Rows are
 * written through BookmarkUtils or through the screens, then checked both on screen and by
 * counting provider rows that match a SQL selection. Each test starts from Host.freshProcess and
 * opens activities through start, which idles 100 ms so posted work runs. Lists, popups and
 * fragments are read through the helpers at the bottom, while Host supplies the shared process,
 * activity and web view plumbing.
 */
package com.tools.dminibrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.tools.dminibrowser.model.YouTubeVideoEntity;
import com.tools.dminibrowser.providers.BookmarksProvider;
import com.tools.dminibrowser.service.GestureNetService;
import com.tools.dminibrowser.ui.activity.AddFavoriteActivity;
import com.tools.dminibrowser.ui.activity.AddUrlActivity;
import com.tools.dminibrowser.ui.activity.BookmarksHistoryActivity;
import com.tools.dminibrowser.ui.activity.HomeSearchActivity;
import com.tools.dminibrowser.ui.activity.MainActivity;
import com.tools.dminibrowser.ui.activity.MainView;
import com.tools.dminibrowser.ui.activity.RenameActivity;
import com.tools.dminibrowser.ui.fragment.BookmarksFragment;
import com.tools.dminibrowser.ui.fragment.HistoryFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import app.ui.AppSettings;
import app.ui.BookmarkUtils;
import app.ui.HeaderAdapter;
import app.ui.SearchUrlBuilder;
import app.ui.VideoRepository;

/**
 * Bookmarks, history, search suggestions, the home-site data and the video cache, all
 * through the bookmarks provider and the screens that read it.
 */
@RunWith(RobolectricTestRunner.class)
public class BookmarksHistoryTest {

    private Application app;
    private ContentResolver cr;

    @Before
    public void setUp() throws Exception {
        // The content resolver is taken after Host.freshProcess; count and every BookmarkUtils
        // call in these tests use it.
        Host.freshProcess();
        app = RuntimeEnvironment.getApplication();
        cr = app.getContentResolver();
    }

    /** The search screen's two lists, its result, the engine popup, the URL row and "delete all". */
    @Test
    public void searchScreenListsMatchesReturnsTheQueryAndClearsHistory() throws Exception {
        // Four visits plus one bookmark that was never visited; the later delete-all step shows
        // that the history list holds only the visits.
        BookmarkUtils.recordVisit(cr, "Wikipedia", "https://en.m.wikipedia.org/", "https://en.m.wikipedia.org/");
        BookmarkUtils.recordVisit(cr, "News", "https://news.example/", "https://news.example/");
        BookmarkUtils.recordVisit(cr, "Mail", "https://mail.example/", "https://mail.example/");
        BookmarkUtils.recordVisit(cr, "Shop", "https://shop.example/", "https://shop.example/");
        BookmarkUtils.saveBookmark(cr, -1L, 0L, "Wiki notes", "https://wiki.example/", true);
        HomeSearchActivity search = start(HomeSearchActivity.class, new Intent(app, HomeSearchActivity.class));
        RecyclerView history = search.findViewById(R.id.rv);
        RecyclerView sites = search.findViewById(R.id.rv_net);
        assertEquals(4, history.getAdapter().getItemCount());
        // The site suggestions' sort order carries a LIMIT of 4.
        assertEquals(4, sites.getAdapter().getItemCount());

        EditText input = search.findViewById(R.id.sv);
        focus(search, input);
        // Typing wiki filters both lists: history keeps the single matching visit, while the site
        // list holds the matching visited URL and the bookmarked one.
        input.setText("wiki");
        Host.idle(Duration.ofMillis(100));
        assertEquals(Arrays.asList("Wikipedia"), texts(history, R.id.tv_his_title));
        assertEquals(Arrays.asList("https://en.m.wikipedia.org/", "https://wiki.example/"), texts(sites, R.id.tv_net));

        // Picking the popup's ll_bing entry changes the engine that SearchUrlBuilder uses for the
        // next query it builds.
        search.findViewById(R.id.iv_search_type).performClick();
        popup().findViewById(R.id.ll_bing).performClick();
        assertEquals("https://www.bing.com/search?q=cats", SearchUrlBuilder.buildSearchUrl(search, "cats"));

        // Clearing the field brings back the full four-visit history, so delete all is tried on a
        // full list.
        input.setText("");
        Host.idle(Duration.ofMillis(100));
        assertEquals(4, history.getAdapter().getItemCount());
        // Delete all removes every visit and empties the list, yet the bookmark row stays.
        search.findViewById(R.id.tv_delete_all).performClick();
        Host.idle(Duration.ofMillis(100));
        assertEquals(0, count("visits > 0"));
        assertEquals(1, count("ic_bookmark = 1"));
        assertEquals(0, history.getAdapter().getItemCount());

        search.findViewById(R.id.tv_www).performClick();
        input.getText().append("example");
        search.findViewById(R.id.tv_com).performClick();
        assertEquals("www.example.com", input.getText().toString());

        // Cancel still returns the field's text under Query with result code 87, the same code
        // MainActivity is sent in the next test.
        search.findViewById(R.id.tv_cancel).performClick();
        assertEquals(87, shadowOf(search).getResultCode());
        assertEquals("www.example.com", shadowOf(search).getResultIntent().getStringExtra("Query"));
    }

    /** A visited page is recorded with its icon, shown under day headers, and a long press deletes it. */
    @Test
    public void visitedPagesAreRecordedShownByDayAndDeletedOnLongPress() throws Exception {
        MainActivity main = Host.startToHome();
        // The center search bar opens HomeSearchActivity; its result is then faked with code 87
        // and a URL, which MainActivity loads in its web view.
        main.findViewById(R.id.tv_center_search).performClick();
        Intent searchIntent = Host.nextStarted(main, HomeSearchActivity.class);
        shadowOf(main).receiveResult(searchIntent, 87, new Intent().putExtra("Query", "https://m.facebook.com/groups"));
        WebView web = Host.webView(main);
        assertEquals("https://m.facebook.com/groups", shadowOf(web).getLastLoadedUrl());
        // The title callback leads to a history row with one visit; Host.waitFor polls until the
        // count shows it rather than asserting at once.
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "Groups");
        Host.waitFor(() -> count("url = 'https://m.facebook.com/groups' AND visits = 1") == 1);
        // The icon callback followed by page-finished ends with a favicon stored on the same row,
        // and AppSettings.getFacebookCount then reads 1.
        shadowOf(web).getWebChromeClient().onReceivedIcon(web, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        shadowOf(web).getWebViewClient().onPageFinished(web, "https://m.facebook.com/groups");
        Host.waitFor(() -> count("url = 'https://m.facebook.com/groups' AND favicon IS NOT NULL") == 1);
        assertEquals(1, AppSettings.getFacebookCount(app));

        BookmarkUtils.recordVisit(cr, "Old", "https://old.example/", "https://old.example/");
        // The Old row is moved to noon of the previous day, so it falls in a different day section
        // from the two visits made today.
        Calendar noon = Calendar.getInstance();
        noon.add(Calendar.DATE, -1);
        noon.set(Calendar.HOUR_OF_DAY, 12);
        ContentValues yesterday = new ContentValues();
        yesterday.put("visited_date", noon.getTimeInMillis());
        cr.update(BookmarksProvider.CONTENT_URI, yesterday, "url = 'https://old.example/'", null);
        BookmarkUtils.recordVisit(cr, "Today", "https://today.example/", "https://today.example/");
        BookmarksHistoryActivity page = start(BookmarksHistoryActivity.class, new Intent(main, BookmarksHistoryActivity.class));
        page.findViewById(R.id.tv_history).performClick();
        Host.idle(Duration.ofMillis(100));
        RecyclerView list = fragment(page, HistoryFragment.class).getView().findViewById(R.id.rv_history);
        assertEquals(3, list.getAdapter().getItemCount());
        // Today's two visits share one header; yesterday's starts its own.
        RecyclerView.LayoutManager lm = list.getLayoutManager();
        // getTopDecorationHeight reads the top offset the header decoration set in getItemOffsets,
        // which is nonzero only for the first row of a section.
        assertTrue(lm.getTopDecorationHeight(list.getChildAt(0)) > 0);
        assertEquals(0, lm.getTopDecorationHeight(list.getChildAt(1)));
        assertTrue(lm.getTopDecorationHeight(list.getChildAt(2)) > 0);
        // Header texts are read by binding a header holder for rows 0 and 2, giving the today and
        // yesterday strings.
        assertEquals(Arrays.asList(app.getString(R.string.today), app.getString(R.string.yesterday)),
                Arrays.asList(header(list, 0), header(list, 2)));

        // Long pressing the yesterday row opens a popup whose delete entry removes that row from
        // both the provider and the list.
        list.getChildAt(2).performLongClick();
        popup().findViewById(R.id.tv_his_delete).performClick();
        Host.idle(Duration.ofMillis(100));
        assertEquals(0, count("url = 'https://old.example/'"));
        assertEquals(2, list.getAdapter().getItemCount());
    }

    /** The bookmarks page's menu (rename, add to home, share, delete, new tab), opening a row, and the empty history page. */
    @Test
    public void bookmarksPageActsOnItsRowsAndEmptyHistoryShowsPlaceholder() throws Exception {
        MainActivity main = Host.startToHome();
        BookmarkUtils.saveBookmark(cr, -1L, 0L, "Example", "https://example.com/", true);
        Thread.sleep(5); // the list is ordered by the creation time
        BookmarkUtils.saveBookmark(cr, -1L, 0L, "Other", "https://other.example/", true);
        BookmarksHistoryActivity page = start(BookmarksHistoryActivity.class, new Intent(main, BookmarksHistoryActivity.class));
        View history = fragment(page, HistoryFragment.class).getView();
        // With bookmarks but no visits, the history page shows its ll_no_data placeholder.
        assertEquals(View.VISIBLE, history.findViewById(R.id.ll_no_data).getVisibility());
        RecyclerView list = fragment(page, BookmarksFragment.class).getView().findViewById(R.id.rv_bookmark);
        // Newest first: Other was saved after Example, so it leads.
        assertEquals(Arrays.asList("Other", "Example"), texts(list, R.id.tv_book_title));

        // Rename from row 1's menu starts RenameActivity; its intent is then run twice, first with
        // a blank name and then with a real one.
        menu(list, 1, R.id.tv_rename);
        Intent renameIntent = Host.nextStarted(page, RenameActivity.class);
        // A copy of the intent is used for the blank run, so renameIntent itself goes unchanged to
        // the real rename and to receiveResult.
        RenameActivity blank = start(RenameActivity.class, new Intent(renameIntent));
        // A name left blank keeps the one there was.
        ((EditText) blank.findViewById(R.id.et_rename)).setText("  ");
        blank.findViewById(R.id.tv_save).performClick();
        assertEquals("Example", shadowOf(blank).getResultIntent().getStringExtra("bookTitle"));
        RenameActivity rename = start(RenameActivity.class, renameIntent);
        // The rename field starts out filled with the current title.
        assertEquals("Example", ((EditText) rename.findViewById(R.id.et_rename)).getText().toString());
        focus(rename, rename.findViewById(R.id.et_rename));
        ((EditText) rename.findViewById(R.id.et_rename)).setText("Renamed");
        rename.findViewById(R.id.tv_save).performClick();
        // The page receives RenameActivity's own result code and intent as if that activity had
        // returned, which is how the new title reaches the bookmark.
        shadowOf(page).receiveResult(renameIntent, shadowOf(rename).getResultCode(), shadowOf(rename).getResultIntent());
        Host.idle(Duration.ofMillis(100));
        // Saving the new title dates the bookmark anew, so it moves to the top.
        assertEquals(Arrays.asList("Renamed", "Other"), texts(list, R.id.tv_book_title));

        // Row 0 is now Renamed, still at example.com; add to home gives a row with
        // parent_folder_id 10 for that URL.
        menu(list, 0, R.id.tv_add_home);
        assertEquals(1, count("url = 'https://example.com/' AND parent_folder_id = 10"));
        // Share starts a chooser; the URL travels as EXTRA_TEXT inside the intent wrapped under
        // EXTRA_INTENT.
        menu(list, 0, R.id.tv_share);
        Intent chooser = shadowOf(page).getNextStartedActivity();
        assertEquals("https://example.com/", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        // Row 1 is Other; deleting it drops both the list row and the provider row.
        menu(list, 1, R.id.tv_delete);
        Host.idle(Duration.ofMillis(100));
        assertEquals(Arrays.asList("Renamed"), texts(list, R.id.tv_book_title));
        assertEquals(0, count("url = 'https://other.example/'"));

        // Tapping a row closes the page, and MainActivity's web view loads the bookmark's URL.
        list.getChildAt(0).performClick();
        Host.idle(Duration.ofMillis(100));
        assertTrue(page.isFinishing());
        assertEquals("https://example.com/", shadowOf(Host.webView(main)).getLastLoadedUrl());

        // A new bookmarks page is opened because the last one finished; open in new tab adds a
        // second tab fragment and loads the URL there.
        page = start(BookmarksHistoryActivity.class, new Intent(main, BookmarksHistoryActivity.class));
        menu(fragment(page, BookmarksFragment.class).getView().<RecyclerView>findViewById(R.id.rv_bookmark), 0, R.id.tv_open_new_tab);
        assertTrue(page.isFinishing());
        assertEquals(2, MainView.tabFragments.size());
        assertEquals("https://example.com/", shadowOf(Host.webView(main)).getLastLoadedUrl());
    }

    /** Catalogue sites toggle in and out of the home folder; AddUrl checks and adds a typed URL. */
    @Test
    public void favoritesToggleAndAddUrlAddsToHomeOrRecommendations() throws Exception {
        // Host.runStartedServices runs the started GestureNetService before the favourites screen
        // opens; the screen then lists four catalogue sites.
        app.startService(new Intent(app, GestureNetService.class));
        Host.runStartedServices();
        AddFavoriteActivity favorites = start(AddFavoriteActivity.class, new Intent(app, AddFavoriteActivity.class));
        RecyclerView list = favorites.findViewById(R.id.rv_favorite);
        assertEquals(Arrays.asList("Wikipedia", "Twitter", "Instagram", "Reddit"), texts(list, R.id.tv_title));
        // Tapping a site adds it to the home folder with parent_folder_id 10 and switches its mark
        // to the addsuccess image. A second tap takes it out again, while the row keeps recommend
        // = 1.
        list.getChildAt(0).performClick();
        Host.idle(Duration.ofMillis(100));
        assertEquals(1, count("title = 'Wikipedia' AND parent_folder_id = 10"));
        assertEquals(R.mipmap.addsuccess, imageRes(list.getChildAt(0), R.id.iv_sel));
        list.getChildAt(0).performClick();
        Host.idle(Duration.ofMillis(100));
        assertEquals(0, count("title = 'Wikipedia' AND parent_folder_id = 10"));
        assertEquals(1, count("title = 'Wikipedia' AND recommend = 1"));

        favorites.findViewById(R.id.tv_add_url).performClick();
        AddUrlActivity addUrl = start(AddUrlActivity.class, Host.nextStarted(favorites, AddUrlActivity.class));
        EditText field = addUrl.findViewById(R.id.et_add);
        // Invalid input does not close the screen; the add button's own text turns into the
        // invalid_url message.
        field.setText("not a url");
        addUrl.findViewById(R.id.tv_add).performClick();
        assertEquals(app.getString(R.string.invalid_url), ((TextView) addUrl.findViewById(R.id.tv_add)).getText().toString());
        assertFalse(addUrl.isFinishing());
        field.setText("example.com");
        addUrl.findViewById(R.id.tv_add).performClick();
        assertTrue(addUrl.isFinishing());
        assertEquals(1, count("url = 'https://www.example.com/' AND parent_folder_id = 10"));

        // The gesture lock's caller adds to the recommendations instead.
        addUrl = start(AddUrlActivity.class, new Intent(app, AddUrlActivity.class).putExtra("AddUrl", "addUrl"));
        ((EditText) addUrl.findViewById(R.id.et_add)).setText("m.example.org");
        addUrl.findViewById(R.id.tv_add).performClick();
        assertEquals(10011, shadowOf(addUrl).getResultCode());
        assertEquals(1, count("url = 'https://m.example.org/' AND recommend = 1 AND isgesture = 1 AND parent_folder_id = 0"));
    }

    /** The first run seeds the country's sites: four in the home grid, the rest in the catalogue. */
    @Test
    public void firstRunSeedsTheHomeGridAndTheCatalogue() throws Exception {
        MainActivity main = Host.startToHome();
        RecyclerView grid = main.findViewById(R.id.rv_popular_net);
        List<String> cells = new ArrayList<>();
        // A grid cell may hold several text views, so every text of every attached cell is
        // gathered in order; the last cell is the add entry.
        for (int i = 0; i < grid.getChildCount(); i++) {
            cells.addAll(Host.texts(grid.getChildAt(i)));
        }
        assertEquals(Arrays.asList("Google", "Youtube", "Facebook", "Amazon", app.getString(R.string.add_origin)), cells);
        assertEquals(8, count("recommend = 1"));
    }

    /** The video cache keeps each category's videos apart, and a refresh replaces that category only. */
    @Test
    public void videoCacheReplacesAndReadsOneCategory() {
        VideoRepository repo = VideoRepository.getInstance(app);
        // blockingFirst waits for each write to emit before the next starts, so the three
        // replacements happen in order.
        repo.replaceVideos(Arrays.asList(video("a1", "comedy"), video("a2", "comedy")), "comedy").blockingFirst();
        repo.replaceVideos(Arrays.asList(video("m1", "music")), "music").blockingFirst();
        repo.replaceVideos(Arrays.asList(video("a3", "comedy")), "comedy").blockingFirst();

        // The second comedy write replaced a1 and a2 with a3 and left music alone; a category
        // never written gives an empty list, not an error.
        assertEquals(Arrays.asList("a3"), videoIds(repo.queryVideos("comedy").blockingFirst()));
        assertEquals(Arrays.asList("m1"), videoIds(repo.queryVideos("music").blockingFirst()));
        assertTrue(repo.queryVideos("news").blockingFirst().isEmpty());
    }

    /** The rules history rests on: revisits count up, bookmarks keep their titles, and clearing keeps kept rows. */
    @Test
    public void historyRulesKeepBookmarksAndHomeSites() {
        BookmarkUtils.saveBookmark(cr, -1L, 0L, "My bank", "https://bank.example/", true);
        BookmarkUtils.addToHomeFolder(cr, "Home site", "https://home.example/");
        // Visiting a bookmarked URL counts the visit but keeps the bookmark's title, My bank.
        BookmarkUtils.recordVisit(cr, "Bank login", "https://bank.example/", "https://bank.example/");
        BookmarkUtils.recordVisit(cr, "Page", "https://page.example/?a=1&b=2", "https://page.example/?a=1&b=2");
        BookmarkUtils.recordVisit(cr, "Page again", "https://page.example/?a=1&b=3", "https://page.example/?a=1&b=3");
        BookmarkUtils.recordVisit(cr, "Home", "https://home.example/", "https://home.example/");
        assertEquals(1, count("title = 'My bank' AND visits = 1"));
        assertEquals(1, count("url = 'https://page.example/?a=1&' AND visits = 2"));
        assertTrue(BookmarkUtils.isBookmarked(cr, "https://bank.example/"));

        // clearData(cr, true, false) clears every visit and deletes the plain history rows, while
        // the bookmark and the home-folder row survive.
        BookmarkUtils.clearData(cr, true, false);
        assertEquals(0, count("visits > 0"));
        assertEquals(0, count("url LIKE 'https://page.example/%'"));
        assertEquals(1, count("url = 'https://bank.example/' AND ic_bookmark = 1"));
        assertEquals(1, count("url = 'https://home.example/' AND parent_folder_id = 10"));

        // Removing the bookmark from a visited URL keeps the row as history, with ic_bookmark 0.
        BookmarkUtils.recordVisit(cr, "Bank", "https://bank.example/", "https://bank.example/");
        BookmarkUtils.removeBookmark(cr, "https://bank.example/");
        assertEquals(1, count("url = 'https://bank.example/' AND ic_bookmark = 0 AND visits = 1"));
        // Removing this site from the home folder deletes its whole row.
        BookmarkUtils.removeFromHomeFolder(cr, "https://home.example/");
        assertEquals(0, count("url = 'https://home.example/'"));

        // A recommended site stays one when its bookmark or its visits are taken off.
        BookmarkUtils.saveRecommendations(app, cr, new String[]{"https://pick.example/@Pick"}, false);
        BookmarkUtils.saveBookmark(cr, -1L, 0L, "Pick", "https://pick.example/", true);
        BookmarkUtils.removeBookmark(cr, "https://pick.example/");
        assertEquals(1, count("url = 'https://pick.example/' AND recommend = 1 AND ic_bookmark = 0"));
        BookmarkUtils.recordVisit(cr, "Pick", "https://pick.example/", "https://pick.example/");
        BookmarkUtils.resetVisits(cr, "https://pick.example/");
        assertEquals(1, count("url = 'https://pick.example/' AND recommend = 1 AND visits = 0"));
    }

    // --- helpers ---

    private static <T extends Activity> T start(Class<T> cls, Intent intent) throws Exception {
        // setup() takes the activity through create, start and resume; idling 100 ms afterwards
        // lets posted work finish before the test reads any views.
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        Host.idle(Duration.ofMillis(100));
        return activity;
    }

    /** The user taps the field; Robolectric's activity reports focus only when told. */
    private static void focus(Activity activity, View view) {
        // requestFocus moves focus in the view tree, and setCurrentFocus makes the activity report
        // it, so code checking either one sees the field focused.
        view.requestFocus();
        shadowOf(activity).setCurrentFocus(view);
    }

    /** Opens a bookmark row's menu and picks one entry of the popup. */
    private static void menu(RecyclerView list, int row, int entry) throws Exception {
        // The entry is looked up in the latest popup, so the iv_menu click must open a popup
        // first.
        list.getChildAt(row).findViewById(R.id.iv_menu).performClick();
        popup().findViewById(entry).performClick();
        Host.idle(Duration.ofMillis(100));
    }

    private static View popup() {
        // Returns the latest popup shown anywhere in the application, so callers must read it
        // right after the click that opened it.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> cls) {
        // Returns the first attached support fragment of the given class; when there is none, the
        // test fails with an AssertionError naming the class.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    /** The text the history list's header shows for a row, as its decoration draws it. */
    @SuppressWarnings("unchecked")
    private static String header(RecyclerView list, int position) {
        HeaderAdapter<RecyclerView.ViewHolder> adapter = (HeaderAdapter<RecyclerView.ViewHolder>) list.getAdapter();
        // A fresh holder is created and bound for the position, so the text comes from the
        // adapter's binding rather than from what is on screen; the header view must be a
        // TextView.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list);
        adapter.bindHeadViewHolder(holder, position);
        return ((TextView) holder.itemView).getText().toString();
    }

    private static List<String> texts(RecyclerView list, int id) {
        // Reads only attached children, in layout order, so rows scrolled off screen are left out.
        List<String> result = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            result.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return result;
    }

    private static int imageRes(View row, int id) {
        // The resource id the drawable was created from, as Robolectric's drawable shadow records
        // it.
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private int count(String selection) {
        // Null projection and sort order; the selection is raw SQL against the provider, and
        // try-with-resources closes the cursor.
        try (Cursor cursor = cr.query(BookmarksProvider.CONTENT_URI, null, selection, null, null)) {
            return cursor.getCount();
        }
    }

    private static YouTubeVideoEntity video(String videoId, String type) {
        // Only the id and the category are set; the cache test reads nothing else.
        YouTubeVideoEntity entity = new YouTubeVideoEntity();
        entity.setVideoId(videoId);
        entity.setVideoType(type);
        return entity;
    }

    private static List<String> videoIds(List<YouTubeVideoEntity> videos) {
        // Ids come back in the order the repository returned the videos.
        List<String> ids = new ArrayList<>();
        for (YouTubeVideoEntity v : videos) {
            ids.add(v.getVideoId());
        }
        return ids;
    }
}
