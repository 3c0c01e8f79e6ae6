/*
 * Reports a RecyclerView's orientation and whether its layout is reversed.
 */
package app.ui;

import android.support.v7.widget.RecyclerView;

public interface OrientationProvider {
    public int getOrientation(RecyclerView recyclerView);

    public boolean isReverseLayout(RecyclerView recyclerView);
}
