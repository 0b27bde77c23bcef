/*
 * Drives the falling block that the player steers. Each input event moves it sideways between
 * columns or drops it, and after each draw it checks whether the next step would leave the grid or
 * reach an occupied cell. The drop action and a landing hand the block over the same way. The
 * model gets a new moving Tile at the block's cell, the field forgets its moving-down block, the
 * view is synced and refreshed, and a BlockFallFromMoving animation becomes the controller's
 * current step. Grid positions come from the drawable field, which writes cell coordinates for the
 * block into one reused Point.
 */
package com.torreza.vault.dropnumbers;

import android.graphics.Point;

import com.torreza.vault.dropnumbers.animations.BlockFallFromMoving;

public class MovingDownBlock extends MovingTileDn {

    /**
     * Reused as an output parameter by the field's count calls; its contents are only meaningful
     * right after such a call.
     */
    private final Point fieldXY = new Point();

    private final DrawableFieldDn fieldDn;

    private final ModelDn modelDn;

    private final DropNumberActivity controller;

    public MovingDownBlock(DropNumberActivity controller, DrawableTileDn tile, int x, int y) {
        super(tile, x, y);
        this.controller = controller;
        this.fieldDn = controller.getFieldDn();
        this.modelDn = controller.getModelDn();
    }

    /**
     * Null events, and blocks whose cell lies outside the grid, are ignored.
     */
    public void processInputEvent(ActionsDn inputEvent) {
        if (inputEvent == null) {
            return;
        }
        fieldDn.countFieldTileXY(this, fieldXY);
        int x = fieldXY.x;
        int y = fieldXY.y;
        if (!modelDn.isInField(x, y)) {
            return;
        }
        int fieldWidth = modelDn.getFieldWidth();
        int touchedTileX = -1;
        switch (inputEvent) {
            // Column events are 1-based and converted below: TouchDownColumn3 targets column 2.
            // The block moves only if canShiftX finds every cell up to that column in this row
            // empty.
            case TouchDownColumn1:
                touchedTileX = 1;
                break;
            case TouchDownColumn2:
                touchedTileX = 2;
                break;
            case TouchDownColumn3:
                touchedTileX = 3;
                break;
            case TouchDownColumn4:
                touchedTileX = 4;
                break;
            case TouchDownColumn5:
                touchedTileX = 5;
                break;
            // A swipe moves at most one column, and only into an empty cell, then returns before
            // the column-touch handling.
            case SwipeLeft:
                if (x - 1 >= 0 && modelDn.getFieldTileValue(x - 1, y) == 0) {
                    fieldDn.shiftTileRectToX(getMovingRectF(), x - 1);
                }
                return;
            case SwipeRight:
                if (x + 1 < fieldWidth && modelDn.getFieldTileValue(x + 1, y) == 0) {
                    fieldDn.shiftTileRectToX(getMovingRectF(), x + 1);
                }
                return;
            case DropBlock:
                // The value comes from the block stored on the field; if none is stored, the drop
                // does nothing.
                MovingDownBlock movingDownBlock = fieldDn.getMovingDownBlock();
                if (movingDownBlock != null) {
                    int value = movingDownBlock.getValue();
                    ModelDn.Tile tile = new ModelDn.Tile(x, y, value);
                    modelDn.setMovingTile(tile);
                    fieldDn.setMovingDownAnimation(false);
                    fieldDn.setMovingDownBlock(null);
                    fieldDn.sync(modelDn);
                    controller.updateViewDn();
                    BlockFallFromMoving animationFall = new BlockFallFromMoving();
                    animationFall.start(controller);
                    controller.setAnimationStep(animationFall);
                }
                return;
            default:
                return;
        }
        if (touchedTileX > 0) {
            touchedTileX = touchedTileX - 1;
            if (modelDn.canShiftX(x, touchedTileX, y)) {
                fieldDn.shiftTileRectToX(getMovingRectF(), touchedTileX);
            }
        }
    }

    /**
     * Compares the block's current cell with the cell it reaches on its next step; nothing happens
     * unless that step enters a new row in the same column.
     */
    public void processStateAfterDraw() {
        fieldDn.countFieldTileXY(this, fieldXY);
        int x = fieldXY.x;
        int y = fieldXY.y;
        fieldDn.countFieldTileXNextY(this, fieldXY);
        int nextX = fieldXY.x;
        int nextY = fieldXY.y;
        if (y == nextY || x != nextX) {
            return;
        }
        boolean tryToFall = false;
        // Past the bottom, the block lands on the last row: with a height of 7, nextY 7 is clamped
        // to 6 and used as the landing row.
        if (nextY >= modelDn.getFieldHeight()) {
            nextY = modelDn.getFieldHeight() - 1;
            if (modelDn.isInField(nextX, nextY)) {
                y = nextY;
                tryToFall = true;
            }
        } else if (modelDn.isInField(nextX, y) && modelDn.isInField(nextX, nextY) && modelDn.getFieldTileValue(nextX, nextY) != 0) {
            tryToFall = true;
        }
        if (tryToFall) {
            MovingDownBlock movingDownBlock = fieldDn.getMovingDownBlock();
            if (movingDownBlock != null) {
                int value = movingDownBlock.getValue();
                // y is the current row when the block stopped above an occupied cell, or the
                // clamped last row at the bottom.
                ModelDn.Tile tile = new ModelDn.Tile(nextX, y, value);
                modelDn.setMovingTile(tile);
                fieldDn.setMovingDownAnimation(false);
                fieldDn.setMovingDownBlock(null);
                fieldDn.sync(modelDn);
                controller.updateViewDn();
                BlockFallFromMoving animationFall = new BlockFallFromMoving();
                animationFall.start(controller);
                controller.setAnimationStep(animationFall);
            }
        }
    }
}
