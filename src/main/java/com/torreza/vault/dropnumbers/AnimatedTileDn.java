/*
 * Wraps a drawable tile with a countdown. Each draw renders the tile and lowers the tick counter,
 * and the animation counts as done once the counter drops below zero.
 */
package com.torreza.vault.dropnumbers;

import android.graphics.Canvas;

public class AnimatedTileDn {

    protected final DrawableTileDn tile;
    /**
     * Starts at -1, so an instance whose ticks are never set reports done before its first draw.
     */
    private int ticks = -1;

    public AnimatedTileDn(DrawableTileDn tile) {
        this.tile = tile;
    }

    public void onDraw(Canvas canvas) {
        tile.onDraw(canvas);
        ticks--;
    }

    public boolean isAnimationDone() {
        return ticks < 0;
    }

    public void setTicks(int ticks) {
        this.ticks = ticks;
    }

    public int getTicks() {
        return ticks;
    }

    /**
     * Linear interpolation where t of 0 gives a and t of 1 gives b; e.g. lerp(2, 10, 0.25) = 2 +
     * 0.25 * 8 = 4.
     */
    public static float lerp(float a, float b, float t) {
        return a + t * (b - a);
    }

}
