/*
 * Animates one tile sliding from its grid cell toward a target rectangle, shifting the tile's
 * rectangle by delta on each draw in the swipe direction. The caller sets the target cell, target
 * rectangle, delta and swipe before drawing. isAnimationDone ends movement when the target cell
 * equals the start cell, or when the rectangle lies within checkDelta of the target on both axes.
 */
package com.torreza.vault.block_2048;

import android.graphics.Canvas;
import android.graphics.RectF;

public class Moving_Tile extends Anim_Tile {
	private final int x;
	private final int y;
	/**
	 * MIN_VALUE marks an unset target, so the equality test in isAnimationDone fails until setToX
	 * and setToY are called.
	 */
	private int toX = Integer.MIN_VALUE;
	private int toY = Integer.MIN_VALUE;
	private final int value;
	private int toValue;
	private final RectF initialRectF;
	private RectF toRectF;
	private float delta;
	private float checkDelta;
	private Actions swipe;
	
	public Moving_Tile(final Drawable_Tile drawableTile, final int x, final int y) {
		super(drawableTile);
		
		this.x = x;
		this.y = y;
		this.value = drawableTile.getValue();
		
		// This rectangle is shifted in place on each frame and passed back to the tile.
		initialRectF = drawableTile.getTileRectF();
	}
	
	@Override
	public void onDraw(final Canvas canvas) {
		super.onDraw(canvas);

		// swipe and toRectF must be set before the first draw while the animation is pending.
		// super.onDraw runs first, so each frame draws the previous position and then moves it.
		if (isAnimationDone() == false) {
			switch (swipe) {
			case SwipeLeft:
				initialRectF.left -= delta;
				initialRectF.right -= delta;
				tile.setTileRectF(initialRectF);
				break;
			case SwipeRight:
				initialRectF.left += delta;
				initialRectF.right += delta;
				tile.setTileRectF(initialRectF);
				break;
			case SwipeUp :
				initialRectF.top -= delta;
				initialRectF.bottom -= delta;
				tile.setTileRectF(initialRectF);
				break;
			case SwipeDown :
				initialRectF.top += delta;
				initialRectF.bottom += delta;
				tile.setTileRectF(initialRectF);
				break;
			default:
				break;
			}
		} 
	}
	
	@Override
	public boolean isAnimationDone() {
		if (x == toX && y == toY) {
			return true;
		}
		
		final float deltaTop = Math.abs(toRectF.top - initialRectF.top);
		final float deltaLeft = Math.abs(toRectF.left- initialRectF.left);
		
		// Only top and left are compared. With delta 10, checkDelta is 11, so a remaining gap of
		// 10.5 counts as arrived, and the tile does not step past the target.
		return deltaTop <= checkDelta && deltaLeft <= checkDelta;			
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

	public void setDelta(final float delta) {
		this.delta = delta;
		// The 10% margin lets the last step land within tolerance despite float rounding.
		this.checkDelta = delta * 1.1f;
	}

	public RectF getToRectF() {
		return toRectF;
	}

	public void setToRectF(final RectF toRectF) {
		this.toRectF = toRectF;
	}
	
	public Actions getSwipe() {
		return swipe;
	}

	public void setSwipe(final Actions swipe) {
		this.swipe = swipe;
	}
}
