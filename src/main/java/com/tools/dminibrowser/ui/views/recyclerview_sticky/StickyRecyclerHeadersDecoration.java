/*
 * Reserves space before each section's first item and paints section headers over the list, for
 * lists laid out by a LinearLayoutManager in either direction. The constructor wires one adapter,
 * one orientation helper and one rect calculator into a header-view provider, a positioner and a
 * renderer, so they all agree on orientation and margins. RecyclerView calls getItemOffsets during
 * layout and onDrawOver after it draws the children. The headers are therefore painted on top of
 * the items, inside the gaps the offsets left.
 */
package com.tools.dminibrowser.ui.views.recyclerview_sticky;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import app.ui.CachedHeaderViewProvider;
import app.ui.DecorRectCalculator;
import app.ui.HeaderAdapter;
import app.ui.HeaderViewProvider;
import app.ui.LinearOrientationHelper;
import app.ui.OrientationProvider;
import app.ui.StickyHeaderDecoration;
import app.ui.StickyHeaderPositioner;

/**
 * Item decoration for a list with a LinearLayoutManager: leaves room above the first item of each
 * section (items sharing a header id) and draws that section's header there; the header of the
 * topmost item sticks to the top until the next section's header pushes it away.
 */
public class StickyRecyclerHeadersDecoration extends RecyclerView.ItemDecoration {
    private final HeaderAdapter adapter;
    private final OrientationProvider orientationProvider;
    private final DecorRectCalculator rectCalculator;
    private final HeaderViewProvider headerViewProvider;
    private final StickyHeaderPositioner headerPositioner;
    private final StickyHeaderDecoration headerRenderer;
    /**
     * Scratch rect that getItemOffsets refills with the header's margins on every call, rather
     * than allocating one per item.
     */
    private final Rect mTempRect = new Rect();

    public StickyRecyclerHeadersDecoration(HeaderAdapter adapter) {
        this.adapter = adapter;
        orientationProvider = new LinearOrientationHelper();
        rectCalculator = new DecorRectCalculator();
        headerViewProvider = new CachedHeaderViewProvider(adapter, orientationProvider);
        headerPositioner = new StickyHeaderPositioner(adapter, headerViewProvider, orientationProvider, rectCalculator);
        headerRenderer = new StickyHeaderDecoration(orientationProvider);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The base call zeroes outRect, so items that are not first in their section get no extra
        // room.
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildAdapterPosition(view);
        // NO_POSITION covers a view that is being removed or is not yet bound to an adapter
        // position; such a view gets no header room.
        if (position == RecyclerView.NO_POSITION
                || !headerPositioner.isFirstInSection(position, orientationProvider.isReverseLayout(parent))) {
            return;
        }
        // The first item of a section is moved by its header's size plus margins.
        View header = headerViewProvider.getHeaderView(parent, position);
        rectCalculator.getMargins(mTempRect, header);
        if (orientationProvider.getOrientation(parent) == LinearLayoutManager.VERTICAL) {
            // Example: a 48 px tall header with 8 px top and 4 px bottom margins pushes the item
            // down by 60 px. Horizontal lists use the width and side margins, applied on the left
            // instead.
            outRect.top = header.getHeight() + mTempRect.top + mTempRect.bottom;
        } else {
            outRect.left = header.getWidth() + mTempRect.left + mTempRect.right;
        }
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(canvas, parent, state);
        // An empty adapter has no sections, so nothing is drawn.
        if (adapter.getItemCount() <= 0) {
            return;
        }
        int orientation = orientationProvider.getOrientation(parent);
        boolean reverseLayout = orientationProvider.isReverseLayout(parent);
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            // A stuck header stays at the top and may be pushed by the next one; a section's own
            // header is drawn just before its first item.
            boolean stuck = headerPositioner.isStuck(child, orientation, position);
            if (stuck || headerPositioner.isFirstInSection(position, reverseLayout)) {
                View header = headerViewProvider.getHeaderView(parent, position);
                // The positioner fills these bounds, taking stuck into account, and the renderer
                // then draws the header view there.
                Rect bounds = new Rect();
                headerPositioner.getHeaderBounds(bounds, parent, header, child, stuck);
                headerRenderer.drawHeader(parent, canvas, header, bounds);
            }
        }
    }
}
