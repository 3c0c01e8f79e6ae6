/*
 * The constructor builds the bars once from the adapter's count and colours the current one. After
 * that only onPageSelected changes them, and the pager calls it only if this object has been added
 * to the pager as an OnPageChangeListener.
 */
package com.tools.dminibrowser.ui.views;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.tools.dminibrowser.R;

/**
 * Marks the ViewPager's current page under its tab: the given LinearLayout is filled with one
 * equal-width bar per page, and only the current page's bar is coloured.
 */
public class ViewPagerIndicator implements ViewPager.OnPageChangeListener {
    private final LinearLayout indicatorLayout;
    private final int selectedColor;

    /**
     * The pager's adapter must be set first, since it gives the number of bars.
     */
    public ViewPagerIndicator(Context context, ViewPager viewPager, LinearLayout indicatorLayout) {
        this.indicatorLayout = indicatorLayout;
        this.selectedColor = context.getResources().getColor(R.color.colorPrimary);
        indicatorLayout.removeAllViews();
        // Without an adapter no bars are built, and onPageSelected has nothing to colour.
        int count = viewPager.getAdapter() != null ? viewPager.getAdapter().getCount() : 0;
        for (int i = 0; i < count; i++) {
            // Width 0 with weight 1 splits the layout's width equally, so four pages give each bar
            // a quarter.
            indicatorLayout.addView(new View(context), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        onPageSelected(viewPager.getCurrentItem());
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
            // A position outside the bars leaves all of them transparent.
            indicatorLayout.getChildAt(i).setBackgroundColor(i == position ? selectedColor : Color.TRANSPARENT);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
