/*
 * Performs the same drop as BlockFall for the model's moving tile. It finds the lowest empty cell
 * under the tile, clears the source cell, animates a SwipeDown move on the drawable field,
 * registers itself as the activity's step and writes the value at the landing cell. Its stepDone
 * starts MergeBlocksFromMoving, keeping the chain on the variant whose final step calls
 * startFallingBlock.
 */
package com.torreza.vault.dropnumbers.animations;

import android.graphics.RectF;

import com.torreza.vault.dropnumbers.ActionsDn;
import com.torreza.vault.dropnumbers.DrawableFieldDn;
import com.torreza.vault.dropnumbers.DrawableTileDn;
import com.torreza.vault.dropnumbers.DropNumberActivity;
import com.torreza.vault.dropnumbers.ModelDn;
import com.torreza.vault.dropnumbers.MovingTileDn;

public class BlockFallFromMoving extends AnimationStep {

    @Override
    public void start(DropNumberActivity activityDn) {
        ModelDn model = activityDn.getModelDn();

        ModelDn.Tile fallTile = model.getMovingTile();
        if(fallTile == null) return;

        activityDn.setDropBlockActionDone(true);

        int fallTileFieldY = fallTile.getY();
        int fallTileFieldX = fallTile.getX();

        //find the lowest empty cell below the tile
        int fieldRows = model.getFieldHeight();
        // Rows are scanned downward from the one below the tile, and the scan stops at the first
        // filled cell, so the tile never passes another tile; reaching the bottom leaves toY at
        // fieldRows - 1.
        int toY = fallTileFieldY;
        for(int i = fallTileFieldY + 1; i < fieldRows; i++) {
            if(model.getFieldTileValue(fallTileFieldX, i) == 0) {
                toY = i;
            } else {
                break;
            }
        }

        fallTile.setToX(fallTileFieldX);
        fallTile.setToY(toY);

        model.setFieldTileValue(fallTileFieldX, fallTileFieldY, 0);

        DrawableFieldDn drawableField = activityDn.getFieldDn();

        DrawableTileDn dropBlock = drawableField.formDrawableTile(new RectF(), fallTileFieldX, fallTileFieldY,
                drawableField.getFieldStartX(), drawableField.getFieldStartY(), fallTile.getValue());
        MovingTileDn movingBlock = new MovingTileDn(dropBlock, fallTileFieldX, fallTileFieldY);
        movingBlock.setToX(fallTileFieldX);
        movingBlock.setToY(toY);
        movingBlock.setSwipe(ActionsDn.SwipeDown);

        drawableField.formMovingTile(movingBlock);
        drawableField.addAnimationStep(movingBlock);
        drawableField.setAnimation(true);

        activityDn.setAnimationStep(this);

        activityDn.updateViewDn();
        // This is written after the source cell was cleared, so a zero-distance drop still leaves
        // the value in its cell.
        model.setFieldTileValue(fallTileFieldX, toY, fallTile.getValue());
    }

    @Override
    public void stepDone(DropNumberActivity activityDn) {

        AnimationStep step = new MergeBlocksFromMoving();
        step.start(activityDn);
    }
}
