/*
 * Wraps a Drawable_Tile for an animation: each frame draws the tile and counts ticks down, and the
 * animation counts as done once ticks drops below zero (it starts at -1, so done until setTicks).
 */
package com.torreza.vault.block_2048;

import android.graphics.Canvas;

public class Anim_Tile {

    private int ticks = -1;

    protected final Drawable_Tile tile;

    public Anim_Tile(Drawable_Tile tile) {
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
     * Linear interpolation, e.g. lerp(10, 50, 0.4) = 10 + 0.4 * 40 = 26.
     */
    public static float lerp(float a, float b, float t) {
        return a + t * (b - a);
    }
}
