/*
 * Returns one measured, laid-out header view per header id, so every position in a section gets
 * the same instance. On a cache miss, the adapter creates a holder and binds it with the requested
 * position. The view is then measured against the parent and laid out at (0,0), since it is drawn
 * without being attached. Entries are never removed by this class.
 */
package app.ui;

import android.support.v4.util.LongSparseArray;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class CachedHeaderViewProvider implements HeaderViewProvider {
    private final OrientationProvider orientationProvider;
    private final HeaderAdapter adapter;
    private final LongSparseArray<View> headerCache = new LongSparseArray<>();

    public CachedHeaderViewProvider(HeaderAdapter adapter, OrientationProvider orientationProvider) {
        this.adapter = adapter;
        this.orientationProvider = orientationProvider;
    }

    @Override
    public View getHeaderView(RecyclerView parent, int position) {
        final long headerId = adapter.getHeaderId(position);
        View view = headerCache.get(headerId);

        if (view == null) {
            final RecyclerView.ViewHolder holder = adapter.createViewHolder(parent);
            adapter.bindHeadViewHolder(holder, position);
            view = holder.itemView;
            if (view.getLayoutParams() == null) {
                // Measuring below reads width and height from the layout params, so a view without
                // params gets WRAP_CONTENT in both directions.
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }

            final int widthSpec, heightSpec;

            // The cross axis is exact and the scroll axis is unspecified. getChildMeasureSpec then
            // subtracts the padding. For example, a 1080-wide vertical list with 16 padding on
            // each side and a WRAP_CONTENT header gives AT_MOST 1048 for the width.
            if (orientationProvider.getOrientation(parent) == LinearLayoutManager.VERTICAL) {
                widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
                heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.UNSPECIFIED);
            } else {
                widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.UNSPECIFIED);
                heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.EXACTLY);
            }

            final int childWidth = ViewGroup.getChildMeasureSpec(widthSpec,
                    parent.getPaddingLeft() + parent.getPaddingRight(), view.getLayoutParams().width);
            final int childHeight = ViewGroup.getChildMeasureSpec(heightSpec,
                    parent.getPaddingTop() + parent.getPaddingBottom(), view.getLayoutParams().height);

            view.measure(childWidth, childHeight);
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

            headerCache.put(headerId, view);
        }
        return view;
    }
}
