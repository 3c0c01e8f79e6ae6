package com.tools.dminibrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.tools.dminibrowser.providers.BookmarksProvider;
import com.tools.dminibrowser.ui.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
    }

    @Test
    public void aSecondStartKeepsWhatTheFirstSeeded() throws Exception {
        Host.startToHome();
        int seeded = rowCount();
        assertTrue(seeded > 0);
        assertFalse(AppSettings.isFirstInto(RuntimeEnvironment.getApplication()));

        Host.startToHome();
        assertEquals(seeded, rowCount());
    }

    private static int rowCount() {
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver()
                .query(BookmarksProvider.jI, null, null, null, null)) {
            return cursor.getCount();
        }
    }
}
