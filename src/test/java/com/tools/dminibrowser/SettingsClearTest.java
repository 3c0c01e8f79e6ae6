/*
 * Exercises the settings screen, the flow that moves the browser default from another installed
 * browser to this app, and the screens that clear browsing data on demand or on exit. Each test
 * starts from Host.freshProcess and builds activities with Robolectric controllers. When one
 * screen starts another, the test reads the started intent from the shadow and builds the next
 * activity from it by hand, so each hop is asserted before it is followed. installOtherBrowser,
 * prefer and webFilter set up the shadow package manager so that a web VIEW intent resolves to the
 * other browser, to this app or to a chooser. makeBrowsingData seeds one item of each kind the
 * clear screens handle, and the tests check which of them survive.
 */
package com.tools.dminibrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.Settings;
import android.support.v7.widget.SwitchCompat;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tools.dminibrowser.ui.activity.ClearCacheActivity;
import com.tools.dminibrowser.ui.activity.ClearDefaultBrowserActivity;
import com.tools.dminibrowser.ui.activity.ClearDefaultPopActivity;
import com.tools.dminibrowser.ui.activity.ClearDialogActivity;
import com.tools.dminibrowser.ui.activity.MainActivity;
import com.tools.dminibrowser.ui.activity.MainView;
import com.tools.dminibrowser.ui.activity.PasswordManagerActivity;
import com.tools.dminibrowser.ui.activity.PrivacyClearActivity;
import com.tools.dminibrowser.ui.activity.SetDefaultBrowserDialogActivity;
import com.tools.dminibrowser.ui.activity.SettingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import app.ui.AppPreferences;
import app.ui.AppSettings;
import app.ui.BookmarkUtils;
import app.ui.SourcePrefs;

@RunWith(RobolectricTestRunner.class)
public class SettingsClearTest {

    /**
     * Package of the second browser; its one activity is always OTHER + ".Browser", both where it
     * is installed and where it is made preferred.
     */
    private static final String OTHER = "org.example.otherbrowser";
    /**
     * One address shared by the history row, the cookie, the preload setting and the saved
     * password, so every clear option is checked against the same key.
     */
    private static final String SITE = "https://m.example.org/";

    private Application app;

    @Before
    public void setUp() throws Exception {
        Host.freshProcess();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void settingsKeepTheirSwitchesAndOpenTheirScreens() throws Exception {
        // A fresh settings screen shows both switches on, and each click writes the flipped value
        // to AppSettings. The second screen, built after the first is destroyed, shows both off,
        // which proves the switches are read back from the stored settings and not kept in the
        // views.
        ActivityController<SettingActivity> screen = settings(new Intent(app, SettingActivity.class));
        assertTrue(((SwitchCompat) screen.get().findViewById(R.id.switch_exit)).isChecked());
        assertTrue(((SwitchCompat) screen.get().findViewById(R.id.switch_preload)).isChecked());
        screen.get().findViewById(R.id.switch_exit).performClick();
        screen.get().findViewById(R.id.switch_preload).performClick();
        assertTrue(AppSettings.isDoNotAskMeAgain(app));
        assertFalse(AppSettings.isSwitchPreload(app));
        screen.pause().stop().destroy();

        screen = settings(new Intent(app, SettingActivity.class));
        SettingActivity activity = screen.get();
        assertFalse(((SwitchCompat) activity.findViewById(R.id.switch_exit)).isChecked());
        assertFalse(((SwitchCompat) activity.findViewById(R.id.switch_preload)).isChecked());

        // History clearing is turned off first, so the assertion below shows that tapping the
        // clear-data row switches both cache and history clearing back on.
        AppSettings.setClearHistory(app, false);
        activity.findViewById(R.id.ll_clear_data).performClick();
        Host.nextStarted(activity, ClearCacheActivity.class);
        assertTrue(AppSettings.isClearCache(app) && AppSettings.isClearHistory(app));

        // With no gesture lock only the set-password row shows, and tapping it starts
        // PasswordManagerActivity with SET_PASSWORD.
        assertEquals(View.GONE, activity.findViewById(R.id.ll_password_management).getVisibility());
        activity.findViewById(R.id.ll_set_password).performClick();
        Intent set = Host.nextStarted(activity, PasswordManagerActivity.class);
        assertTrue(set.hasExtra("SET_PASSWORD"));

        // After the lock is stored, a pause and resume is needed before the screen re-reads it and
        // swaps the set row for the manage row.
        AppSettings.setSetGestureLock(app, true);
        screen.pause().resume();
        assertEquals(View.GONE, activity.findViewById(R.id.ll_set_password).getVisibility());
        activity.findViewById(R.id.ll_password_management).performClick();
        assertTrue(Host.nextStarted(activity).hasExtra("MANAGE_PASSWORD"));
    }

    /**
     * The other browser is the default, so the switch starts off. The row opens
     * ClearDefaultBrowserActivity for a result, and its clear button sends the user to the system
     * details page for OTHER. Once the default is gone and the result comes back, the guide popup
     * leads to a chooser, and picking MainActivity turns the switch on.
     */
    @Test
    public void anotherDefaultBrowserIsClearedAndThisAppChosen() throws Exception {
        Drawable otherIcon = installOtherBrowserAsDefault();
        ActivityController<SettingActivity> screen = settings(new Intent(app, SettingActivity.class));
        SettingActivity activity = screen.get();
        assertFalse(((SwitchCompat) activity.findViewById(R.id.switch_set_default)).isChecked());

        activity.findViewById(R.id.ll_set_default).performClick();
        // This screen is started for a result, so the later receiveResult on the settings activity
        // must use this same intent.
        ShadowActivity.IntentForResult toClear = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ClearDefaultBrowserActivity.class.getName(), toClear.intent.getComponent().getClassName());

        ActivityController<ClearDefaultBrowserActivity> clear = Robolectric.buildActivity(
                ClearDefaultBrowserActivity.class, toClear.intent).setup();
        assertEquals("Other Browser", ((TextView) clear.get().findViewById(R.id.tv_label)).getText().toString());
        assertSame(otherIcon, ((ImageView) clear.get().findViewById(R.id.iv_icon)).getDrawable());
        clear.get().findViewById(R.id.tv_clear).performClick();
        Intent details = shadowOf(clear.get()).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals(Uri.fromParts("package", OTHER, null), details.getData());
        // ClearDefaultPopActivity is started after a delay; 300 ms of idle time lets that start
        // run.
        Host.idle(Duration.ofMillis(300));
        assertEquals(ClearDefaultPopActivity.class.getName(),
                shadowOf(clear.get()).getNextStartedActivity().getComponent().getClassName());

        // The user clears the other browser's defaults on the system screen and comes back.
        app.getPackageManager().clearPackagePreferredActivities(OTHER);
        // Robolectric runs no system settings screen, so the user's step is done directly on the
        // package manager and the cancelled result is delivered by hand; the clearing screen
        // finishes on it.
        shadowOf(clear.get()).receiveResult(details, Activity.RESULT_CANCELED, null);
        assertTrue(clear.get().isFinishing());
        // Hands the settings screen whatever result code the clearing screen set, as the system
        // would when that screen finishes.
        shadowOf(activity).receiveResult(toClear.intent, shadowOf(clear.get()).getResultCode(), null);

        // The guide popup: closing it opens a web address, where the system shows its chooser.
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.iv_close).performClick();
        // The close button starts an ACTION_VIEW intent, and with two browsers and no preferred
        // one the shadow resolves it to a chooser.
        assertEquals(Intent.ACTION_VIEW, Host.nextStarted(activity).getAction());

        // The user picks this app and "Always".
        prefer(new ComponentName(app, MainActivity.class));
        // Pause and resume make the screen check the default again, so the switch now sees
        // MainActivity as preferred.
        screen.pause().resume();
        assertTrue(((SwitchCompat) activity.findViewById(R.id.switch_set_default)).isChecked());
        screen.pause().stop().destroy();
        // The success message is read as the latest toast once the screen has been destroyed.
        assertEquals(app.getString(R.string.set_as_defalut_browser_succeed), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Without a preferred browser there is nothing to clear, so the switch starts no activity and
     * shows the guide popup straight away.
     */
    @Test
    public void withNoDefaultBrowserTheGuideShowsAtOnce() throws Exception {
        installOtherBrowser();
        SettingActivity activity = settings(new Intent(app, SettingActivity.class)).get();
        activity.findViewById(R.id.switch_set_default).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(shadowOf(app).getLatestPopupWindow().isShowing());
    }

    /**
     * With another browser as default, the first back on the home screen starts
     * SetDefaultBrowserDialogActivity, and its set-up button finishes it and opens settings. A
     * second back then starts ClearDialogActivity instead, so the prompt is shown only once.
     */
    @Test
    public void theExitPromptLeadsIntoTheDefaultBrowserFlowOnce() throws Exception {
        installOtherBrowserAsDefault();
        MainActivity main = Host.startToHome();
        back(main);
        Intent prompt = Host.nextStarted(main, SetDefaultBrowserDialogActivity.class);

        SetDefaultBrowserDialogActivity dialog = Robolectric.buildActivity(
                SetDefaultBrowserDialogActivity.class, prompt).setup().get();
        dialog.findViewById(R.id.tv_go_set_up).performClick();
        assertTrue(dialog.isFinishing());
        SettingActivity activity = settings(Host.nextStarted(dialog, SettingActivity.class)).get();
        // Opened from the prompt, the settings screen starts ClearDefaultBrowserActivity by itself
        // after a short delay, which 100 ms of idle time runs.
        Host.idle(Duration.ofMillis(100));
        assertEquals(ClearDefaultBrowserActivity.class.getName(),
                shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());

        back(main);
        Host.nextStarted(main, ClearDialogActivity.class);
    }

    @Test
    public void clearCacheClearsOnlyWhatIsChosen() throws Exception {
        makeBrowsingData();
        ActivityController<ClearCacheActivity> screen = Robolectric.buildActivity(ClearCacheActivity.class,
                new Intent(app, ClearCacheActivity.class)).setup();
        ClearCacheActivity activity = screen.get();
        // "1items" is the one visit recorded by makeBrowsingData, and "2.00K" is the 2048-byte
        // cache file, since 2048 / 1024 = 2.00.
        assertEquals("1items", text(activity, R.id.tv_his_count));
        assertEquals("2.00K", text(activity, R.id.tv_cache_size));
        // Cache starts selected and cookies unselected, so the clicks below turn cache off and
        // cookies on, while the account row adds saved passwords.
        assertEquals(R.mipmap.selected, icon(activity, R.id.iv_cache_check));
        assertEquals(R.mipmap.unselected, icon(activity, R.id.iv_cookies_check));

        // History, cookies and site passwords; not the cache nor location data.
        activity.findViewById(R.id.ll_cache).performClick();
        activity.findViewById(R.id.ll_cook).performClick();
        activity.findViewById(R.id.ll_account).performClick();
        assertEquals(R.mipmap.unselected, icon(activity, R.id.iv_cache_check));
        assertEquals(R.mipmap.selected, icon(activity, R.id.iv_cookies_check));
        activity.findViewById(R.id.tv_clear_data).performClick();
        // Clearing is not done at once; two seconds of idle time let it finish and the counts
        // refresh.
        Host.idle(Duration.ofSeconds(2));
        assertEquals(0, historyRows());
        assertNull(CookieManager.getInstance().getCookie(SITE));
        // isNotInPassAbout being true means the saved password entry for SITE was removed.
        assertTrue(SourcePrefs.isNotInPassAbout(prefs(), SITE + "!user!secret"));
        // The cache file, the webcache directory and the preload address stay because neither
        // cache nor location was chosen.
        assertTrue(new File(app.getCacheDir(), "page.bin").exists());
        assertTrue(new File(app.getFilesDir(), "webcache").exists());
        assertEquals(SITE, AppSettings.getPreloadNet(app));
        assertEquals("0items", text(activity, R.id.tv_his_count));
        // After a clear every check is reset to unselected, history included, so the second round
        // must select cache and location again.
        assertEquals(R.mipmap.unselected, icon(activity, R.id.iv_his_check));

        // Every choice was reset: the cache and location data go next.
        activity.findViewById(R.id.ll_cache).performClick();
        // Cache and location together remove the cache file, the webcache directory and the
        // preload address.
        activity.findViewById(R.id.ll_location).performClick();
        activity.findViewById(R.id.tv_clear_data).performClick();
        Host.idle(Duration.ofSeconds(2));
        assertFalse(new File(app.getCacheDir(), "page.bin").exists());
        assertFalse(new File(app.getFilesDir(), "webcache").exists());
        assertEquals("", AppSettings.getPreloadNet(app));
        // With page.bin deleted the size reads "0K".
        assertEquals("0K", text(activity, R.id.tv_cache_size));
    }

    @Test
    public void exitClearsTheChosenDataAndClosesTheBrowser() throws Exception {
        MainActivity main = Host.startToHome();
        makeBrowsingData();
        back(main);
        Intent ask = Host.nextStarted(main, ClearDialogActivity.class);

        ClearDialogActivity dialog = Robolectric.buildActivity(ClearDialogActivity.class, ask).setup().get();
        // History starts checked. By the later assertions history and cookies get cleared while
        // the cache file stays, so the cache and cookies rows toggle cache off and cookies on.
        assertEquals(R.mipmap.selected, icon(dialog, R.id.iv_his_check));
        dialog.findViewById(R.id.ll_cache).performClick();
        dialog.findViewById(R.id.ll_cookies).performClick();
        // The do-not-ask choice is stored as soon as it is tapped, before exit.
        dialog.findViewById(R.id.ll_not_ask).performClick();
        assertTrue(AppSettings.isDoNotAskMeAgain(app));
        dialog.findViewById(R.id.tv_exit).performClick();
        assertTrue(dialog.isFinishing());
        Intent clearing = Host.nextStarted(dialog, PrivacyClearActivity.class);
        // 100 ms of idle time is enough for MainActivity to be finishing as well, so the clearing
        // screen runs after the browser has closed.
        Host.idle(Duration.ofMillis(100));
        assertTrue(main.isFinishing());

        // Only create() runs first: by then history and cookies are already gone, while the kept
        // cache file still exists.
        ActivityController<PrivacyClearActivity> clearer = Robolectric.buildActivity(PrivacyClearActivity.class, clearing).create();
        PrivacyClearActivity privacy = clearer.get();
        // The size shown is 2.00 KB, the 2048-byte cache file, even though that file is not
        // deleted.
        assertEquals("2.00", text(privacy, R.id.tv_clean_size));
        assertEquals("KB | trash", text(privacy, R.id.tv_clean_unit));
        assertEquals(0, historyRows());
        assertNull(CookieManager.getInstance().getCookie(SITE));
        assertTrue(new File(app.getCacheDir(), "page.bin").exists());
        // Once the screen is visible its timed steps run; four seconds of idle time bring
        // ll_privacy into view.
        clearer.start().resume().visible();
        Host.idle(Duration.ofSeconds(4));
        assertEquals(View.VISIBLE, privacy.findViewById(R.id.ll_privacy).getVisibility());
        // It finishes 1 s later, from a timer thread.
        Host.waitFor(privacy::isFinishing);
    }

    @Test
    public void withDoNotAskAgainADoubleBackGoesStraightToClearing() throws Exception {
        // With do-not-ask set, back never opens the exit dialog. The first press only shows a
        // toast and sets backPressedOnce, and a second press inside the window starts
        // PrivacyClearActivity.
        AppSettings.setDoNotAskMeAgain(app, true);
        MainActivity main = Host.startToHome();
        back(main);
        assertNull(Host.nextStarted(main));
        assertEquals(app.getString(R.string.press_again_exit), ShadowToast.getTextOfLatestToast());
        // A second press counts only within 2 s, which a timer thread marks.
        Host.waitFor(() -> !(Boolean) ReflectionHelpers.getStaticField(MainView.class, "backPressedOnce"));
        // The window has lapsed, so this press counts as a first press again and only the next one
        // exits.
        back(main);
        assertNull(Host.nextStarted(main));
        back(main);
        Host.nextStarted(main, PrivacyClearActivity.class);
        assertTrue(main.isFinishing());
    }

    @Test
    public void theExitDialogWithNothingChosenOnlyClosesAndCancelKeepsTheBrowser() throws Exception {
        // With both default choices off, the exit dialog opens with history unchecked.
        AppSettings.setClearCache(app, false);
        AppSettings.setClearHistory(app, false);
        ClearDialogActivity dialog = Robolectric.buildActivity(ClearDialogActivity.class,
                new Intent(app, ClearDialogActivity.class)).setup().get();
        dialog.findViewById(R.id.tv_cancel).performClick();
        assertTrue(dialog.isFinishing());
        // Cancel finishes the dialog and sends no broadcast, so the browser is left running.
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());

        dialog = Robolectric.buildActivity(ClearDialogActivity.class, new Intent(app, ClearDialogActivity.class)).setup().get();
        assertEquals(R.mipmap.unselected, icon(dialog, R.id.iv_his_check));
        dialog.findViewById(R.id.tv_exit).performClick();
        // With nothing chosen, exit starts no clearing screen and only sends the finish.main
        // broadcast.
        assertNull(Host.nextStarted(dialog));
        assertEquals("com.tools.dminibrowser.finish.main", shadowOf(app).getBroadcastIntents().get(0).getAction());
    }

    /**
     * setup() takes the screen through create, start, resume and visible, so its views can be
     * clicked at once.
     */
    private ActivityController<SettingActivity> settings(Intent intent) {
        return Robolectric.buildActivity(SettingActivity.class, intent).setup();
    }

    /** Installs another browser and makes it the default for web addresses. */
    private Drawable installOtherBrowserAsDefault() {
        // Makes the activity that installOtherBrowser registered the preferred handler for web
        // addresses.
        Drawable icon = installOtherBrowser();
        prefer(new ComponentName(OTHER, OTHER + ".Browser"));
        return icon;
    }

    /** Installs another browser beside this app; with no default the system asks which one. */
    private Drawable installOtherBrowser() {
        // With this flag, a web VIEW that two browsers answer and neither is preferred resolves to
        // the chooser instead of to one app.
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        packages.setShouldShowActivityChooser(true);
        PackageInfo info = new PackageInfo();
        info.packageName = OTHER;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = OTHER;
        // This label is what ClearDefaultBrowserActivity shows as the default browser's name.
        info.applicationInfo.nonLocalizedLabel = "Other Browser";
        packages.installPackage(info);
        // The test checks this exact object with assertSame, so the icon is returned instead of
        // being looked up again.
        Drawable icon = new ColorDrawable(Color.RED);
        packages.setApplicationIcon(OTHER, icon);
        ComponentName browser = new ComponentName(OTHER, OTHER + ".Browser");
        // Registering the activity with the web filter makes it answer http and https VIEW intents
        // the way a browser does.
        packages.addActivityIfNotPresent(browser);
        packages.addIntentFilterForActivity(browser, webFilter());
        return icon;
    }

    /**
     * Records component as preferred for the web filter; the screens read this as the default
     * browser. MATCH_CATEGORY_SCHEME fits a filter whose data is given by scheme only.
     */
    @SuppressWarnings("deprecation")
    private void prefer(ComponentName component) {
        app.getPackageManager().addPreferredActivity(webFilter(), IntentFilter.MATCH_CATEGORY_SCHEME, null, component);
    }

    /**
     * Built fresh on each call with the same action, categories and schemes, so the filter used to
     * register the other browser matches the one used to prefer either browser.
     */
    private static IntentFilter webFilter() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addCategory(Intent.CATEGORY_BROWSABLE);
        filter.addDataScheme("http");
        filter.addDataScheme("https");
        return filter;
    }

    /** A visited page, 2 KB of cache, a cookie, web-view data, a preload list and a saved password. */
    private void makeBrowsingData() throws Exception {
        // Adds the single history row behind the "1items" count.
        BookmarkUtils.recordVisit(app.getContentResolver(), "Example", SITE, SITE);
        try (FileOutputStream out = new FileOutputStream(new File(app.getCacheDir(), "page.bin"))) {
            // 2048 zero bytes give the 2.00 KB cache size the screens report.
            out.write(new byte[2048]);
        }
        CookieManager.getInstance().setCookie(SITE, "session=1");
        // mkdirs returns false if the directory already exists, so the assertion also confirms
        // nothing was left over from earlier.
        assertTrue(new File(app.getFilesDir(), "webcache").mkdirs());
        AppSettings.setPreloadNet(app, SITE);
        // The entry joins SITE, user and password with "!"; the clear tests look up the same
        // string.
        SourcePrefs.addPassAbout(prefs(), SITE + "!user!secret");
    }

    private SharedPreferences prefs() {
        return AppPreferences.getInstance(app).getSharedPreferences();
    }

    /**
     * Counts the history rows through BookmarkUtils; the cursor is closed by try-with-resources.
     */
    private int historyRows() {
        try (Cursor cursor = BookmarkUtils.queryHistory(app.getContentResolver())) {
            return cursor.getCount();
        }
    }

    /**
     * Sends a key down and a key up as a real press does, then idles 100 ms so the work the press
     * posts can run.
     */
    private static void back(Activity activity) throws Exception {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Host.idle(Duration.ofMillis(100));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Returns the resource id the drawable was created from, so checks compare against
     * R.mipmap.selected or unselected instead of comparing images.
     */
    private static int icon(Activity activity, int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }
}
