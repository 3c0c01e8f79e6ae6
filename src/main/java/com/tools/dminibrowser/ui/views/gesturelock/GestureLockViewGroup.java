/*
 * Touch events collect cells into selectedCells through addCellAt, and onDraw paints the pad from
 * the same list. When a drawing ends, onDrawingFinished turns the list into a pattern and picks a
 * branch by state: a stored pattern means checking, otherwise firstDrawing tells the first and
 * second set-up steps apart. The stored pattern is loaded once in the constructor and changes only
 * through setPassword, clearPassword or a finished set-up.
 */
package com.tools.dminibrowser.ui.views.gesturelock;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import app.ui.GestureLockCallback;
import app.ui.GestureNameStore;
import app.ui.ResetListener;
import app.ui.ToggleListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A 3 x 3 pad of cells the user draws a pattern on. A pattern is the string of the touched cells'
 * numbers (1 to 9, row by row) and is kept in GestureNameStore.
 * <p>
 * With no pattern stored the pad sets one up: the first drawing goes to
 * GestureLockCallback.isCellAvailable, and a second drawing equal to an accepted first one is stored
 * and reported by onSuccess; a different one is reported by onError. With a pattern stored, each
 * drawing is compared with it and the outcome goes to the ToggleListener; every maxFailCount
 * misses the ResetListener is told.
 */
public class GestureLockViewGroup extends FrameLayout {

    /**
     * Sent when a new drawing starts, so that a screen drops the delayed reset it posted after its
     * last hint and does not wipe the drawing in progress.
     */
    private static final String ACTION_CANCEL_RESET = "com.tools.dminibrowser.cancel_reset";

    /**
     * Cells per row and per column; cell i lies in column i % 3 and row i / 3.
     */
    private static final int COUNT = 3;
    private static final int COLOR_NORMAL = Color.parseColor("#CCCCCC");
    private static final int COLOR_SELECTED = Color.parseColor("#41052D");
    private static final int COLOR_ERROR = Color.parseColor("#FF2500");

    private final GestureNameStore store;
    /**
     * The stored pattern, or "" when none is set.
     */
    private String password;
    /**
     * The accepted first drawing of a set-up, null until there is one.
     */
    private String firstDrawing;

    /**
     * Cells 0 to 8 in the order touched, never twice, because addCellAt skips cells already in the
     * list.
     */
    private final List<Integer> selectedCells = new ArrayList<>();
    /**
     * Latest finger position, used for the line from the last cell to the finger.
     */
    private float touchX, touchY;
    /**
     * True from ACTION_DOWN until the finger lifts or the gesture is cancelled; moves outside that
     * span add no cells.
     */
    private boolean drawing = false;
    /**
     * Paints the drawn path in the error colour until resetView clears it at the next touch.
     */
    private boolean lastDrawingWrong = false;

    /**
     * Wrong drawings in a row against the stored pattern; a match, or reaching the limit, sets it
     * back to 0.
     */
    private int failCount = 0;
    /**
     * 0, the start value, means no limit, because the limit test requires it to be above 0.
     */
    private int maxFailCount = 0;

    private ToggleListener gestureEventListener;
    private GestureLockCallback settingListener;
    private ResetListener failListener;

    private final Paint cellPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public GestureLockViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        float density = getResources().getDisplayMetrics().density;
        cellPaint.setStrokeWidth(2 * density);
        linePaint.setStrokeWidth(3 * density);
        linePaint.setStyle(Paint.Style.STROKE);
        store = new GestureNameStore(context, -1);
        password = store.loadName();
        // The store answers "null" when nothing was saved.
        if ("null".equals(password)) {
            password = "";
        }
    }

    public void setGestureEventListener(ToggleListener listener) {
        this.gestureEventListener = listener;
    }

    public void setGesturePasswordSettingListener(GestureLockCallback listener) {
        this.settingListener = listener;
    }

    /**
     * The listener is told each time the number of wrong drawings in a row reaches maxFailCount;
     * the count then starts again.
     */
    public void setMaxFailCount(int maxFailCount, ResetListener listener) {
        this.maxFailCount = maxFailCount;
        this.failListener = listener;
    }

    public boolean isPasswordSet() {
        return !TextUtils.isEmpty(password);
    }

    public String getPassword() {
        return password;
    }

    /**
     * Sets the pattern in memory only; savePassword stores it.
     */
    public void setPassword(String password) {
        // Null becomes "", so isPasswordSet and the comparison in onDrawingFinished need no null
        // check.
        this.password = password == null ? "" : password;
    }

    public void savePassword() {
        store.saveName(password);
    }

    /**
     * Removes the stored pattern and any half-done set-up, so the next drawings set a new one.
     */
    public void clearPassword() {
        password = "";
        firstDrawing = null;
        savePassword();
    }

    /**
     * Clears the drawn path. The stored pattern and an accepted first drawing stay.
     */
    public void resetView() {
        selectedCells.clear();
        // failCount is kept, so misses still add up across drawings.
        drawing = false;
        lastDrawingWrong = false;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        touchX = event.getX();
        touchY = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                getContext().sendBroadcast(new Intent(ACTION_CANCEL_RESET));
                // Each new touch clears the previous path and its error colour before the first
                // cell is taken.
                resetView();
                drawing = true;
                addCellAt(touchX, touchY);
                break;
            case MotionEvent.ACTION_MOVE:
                if (drawing) {
                    addCellAt(touchX, touchY);
                }
                break;
            case MotionEvent.ACTION_UP:
            // A cancelled gesture is judged like a lift, using the cells collected so far.
            case MotionEvent.ACTION_CANCEL:
                if (drawing) {
                    addCellAt(touchX, touchY);
                    drawing = false;
                    onDrawingFinished();
                }
                break;
        }
        // Redrawing on every event lets the trailing line follow the finger.
        invalidate();
        return true;
    }

    private void onDrawingFinished() {
        // A touch that hit no cell ends with no callback and does not count as a miss.
        if (selectedCells.isEmpty()) {
            return;
        }
        StringBuilder builder = new StringBuilder();
        for (int cell : selectedCells) {
            // Cell indices start at 0, so the diagonal 0, 4, 8 becomes "159".
            builder.append(cell + 1);
        }
        String pattern = builder.toString();
        if (isPasswordSet()) {
            boolean matched = pattern.equals(password);
            lastDrawingWrong = !matched;
            failCount = matched ? 0 : failCount + 1;
            // With maxFailCount 5, the fifth miss in a row sets limitReached and restarts the
            // count; the ToggleListener hears false first, then the ResetListener is told.
            boolean limitReached = !matched && maxFailCount > 0 && failCount >= maxFailCount;
            if (limitReached) {
                failCount = 0;
            }
            if (gestureEventListener != null) {
                gestureEventListener.onChanged(matched);
            }
            if (limitReached && failListener != null) {
                failListener.onReset();
            }
        } else if (firstDrawing == null) {
            // The listener gets only the number of cells, and with no listener any length is
            // accepted. A rejected first drawing leaves firstDrawing null, so the next drawing
            // counts as a first one again.
            boolean accepted = settingListener == null || settingListener.isCellAvailable(selectedCells.size());
            lastDrawingWrong = !accepted;
            if (accepted) {
                firstDrawing = pattern;
            }
        } else if (firstDrawing.equals(pattern)) {
            // Once the pattern is saved, isPasswordSet is true, and later drawings are checked
            // against it instead of setting one.
            firstDrawing = null;
            setPassword(pattern);
            savePassword();
            if (settingListener != null) {
                settingListener.onSuccess();
            }
        } else {
            // firstDrawing is kept, so the user can try the second drawing again against the same
            // first one.
            lastDrawingWrong = true;
            if (settingListener != null) {
                settingListener.onError();
            }
        }
    }

    private void addCellAt(float x, float y) {
        float cellSize = getCellSize();
        for (int i = 0; i < COUNT * COUNT; i++) {
            float dx = x - getCellCenterX(i);
            float dy = y - getCellCenterY(i);
            // The hit radius is 0.35 of a cell, a little wider than the ring drawn at 0.3; in a
            // 300 px square that is 35 px around centres at 50, 150 and 250. Only one cell is
            // taken per event, so a fast move can pass over a cell between two events without
            // taking it.
            if (!selectedCells.contains(i) && dx * dx + dy * dy <= (cellSize * 0.35f) * (cellSize * 0.35f)) {
                selectedCells.add(i);
                return;
            }
        }
    }

    private float getCellSize() {
        // The grid is a square sized by the shorter side, so it always fits inside the view.
        return Math.min(getWidth(), getHeight()) / (float) COUNT;
    }

    private float getCellCenterX(int cell) {
        return (getWidth() - getCellSize() * COUNT) / 2f + getCellSize() * (cell % COUNT + 0.5f);
    }

    private float getCellCenterY(int cell) {
        // The offsets centre the grid along the longer side: a 300 x 450 view has 100 px cells and
        // a 75 px top offset, which puts cell 4 at (150, 225).
        return (getHeight() - getCellSize() * COUNT) / 2f + getCellSize() * (cell / COUNT + 0.5f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = getCellSize() * 0.3f;
        int activeColor = lastDrawingWrong ? COLOR_ERROR : COLOR_SELECTED;
        for (int i = 0; i < COUNT * COUNT; i++) {
            boolean selected = selectedCells.contains(i);
            cellPaint.setColor(selected ? activeColor : COLOR_NORMAL);
            // The style goes back to STROKE for every cell because a selected cell leaves it at
            // FILL.
            cellPaint.setStyle(Paint.Style.STROKE);
            canvas.drawCircle(getCellCenterX(i), getCellCenterY(i), radius, cellPaint);
            if (selected) {
                cellPaint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(getCellCenterX(i), getCellCenterY(i), radius / 3f, cellPaint);
            }
        }
        linePaint.setColor(activeColor);
        for (int i = 1; i < selectedCells.size(); i++) {
            int from = selectedCells.get(i - 1);
            int to = selectedCells.get(i);
            canvas.drawLine(getCellCenterX(from), getCellCenterY(from), getCellCenterX(to), getCellCenterY(to), linePaint);
        }
        if (drawing && !selectedCells.isEmpty()) {
            int last = selectedCells.get(selectedCells.size() - 1);
            // While the finger is down, a last segment runs from the newest cell to the finger.
            canvas.drawLine(getCellCenterX(last), getCellCenterY(last), touchX, touchY, linePaint);
        }
    }
}
