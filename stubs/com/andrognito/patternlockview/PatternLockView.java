/*
 * Stand-in for the PatternLockView library (com.andrognito.patternlockview): a 3x3 grid of dots
 * that the finger joins; it draws the dots and the path and reports the dots touched to its
 * PatternLockViewListeners.
 */
package com.andrognito.patternlockview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.andrognito.patternlockview.listener.PatternLockViewListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Tracks one finger on a 3x3 grid: a touch starts a new pattern, each dot passed within a third of
 * a cell of its centre joins it once, and lifting the finger hands the listeners a copy of the
 * dots in order; onDraw draws the path in the path colour, or red in WRONG mode.
 */
public class PatternLockView extends View {
    private static final int DOT_COUNT = 3;
    private static final int NORMAL_COLOR = Color.GRAY;
    private static final int PATH_COLOR = 0xFF007DFE;
    private static final int WRONG_COLOR = 0xFFF44336;

    private final List<PatternLockViewListener> listeners = new ArrayList<>();
    private final List<Dot> pattern = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int viewMode = PatternViewMode.CORRECT;
    private float fingerX, fingerY;
    private boolean drawing;

    public PatternLockView(Context context) {
        super(context);
    }

    public PatternLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addPatternLockListener(PatternLockViewListener listener) {
        listeners.add(listener);
    }

    /** How the current pattern is shown: PatternViewMode.CORRECT (normal) or WRONG (red). */
    public void setViewMode(int patternViewMode) {
        viewMode = patternViewMode;
        invalidate();
    }

    /**
     * Always 3 in this stub; the library reads the grid size from the dotCount layout attribute,
     * with 3 as the default.
     */
    public int getDotCount() {
        return DOT_COUNT;
    }

    /** Removes the pattern, back to the normal mode. */
    public void clearPattern() {
        pattern.clear();
        drawing = false;
        viewMode = PatternViewMode.CORRECT;
        invalidate();
        for (PatternLockViewListener listener : listeners) listener.onCleared();
    }

    private float cell() {
        return Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom()) / (float) DOT_COUNT;
    }

    private float centerX(int column) {
        float grid = cell() * DOT_COUNT;
        return getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - grid) / 2 + cell() * (column + 0.5f);
    }

    private float centerY(int row) {
        float grid = cell() * DOT_COUNT;
        return getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - grid) / 2 + cell() * (row + 0.5f);
    }

    /** The dot under (x, y), within a third of a cell of its centre, or null. */
    private Dot dotAt(float x, float y) {
        float reach = cell() / 3;
        for (int row = 0; row < DOT_COUNT; row++) {
            for (int column = 0; column < DOT_COUNT; column++) {
                if (Math.hypot(x - centerX(column), y - centerY(row)) <= reach) return Dot.of(row, column);
            }
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        fingerX = event.getX();
        fingerY = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (!pattern.isEmpty()) clearPattern();
                viewMode = PatternViewMode.CORRECT;
                drawing = true;
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                for (PatternLockViewListener listener : listeners) listener.onStarted();
                addDotAt(fingerX, fingerY);
                break;
            case MotionEvent.ACTION_MOVE:
                if (drawing) addDotAt(fingerX, fingerY);
                break;
            case MotionEvent.ACTION_UP:
                if (drawing) {
                    addDotAt(fingerX, fingerY);
                    drawing = false;
                    if (!pattern.isEmpty()) {
                        List<Dot> done = new ArrayList<>(pattern);
                        for (PatternLockViewListener listener : listeners) listener.onComplete(done);
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                drawing = false;
                clearPattern();
                break;
        }
        invalidate();
        return true;
    }

    private void addDotAt(float x, float y) {
        Dot dot = dotAt(x, y);
        // Only the dot under the finger is added in this stub; the library also adds a skipped dot
        // that lies between two joined dots.
        if (dot == null || pattern.contains(dot)) return;
        pattern.add(dot);
        List<Dot> progress = new ArrayList<>(pattern);
        for (PatternLockViewListener listener : listeners) listener.onProgress(progress);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int pathColor = viewMode == PatternViewMode.WRONG ? WRONG_COLOR : PATH_COLOR;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(cell() / 20);
        paint.setColor(pathColor);
        for (int i = 1; i < pattern.size(); i++) {
            Dot from = pattern.get(i - 1), to = pattern.get(i);
            canvas.drawLine(centerX(from.getColumn()), centerY(from.getRow()), centerX(to.getColumn()), centerY(to.getRow()), paint);
        }
        if (drawing && !pattern.isEmpty()) {
            Dot last = pattern.get(pattern.size() - 1);
            canvas.drawLine(centerX(last.getColumn()), centerY(last.getRow()), fingerX, fingerY, paint);
        }
        paint.setStyle(Paint.Style.FILL);
        for (int row = 0; row < DOT_COUNT; row++) {
            for (int column = 0; column < DOT_COUNT; column++) {
                boolean chosen = pattern.contains(Dot.of(row, column));
                paint.setColor(chosen ? pathColor : NORMAL_COLOR);
                canvas.drawCircle(centerX(column), centerY(row), cell() / (chosen ? 8 : 12), paint);
            }
        }
    }

    public static final class PatternViewMode {
        public static final int CORRECT = 0;
        public static final int WRONG = 2;

        private PatternViewMode() {
        }
    }

    /** One dot of the grid; there is a single Dot object per row and column. */
    public static final class Dot {
        private static final Dot[][] DOTS = new Dot[DOT_COUNT][DOT_COUNT];

        static {
            for (int row = 0; row < DOT_COUNT; row++) {
                for (int column = 0; column < DOT_COUNT; column++) DOTS[row][column] = new Dot(row, column);
            }
        }

        private final int row, column;

        private Dot(int row, int column) {
            this.row = row;
            this.column = column;
        }

        public static Dot of(int row, int column) {
            // This stub does no range check, so a row or column outside 0 to 2 throws
            // ArrayIndexOutOfBoundsException; the library checks and throws
            // IllegalArgumentException.
            return DOTS[row][column];
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }
    }
}
