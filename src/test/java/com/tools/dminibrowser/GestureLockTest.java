/*
 * Robolectric tests that walk the gesture-lock flows end to end: drawing and confirming a pattern,
 * unlocking locked pages and sites, recovering a forgotten pattern with the birthday answer,
 * changing or deleting the lock from the password manager, and showing the lock intro once. Each
 * test drives real activities through ActivityController. The two open helpers and close do the
 * platform's lifecycle work between screens: the caller pauses, stops unless the started screen is
 * translucent, gets the result, then resumes. The draw and scroll helpers turn cell numbers and
 * wheel rows into touch events, and the stored pattern is read back through GestureNameStore.
 */
package com.tools.dminibrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.tools.dminibrowser.adapter.GestureLockAdapter;
import com.tools.dminibrowser.adapter.HomeRecommendAdapter;
import com.tools.dminibrowser.model.GestureLockModel;
import com.tools.dminibrowser.ui.activity.AddUrlActivity;
import com.tools.dminibrowser.ui.activity.BookmarksHistoryActivity;
import com.tools.dminibrowser.ui.activity.DialogSettingActivity;
import com.tools.dminibrowser.ui.activity.DownloadFileActivity;
import com.tools.dminibrowser.ui.activity.GestureLockActivity;
import com.tools.dminibrowser.ui.activity.GestureLockSplashActivity;
import com.tools.dminibrowser.ui.activity.MainActivity;
import com.tools.dminibrowser.ui.activity.PasswordManagerActivity;
import com.tools.dminibrowser.ui.activity.PasswordProtectActivity;
import com.tools.dminibrowser.ui.activity.PasswordSetSuccessActivity;
import com.tools.dminibrowser.ui.activity.SettingActivity;
import com.tools.dminibrowser.ui.views.gesturelock.GestureLockViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import app.ui.AppSettings;
import app.ui.BookmarkUtils;
import app.ui.GestureNameStore;

@RunWith(RobolectricTestRunner.class)
public class GestureLockTest {

    /**
     * Compared with equals against both the lock list's and the home grid's URLs, so it must match
     * the stored string exactly, with no trailing slash.
     */
    private static final String FACEBOOK = "https://m.facebook.com";

    private Application app;

    @Before
    public void setUp() throws Exception {
        // Runs before the application is read, so every test starts from Host's fresh state; the
        // intro test depends on that, since it expects the splash on the first home start.
        Host.freshProcess();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void drawingAPatternTwiceSetsTheLock() throws Exception {
        ActivityController<GestureLockActivity> lock = Robolectric.buildActivity(GestureLockActivity.class,
                new Intent(app, GestureLockActivity.class)).setup();
        GestureLockViewGroup pad = lock.get().findViewById(R.id.gesture_view);

        // Three cells is below the four-cell minimum, so the pad keeps no first pattern and the
        // hint asks for four points.
        draw(pad, 1, 2, 3);
        assertEquals(app.getString(R.string.draw_four_point), hint(lock));
        draw(pad, 1, 2, 3, 6);
        assertEquals(app.getString(R.string.again_gesture_password), hint(lock));
        // A second drawing that differs from the first (5 instead of 6 at the end) is rejected and
        // starts nothing, which the next line checks.
        draw(pad, 1, 2, 3, 5);
        assertEquals(app.getString(R.string.no_pattern_last_once), hint(lock));
        assertNull(shadowOf(lock.get()).getNextStartedActivity());
        // The matching second drawing starts PasswordSetSuccessActivity, which closes itself;
        // runToEnd waits for that before control returns to the lock screen.
        draw(pad, 1, 2, 3, 6);

        close(lock, runToEnd(open(lock, PasswordSetSuccessActivity.class)));
        assertTrue(AppSettings.isSetGestureLock(app));
        // Cells 1, 2, 3 and 6 are stored as their digits in drawing order.
        assertEquals("1236", storedPattern());
        assertEquals(View.VISIBLE, lock.get().findViewById(R.id.ll_unset).getVisibility());
    }

    @Test
    public void lockedBookmarksAndDownloadsAskForThePattern() throws Exception {
        setLock("1236");
        List<Class<? extends Activity>> pages = Arrays.asList(BookmarksHistoryActivity.class, DownloadFileActivity.class);
        // Indexed in step with pages: entry i of each belongs to the same screen.
        int[] menuItems = {R.id.book_history, R.id.download};
        for (int i = 0; i < 2; i++) {
            ActivityController<? extends Activity> page = Robolectric.buildActivity(pages.get(i)).setup();
            // The downloads page inside the screen reuses the prompt's ids: the screen's own comes last.
            last(page.get().getWindow().getDecorView(), R.id.tv_protect).performClick();
            // Tapping the protect prompt starts the lock screen, where the pattern is confirmed
            // and the page's lock turned on.
            ActivityController<GestureLockActivity> lock = open(page, GestureLockActivity.class);
            draw(padOf(lock), 1, 2, 3, 6);
            close(lock, runToEnd(open(lock, PasswordSetSuccessActivity.class)));
            assertTrue(lock.get().isFinishing());

            ActivityController<DialogSettingActivity> menu = Robolectric.buildActivity(DialogSettingActivity.class).setup();
            menu.get().findViewById(menuItems[i]).performClick();
            lock = open(menu, GestureLockActivity.class);
            // Too short to be the pattern, so the page is not opened yet.
            draw(padOf(lock), 1, 2, 3);
            assertNull(shadowOf(lock.get()).getNextStartedActivity());
            draw(padOf(lock), 1, 2, 3, 6);
            // Only the right pattern lets the lock screen start the page that the menu item asked
            // for.
            assertEquals(pages.get(i).getName(), shadowOf(lock.get()).getNextStartedActivity().getComponent().getClassName());
        }
        assertTrue(AppSettings.isBookHisPrivacyHaveLock(app));
        assertTrue(AppSettings.isDownloadPrivacyHaveLock(app));
    }

    @Test
    public void theBirthdayAnswersForAForgottenPattern() throws Exception {
        setLock("1236");
        ActivityController<GestureLockActivity> lock = Robolectric.buildActivity(GestureLockActivity.class,
                new Intent(app, GestureLockActivity.class)).setup();
        draw(padOf(lock), 1, 2, 3, 6);
        // With the pattern drawn, this entry opens the birthday screen that sets the recovery
        // answer.
        lock.get().findViewById(R.id.fl_pass_pro).performClick();
        ActivityController<PasswordProtectActivity> protect = open(lock, PasswordProtectActivity.class);
        pickBirthday(protect, 1, 5);
        protect.get().findViewById(R.id.tv_done).performClick();
        // The wheels start on Jun and 15; one month row and five day rows on give 6 + 1 = 7 and 15
        // + 5 = 20, stored as "07-20".
        assertEquals("07-20", AppSettings.getPasswordProtectQuestion(app));
        lock.pause().stop().destroy();

        lock = Robolectric.buildActivity(GestureLockActivity.class, new Intent(app, GestureLockActivity.class)).setup();
        // Two month rows on gives "08-20", a wrong answer, so the stored pattern stays as it was.
        answerForgotPattern(lock, 2, 5);
        assertEquals("1236", storedPattern());
        // A right answer clears the pattern, but leaving the screen before setting a new one puts it back.
        answerForgotPattern(lock, 1, 5);
        assertEquals("", storedPattern());
        lock.pause().stop();
        assertEquals("1236", storedPattern());
        lock.restart().resume();

        answerForgotPattern(lock, 1, 5);
        assertEquals(app.getString(R.string.set_a_new_password), hint(lock));
        // The new pattern has to be drawn twice, as when the lock is first set.
        draw(padOf(lock), 2, 5, 8, 9);
        draw(padOf(lock), 2, 5, 8, 9);
        // Leaving the screen once the new pattern is set keeps it.
        lock.pause().stop();
        assertEquals("2589", storedPattern());
        lock.restart().resume();
        close(lock, runToEnd(open(lock, PasswordSetSuccessActivity.class)));
        lock.pause().stop();
        assertEquals("2589", storedPattern());
    }

    @Test
    public void lockedSitesAskForThePatternBeforeTheyOpen() throws Exception {
        setLock("1236");
        MainActivity main = Host.startToHome();
        // With a lock set, the first home start opens the lock intro.
        assertEquals(GestureLockSplashActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.iv_gesture_lock).performClick();
        ActivityController<GestureLockActivity> lock = open(main, GestureLockActivity.class);
        draw(padOf(lock), 1, 2, 3, 6);
        // The pattern was accepted, so the lock screen's own add entry is open to use.
        lock.get().findViewById(R.id.tv_add_home).performClick();
        ActivityController<AddUrlActivity> add = open(lock, AddUrlActivity.class);
        ((EditText) add.get().findViewById(R.id.et_add)).setText("example.org");
        add.get().findViewById(R.id.tv_add).performClick();
        close(lock, add);
        // Gives the lock screen's list time to refresh after the new site was added.
        Host.idle(Duration.ofSeconds(1));

        // The add screen stores "example.org" in this full form, which the row lookups below rely
        // on.
        String site = "https://www.example.org/";
        // Each tap on a row's lock icon turns its lock on or off; a site that begins another
        // locked one's address is a site of its own.
        AppSettings.setPrivacyNet(app, "," + site + "news/");
        siteRow(lock, site).findViewById(R.id.iv_blocked_ges).performClick();
        assertEquals("," + site + "news/," + site, AppSettings.getPrivacyNet(app));
        AppSettings.setPrivacyNet(app, "");
        siteRow(lock, site).findViewById(R.id.iv_blocked_ges).performClick();
        // Two taps on the same row turn its lock on and then off again, leaving only the first
        // site in the list.
        siteRow(lock, FACEBOOK).findViewById(R.id.iv_blocked_ges).performClick();
        siteRow(lock, FACEBOOK).findViewById(R.id.iv_blocked_ges).performClick();
        assertEquals("," + site, AppSettings.getPrivacyNet(app));
        siteRow(lock, FACEBOOK).findViewById(R.id.iv_blocked_ges).performClick();
        // Facebook is locked again just above; tapping the site's row opens it and closes the lock
        // screen.
        siteRow(lock, site).performClick();
        assertTrue(lock.get().isFinishing());
        Host.idle(Duration.ofSeconds(1));

        // The site opened from the list is locked: the lock screen comes first.
        ActivityController<GestureLockActivity> unlock = open(main, GestureLockActivity.class);
        // A wrong pattern leaves the lock screen open and loads nothing.
        draw(padOf(unlock), 1, 2, 3, 5);
        assertFalse(unlock.get().isFinishing());
        draw(padOf(unlock), 1, 2, 3, 6);
        assertTrue(unlock.get().isFinishing());
        Host.idle(Duration.ofSeconds(1));
        assertEquals(site, loadedUrl(main));

        // So is a home-grid site; its lock screen answers with a result.
        RecyclerView grid = main.findViewById(R.id.rv_popular_net);
        // The grid's adapter holds the same model type as the lock list, so cells can be found by
        // URL.
        List<GestureLockModel> homeSites = ((HomeRecommendAdapter) grid.getAdapter()).getList();
        int cell = 0;
        while (!FACEBOOK.equals(homeSites.get(cell).getUrl())) {
            cell++;
        }
        grid.findViewHolderForAdapterPosition(cell).itemView.findViewById(R.id.cv_home_recommend_item).performClick();
        unlock = open(main, GestureLockActivity.class);
        // Until the pattern is drawn, the page from the step before stays loaded.
        assertEquals(site, loadedUrl(main));
        draw(padOf(unlock), 1, 2, 3, 6);
        // Unlike the site list, this lock screen hands its answer back through result code 89.
        assertEquals(89, shadowOf(unlock.get()).getResultCode());
        // Main is not driven through open and close here, so the result is delivered by hand.
        shadowOf(main).receiveResult(unlock.getIntent(), 89, shadowOf(unlock.get()).getResultIntent());
        Host.idle(Duration.ofSeconds(1));
        assertEquals(FACEBOOK, loadedUrl(main));

        // And so is a bookmark of a locked site.
        BookmarkUtils.saveBookmark(app.getContentResolver(), -1L, 0L, "Example", site, true);
        BookmarksHistoryActivity bookmarks = Robolectric.buildActivity(BookmarksHistoryActivity.class,
                new Intent(main, BookmarksHistoryActivity.class)).setup().get();
        Host.idle(Duration.ofMillis(100));
        ((RecyclerView) bookmarks.findViewById(R.id.rv_bookmark)).getChildAt(0).performClick();
        Host.idle(Duration.ofMillis(100));
        // The lock screen opened for a bookmark carries "book_item" in the "PRIVACY_NET" extra.
        assertEquals("book_item", Host.nextStarted(main, GestureLockActivity.class).getStringExtra("PRIVACY_NET"));
        // Nothing has answered that lock screen, so main still shows the page it loaded last.
        assertEquals(FACEBOOK, loadedUrl(main));
    }

    @Test
    public void settingsSetsTheLockWithABirthday() throws Exception {
        ActivityController<SettingActivity> settings = Robolectric.buildActivity(SettingActivity.class).setup();
        // With no lock set, this entry opens the password manager in its set-pattern mode.
        settings.get().findViewById(R.id.ll_set_password).performClick();
        ActivityController<PasswordManagerActivity> manager = open(settings, PasswordManagerActivity.class);
        draw(padOf(manager), 1, 2, 3);
        assertEquals(app.getString(R.string.draw_four_point), tips(manager));
        // Drawn twice to confirm, after which the manager asks for the birthday.
        draw(padOf(manager), 1, 2, 3, 5);
        draw(padOf(manager), 1, 2, 3, 5);
        // Without the birthday the pattern is dropped and no lock is set.
        ActivityController<PasswordProtectActivity> protect = open(manager, PasswordProtectActivity.class);
        protect.get().findViewById(R.id.tv_cancel).performClick();
        close(manager, protect);
        assertFalse(manager.get().isFinishing());
        assertFalse(AppSettings.isSetGestureLock(app));
        assertEquals("", storedPattern());

        draw(padOf(manager), 1, 2, 3, 6);
        draw(padOf(manager), 1, 2, 3, 6);
        protect = open(manager, PasswordProtectActivity.class);
        // The day wheel is left on the 15th it shows.
        pickBirthday(protect, 1, 0);
        protect.get().findViewById(R.id.tv_done).performClick();
        close(manager, protect);

        // With both pattern and birthday saved, the manager closes itself.
        assertTrue(manager.get().isFinishing());
        assertTrue(AppSettings.isSetGestureLock(app));
        assertEquals("1236", storedPattern());
        assertEquals("07-15", AppSettings.getPasswordProtectQuestion(app));
    }

    @Test
    public void theManagerChangesThePatternAndTheBirthdayAndDeletesTheLock() throws Exception {
        setLock("1236");
        ActivityController<SettingActivity> settings = Robolectric.buildActivity(SettingActivity.class).setup();
        settings.get().findViewById(R.id.ll_password_management).performClick();
        ActivityController<PasswordManagerActivity> manager = open(settings, PasswordManagerActivity.class);
        // Changing the pattern first asks for the current one.
        manager.get().findViewById(R.id.tv_change_password).performClick();
        draw(padOf(manager), 1, 2, 3, 5);
        assertEquals(app.getString(R.string.no_pattern_last_once), tips(manager));
        // Once the old pattern is accepted, the stored pattern is cleared until a new one is
        // confirmed.
        draw(padOf(manager), 1, 2, 3, 6);
        assertEquals("", storedPattern());
        // Back before a new pattern is set keeps the old one.
        manager.get().onBackPressed();
        assertEquals("1236", storedPattern());
        manager.get().findViewById(R.id.tv_change_password).performClick();
        // The old pattern first, then the new one twice to confirm.
        draw(padOf(manager), 1, 2, 3, 6);
        draw(padOf(manager), 2, 5, 8, 9);
        draw(padOf(manager), 2, 5, 8, 9);
        ActivityController<PasswordProtectActivity> protect = open(manager, PasswordProtectActivity.class);
        // Done with the wheels untouched keeps the birthday answer as it was.
        protect.get().findViewById(R.id.tv_done).performClick();
        close(manager, protect);
        assertTrue(manager.get().isFinishing());
        assertEquals("2589", storedPattern());

        manager = Robolectric.buildActivity(PasswordManagerActivity.class,
                new Intent(app, PasswordManagerActivity.class).putExtra("MANAGE_PASSWORD", "manage_password")).setup();
        // Changing the birthday answer needs the current pattern before the wheels open.
        manager.get().findViewById(R.id.tv_change_question).performClick();
        draw(padOf(manager), 2, 5, 8, 9);
        protect = open(manager, PasswordProtectActivity.class);
        pickBirthday(protect, 1, 5);
        protect.get().findViewById(R.id.tv_done).performClick();
        close(manager, protect);
        assertEquals("07-20", AppSettings.getPasswordProtectQuestion(app));
        assertEquals(View.VISIBLE, manager.get().findViewById(R.id.ll_pass_manage).getVisibility());

        manager.get().findViewById(R.id.tv_delete_password).performClick();
        // Confirming the dialog asks for the pattern before the lock is deleted.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_identify).performClick();
        draw(padOf(manager), 2, 5, 8, 9);
        assertTrue(manager.get().isFinishing());
        assertFalse(AppSettings.isSetGestureLock(app));
        assertEquals("", storedPattern());
    }

    @Test
    public void theHomeScreenShowsTheLockIntroOnce() throws Exception {
        MainActivity main = Host.startToHome();
        Intent intro = shadowOf(main).getNextStartedActivity();
        assertEquals(GestureLockSplashActivity.class.getName(), intro.getComponent().getClassName());

        ActivityController<GestureLockSplashActivity> splash = Robolectric.buildActivity(GestureLockSplashActivity.class, intro).setup();
        // Trying the lock goes straight to the lock screen and closes the intro.
        splash.get().findViewById(R.id.tv_try_it).performClick();
        assertTrue(splash.get().isFinishing());
        assertEquals(GestureLockActivity.class.getName(),
                shadowOf(splash.get()).getNextStartedActivity().getComponent().getClassName());

        splash = Robolectric.buildActivity(GestureLockSplashActivity.class, intro).setup();
        splash.get().findViewById(R.id.iv_close).performClick();
        assertTrue(splash.get().isFinishing());
        // Closing the intro answers with result code 96.
        assertEquals(96, shadowOf(splash.get()).getResultCode());

        // A second home start must not show the intro again; the loop takes every started request
        // in turn and checks each one.
        main = Host.startToHome();
        for (Intent next; (next = shadowOf(main).getNextStartedActivity()) != null; ) {
            assertNotEquals(GestureLockSplashActivity.class.getName(), next.getComponent().getClassName());
        }
    }

    /** Sets the lock as the lock screen leaves it: the pattern in the pad's store and the flag. */
    private void setLock(String pattern) {
        // Uses the same store and arguments as storedPattern, so the two read and write the same
        // value.
        new GestureNameStore(app, -1).saveName(pattern);
        AppSettings.setSetGestureLock(app, true);
    }

    private String storedPattern() {
        return new GestureNameStore(app, -1).loadName();
    }

    private static GestureLockViewGroup padOf(ActivityController<? extends Activity> screen) {
        return screen.get().findViewById(R.id.gesture_view);
    }

    private static String hint(ActivityController<GestureLockActivity> lock) {
        return ((TextView) lock.get().findViewById(R.id.tv_gesture_pop)).getText().toString();
    }

    /** The row of the lock screen's site list that shows the given site. */
    private static View siteRow(ActivityController<GestureLockActivity> lock, String url) {
        RecyclerView list = lock.get().findViewById(R.id.rv_lock);
        List<GestureLockModel> sites = ((GestureLockAdapter) list.getAdapter()).getList();
        for (int i = 0; i < sites.size(); i++) {
            if (url.equals(sites.get(i).getUrl())) {
                return list.findViewHolderForAdapterPosition(i).itemView;
            }
        }
        throw new AssertionError(url + " is not in the list");
    }

    private static String loadedUrl(MainActivity main) {
        return shadowOf(Host.webView(main)).getLastLoadedUrl();
    }

    private static String tips(ActivityController<PasswordManagerActivity> manager) {
        return ((TextView) manager.get().findViewById(R.id.tv_tips)).getText().toString();
    }

    /** The last view with the given id in the tree. */
    private static View last(View view, int id) {
        // Searches depth first, parent before children; a later match replaces an earlier one, so
        // the last view in drawing order wins, and null comes back when none has the id.
        View found = view.getId() == id ? view : null;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View inner = last(((ViewGroup) view).getChildAt(i), id);
            found = inner != null ? inner : found;
        }
        return found;
    }

    /** Taps "forgot pattern" and answers with the birthday the wheels are turned to. */
    private static void answerForgotPattern(ActivityController<GestureLockActivity> lock, int months, int days) throws Exception {
        // The wheels, the done tap and the return to the lock screen are the same steps as for
        // setting the answer.
        lock.get().findViewById(R.id.tv_forgot_password).performClick();
        ActivityController<PasswordProtectActivity> protect = open(lock, PasswordProtectActivity.class);
        pickBirthday(protect, months, days);
        protect.get().findViewById(R.id.tv_done).performClick();
        close(lock, protect);
    }

    /** Turns the birthday wheels, which start on Jun and 15, the given number of rows on; 0 leaves the day wheel untouched. */
    private static void pickBirthday(ActivityController<PasswordProtectActivity> protect, int months, int days) {
        // The wheels must be scrolled after setup, once the picker views have a size.
        scroll(protect.get().findViewById(R.id.month_pv), months);
        if (days != 0) {
            scroll(protect.get().findViewById(R.id.day_pv), days);
        }
    }

    private static void scroll(View wheel, int rows) {
        // One wheel row is 40 dp; at density 2, for example, five rows is a 400 px drag.
        float step = 40 * wheel.getResources().getDisplayMetrics().density;
        long time = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 10, 100, 0));
        // The finger moves up by rows × step from y = 100, which turns the wheel towards later
        // months and days, as the birthday tests show.
        wheel.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, 10, 100 - rows * step, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 10, 100 - rows * step, 0));
    }

    /** Draws through the pad's touch events: cells are numbered 1 to 9, row by row. */
    private static void draw(GestureLockViewGroup pad, int... cells) {
        // Runs pending main-thread work first so the pad has been laid out and getWidth and
        // getHeight are not zero.
        shadowOf(Looper.getMainLooper()).idle();
        // A third of the shorter side is one cell, so the 3 × 3 grid is taken to be a square
        // centred in the pad.
        float size = Math.min(pad.getWidth(), pad.getHeight()) / 3f;
        long time = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length; i++) {
            // Cell 6 has index 5: column 5 % 3 - 1 = 1 and row 5 / 3 - 1 = 0, so the touch falls
            // one cell right of centre at the pad's middle height.
            float x = pad.getWidth() / 2f + ((cells[i] - 1) % 3 - 1) * size;
            float y = pad.getHeight() / 2f + ((cells[i] - 1) / 3 - 1) * size;
            // The first cell starts the gesture and each later one extends it; the up at the last
            // point ends the drawing.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            pad.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, y, 0));
            if (i == cells.length - 1) {
                pad.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
    }

    /**
     * Does the platform's part when the caller has started another screen: pauses the caller,
     * stops it unless the new screen is translucent, and brings the new one up.
     */
    private static <T extends Activity> ActivityController<T> open(ActivityController<? extends Activity> caller, Class<T> cls) throws Exception {
        caller.pause();
        // peek leaves the request in the queue, so the open that builds the screen can still take
        // it.
        Intent next = shadowOf(caller.get()).peekNextStartedActivity();
        if (!translucent(caller.get(), next)) {
            caller.stop();
        }
        // The screen is built only after the caller's pause and stop, the same order as on a
        // device.
        return open(caller.get(), cls);
    }

    /** Brings up the screen the caller started, leaving the caller's own lifecycle as it is. */
    private static <T extends Activity> ActivityController<T> open(Activity caller, Class<T> cls) {
        // Host.nextStarted gives the intent the caller started for cls; the screen is built from
        // it so its extras reach it.
        return Robolectric.buildActivity(cls, Host.nextStarted(caller, cls)).setup();
    }

    /** Lets a screen that closes itself run until it finishes. */
    private static <T extends Activity> ActivityController<T> runToEnd(ActivityController<T> screen) throws Exception {
        // Waits at most ten idle seconds; if the screen has still not finished, close's assertion
        // fails.
        for (int i = 0; i < 10 && !screen.get().isFinishing(); i++) {
            Host.idle(Duration.ofSeconds(1));
        }
        return screen;
    }

    /** The started screen has finished: the caller comes back to the front with its result. */
    private static void close(ActivityController<? extends Activity> caller, ActivityController<? extends Activity> started) throws Exception {
        assertTrue(started.get().isFinishing());
        Intent request = started.getIntent();
        // A translucent screen left the caller started, so there is nothing to restart.
        if (!translucent(caller.get(), request)) {
            caller.restart();
        }
        // The result is delivered before resume, as the platform calls onActivityResult ahead of
        // onResume.
        shadowOf(caller.get()).receiveResult(request, shadowOf(started.get()).getResultCode(),
                shadowOf(started.get()).getResultIntent());
        caller.resume();
        // The finished screen is wound down so it no longer holds views or timers.
        started.pause().stop().destroy();
    }

    private static boolean translucent(Activity caller, Intent intent) throws Exception {
        // The started screen's theme, falling back to the application's, decides whether its
        // window is translucent.
        ActivityInfo info = caller.getPackageManager().getActivityInfo(intent.getComponent(), 0);
        TypedArray a = caller.getResources().newTheme().obtainStyledAttributes(
                info.getThemeResource(), new int[]{android.R.attr.windowIsTranslucent});
        try {
            return a.getBoolean(0, false);
        } finally {
            // The TypedArray is released even when reading it throws.
            a.recycle();
        }
    }
}
