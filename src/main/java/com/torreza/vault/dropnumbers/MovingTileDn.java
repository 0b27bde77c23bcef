/*
 * Animates one tile from a fixed start cell toward a target rectangle by moving its rectangle a
 * step of delta per frame in the swipe direction. Callers set delta, the target rectangle and the
 * swipe before drawing, because onDraw and isAnimationDone read them. The target cells start at
 * Integer.MIN_VALUE as an unset marker. Only downward movement is scaled by elapsed time; left,
 * right and up move a full delta on each frame.
 */
package com.torreza.vault.dropnumbers;

import android.graphics.Canvas;
import android.graphics.RectF;

public class MovingTileDn extends AnimatedTileDn {

    private final int x;
    private final int y;
    private final int value;
    private final RectF movingRectF;
    private int toX = Integer.MIN_VALUE;
    private int toY = Integer.MIN_VALUE;
    private int toValue;
    private float delta;
    private float checkDelta;
    private RectF toRectF;
    private ActionsDn swipe;
    private long oldTime;

    public MovingTileDn(DrawableTileDn tile, int x, int y) {
        super(tile);
        this.x = x;
        this.y = y;
        value = tile.getValue();
        // The tile's rectangle is changed in place and written back with setTileRectF on every
        // step.
        movingRectF = tile.getTileRectF();
        oldTime = System.currentTimeMillis();
    }

    /**
     * Draws at the current position without moving the tile or updating oldTime, so the next
     * onDraw sees a longer gap and its factor is capped at 1.
     */
    public void onDrawIdle(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // A zero clock is restarted here, so that frame's factor comes out as 0 instead of jumping
        // to the cap.
        if (oldTime == 0) {
            oldTime = System.currentTimeMillis();
        }
        long nowTime = System.currentTimeMillis();

        // k scales the step by elapsed milliseconds: a 10 ms gap gives 0.55 of delta, and any gap
        // of about 18 ms or more is capped at a full delta.
        float res = 0.055f;
        float k = res * (nowTime - oldTime);
        if (k > 1) {
            k = 1;
        }
        oldTime = nowTime;

        // swipe must be set by now, since a switch on a null enum throws NullPointerException.
        if (!isAnimationDone()) {
            switch (swipe) {
                case SwipeLeft: {
                    movingRectF.left -= delta;
                    movingRectF.right -= delta;
                    tile.setTileRectF(movingRectF);
                    break;
                }
                case SwipeRight: {
                    movingRectF.left += delta;
                    movingRectF.right += delta;
                    tile.setTileRectF(movingRectF);
                    break;
                }
                case SwipeUp: {
                    movingRectF.top -= delta;
                    movingRectF.bottom -= delta;
                    tile.setTileRectF(movingRectF);
                    break;
                }
                case SwipeDown:
                case MovingDown: {
                    // Downward movement is scaled by the elapsed frame time
                    movingRectF.top += delta * k;
                    movingRectF.bottom += delta * k;
                    tile.setTileRectF(movingRectF);
                    break;
                }
                default:
                    break;
            }
        }
    }

    @Override
    public boolean isAnimationDone() {
        // Matching start and target cells finish at once without reading toRectF; in every other
        // case toRectF must be set.
        if (x == toX && y == toY) {
            return true;
        }
        // Arrival is judged only on top and left, within checkDelta of the target.
        if (Math.abs(toRectF.top - movingRectF.top) > checkDelta) {
            return false;
        }
        if (Math.abs(toRectF.left - movingRectF.left) > checkDelta) {
            return false;
        }
        return true;
    }

    public RectF getMovingRectF() {
        return movingRectF;
    }

    public int getToX() {
        return toX;
    }

    public void setToX(int toX) {
        this.toX = toX;
    }

    public int getToY() {
        return toY;
    }

    public void setToY(int toY) {
        this.toY = toY;
    }

    public int getValue() {
        return value;
    }

    public int getToValue() {
        return toValue;
    }

    public void setToValue(int toValue) {
        this.toValue = toValue;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public float getDelta() {
        return delta;
    }

    /**
     * checkDelta adds 10% slack: with a delta of 20, a tile within 22 units of the target counts
     * as arrived, so a final step that slightly overshoots still ends the animation.
     */
    public void setDelta(float delta) {
        this.delta = delta;
        this.checkDelta = delta * 1.1f;
    }

    public RectF getToRectF() {
        return toRectF;
    }

    public void setToRectF(RectF toRectF) {
        this.toRectF = toRectF;
    }

    public ActionsDn getSwipe() {
        return swipe;
    }

    public void setSwipe(ActionsDn swipe) {
        this.swipe = swipe;
    }
}
