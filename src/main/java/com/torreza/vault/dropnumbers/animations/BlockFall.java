/*
 * Drops the model's moving tile straight down to the lowest empty cell beneath it, animates that
 * move on the drawable field, and then hands over to MergeBlocks. The model changes in two places:
 * the source cell is cleared before the animation is set up, and the destination is filled after
 * the view update is requested. The following merge then reads the landed value at the tile's
 * toX/toY.
 */
package com.torreza.vault.dropnumbers.animations;

import android.graphics.RectF;

import com.torreza.vault.dropnumbers.ActionsDn;
import com.torreza.vault.dropnumbers.DrawableFieldDn;
import com.torreza.vault.dropnumbers.DrawableTileDn;
import com.torreza.vault.dropnumbers.DropNumberActivity;
import com.torreza.vault.dropnumbers.ModelDn;
import com.torreza.vault.dropnumbers.MovingTileDn;

public class BlockFall extends AnimationStep {

    @Override
    public void start(DropNumberActivity activityDn) {
        ModelDn model = activityDn.getModelDn();

        ModelDn.Tile fallTile = model.getMovingTile();
        // With no moving tile, nothing starts and this step is not set on the activity.
        if(fallTile == null) return;

        activityDn.setDropBlockActionDone(true);

        int fallTileFieldY = fallTile.getY();
        int fallTileFieldX = fallTile.getX();

        //find the lowest empty cell below the tile
        int fieldRows = model.getFieldHeight();
        // Example: a tile at row 2 in a 6-row field, with rows 3 and 4 empty and row 5 filled,
        // gets toY 4; if the cell below is filled, toY stays 2 and the tile lands where it is.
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
        model.setFieldTileValue(fallTileFieldX, toY, fallTile.getValue());
    }

    @Override
    public void stepDone(DropNumberActivity activityDn) {

        AnimationStep step = new MergeBlocks();
        step.start(activityDn);
    }
}
