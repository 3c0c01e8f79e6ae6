/*
 * The constructor builds the whole view: a vertical, centered LinearLayout with an ImageView on
 * top and a 12sp TextView below. It fills both children from the src and text attributes of the
 * inflating layout. Only the icon can be changed later.
 */
package com.tools.dminibrowser.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Menu button made of an icon with a label under it. The layout gives the icon as android:src and
 * the label as android:text.
 */
public class CombinationView extends LinearLayout {
    /**
     * Sorted by id, as obtainStyledAttributes requires: src (0x01010119) before text (0x0101014f).
     */
    private static final int[] ATTRS = {android.R.attr.src, android.R.attr.text};
    /**
     * Kept as a field so setTopImageDrawable can swap the icon; the label is not kept, since
     * nothing changes it after construction.
     */
    private ImageView topImage;

    public CombinationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Set before the children are added, so the icon sits above the label.
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        topImage = new ImageView(context);
        addView(topImage, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        TextView label = new TextView(context);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        label.setGravity(Gravity.CENTER);
        addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // With null attrs, as when built in code, the array gives null for both, leaving no icon
        // and no label.
        TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
        // Indices 0 and 1 follow the order of ATTRS, so reordering that array means changing these
        // reads too.
        topImage.setImageDrawable(a.getDrawable(0));
        label.setText(a.getText(1));
        // Gives the pooled TypedArray back; it must not be read after this call.
        a.recycle();
    }

    /**
     * Replaces the icon from a resource; the label stays as inflated.
     */
    public void setTopImageDrawable(int resId) {
        topImage.setImageResource(resId);
    }
}
