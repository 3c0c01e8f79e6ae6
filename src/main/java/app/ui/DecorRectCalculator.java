/*
 * A single method that copies the view's margins into a caller-owned Rect.
 */
package app.ui;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

/**
 * Reads the layout margins of a header or item view.
 */
public class DecorRectCalculator {

    /**
     * Fills outRect with the view's left, top, right and bottom margins, or zeros when its layout
     * params carry none.
     */
    public void getMargins(Rect outRect, View view) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // Only MarginLayoutParams and its subclasses, RecyclerView.LayoutParams among them, carry
        // margins.
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) lp;
            outRect.set(margins.leftMargin, margins.topMargin, margins.rightMargin, margins.bottomMargin);
        } else {
            // Zeroed explicitly so that a reused Rect keeps no values from an earlier call.
            outRect.set(0, 0, 0, 0);
        }
    }
}
