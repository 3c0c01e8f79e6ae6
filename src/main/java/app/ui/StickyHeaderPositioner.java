/*
 * Works out where a floating header sits over a RecyclerView. computeHeaderRect places it just
 * before its item but no further than the padded leading edge. When an offset is requested,
 * needsHeaderPush checks whether the next section's header would overlap it, and pushHeader slides
 * it back by that overlap. Section boundaries come from the adapter's header ids, views from the
 * HeaderViewProvider and margins from the DecorRectCalculator. The two scratch rects are shared,
 * so each method fills them just before reading them.
 */
package app.ui;

import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * StickyHeaderPositioner 是一个辅助类，它持有一些可用于定位RecyclerView顶部的漂浮Header的状态和逻辑。
 */
public class StickyHeaderPositioner {
    private final DecorRectCalculator rectHelper;
    private final HeaderViewProvider headerViewProvider;
    private final OrientationProvider orientationProvider;
    private final HeaderAdapter adapter;

    private final Rect mTempRect1 = new Rect();
    private final Rect mTempRect2 = new Rect();

    public StickyHeaderPositioner(HeaderAdapter adapter, HeaderViewProvider headerViewProvider,
                                  OrientationProvider orientationProvider, DecorRectCalculator rectHelper) {
        this.adapter = adapter;
        this.headerViewProvider = headerViewProvider;
        this.orientationProvider = orientationProvider;
        this.rectHelper = rectHelper;
    }

    /**
     * 当view没有越过其顶部（横向时为左侧）装饰边距，且该位置的header id有效时，值为true。
     *
     * @param view        当前正在检查的view
     * @param orientation headers的方向
     * @param position    {@code view} 的位置.
     * @return boolean值，表示是否该header view被遮挡。
     */
    public boolean isStuck(View view, int orientation, int position) {
        // In a vertical list, a view whose top equals the top margin counts as stuck, because the
        // strict comparison fails.
        rectHelper.getMargins(mTempRect1, view);

        boolean offsetTopAfterMargin = orientation == LinearLayoutManager.VERTICAL
                ? view.getTop() > mTempRect1.top
                : view.getLeft() > mTempRect1.left;

        return !offsetTopAfterMargin && adapter.getHeaderId(position) >= 0;
    }

    /**
     * 返回单元为header view 的边界。
     * 其中考虑到了padding和margins。
     *
     * @param bounds  header view 的边界
     * @param parent  recyclerView
     * @param header  header view
     * @param child   child view
     * @param offset  是否需要被下一个header推开
     */
    public void getHeaderBounds(Rect bounds, RecyclerView parent, View header, View child, boolean offset) {
        int orientation = orientationProvider.getOrientation(parent);
        computeHeaderRect(bounds, parent, header, child, orientation);

        // Both needsHeaderPush and the lines below find the same first uncovered child. The next
        // header is looked up by that child's adapter position.
        if (offset && needsHeaderPush(parent, header)) {
            View firstView = findFirstVisibleChild(parent, header);
            int firstPosition = parent.getChildAdapterPosition(firstView);
            View nextHeader = headerViewProvider.getHeaderView(parent, firstPosition);

            pushHeader(parent, orientationProvider.getOrientation(parent), bounds,
                    header, firstView, nextHeader);
        }
    }

    private void computeHeaderRect(Rect currentHeaderRect, RecyclerView recyclerView, View header,
                                   View view, int orientation) {
        rectHelper.getMargins(mTempRect1, header);
        int leftMargin = 0;
        int topMargin = 0;

        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) lp;
            leftMargin = marginLayoutParams.leftMargin;
            topMargin = marginLayoutParams.topMargin;
        }

        final int left;
        final int top;
        if (orientation == LinearLayoutManager.VERTICAL) {
            left = view.getLeft() - leftMargin + mTempRect1.left;
            // Example: item top 300, header height 60, no margins and paddingTop 20 give max(240,
            // 20) = 240. With item top 50 the result is max(-10, 20) = 20, so the header stays at
            // the top.
            top = Math.max(
                    view.getTop() - topMargin - header.getHeight() - mTempRect1.bottom,
                    getTopPaddingForHeaders(recyclerView) + mTempRect1.top);
        } else {
            top = view.getTop() - topMargin + mTempRect1.top;
            left = Math.max(
                    view.getLeft() - leftMargin - header.getWidth() - mTempRect1.right,
                    getLeftPaddingForHeaders(recyclerView) + mTempRect1.left);
        }

        // The rect keeps the header's measured size; only its origin is computed.
        currentHeaderRect.set(left, top, left + header.getWidth(), top + header.getHeight());
    }

    private boolean needsHeaderPush(RecyclerView recyclerView, View header) {
        View firstView = findFirstVisibleChild(recyclerView, header);
        int firstPosition = recyclerView.getChildAdapterPosition(firstView);

        if (firstPosition == RecyclerView.NO_POSITION) {
            return false;
        }

        boolean reverseLayout = orientationProvider.isReverseLayout(recyclerView);
        // No push when the first uncovered item is position 0 or continues the current section.
        if (firstPosition <= 0 || !isFirstInSection(firstPosition, reverseLayout)) {
            return false;
        }

        View nextHeader = headerViewProvider.getHeaderView(recyclerView, firstPosition);
        rectHelper.getMargins(mTempRect1, nextHeader);
        rectHelper.getMargins(mTempRect2, header);

        if (orientationProvider.getOrientation(recyclerView) == LinearLayoutManager.VERTICAL) {
            // Headers from CachedHeaderViewProvider are laid out at (0,0), so getBottom equals
            // their height. Example: first item top 120 and a 60-tall next header give 60. That is
            // below 60 + 20 padding = 80, so a push is needed.
            int headerHeight = nextHeader.getHeight() + mTempRect1.top + mTempRect1.bottom;
            int top = firstView.getTop() - headerHeight;
            return top < header.getBottom() + mTempRect2.top + mTempRect2.bottom + recyclerView.getPaddingTop();
        } else {
            int headerWidth = nextHeader.getWidth() + mTempRect1.left + mTempRect1.right;
            int left = firstView.getLeft() - headerWidth;
            return left < header.getRight() + mTempRect2.left + mTempRect2.right + recyclerView.getPaddingLeft();
        }
    }

    private void pushHeader(RecyclerView recyclerView, int orientation, Rect currentHeaderRect,
                            View currentHeader, View firstView, View nextHeader) {
        rectHelper.getMargins(mTempRect1, nextHeader);
        rectHelper.getMargins(mTempRect2, currentHeader);

        if (orientation == LinearLayoutManager.VERTICAL) {
            final int headerMargins = mTempRect2.top + mTempRect2.bottom;
            // Same example: 120 - 60 - 0 - (0 + 60 + 0 + 20) = -20, which is under the 20 limit.
            // The top therefore moves from 20 to 0, so the header ends at 60, where the next one
            // starts. Only top or left shifts; bottom and right keep their earlier values.
            int shiftFromNext = firstView.getTop() - nextHeader.getHeight() - mTempRect1.bottom
                    - (mTempRect1.top + currentHeader.getHeight() + headerMargins + getTopPaddingForHeaders(recyclerView));
            final int paddingTop = getTopPaddingForHeaders(recyclerView) + headerMargins;
            if (shiftFromNext < paddingTop) {
                currentHeaderRect.top += shiftFromNext;
            }
        } else {
            final int headerMargins = mTempRect2.left + mTempRect2.right;
            int shiftFromNext = firstView.getLeft() - nextHeader.getWidth() - (mTempRect1.right + mTempRect1.left)
                    - (currentHeader.getWidth() + headerMargins + getLeftPaddingForHeaders(recyclerView));
            final int paddingLeft = getLeftPaddingForHeaders(recyclerView) + headerMargins;
            if (shiftFromNext < paddingLeft) {
                currentHeaderRect.left += shiftFromNext;
            }
        }
    }

    private View findFirstVisibleChild(RecyclerView recyclerView, View header) {
        boolean reverseLayout = orientationProvider.isReverseLayout(recyclerView);
        // Scans from index 0 upward, or from the last index downward when the layout is reversed.
        // Returns the first child the header does not cover, or null when all are covered.
        int step = reverseLayout ? -1 : 1;
        int start = reverseLayout ? recyclerView.getChildCount() - 1 : 0;

        for (int i = start; i >= 0 && i <= recyclerView.getChildCount() - 1; i += step) {
            View child = recyclerView.getChildAt(i);
            if (!isCoveredByHeader(recyclerView, child, header, orientationProvider.getOrientation(recyclerView))) {
                return child;
            }
        }

        return null;
    }

    private boolean isCoveredByHeader(RecyclerView recyclerView, View view, View header, int orientation) {
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
        rectHelper.getMargins(mTempRect1, header);

        final int headerPosition = recyclerView.getChildAdapterPosition(view);
        // A child can only be covered when its header is the very same instance, which relies on
        // the provider returning one view per header id. Children of other sections, and children
        // without an adapter position, never count as covered.
        if (headerPosition == RecyclerView.NO_POSITION || headerViewProvider.getHeaderView(recyclerView, headerPosition) != header) {
            return false;
        }

        if (orientation == LinearLayoutManager.VERTICAL) {
            int headerMargin = mTempRect1.bottom + mTempRect1.top;
            // Covered means the child's leading edge, less its own margin, lies before the
            // header's far edge plus the header margins and padding.
            if (view.getTop() - params.topMargin < header.getBottom() + headerMargin + getTopPaddingForHeaders(recyclerView)) {
                return true;
            }
        } else {
            int headerMargins = mTempRect1.right + mTempRect1.left;
            if (view.getLeft() - params.leftMargin < header.getRight() + headerMargins + getLeftPaddingForHeaders(recyclerView)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 如果clipToPadding等于true，Header 使用 paddingTop，否则为0
     */
    private int getTopPaddingForHeaders(RecyclerView recyclerView) {
        // Without clipping, children scroll under the padding, so headers stick at the raw edge.
        return recyclerView.getLayoutManager().getClipToPadding() ? recyclerView.getPaddingTop() : 0;
    }

    /**
     * 如果clipToPadding等于true，Header 使用 paddingLeft，否则为0
     */
    private int getLeftPaddingForHeaders(RecyclerView recyclerView) {
        return recyclerView.getLayoutManager().getClipToPadding() ? recyclerView.getPaddingLeft() : 0;
    }


    /**
     * 当前position是section的第一个元素，则返回true。<br>
     *
     * @param position      pos
     * @param reverseLayout layout 方向
     * @return true if header is the first item of a section.
     */
    public boolean isFirstInSection(int position, boolean reverseLayout) {
        if (isInvalidPosition(position)) {
            return false;
        }
        long firstPositionHeaderId = adapter.getHeaderId(position);
        if (firstPositionHeaderId < 0) {
            return false;
        }
        // The neighbour is the previous index, or the next one when reversed, and a neighbour out
        // of range reads as -1. Example with header ids [1, 1, 2, 2], not reversed: position 2
        // differs from its neighbour's 1 and starts a section, while position 3 does not.
        long previousPositionHeaderId = isInvalidPosition(
                reverseLayout ? position + 1 : position - 1)
                ? -1
                : adapter.getHeaderId(reverseLayout ? position + 1 : position - 1);
        // The first position in layout order starts a section whenever its id is valid.
        return position == (reverseLayout ? adapter.getItemCount() - 1 : 0)
                || firstPositionHeaderId != previousPositionHeaderId;
    }

    private boolean isInvalidPosition(int position) {
        // Valid positions run from 0 to getItemCount() - 1.
        return position < 0 || position >= adapter.getItemCount();
    }
}
