/*
 * Wraps ViewPager.onInterceptTouchEvent in a catch and changes nothing else.
 */
package com.tools.dminibrowser.ui.views.imagezoom;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager for zoomable pictures: a pinch on a PhotoView can hand the pager a touch event whose
 * pointer is already gone, which ViewPager answers with IllegalArgumentException; such an event
 * is left to the picture.
 */
public class HackyViewPager extends ViewPager {

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // Returning false leaves the gesture with the child instead of letting the exception
            // end touch handling.
            return false;
        }
    }
}
