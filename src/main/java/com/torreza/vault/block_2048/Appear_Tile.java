/*
 * Grows a newly appeared tile from a tenth of its width to full size over five frames, keeping it
 * centred on its final rectangle, and puts the original rectangle back when the ticks run out.
 */
package com.torreza.vault.block_2048;

import android.graphics.Canvas;
import android.graphics.RectF;

public class Appear_Tile extends Anim_Tile {

    private final RectF initialRectF;

    private final float initialSize;
    private final float startSize;
    private final int maxTicks;
    private final RectF animatedRectF;

    public Appear_Tile(Drawable_Tile tile) {
        super(tile);

        initialRectF = tile.getTileRectF();
        final float w = initialRectF.right - initialRectF.left;
        initialSize = w;
        startSize = w * 0.1f;

        maxTicks = 5;
        setTicks(maxTicks);

        animatedRectF = new RectF();
    }

    @Override
    public void onDraw(Canvas canvas) {
        final int ticks = getTicks();

        // With width 100 and ticks 3: t = 0.4, size = 10 + 0.4 * 90 = 46, delta = 27, so the
        // rectangle is inset 27 on every side; width is used for both axes.
        if (ticks <= 0) {
            tile.setTileRectF(initialRectF);
        } else {
            final float size = lerp(startSize, initialSize, (float) (maxTicks - ticks) / (float) maxTicks);
            final float delta = (initialSize - size) / 2f;

            animatedRectF.left = initialRectF.left + delta;
            animatedRectF.right = initialRectF.right - delta;
            animatedRectF.top = initialRectF.top + delta;
            animatedRectF.bottom = initialRectF.bottom - delta;
            tile.setTileRectF(animatedRectF, false);
        }


        super.onDraw(canvas);
    }
}
