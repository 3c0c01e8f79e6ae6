/*
 * The view is meant to sit in its own window added through WindowManager, and setParams must be
 * called before the first touch, because ACTION_DOWN reads params.x and params.y. Touches are
 * tracked in screen coordinates. A finger moving past the touch slop turns the gesture into a drag
 * that moves the window, while lifting without dragging counts as a tap and calls the listener.
 * The static size fields are shared by every instance and are set again by each one made.
 */
package com.tools.dminibrowser.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import com.tools.dminibrowser.R;

import app.ui.MiscUtils;

/**
 * Round floating button shown over the page in full screen mode. It can be dragged around the
 * screen; a tap asks to leave full screen.
 */
public class FloatWindowView extends View {
    /**
     * Size in pixels of the window the view sits in (48dp square), set when a view is made.
     */
    public static int viewWidth;
    public static int viewHeight;

    private OnFullScreenExitListener listener;
    private WindowManager.LayoutParams params;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float downRawX;
    private float downRawY;
    private int downParamX;
    private int downParamY;
    private boolean dragging;

    public FloatWindowView(Context context, OnFullScreenExitListener listener) {
        super(context);
        this.listener = listener;
        // Both static sizes get the same value, so the window is square; the last view made sets
        // them for all.
        viewWidth = viewHeight = MiscUtils.dpToPx(getContext(), 48);
        paint.setColor(getResources().getColor(R.color.colorPrimaryDark));
    }

    /**
     * The window's layout params, moved while the view is dragged. Set before the view is added.
     */
    public void setParams(WindowManager.LayoutParams params) {
        this.params = params;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used because the view moves with its window, which
                // would shift coordinates measured inside the view.
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                // The window's position at touch-down; every move is added to it rather than to
                // the last position, so rounding does not add up.
                downParamX = params.x;
                downParamY = params.y;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // dx and dy are measured from the down point, not from the previous move event.
                float dx = event.getRawX() - downRawX;
                float dy = event.getRawY() - downRawY;
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                // With a slop of 8 px, a finger moving from (100, 200) to (130, 205) has dx 30, so
                // the gesture becomes a drag. Once true, dragging stays set for the rest of the
                // gesture, even if the finger comes back.
                if (Math.abs(dx) > slop || Math.abs(dy) > slop) {
                    dragging = true;
                }
                if (dragging) {
                    // In the example above, a window at x 50 moves to x 80, and y grows by 5;
                    // updateViewLayout then applies the new position.
                    params.x = downParamX + (int) dx;
                    params.y = downParamY + (int) dy;
                    ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).updateViewLayout(this, params);
                }
                break;
            case MotionEvent.ACTION_UP:
                // A tap is any gesture that never passed the slop; a drag ends without calling the
                // listener.
                if (!dragging) {
                    performClick();
                }
                break;
            default:
        }
        // Every event is consumed, so ACTION_CANCEL and other actions are swallowed without
        // effect.
        return true;
    }

    @Override
    public boolean performClick() {
        // The super call runs any OnClickListener and sends the accessibility click event before
        // the listener is told.
        super.performClick();
        if (listener != null) {
            listener.onExitFullScreen();
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Fills a circle whose diameter is the shorter side, centered in the view.
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, paint);
    }

    public interface OnFullScreenExitListener {
        void onExitFullScreen();
    }
}
