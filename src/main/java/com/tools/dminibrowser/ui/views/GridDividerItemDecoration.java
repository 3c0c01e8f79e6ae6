/*
 * getItemOffsets reserves a strip on the right and bottom of each grid cell, and onDraw paints
 * exactly those strips, so both must use the same dividerWidth.
 */
package com.tools.dminibrowser.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws thin grey lines between the cells of a grid: on the right of every cell and below it.
 */
public class GridDividerItemDecoration extends RecyclerView.ItemDecoration {

    private final int dividerWidth;
    private final Paint paint = new Paint();

    /**
     * @param dividerWidth line width in pixels
     */
    public GridDividerItemDecoration(Context context, int dividerWidth) {
        this.dividerWidth = dividerWidth;
        paint.setColor(0xFFE5E5E5);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Every item gets both gaps, including items in the last column or row, so the grid also
        // ends in a line.
        outRect.set(0, 0, dividerWidth, dividerWidth);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // The right strip runs dividerWidth past the bottom to fill the corner square: with
            // width 2 and a cell ending at (100, 50), it covers x 100–102 and y top–52.
            c.drawRect(child.getRight(), child.getTop(), child.getRight() + dividerWidth, child.getBottom() + dividerWidth, paint);
            c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + dividerWidth, paint);
        }
    }
}
