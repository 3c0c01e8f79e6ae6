/*
 * Supplies the header view to draw for a given adapter position in a RecyclerView.
 */
package app.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public interface HeaderViewProvider {
    View getHeaderView(RecyclerView parent, int position);
}
