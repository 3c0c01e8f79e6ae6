/*
 * Measures itself as tall as the larger of the percentage text and the bar. onDraw then splits the
 * width into three pieces: a coloured line whose length follows progress, the label, and a grey
 * remainder.
 */
package com.tools.dminibrowser.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ProgressBar;

import com.tools.dminibrowser.R;

import app.ui.MiscUtils;

/**
 * Horizontal page-load bar: the reached part as a coloured line, then the percentage, then the
 * rest as a grey line.
 */
public class HorizontalProgressBarWithNumber extends ProgressBar {
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float barHeight;
    private float textGap;

    public HorizontalProgressBarWithNumber(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        barHeight = MiscUtils.dpToPx(getContext(), 2);
        textGap = MiscUtils.dpToPx(getContext(), 4);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics()));
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width comes straight from the spec, whatever its mode; only the height is resolved.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int textHeight = (int) (paint.descent() - paint.ascent());
        int height = resolveSize(Math.max(textHeight, (int) barHeight) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // Integer arithmetic truncates the label, so 1 of 3 shows 33%; max(…, 1) stops a max of 0
        // from dividing by zero.
        String text = getProgress() * 100 / Math.max(getMax(), 1) + "%";
        float textWidth = paint.measureText(text);
        float left = getPaddingLeft();
        // Example: width 300, no padding, a 20 px label and 4 px gaps leave 272 px. Progress 50 of
        // 100 then ends the coloured line at 136, the label starts at 140, and the grey line runs
        // from 164 to 300.
        float available = getWidth() - getPaddingLeft() - getPaddingRight() - textWidth - 2 * textGap;
        float reachedEnd = left + available * getProgress() / Math.max(getMax(), 1);
        float centerY = getHeight() / 2f;
        paint.setStrokeWidth(barHeight);
        paint.setColor(getResources().getColor(R.color.colorPrimary));
        canvas.drawLine(left, centerY, reachedEnd, centerY, paint);
        // Subtracting half of ascent plus descent moves the baseline so the label is centred on
        // the line; the label is drawn in the primary colour set above.
        canvas.drawText(text, reachedEnd + textGap, centerY - (paint.descent() + paint.ascent()) / 2, paint);
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(reachedEnd + textWidth + 2 * textGap, centerY, getWidth() - getPaddingRight(), centerY, paint);
    }
}
