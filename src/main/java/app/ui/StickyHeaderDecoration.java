/*
 * Draws a header view onto a RecyclerView's canvas at an offset given by the caller. When the
 * layout manager clips to padding, the canvas is first clipped to the padded area. That area is
 * trimmed by the header's trailing margin across the scroll axis, so the header does not paint
 * into the padding. save and restore keep the clip and translation out of later drawing.
 */
package app.ui;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class StickyHeaderDecoration {
    private final OrientationProvider orientationProvider;
    private final DecorRectCalculator rectHelper;
    private final Rect mTempRect = new Rect();

    private StickyHeaderDecoration(OrientationProvider orientationProvider, DecorRectCalculator decorRectCalculator) {
        this.orientationProvider = orientationProvider;
        this.rectHelper = decorRectCalculator;
    }

    public StickyHeaderDecoration(OrientationProvider orientationProvider) {
        this(orientationProvider, new DecorRectCalculator());
    }

    public void drawHeader(RecyclerView parent, Canvas c, View header, Rect offset) {
        c.save();

        final RecyclerView.LayoutManager lm = parent.getLayoutManager();
        if (lm.getClipToPadding()) {
            calcHeaderOffset(mTempRect, parent, header);
            c.clipRect(mTempRect);
        }
        c.translate(offset.left, offset.top);
        header.draw(c);
        c.restore();
    }

    private void calcHeaderOffset(Rect outRect, RecyclerView parent, View header) {
        rectHelper.getMargins(outRect, header);
        if (orientationProvider.getOrientation(parent) == LinearLayoutManager.VERTICAL) {
            outRect.set(
                    parent.getPaddingLeft(),
                    parent.getPaddingTop(),
                    parent.getWidth() - parent.getPaddingRight() - outRect.right,
                    parent.getHeight() - parent.getPaddingBottom()
            );
        } else {
            // set evaluates all four arguments before writing any field, so outRect.right and
            // outRect.bottom still hold the values from getMargins.
            outRect.set(
                    parent.getPaddingLeft(),
                    parent.getPaddingTop(),
                    parent.getWidth() - parent.getPaddingRight(),
                    parent.getHeight() - parent.getPaddingBottom() - outRect.bottom
            );
        }
    }
}
