/*
 * Keeps a copy of the entries plus two pieces of state, selectedIndex and moveOffset. Moves add
 * the drag to moveOffset and turn each half row of travel into an index step, onDraw lays out the
 * rows around selectedIndex shifted by moveOffset, and release zeroes the offset before reporting.
 * setData and setSelected also zero the offset and report nothing.
 */
package com.tools.dminibrowser.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of text entries. The selected entry sits in the middle, its neighbours above and
 * below in a smaller, lighter text. Dragging moves the wheel one entry per row height; on release
 * the OnSelectListener receives the entry it stopped on.
 */
public class PickerView extends View {

    /**
     * Rows drawn on each side of the middle one; both the measured height and the fading in onDraw
     * depend on it.
     */
    private static final int VISIBLE_NEIGHBOURS = 2;

    private final List<String> data = new ArrayList<>();
    private int selectedIndex = 0;
    private boolean canScroll = true;
    private OnSelectListener onSelectListener;

    /**
     * How far the wheel is dragged from the selected entry, in pixels.
     */
    private float moveOffset = 0;
    /**
     * Y of the previous touch event, so each ACTION_MOVE adds only the new travel.
     */
    private float lastY;
    private final float rowHeight;
    private final float textSize;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public interface OnSelectListener {
        void onSelect(String text);
    }

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // Row height and full text size scale with density: at 2x a row is 80 px and the middle
        // text is 40 px.
        rowHeight = 40 * density;
        textSize = 20 * density;
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(Color.parseColor("#41052D"));
    }

    public void setData(List<String> data) {
        this.data.clear();
        // The entries are copied, so later changes to the caller's list do not reach the wheel;
        // the selection returns to the first entry.
        this.data.addAll(data);
        selectedIndex = 0;
        moveOffset = 0;
        invalidate();
    }

    /**
     * Moves the wheel to the given entry without telling the listener.
     */
    public void setSelected(int index) {
        if (index >= 0 && index < data.size()) {
            selectedIndex = index;
            moveOffset = 0;
            invalidate();
        }
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.onSelectListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Five rows high, 400 px at 2x density, unless the parent's spec limits it; the width
        // follows the normal View measurement.
        int height = (int) (rowHeight * (VISIBLE_NEIGHBOURS * 2 + 1));
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getMeasuredWidth(), resolveSize(height, heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false refuses ACTION_DOWN, so the view gets no moves or release and reports
        // nothing.
        if (!canScroll || data.isEmpty()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                moveOffset += event.getY() - lastY;
                lastY = event.getY();
                // Dragging down brings the earlier entries into the middle.
                while (moveOffset > rowHeight / 2 && selectedIndex > 0) {
                    // Example with 80 px rows: dragging down 100 px from index 3 passes 40 once,
                    // giving index 2 with 20 px left over.
                    selectedIndex--;
                    moveOffset -= rowHeight;
                }
                // At the first or last entry these loops stop early, and the clamp below keeps the
                // leftover within half a row.
                while (moveOffset < -rowHeight / 2 && selectedIndex < data.size() - 1) {
                    selectedIndex++;
                    moveOffset += rowHeight;
                }
                // The wheel stops at either end.
                moveOffset = Math.max(-rowHeight / 2, Math.min(rowHeight / 2, moveOffset));
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Release snaps the wheel onto the middle entry and reports it, even if the drag
                // did not change the selection.
                moveOffset = 0;
                invalidate();
                if (onSelectListener != null) {
                    onSelectListener.onSelect(data.get(selectedIndex));
                }
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        for (int i = -VISIBLE_NEIGHBOURS; i <= VISIBLE_NEIGHBOURS; i++) {
            int index = selectedIndex + i;
            if (index < 0 || index >= data.size()) {
                continue;
            }
            float y = centerY + i * rowHeight + moveOffset;
            // 1 for the middle row, falling off with the distance from it.
            float scale = Math.max(0f, 1f - Math.abs(y - centerY) / (rowHeight * (VISIBLE_NEIGHBOURS + 1)));
            paint.setTextSize(textSize * (0.6f + 0.4f * scale));
            paint.setAlpha((int) (255 * (0.3f + 0.7f * scale)));
            Paint.FontMetrics metrics = paint.getFontMetrics();
            canvas.drawText(data.get(index), centerX, y - (metrics.ascent + metrics.descent) / 2f, paint);
        }
    }
}
