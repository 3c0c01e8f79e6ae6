/*
 * Detects the soft keyboard opening or closing by watching the visible height of an activity's
 * window on each global layout pass. A change of more than 200 px from the stored height is
 * reported to the listener set by attach, along with the size of the change. Smaller changes are
 * ignored.
 */
package app.ui;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Software keyboard popup or hide monitoring utility.
 */

public class SoftKeyBoardListener {
    private View decorView;
    /**
     * Visible height at the last reported change; 0 means no layout has been seen yet.
     */
    int lastHeight;
    private OnSoftKeyBoardChangeListener listener;

    public SoftKeyBoardListener(Activity activity) {
        decorView = activity.getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                final Rect rect = new Rect();
                decorView.getWindowVisibleDisplayFrame(rect);
                final int screenHeight = rect.height();
                System.out.println("" + screenHeight);
                // The first layout only records a baseline and reports nothing.
                if (lastHeight == 0) {
                    lastHeight = screenHeight;
                } else {
                    if (lastHeight != screenHeight) {
                        // Shrinking from 1800 to 1000 reports onKeyBoardShown(800). A shift of 150
                        // leaves lastHeight unchanged, so later layouts still compare against the
                        // old baseline.
                        if (lastHeight - screenHeight > 200) {
                            if (null != listener) {
                                listener.onKeyBoardShown(lastHeight - screenHeight);
                            }
                            lastHeight = screenHeight;
                        } else if (screenHeight - lastHeight > 200) {
                            if (null != listener) {
                                listener.onKeyBoardHidden(screenHeight - lastHeight);
                            }
                            lastHeight = screenHeight;

                        }
                    }
                }
            }
        });
    }

    /**
     * Set keyboard visibility listener
     */
    private void setOnSoftKeyBoardChangeListener(OnSoftKeyBoardChangeListener listener) {
        this.listener = listener;
    }


    public interface OnSoftKeyBoardChangeListener {
        void onKeyBoardShown(int height);

        void onKeyBoardHidden(int height);
    }

    /**
     * Set keyboard visibility listener
     */
    public static void attach(Activity activity, OnSoftKeyBoardChangeListener listener) {
        // The instance is reachable only through the layout callback registered on the decor view,
        // and nothing here removes that callback.
        new SoftKeyBoardListener(activity).setOnSoftKeyBoardChangeListener(listener);
    }

}
