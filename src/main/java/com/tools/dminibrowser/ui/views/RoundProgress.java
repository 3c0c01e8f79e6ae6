/*
 * animateProgress drives a ValueAnimator whose updates write progress and request a redraw. onDraw
 * turns progress into the sweep of the arc, and the animator's end callback reports to the
 * listener. The ring's state lives only in the progress field.
 */
package com.tools.dminibrowser.ui.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.tools.dminibrowser.R;

import app.ui.MiscUtils;

/**
 * Countdown ring: a grey circle over which a coloured arc grows clockwise from the top. When the
 * arc closes, the listener set with setEndAnimListener is told.
 */
public class RoundProgress extends View {
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF arcBounds = new RectF();
    /**
     * Share of the ring drawn, from 0 to 1.
     */
    private float progress = 0;
    private OnProgressFinishedListener endAnimListener;

    public RoundProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        // A 3 dp stroke is 9 px at 3x density; onDraw insets by half of it so the stroke stays
        // inside the view.
        paint.setStrokeWidth(MiscUtils.dpToPx(getContext(), 3));
    }

    public void setEndAnimListener(OnProgressFinishedListener endAnimListener) {
        this.endAnimListener = endAnimListener;
    }

    /**
     * Grows the arc from empty to full over the given time in milliseconds, then reports
     * onProgressFinished.
     */
    public void animateProgress(int duration) {
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(duration);
        // With the linear interpolator the arc grows at a steady rate, so with a duration of 3000
        // it is half drawn after 1500 ms.
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (endAnimListener != null) {
                    endAnimListener.onProgressFinished();
                }
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = paint.getStrokeWidth() / 2;
        arcBounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        paint.setColor(Color.LTGRAY);
        // The full grey ring is drawn first and the arc is drawn over it.
        canvas.drawOval(arcBounds, paint);
        paint.setColor(getResources().getColor(R.color.colorPrimary));
        // −90 degrees is the top of the oval and a positive sweep runs clockwise, so progress 0.25
        // draws 90 degrees and ends at the right.
        canvas.drawArc(arcBounds, -90, 360 * progress, false, paint);
    }

    public interface OnProgressFinishedListener {
        void onProgressFinished();
    }
}
