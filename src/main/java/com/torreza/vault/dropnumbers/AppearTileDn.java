/*
 * Grows a tile from a tenth of its width to full size around its centre over five ticks, then puts
 * the tile's original rectangle back for the final frames.
 */
package com.torreza.vault.dropnumbers;

import android.graphics.Canvas;
import android.graphics.RectF;

public class AppearTileDn extends AnimatedTileDn {

    private final RectF initialRectF;
    private final RectF animatedRectF;

    private final float initialSize;
    private final float startSize;

    private final int maxTicks;

    public AppearTileDn(DrawableTileDn tile) {
        super(tile);
        this.initialRectF = tile.getTileRectF();
        this.initialSize = initialRectF.right - initialRectF.left;
        // Only the width is measured, and the same offset shrinks both axes, so the rectangle is
        // scaled as a square.
        this.startSize = 0.1f * initialSize;

        this.maxTicks = 5;
        setTicks(maxTicks);

        this.animatedRectF = new RectF();
    }

    @Override
    public void onDraw(Canvas canvas) {
        int ticks = getTicks();
        // Once the countdown reaches zero the saved box is restored, so the tile ends at exactly
        // its laid-out size.
        if (ticks <= 0) {
            tile.setTileRectF(initialRectF);
        } else {
            // Progress runs 0, 0.2, 0.4, 0.6, 0.8 as ticks go from 5 to 1. With a 100px tile,
            // ticks 5 give size 10 and an inset of 45 per side, and ticks 1 give size 82 and an
            // inset of 9.
            float size = lerp(startSize, initialSize, (float) (maxTicks - ticks) / (float) (maxTicks));
            float offset = (initialSize - size) / 2.0f;
            animatedRectF.left = initialRectF.left + offset;
            animatedRectF.right = initialRectF.right - offset;

            animatedRectF.top = initialRectF.top + offset;
            animatedRectF.bottom = initialRectF.bottom - offset;

            tile.setTileRectF(animatedRectF, false);
        }
        super.onDraw(canvas);
    }

}
