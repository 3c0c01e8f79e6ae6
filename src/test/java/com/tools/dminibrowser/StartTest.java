/*
 * Checks the start of the app: the splash handing on to MainActivity's home screen, back pressed
 * during the splash, the full-screen window after recreation, and that first-run data goes into
 * the bookmarks provider only once. Every test begins from Host.freshProcess, and Host.startToHome
 * carries the app from the splash to the home screen.
 */
package com.tools.dminibrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PermissionInfo;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;

import com.tools.dminibrowser.providers.BookmarksProvider;
import com.tools.dminibrowser.ui.activity.MainActivity;
import com.tools.dminibrowser.ui.activity.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import java.time.Duration;

import app.ui.AppSettings;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() throws Exception {
        Host.freshProcess();
    }

    @Test
    public void splashHandsOnToTheHomeScreen() throws Exception {
        MainActivity main = Host.startToHome();

        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_center).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_home_bottom).getVisibility());
        RecyclerView grid = main.findViewById(R.id.rv_popular_net);
        // The four default sites that the first run puts into the home folder, and the "+" cell.
        assertEquals(5, grid.getAdapter().getItemCount());

        // Its broadcasts are taken only from apps holding a signature permission: this one.
        String permission = null;
        // If several receivers listen for gesture_lock_start, the last one wins; its permission
        // name is then looked up through the package manager to read its protection level.
        for (ShadowApplication.Wrapper receiver : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            if (receiver.getIntentFilter().hasAction("com.tools.dminibrowser.gesture_lock_start")) {
                permission = receiver.broadcastPermission;
            }
        }
        assertEquals(PermissionInfo.PROTECTION_SIGNATURE,
                main.getPackageManager().getPermissionInfo(permission, 0).protectionLevel);
    }

    @Test
    public void backDuringTheSplashOpensNothingAndARecreatedSplashKeepsItsFullScreenWindow() throws Exception {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        splash.get().onBackPressed();
        // The animations (which Robolectric runs at once) and the countdown would have handed on by then.
        Host.idle(Duration.ofSeconds(20));
        // No activity started after 20 s of idle time means the back press cancelled the hand-on.
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
        splash.pause().stop().destroy();

        splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // recreate() builds a new instance as a configuration change does, and both the
        // layout-fullscreen system UI flag and the window's FLAG_FULLSCREEN must be set again on
        // it.
        splash.recreate();
        View decor = splash.get().getWindow().getDecorView();
        assertTrue((decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) != 0);
        assertTrue((splash.get().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
    }

    @Test
    public void aSecondStartKeepsWhatTheFirstSeeded() throws Exception {
        Host.startToHome();
        // The first start must seed at least one row and clear the first-run flag. The second
        // start must leave the row count unchanged, which shows seeding does not run twice.
        int seeded = rowCount();
        assertTrue(seeded > 0);
        assertFalse(AppSettings.isFirstInto(RuntimeEnvironment.getApplication()));

        Host.startToHome();
        assertEquals(seeded, rowCount());
    }

    /**
     * A query with no projection, selection or order returns every row in the bookmarks provider.
     */
    private static int rowCount() {
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver()
                .query(BookmarksProvider.CONTENT_URI, null, null, null, null)) {
            return cursor.getCount();
        }
    }
}
