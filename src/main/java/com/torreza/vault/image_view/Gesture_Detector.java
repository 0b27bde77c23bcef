/*
 * Turns raw touch events into drag, fling and pinch-scale callbacks on a Gesture_Listener.
 * onTouchEvent passes each event first to a ScaleGestureDetector, whose onScale forwards finite
 * scale factors with their focus point, and then to processTouchEvent, which follows one active
 * pointer. A drag starts once the finger has moved at least the system touch slop from the down
 * point, and from then on each move reports its delta and becomes the new reference point. When
 * the finger lifts after a drag, a VelocityTracker obtained at ACTION_DOWN gives the release
 * velocity, and a fling is reported if either axis reaches the system minimum fling velocity.
 */
package com.torreza.vault.image_view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

class Gesture_Detector {

    private final ScaleGestureDetector detector;

    /**
     * Obtained on each ACTION_DOWN, fed only while dragging, then recycled and set to null on
     * ACTION_UP or ACTION_CANCEL.
     */
    private VelocityTracker velocity_Tracker;
    /**
     * Reset only on ACTION_DOWN, so after a lift it still reports the last gesture until the next
     * touch starts.
     */
    private boolean is_Dragging;

    private float last_Touch_X;
    private float last_Touch_Y;
    /**
     * Both values come from ViewConfiguration already scaled for screen density: the slop in
     * pixels and the velocity in pixels per second.
     */
    private final float touch_Slop;
    private final float minimum_Velocity;
    private final Gesture_Listener listener;

    private static final int INVALID_POINTER_ID = -1;
    private int active_Pointer_Id = INVALID_POINTER_ID;
    /**
     * Recomputed at the end of every processTouchEvent and used by getActiveX and getActiveY on
     * the next event.
     */
    private int active_Pointer_Index = 0;

    Gesture_Detector(Context context, Gesture_Listener listener) {
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        minimum_Velocity = configuration.getScaledMinimumFlingVelocity();
        touch_Slop = configuration.getScaledTouchSlop();
        this.listener = listener;

        ScaleGestureDetector.OnScaleGestureListener mScaleListener = new ScaleGestureDetector.OnScaleGestureListener() {

            @Override
            public boolean onScale(ScaleGestureDetector detector) {

                float scaleFactor = detector.getScaleFactor();

                // Dropping the factor and returning false leaves the detector's previous span in
                // place, so the ratio keeps building until a finite factor can be reported.
                if (Float.isNaN(scaleFactor) || Float.isInfinite(scaleFactor))
                    return false;

                Gesture_Detector.this.listener.on_Scale(scaleFactor, detector.getFocusX(), detector.getFocusY());
                return true;
            }

            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                // Returning true lets the scale gesture begin; false here would stop all later
                // onScale calls for that pinch.
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                // NO-OP
            }
        };
        detector = new ScaleGestureDetector(context, mScaleListener);
    }

    /**
     * If the stored index is invalid for this event, getX(int) throws and the coordinate of the
     * first pointer is used instead.
     */
    private float getActiveX(MotionEvent ev) {
        try {
            return ev.getX(active_Pointer_Index);
        } catch (Exception e) {
            return ev.getX();
        }
    }

    private float getActiveY(MotionEvent ev) {
        try {
            return ev.getY(active_Pointer_Index);
        } catch (Exception e) {
            return ev.getY();
        }
    }

    public boolean is_Scaling() {
        return detector.isInProgress();
    }

    public boolean is_Dragging() {
        return is_Dragging;
    }

    /**
     * The scale detector sees every event before drag handling, so a pinch and a drag are tracked
     * from the same stream. An IllegalArgumentException from either step is swallowed and the
     * event is still reported as consumed.
     */
    public boolean onTouchEvent(MotionEvent event) {
        try {
            detector.onTouchEvent(event);
            return processTouchEvent(event);
        } catch (IllegalArgumentException e) {
            return true;
        }
    }

    private boolean processTouchEvent(MotionEvent event) {

        // Masking removes the pointer-index bits, so ACTION_POINTER_UP matches whichever pointer
        // lifted.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {

            case MotionEvent.ACTION_DOWN:

                active_Pointer_Id = event.getPointerId(0);

                velocity_Tracker = VelocityTracker.obtain();

                if (null != velocity_Tracker)
                    velocity_Tracker.addMovement(event);

                // Reference point for the slop test and for the first drag delta.
                last_Touch_X = getActiveX(event);
                last_Touch_Y = getActiveY(event);
                is_Dragging = false;
                break;

            case MotionEvent.ACTION_MOVE:

                final float x = getActiveX(event);
                final float y = getActiveY(event);
                final float dx = x - last_Touch_X, dy = y - last_Touch_Y;

                // Example: with a slop of 8 and a move of dx = 6, dy = 6, the distance is about
                // 8.49, so dragging starts and the first on_Drag carries the whole (6, 6) gathered
                // since the down point.
                if (!is_Dragging) // Use Pythagoras to see if drag length is larger than touch slop
                    is_Dragging = Math.sqrt((dx * dx) + (dy * dy)) >= touch_Slop;

                if (is_Dragging) {

                    listener.on_Drag(dx, dy);

                    // The reference moves only while dragging; before that it stays at the down
                    // point, so small moves add up toward the slop.
                    last_Touch_X = x;
                    last_Touch_Y = y;
                    if (null != velocity_Tracker)
                        velocity_Tracker.addMovement(event);

                }
                break;

            case MotionEvent.ACTION_CANCEL:

                active_Pointer_Id = INVALID_POINTER_ID;

                if (null != velocity_Tracker) {
                    velocity_Tracker.recycle();
                    velocity_Tracker = null;
                }
                break;

            case MotionEvent.ACTION_UP:

                active_Pointer_Id = INVALID_POINTER_ID;

                if (is_Dragging) {

                    if (null != velocity_Tracker) {

                        last_Touch_X = getActiveX(event);
                        last_Touch_Y = getActiveY(event);

                        velocity_Tracker.addMovement(event);
                        // 1000 gives velocities in pixels per second, the same unit as
                        // minimum_Velocity.
                        velocity_Tracker.computeCurrentVelocity(1000);
                        final float vX = velocity_Tracker.getXVelocity(), vY = velocity_Tracker.getYVelocity();

                        // Velocities are negated, so a finger moving right at 1200 px/s passes
                        // velocity_X = -1200, with the lift point as the start.
                        if (Math.max(Math.abs(vX), Math.abs(vY)) >= minimum_Velocity)
                            listener.on_Fling(last_Touch_X, last_Touch_Y, -vX, -vY);
                    }
                }

                if (null != velocity_Tracker) {
                    velocity_Tracker.recycle();
                    velocity_Tracker = null;
                }
                break;

            case MotionEvent.ACTION_POINTER_UP:

                final int pointer_Index = Zoom.getPointerIndex(event.getAction());
                final int pointer_Id = event.getPointerId(pointer_Index);

                if (pointer_Id == active_Pointer_Id) {
                    // When the active pointer lifts, tracking moves to the other of the first two
                    // pointers. The reference point is moved to that pointer so the next move does
                    // not report a jump.
                    final int new_Pointer_Index = pointer_Index == 0 ? 1 : 0;
                    active_Pointer_Id = event.getPointerId(new_Pointer_Index);
                    last_Touch_X = event.getX(new_Pointer_Index);
                    last_Touch_Y = event.getY(new_Pointer_Index);
                }
                break;
        }

        // With no active pointer this looks up id 0, and findPointerIndex returns -1 if that id is
        // absent, which sends the next read to the fallback in getActiveX and getActiveY.
        active_Pointer_Index = event.findPointerIndex(active_Pointer_Id != INVALID_POINTER_ID ? active_Pointer_Id : 0);

        // Every event is reported as consumed, whatever its action.
        return true;
    }
}
