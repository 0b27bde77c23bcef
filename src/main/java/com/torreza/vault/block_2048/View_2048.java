/*
 * Draws a Drawable_Field and turns touches on it into Actions sent to Activity_2048. Drawing
 * happens only after setField2048 and setInitialized(true), and frames keep being requested while
 * the field reports an animation. A touch down first asks the field whether a control on it was
 * hit. Otherwise it starts a swipe, which emits at most one swipe action once the finger has moved
 * far enough. Touches are swallowed while an animation runs, and reset() detaches everything so
 * the view draws and reacts to nothing until it is set up again.
 */
package com.torreza.vault.block_2048;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.torreza.vault.utils.SharedPref;

public class View_2048 extends View {

	private Drawable_Field field2048;
	private Activity_2048 activity2048;
	/**
	 * Minimum travel in pixels along the dominant axis before a swipe fires; swipeStart marks a
	 * gesture that began on empty field space, and swipeDone blocks further actions until the next
	 * down.
	 */
	private float swipeDelta = 10;
	private boolean swipeStart = false;
	private boolean swipeDone = false;
	private boolean initialized = false;
	private float actionDownX;
	private float actionDownY;
	
	public View_2048(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		setBackground(SharedPref.getBackgroundDrawable(context));
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// Reads the field once so the null check and both calls below use the same reference.
		Drawable_Field f = field2048;
		if (!initialized || f == null)
			return;
		
		// The animation state is checked both before and after drawing, so another frame is
		// requested if an animation was running when this frame began or is still running after
		// it.
		boolean invalide = f.isAnimation();
		f.onDraw(canvas);
		if (f.isAnimation())
			invalide = true;
		
		if (invalide)
			invalidate();
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Drawable_Field f = field2048;
		if(f == null)
			return true;
		
		// Cancels any swipe in progress, so a gesture that overlaps an animation needs a fresh
		// ACTION_DOWN to produce an action.
		if (f.isAnimation()) {
			swipeStart = false;
			swipeDone = false;
			return true;
		}
		
		float x = event.getX();
		float y = event.getY();
		Actions action = Actions.None;
		
		float deltaX;
		float deltaY;
		
		float absDeltaX;
		float absDeltaY;
		
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
		        //Swipe start
		        action = f.onTouchDownEvent(x, y);
		        if (action == Actions.None) {
		            actionDownX = x;
		            actionDownY = y;
		            swipeStart = true;
		            swipeDone = false;
		        } else {
		            //Button click on the field
		            swipeStart = false;
		            swipeDone = false;
		            // A hit on a field control is forwarded at once, and the rest of this gesture
		            // is ignored; activity2048 must already be set whenever a field is set.
		            activity2048.actionEvent(action);
		        }
		        break;
		        
		    case MotionEvent.ACTION_MOVE:
		        //Swipe in progress
		        if (swipeStart && !swipeDone) {
		            deltaX = actionDownX - x;
		            deltaY = actionDownY - y;

		            absDeltaX = Math.abs(deltaX);
		            absDeltaY = Math.abs(deltaY);

		            // Equal displacement on both axes falls to the vertical branch; e.g. a down at
		            // (100,200) and a move to (70,205) gives deltaX 30 and deltaY -5, and 30 ≥ 10
		            // gives SwipeLeft.
		            if (absDeltaX > absDeltaY) {
		                if (absDeltaX >= swipeDelta) {
		                    action = deltaX > 0 ? Actions.SwipeLeft : Actions.SwipeRight;
		                    // Marks the gesture as used, so later moves before the next up or down
		                    // emit nothing.
		                    swipeDone = true;
		                    activity2048.actionEvent(action);
		                }
		            } else {
		                if (absDeltaY >= swipeDelta) {
		                    action = deltaY > 0 ? Actions.SwipeUp : Actions.SwipeDown;
		                    swipeDone = true;
		                    activity2048.actionEvent(action);
		                }
		            }
		        }
		        
		        break;
		        
		    case MotionEvent.ACTION_UP:
		        //Swipe finish
		        swipeStart = false;
		        swipeDone = false;
		        break;
		}
	
		// Returning true on every event, ACTION_DOWN included, keeps the rest of the gesture
		// coming to this view.
		return true;
	}
	
	//**************************************************************************************//
	//**************************************************************************************//
	//**************************************************************************************//

	public void reset() {
		// After this, onDraw draws nothing and onTouchEvent consumes touches without acting until
		// a field is set again.
		initialized 		= false;
		field2048 	 		= null;
		activity2048 		= null;
	}
	
	//**************************************************************************************//
	
	public void setInitialized(boolean initialized) {
		this.initialized = initialized;
	}

	public boolean isInitialized() {
		return initialized;
	}

	public Drawable_Field getField2048() {
		return field2048;
	}

	public void setField2048(Drawable_Field field2048) {
		this.field2048 = field2048;
	}

	public void setSwipeDelta(float swipeDelta) {
		this.swipeDelta = swipeDelta;
	}

	public void setActivity2048(Activity_2048 activity2048) {
		this.activity2048 = activity2048;
	}

}
