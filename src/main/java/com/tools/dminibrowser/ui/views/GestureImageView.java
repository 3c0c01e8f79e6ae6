/*
 * Wraps an ImageView so that each touch stream ends in one of two listener calls. onTouchEvent
 * records where the finger went down and, on lift, either reports onNewsSwipe or goes through
 * performClick, which reports onNewsClick.
 */
package com.tools.dminibrowser.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ImageView;

/**
 * Icon that tells a tap from an upward swipe. A lift that moved up by more than the touch slop is
 * a swipe; any other lift is a tap.
 */
public class GestureImageView extends ImageView {
    private GestureListener gestureListener;
    /**
     * Screen Y of the last ACTION_DOWN, read by the next ACTION_UP.
     */
    private float downY;

    public GestureImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGestureListener(GestureListener gestureListener) {
        this.gestureListener = gestureListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true for every action, ACTION_DOWN included, keeps the rest of the gesture
        // coming here; ACTION_MOVE and ACTION_CANCEL change nothing.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                // Raw screen Y grows downwards, so a positive difference is upward travel: with a
                // slop of 8 px, a lift 20 px above the press is a swipe, while one 5 px above or
                // any distance below is a tap.
                if (downY - event.getRawY() > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    if (gestureListener != null) {
                        gestureListener.onNewsSwipe();
                    }
                } else {
                    performClick();
                }
                break;
            default:
        }
        return true;
    }

    /**
     * A tap, from touch or from accessibility, reports onNewsClick.
     */
    @Override
    public boolean performClick() {
        // super.performClick also runs any OnClickListener set on the view, before onNewsClick is
        // reported.
        super.performClick();
        if (gestureListener != null) {
            gestureListener.onNewsClick();
        }
        return true;
    }

    public interface GestureListener {
        void onNewsClick();

        void onNewsSwipe();
    }
}
