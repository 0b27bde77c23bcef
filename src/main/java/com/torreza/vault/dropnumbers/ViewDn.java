/*
 * Custom view that draws the number field and turns touches into ActionsDn values sent to the
 * activity. It does nothing until setFieldDn, setActivityDn and setInitialized(true) have been
 * called, and reset undoes all three. Each frame asks the field to draw itself and, while a tile
 * animation runs, schedules another frame. A press goes first to the field's own hit test;
 * otherwise it picks a column and starts a swipe, moves emit swipe actions, and lifting the finger
 * sends DropBlock.
 */
package com.torreza.vault.dropnumbers;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.torreza.vault.utils.SharedPref;

public class ViewDn extends View {

    private  DrawableFieldDn fieldDn;
    /**
     * Minimum travel, in MotionEvent coordinate units, before a move counts as a swipe;
     * setSwipeDelta replaces it.
     */
    private  float swipeDelta = 10;

    private float actionDownX;
    private float actionDownY;
    private boolean swipeStart = false;
    private boolean swipeDone = false;

    private boolean initialized = false;

    private DropNumberActivity activityDn;

    public ViewDn(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        setBackground(SharedPref.getBackgroundDrawable(context));
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // Read into a local so that the null check and the draw call use the same reference.
        DrawableFieldDn fieldDn = this.fieldDn;

        if (!this.initialized || fieldDn == null) return;

        fieldDn.onDraw(canvas);

        boolean isAnimation = fieldDn.isAnimation() || fieldDn.isMovingDownAnimation();

        boolean isPaused = activityDn.isDialogShown();

        // keep redrawing while an animation runs and no dialog is shown
        if (!isPaused && isAnimation) {
            // invalidate schedules the next onDraw, so this forms the animation loop; once a
            // dialog is shown the loop stops until something else invalidates the view.
            invalidate();
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(fieldDn == null) return true;

        // Touches during an animation are consumed and the swipe is cancelled, so moves after the
        // animation ends are ignored until a new ACTION_DOWN.
        if (fieldDn.isAnimation()) {
            swipeStart = false;
            swipeDone = false;
            return true;
        }

        float x = event.getX();
        float y = event.getY();
        ActionsDn action = ActionsDn.None;

        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                action = fieldDn.onTouchDownEvent(x, y);
                // None means the press hit nothing the field handles itself; the press then
                // selects a column through getTouchColumn and may begin a swipe.
                if(action == ActionsDn.None) {
                    actionDownX = x;
                    actionDownY = y;
                    swipeStart = true;
                    swipeDone = false;
                    action = fieldDn.getTouchColumn(x);
                    activityDn.actionEvent(action);
                } else {
                    swipeStart = false;
                    swipeDone = false;
                    activityDn.actionEvent(action);
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if(!swipeStart || swipeDone) break;

                float touchMoveDiffX = actionDownX - x;
                float touchMoveDiffY = actionDownY - y;

                float touchMoveDiffXAbs = Math.abs(touchMoveDiffX);
                float touchMoveDiffYAbs = Math.abs(touchMoveDiffY);

                // The larger axis wins, and ties count as vertical. Example with swipeDelta 10: a
                // press at (100, 50) followed by a move to (88, 53) gives diffX 12 and diffY -3,
                // so SwipeLeft is sent and the origin moves to (88, 53). A long drag therefore
                // sends one swipe for every 10 units of travel.
                if (touchMoveDiffXAbs > touchMoveDiffYAbs) {
                    if (touchMoveDiffXAbs >= swipeDelta) {
                        if (touchMoveDiffX > 0) {
                            action = ActionsDn.SwipeLeft;
                        } else {
                            action = ActionsDn.SwipeRight;
                        }
                        actionDownX = x;
                        actionDownY = y;
                        activityDn.actionEvent(action);
                    }
                } else {
                    if (touchMoveDiffYAbs >= swipeDelta) {
                        if (touchMoveDiffY > 0) {
                            action = ActionsDn.SwipeUp;
                        } else {
                            action = ActionsDn.SwipeDown;
                        }
                        actionDownX = x;
                        actionDownY = y;
                        activityDn.actionEvent(action);
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
                // DropBlock is sent on every lift outside an animation, including after a press
                // the field handled itself or after a swipe.
                swipeStart = false;
                swipeDone = true;
                action = ActionsDn.DropBlock;
                activityDn.actionEvent(action);
                break;
        }

        return true;
    }

    public void reset() {
        initialized = false;
        fieldDn = null;
        activityDn = null;
    }

    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    public boolean isInitialized() {
        return this.initialized;
    }

    public DrawableFieldDn getFieldDn() {
        return fieldDn;
    }

    public void setFieldDn(DrawableFieldDn fieldDn) {
        this.fieldDn = fieldDn;
    }

    public void setSwipeDelta(float swipeDelta) {
        this.swipeDelta = swipeDelta;
    }

    public void setActivityDn(DropNumberActivity activityDn) {
        this.activityDn = activityDn;
    }

}
