/*
 * Covers the video news tabs, the two video detail screens, the news feed that mixes videos with
 * GIF pairs, and the push screen that closes on a swipe. Before each test Host.freshProcess resets
 * the app and StandInServer.start serves the responses the lists load. Most checks are item
 * counts: the video lists put an ad slot before every second video and end with a footer, so each
 * expected total below is worked out from the number of videos. Loads run in the background and
 * are awaited with Host.waitFor, and store puts videos into VideoRepository before a screen is
 * built.
 */
package com.tools.dminibrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.tools.dminibrowser.model.YouTubeVideoEntity;
import com.tools.dminibrowser.ui.activity.MainActivity;
import com.tools.dminibrowser.ui.activity.NewsActivity;
import com.tools.dminibrowser.ui.activity.NewsPushSlideActivity;
import com.tools.dminibrowser.ui.activity.VideoNewsDetaiForWebViewActivity;
import com.tools.dminibrowser.ui.activity.VideoNewsDetailActivity;
import com.tools.dminibrowser.videonews.ui.activity.VideoNewsActivity;
import com.tools.dminibrowser.videonews.ui.fragment.VideoNewsFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

import app.ui.VideoRepository;
import standin.StandInServer;

/**
 * Video news, its detail screens, the GIF feed and the news push, against the stand-in search and
 * backend servers (stubs/standin: videos.json has eight "recommend" videos, one embeddable for
 * "crime"; gifs.json has 24 GIFs in category 1, ids 1001 to 1024).
 */
@RunWith(RobolectricTestRunner.class)
public class VideoNewsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Host.freshProcess();
        StandInServer.start();
    }

    @Test
    public void newsIconOpensTabsThatLoadWhenShownAndPageOnScroll() throws Exception {
        MainActivity main = Host.startToHome();
        // The news dot shows until the news icon is tapped and goes away on that tap.
        View dot = main.findViewById(R.id.iv_news_point);
        assertEquals(View.VISIBLE, dot.getVisibility());
        main.findViewById(R.id.iv_news_bottom).performClick();
        assertEquals(View.GONE, dot.getVisibility());

        VideoNewsActivity news = Robolectric.buildActivity(VideoNewsActivity.class,
                Host.nextStarted(main, VideoNewsActivity.class)).setup().get();
        RecyclerView recommend = list(news, 0);
        // Six videos with an ad slot before every second one, and the footer.
        Host.waitFor(() -> recommend.getAdapter().getItemCount() == 10);
        assertEquals("Cat learns to open the fridge", titles(recommend).get(0));

        RecyclerView crime = list(news, 3);
        // A tab that has not been shown yet has loaded nothing.
        assertEquals(0, crime.getAdapter().getItemCount());
        TabLayout tabs = news.findViewById(R.id.tab_layout);
        // The tabs scroll, so each keeps its whole name.
        assertEquals(TabLayout.MODE_SCROLLABLE, tabs.getTabMode());
        tabs.getTabAt(3).select();
        // Its one embeddable video and the footer; a list that fits on the screen asks for no
        // next page by itself.
        Host.waitFor(() -> crime.getAdapter().getItemCount() == 2);
        // Ten steps of 100 ms give any page request that starts by itself a chance to run; the
        // count staying at 2 shows none did.
        for (int i = 0; i < 10; i++) {
            Host.idle(Duration.ofMillis(100));
        }
        assertEquals(2, crime.getAdapter().getItemCount());

        // Scrolling far past the end reaches the footer, which asks for the next page; 13 = 8
        // videos + 4 ad slots + footer.
        recommend.scrollBy(0, 100000);
        // The second page holds the last two "recommend" videos.
        Host.waitFor(() -> recommend.getAdapter().getItemCount() == 13);
        // The refresh spinner must not be left on after paging.
        assertFalse(refreshLayout(recommend).isRefreshing());
    }

    @Test
    public void storedVideosShowFirstAndPullToRefreshReplacesThem() throws Exception {
        store(3, "recommend");
        VideoNewsActivity news = Robolectric.buildActivity(VideoNewsActivity.class,
                new Intent(app, VideoNewsActivity.class)).setup().get();
        RecyclerView recommend = list(news, 0);
        // Three stored videos with an ad slot before the second one, and the footer.
        Host.waitFor(() -> recommend.getAdapter().getItemCount() == 5);
        // 5 = 3 stored videos + 1 ad slot before the second + footer, and the stored titles come
        // first.
        assertEquals("Kept 0", titles(recommend).get(0));

        // The search's times are UTC, and are read as such wherever the device is.
        TimeZone zone = TimeZone.getDefault();
        // A zone five hours off UTC makes a local-time reading of the search's times land five
        // hours away from the epoch value checked after the block.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+05:00"));
        try {
            fragment(news, 0).onRefresh();
            Host.waitFor(() -> recommend.getAdapter().getItemCount() == 10);
            assertEquals("Cat learns to open the fridge", titles(recommend).get(0));
            // The refresh replaced the three stored videos with the six fetched ones in the
            // repository as well as on screen.
            Host.waitFor(() -> VideoRepository.getInstance(app).queryVideos("recommend").blockingFirst().size() == 6);
        } finally {
            TimeZone.setDefault(zone);
        }
        // The stored time of one known video must equal its UTC instant in epoch milliseconds,
        // even though it was parsed under the shifted zone.
        assertEquals(Instant.parse("2019-03-14T09:12:00Z").toEpochMilli(), (long) VideoRepository.getInstance(app)
                .queryVideos("recommend").blockingFirst().stream().filter(v -> v.getVideoId().equals("catFridge01"))
                .findFirst().get().getPublishedAtTime());

        // On a second visit the stored six show, and scrolling to their end gets the page after
        // the first.
        RecyclerView again = list(Robolectric.buildActivity(VideoNewsActivity.class,
                new Intent(app, VideoNewsActivity.class)).setup().get(), 0);
        // 10 = 6 stored videos + 3 ad slots + footer, and paging past them brings 13 as on the
        // first visit.
        Host.waitFor(() -> again.getAdapter().getItemCount() == 10);
        again.scrollBy(0, 100000);
        Host.waitFor(() -> again.getAdapter().getItemCount() == 13);
    }

    @Test
    public void aCategoryPastItsLastVideoEndsItsRefresh() throws Exception {
        // Six stored crime videos give 10 items. Paging past them and refreshing both return
        // nothing new, so the count stays at 10 while the spinner must still stop.
        store(6, "crime");
        VideoNewsActivity news = Robolectric.buildActivity(VideoNewsActivity.class,
                new Intent(app, VideoNewsActivity.class)).setup().get();
        ((TabLayout) news.findViewById(R.id.tab_layout)).getTabAt(3).select();
        RecyclerView crime = list(news, 3);
        Host.waitFor(() -> crime.getAdapter().getItemCount() == 10);
        // The search has one crime video: the page after the stored ones is empty, and so is a
        // refresh of it; the spinner still stops.
        crime.scrollBy(0, 100000);
        Host.idle(Duration.ofSeconds(1));
        fragment(news, 3).onRefresh();
        Host.waitFor(() -> !refreshLayout(crime).isRefreshing());
        assertEquals(10, crime.getAdapter().getItemCount());
    }

    @Test
    public void withoutTheYouTubeAppAVideoPlaysInTheWebPage() throws Exception {
        // The threads alive before the screen opens are recorded, so Host.poolThreadsSince can
        // pick out the ones started since.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        ActivityController<VideoNewsDetaiForWebViewActivity> screen = openFirstVideo(VideoNewsDetaiForWebViewActivity.class);
        Activity detail = screen.get();
        WebView page = detail.findViewById(R.id.video_layout);
        assertEquals("file:///android_asset/index.html", shadowOf(page).getLastLoadedUrl());
        // The shadow WebView loads nothing, so onPageFinished is called by hand; the screen then
        // calls the page's loadVideoById with the first video's id.
        shadowOf(page).getWebViewClient().onPageFinished(page, "file:///android_asset/index.html");
        assertEquals("javascript:loadVideoById('catFridge01','1','small')", shadowOf(page).getLastLoadedUrl());

        RecyclerView related = detail.findViewById(R.id.related_vedio_recycler_view);
        // The seven other "recommend" videos, between the header and the footer.
        Host.waitFor(() -> related.getAdapter().getItemCount() == 9);
        related.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.vedio_detail_layout).performClick();
        assertEquals("javascript:loadVideoById('drumStreet2','1','small')", shadowOf(page).getLastLoadedUrl());
        assertEquals("Street drummer draws a crowd", ((TextView) detail.findViewById(R.id.video_title)).getText().toString());

        // Leaving the screen ends the thread it searched on.
        List<Thread> workers = Host.poolThreadsSince(before);
        assertFalse(workers.isEmpty());
        screen.pause().stop().destroy();
        // Each worker gets up to five seconds to end after destroy before it is checked.
        for (Thread worker : workers) {
            worker.join(5000);
            assertFalse(worker.isAlive());
        }
    }

    @Test
    public void withTheYouTubeAppAVideoPlaysInThePlayerAndRelatedOnesSwitchIt() throws Exception {
        // A package with this name is installed, with nothing else set, before the video is
        // opened; the tap then starts VideoNewsDetailActivity, where the video plays in the player
        // view.
        PackageInfo youtube = new PackageInfo();
        youtube.packageName = "com.google.android.youtube";
        shadowOf(app.getPackageManager()).installPackage(youtube);

        Activity detail = openFirstVideo(VideoNewsDetailActivity.class).get();
        View player = detail.findViewById(R.id.video_layout);
        // The player view shows one text, "Playing " followed by the current video id, and a
        // related video's tap replaces it.
        assertEquals(Collections.singletonList("Playing catFridge01"), Host.texts(player));

        RecyclerView related = detail.findViewById(R.id.related_vedio_recycler_view);
        Host.waitFor(() -> related.getAdapter().getItemCount() == 9);
        related.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.vedio_detail_layout).performClick();
        assertEquals(Collections.singletonList("Playing drumStreet2"), Host.texts(player));
        assertEquals("Street drummer draws a crowd", ((TextView) detail.findViewById(R.id.video_title)).getText().toString());
    }

    @Test
    public void newsFeedLogsInAndShowsVideosWithGifPairsThenPagesAndRefreshes() throws Exception {
        NewsActivity news = Robolectric.buildActivity(NewsActivity.class, new Intent(app, NewsActivity.class)).setup().get();
        RecyclerView feed = news.findViewById(R.id.recycler_view);
        // Five groups of a video, an ad slot and a pair of GIFs (the ten newest), and the footer.
        Host.waitFor(() -> feed.getAdapter().getItemCount() == 16);
        assertEquals("Cat learns to open the fridge", titles(feed).get(0));
        // Position 2 is the first group's GIF pair, made of 1024 and 1023, and its view is tagged
        // with the second of the pair.
        assertEquals("http://api-server.example/gif/1023.gif", feed.findViewHolderForAdapterPosition(2).itemView.getTag());

        feed.scrollBy(0, 100000);
        // 31 = 10 groups of three + footer.
        Host.waitFor(() -> feed.getAdapter().getItemCount() == 31);
        // Scrolling to position 17 binds its holder. It is the GIF pair of the sixth group (rows
        // 15 to 17); the first page used 1024 down to 1015, so this pair is 1014 and 1013 and is
        // tagged 1013.
        feed.scrollToPosition(17);
        Host.idle(Duration.ofMillis(100));
        // The next page goes on with the GIFs older than the last one shown.
        assertEquals("http://api-server.example/gif/1013.gif", feed.findViewHolderForAdapterPosition(17).itemView.getTag());

        // A refresh puts what it gets before the list (how many videos depends on its random query).
        news.onRefresh();
        // The refresh puts its items in front of the existing ones, so the count only has to pass
        // 31.
        Host.waitFor(() -> feed.getAdapter().getItemCount() > 31);
        assertFalse(((SwipeRefreshLayout) news.findViewById(R.id.srl_refresh_layout)).isRefreshing());
    }

    @Test
    public void pushScreenClosesOnALongSwipeSpringsBackFromAShortOneAndLookOpensVideoNews() throws Exception {
        NewsPushSlideActivity push = Robolectric.buildActivity(NewsPushSlideActivity.class,
                new Intent(app, NewsPushSlideActivity.class)).setup().get();
        View window = push.getWindow().getDecorView();
        // Swipe targets are fractions of the screen width in pixels.
        int width = push.getResources().getDisplayMetrics().widthPixels;

        // The swipe starts at x = 10, so the window follows the finger by toX - 10, checked within
        // one pixel. A quarter width is short enough that within a second it springs back to 0 and
        // stays open.
        swipe(push, width / 4);
        assertEquals(width / 4 - 10, window.getX(), 1);
        Host.idle(Duration.ofSeconds(1));
        assertEquals(0, window.getX(), 0);
        assertFalse(push.isFinishing());

        // A half-width swipe is long enough that the screen finishes within a second.
        swipe(push, width / 2);
        Host.idle(Duration.ofSeconds(1));
        assertTrue(push.isFinishing());

        NewsPushSlideActivity again = Robolectric.buildActivity(NewsPushSlideActivity.class,
                new Intent(app, NewsPushSlideActivity.class)).setup().get();
        // The look button starts VideoNewsActivity and finishes the push screen.
        again.findViewById(R.id.tv_look).performClick();
        Host.nextStarted(again, VideoNewsActivity.class);
        assertTrue(again.isFinishing());
    }

    /** Stores videos for a tab, as an earlier load would have. */
    private void store(int count, String tab) {
        List<YouTubeVideoEntity> videos = new ArrayList<>();
        for (long i = 0; i < count; i++) {
            // Video i gets id "kept" + i and title "Kept " + i, and its tab is the last argument,
            // so the first stored title reads "Kept 0".
            videos.add(new YouTubeVideoEntity(i, "youtube#video", "kept" + i, "2019-01-01T00:00:00.000Z", "Kept " + i, "",
                    0L, null, 0, 0, null, 0, 0, null, 0, 0, true, tab));
        }
        // blockingFirst waits until the write is done, so the screen built next reads these
        // videos.
        VideoRepository.getInstance(app).replaceVideos(videos, tab).blockingFirst();
    }

    /** Opens video news, taps the first video of its first tab and brings up the detail screen it starts. */
    private <T extends Activity> ActivityController<T> openFirstVideo(Class<T> detail) throws Exception {
        VideoNewsActivity news = Robolectric.buildActivity(VideoNewsActivity.class,
                new Intent(app, VideoNewsActivity.class)).setup().get();
        RecyclerView recommend = list(news, 0);
        Host.waitFor(() -> recommend.getAdapter().getItemCount() == 10);
        // Taps the image of the first video, which starts the detail screen that the test expects.
        recommend.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.video_img).performClick();
        // The controller is returned after setup, so the caller can still pause, stop and destroy
        // the detail screen.
        return Robolectric.buildActivity(detail, Host.nextStarted(news, detail)).setup();
    }

    /** A finger dragged right from x=10 to toX and lifted there. */
    private static void swipe(Activity activity, int toX) {
        // All three events share one down time, with the move 50 ms later and the lift 100 ms
        // later, at a fixed y of 100.
        long now = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 100, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, toX, 100, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, toX, 100, 0));
    }

    /**
     * The page index is used as the position in the fragment manager's list, which assumes that
     * list follows tab order.
     */
    private static VideoNewsFragment fragment(VideoNewsActivity news, int page) {
        return (VideoNewsFragment) news.getSupportFragmentManager().getFragments().get(page);
    }

    private static RecyclerView list(VideoNewsActivity news, int page) {
        return fragment(news, page).getView().findViewById(R.id.rv);
    }

    /**
     * The list's direct parent is taken to be its SwipeRefreshLayout, which holds the spinner
     * state.
     */
    private static SwipeRefreshLayout refreshLayout(RecyclerView list) {
        return (SwipeRefreshLayout) list.getParent();
    }

    /** The video titles the list shows now. */
    private static List<String> titles(RecyclerView list) {
        // Only attached rows are read, so the titles are those laid out on screen now; rows
        // without video_title, such as ad slots and the footer, are skipped.
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.video_title);
            if (title != null) {
                titles.add(title.getText().toString());
            }
        }
        return titles;
    }
}
