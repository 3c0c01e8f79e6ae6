/*
 * Reads orientation and the reverse-layout flag from the RecyclerView's current
 * LinearLayoutManager. Any other layout manager, including none, causes an IllegalStateException,
 * because instanceof is false for null.
 */
package app.ui;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public class LinearOrientationHelper implements OrientationProvider {

    @Override
    public int getOrientation(RecyclerView recyclerView) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        checkLayoutManager(layoutManager);
        // GridLayoutManager extends LinearLayoutManager, so it also passes the check.
        final LinearLayoutManager lm = (LinearLayoutManager) layoutManager;
        return lm.getOrientation();
    }

    @Override
    public boolean isReverseLayout(RecyclerView recyclerView) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        checkLayoutManager(layoutManager);
        final LinearLayoutManager lm = (LinearLayoutManager) layoutManager;
        return lm.getReverseLayout();
    }

    private void checkLayoutManager(RecyclerView.LayoutManager lm) {
        if (!(lm instanceof LinearLayoutManager)) {
            throw new IllegalStateException("StickyListHeadersDecoration can only be used with a LinearLayoutManager.");
        }
    }
}
