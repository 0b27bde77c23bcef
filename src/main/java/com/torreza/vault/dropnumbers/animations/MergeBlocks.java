/*
 * Merges the tile that has just landed with equal neighbours and keeps chaining steps until the
 * field settles. start compares the value at the moving tile's landing cell with the cells to its
 * left, right and below, then animates each match sliding in and adds the values to that cell and
 * to the score. stepDone then merges again, drops a floating tile, or adds a new top tile in the
 * last column. ModelDn's moving tile, its stored column and the field cells carry the state
 * between steps.
 */
package com.torreza.vault.dropnumbers.animations;

import android.graphics.RectF;

import com.torreza.vault.dropnumbers.ActionsDn;
import com.torreza.vault.dropnumbers.DrawableFieldDn;
import com.torreza.vault.dropnumbers.DrawableTileDn;
import com.torreza.vault.dropnumbers.DropNumberActivity;
import com.torreza.vault.dropnumbers.ModelDn;
import com.torreza.vault.dropnumbers.MovingTileDn;

import java.util.ArrayList;
import java.util.List;

public class MergeBlocks extends AnimationStep {

    /**
     * Reused across start calls and cleared at the beginning of each; holds the matched neighbours
     * in the order below, left, right.
     */
    private final List<ModelDn.Tile> mergeTiles = new ArrayList<>();

    @Override
    public void start(DropNumberActivity activityDn) {
        ModelDn model = activityDn.getModelDn();

        ModelDn.Tile movingBlock = model.getMovingTile();
        int movingBlockFieldX = movingBlock.getToX();
        int movingBlockFieldY = movingBlock.getToY();

        int moveBlockValue = model.getFieldTileValue(movingBlockFieldX, movingBlockFieldY);

        int rows = model.getFieldHeight();
        int columns = model.getFieldWidth();

        mergeTiles.clear();
        ModelDn.Tile mergeTopTile = null;
        ModelDn.Tile mergeLeftTile = null;
        ModelDn.Tile mergeRightTile = null;

        //check left possibility merge
        int mergeTileX = movingBlockFieldX - 1;
        int mergeTileY = movingBlockFieldY;
        if(mergeTileX >= 0) {
            int mergeTileValue = model.getFieldTileValue(mergeTileX, mergeTileY);
            if (moveBlockValue == mergeTileValue) {
                //left merge
                mergeLeftTile = new ModelDn.Tile(mergeTileX, mergeTileY, mergeTileValue, ActionsDn.SwipeRight);
                mergeLeftTile.setToX(movingBlockFieldX);
                mergeLeftTile.setToY(movingBlockFieldY);
                // Each match overwrites the moving tile's toSwipe, and the checks run left, right,
                // below, so a match below leaves SwipeUp, which stepProcessingDone handles
                // differently.
                movingBlock.setToSwipe(mergeLeftTile.getToSwipe());
            }
        }

        //check right possibility merge
        mergeTileX = movingBlockFieldX + 1;
        mergeTileY = movingBlockFieldY;
        if(mergeTileX < columns) {
            int mergeTileValue = model.getFieldTileValue(mergeTileX, mergeTileY);
            if (moveBlockValue == mergeTileValue) {
                //right merge
                mergeRightTile = new ModelDn.Tile(mergeTileX, mergeTileY, mergeTileValue, ActionsDn.SwipeLeft);
                mergeRightTile.setToX(movingBlockFieldX);
                mergeRightTile.setToY(movingBlockFieldY);
                movingBlock.setToSwipe(mergeRightTile.getToSwipe());
            }
        }

        //check possibility merge with the tile below
        mergeTileX = movingBlockFieldX;
        mergeTileY = movingBlockFieldY + 1;
        // Rows grow downward, so y + 1 is the cell beneath; the bottom row has none.
        if(mergeTileY < rows) {
            int mergeTileValue = model.getFieldTileValue(mergeTileX, mergeTileY);
            if (moveBlockValue == mergeTileValue) {
                //merge upwards from below
                mergeTopTile = new ModelDn.Tile(mergeTileX, mergeTileY, mergeTileValue, ActionsDn.SwipeUp);
                mergeTopTile.setToX(movingBlockFieldX);
                mergeTopTile.setToY(movingBlockFieldY);
                movingBlock.setToSwipe(mergeTopTile.getToSwipe());
            }
        }

        //create the animation steps
        if (mergeTopTile != null) {
            mergeTiles.add(mergeTopTile);
            formMergeMovingTile(activityDn, mergeTopTile);
        }
        if (mergeLeftTile != null) {
            mergeTiles.add(mergeLeftTile);
            formMergeMovingTile(activityDn, mergeLeftTile);
        }
        if (mergeRightTile != null) {
            mergeTiles.add(mergeRightTile);
            formMergeMovingTile(activityDn, mergeRightTile);
        }
        activityDn.setAnimationStep(this);

        //process values and score
        if(mergeTiles.size() > 0) {
            // Worked values with base 4: one match gives 4+4 = 8; two give 4+4+4 = 12 plus 4 = 16;
            // three give 16, doubled to 32. The result is therefore the base times 2, 4 or 8.
            int newValue = moveBlockValue;
            for(int i = 0; i < mergeTiles.size(); i++) {
                ModelDn.Tile mergeTile = mergeTiles.get(i);
                newValue += mergeTile.getValue();
                model.setFieldTileValue(mergeTile.getX(), mergeTile.getY(), 0);
            }
            if(mergeTiles.size() == 2) {
                newValue += moveBlockValue;
            } else if(mergeTiles.size() == 3) {
                newValue += newValue;
            }

            // Matched neighbour cells were zeroed above, and the landing cell now holds the total;
            // the moving tile is pinned to that cell so that a repeat merge starts from it.
            model.setScore(model.getScore() + newValue);
            movingBlock.setValue(newValue);
            movingBlock.setX(movingBlockFieldX);
            movingBlock.setY(movingBlockFieldY);
            movingBlock.setToX(movingBlockFieldX);
            movingBlock.setToY(movingBlockFieldY);
            model.setFieldTileValue(movingBlockFieldX, movingBlockFieldY, newValue);
            activityDn.playSoundMerge();

        } else {
            //set moving block as none - step finished
            model.setMovingTile(null);
        }

        // The column is kept even after the moving tile is cleared, because stepDone adds the next
        // top tile there.
        model.setMovingTileX(movingBlockFieldX);
        activityDn.updateViewDn();
    }

    /**
     * Builds a drawable copy of a matched neighbour at its own cell with its value and registers
     * it to slide to the landing cell in its swipe direction; start zeroes the model cell
     * separately.
     */
    private void formMergeMovingTile(DropNumberActivity activityDn, ModelDn.Tile mergeGameTile) {
        DrawableFieldDn drawableField = activityDn.getFieldDn();
        DrawableTileDn drawableTile = drawableField.formDrawableTile(new RectF(), mergeGameTile.getX(), mergeGameTile.getY(),
                drawableField.getFieldStartX(), drawableField.getFieldStartY(), mergeGameTile.getValue());
        MovingTileDn movingTile = new MovingTileDn(drawableTile, mergeGameTile.getX(), mergeGameTile.getY());
        movingTile.setToX(mergeGameTile.getToX());
        movingTile.setToY(mergeGameTile.getToY());
        movingTile.setSwipe(mergeGameTile.getToSwipe());
        drawableField.formMovingTile(movingTile);
        drawableField.addAnimationStep(movingTile);
        drawableField.setAnimation(true);

    }

    @Override
    public void stepDone(DropNumberActivity activityDn) {
        // Returns early when another step has started; otherwise the chain has settled, so the
        // step is cleared and a new top tile appears in the remembered column.
        if(stepProcessingDone(activityDn, false)) return;

        activityDn.setAnimationStep(null);
        activityDn.setDropBlockActionDone(true);
        ModelDn modelDn = activityDn.getModelDn();
        modelDn.addTopTile(modelDn.getMovingTileX());
        activityDn.updateViewDn();
    }

    /**
     * Returns true if it started a follow-up step. A tile that merged sideways is merged again in
     * place, because its new value may match other neighbours. A tile that merged with the one
     * below now has an empty cell under it, so it goes to the gravity scan instead.
     */
    protected boolean stepProcessingDone(DropNumberActivity activityDn, boolean fromMovingBlock) {
        ModelDn model = activityDn.getModelDn();

        //check for next steps
        int rows = model.getFieldHeight();
        int columns = model.getFieldWidth();

        ModelDn.Tile movingBlock = model.getMovingTile();
        if(movingBlock != null) {
            if(movingBlock.getToSwipe() != ActionsDn.SwipeUp) {
                if(fromMovingBlock) {
                    AnimationStep animationStep = new MergeBlocksFromMoving();
                    animationStep.start(activityDn);
                } else {
                    AnimationStep animationStep = new MergeBlocks();
                    animationStep.start(activityDn);
                }
                return true;
            }
        }

        ModelDn.Tile fallTile = null;

        // Columns are scanned left to right and rows top to bottom, taking the first tile with an
        // empty cell directly beneath; that tile becomes the moving tile and drops. Example: with
        // column 0 settled and column 1 holding a tile at row 2 over an empty row 3, that tile is
        // chosen.
        for(int i = 0; i < columns; i++) {
            for(int j = 0; j < rows; j++) {
                int value = model.getFieldTileValue(i,j);
                if(value != 0) {
                    if(j + 1 < rows && model.getFieldTileValue(i, j + 1) == 0) {
                        fallTile = new ModelDn.Tile(i, j, value);
                        break;
                    }
                }
            }
            if(fallTile != null) break;
        }

        if(fallTile != null) {
            model.setMovingTile(fallTile);
            if(fromMovingBlock) {
                AnimationStep animationStep = new BlockFallFromMoving();
                animationStep.start(activityDn);
            } else {
                AnimationStep animationStep = new BlockFall();
                animationStep.start(activityDn);
            }
            return true;
        }
        return false;
    }
}
