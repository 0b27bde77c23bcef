/*
 * Renders the playing field and its number tiles, and maps screen positions to grid cells. The
 * builder sets the geometry (origin, tile size, gap), then sync turns every positive model cell
 * into a positioned, coloured DrawableTileDn. Each onDraw paints striped column backgrounds and
 * then does one of three things: it advances the falling block with any pending input, or plays
 * queued animation steps until all of them finish, or, when neither is active, clears the
 * animation flag and tells the activity a step is done. The static tiles are drawn last, on top.
 * Colours come from the current palette: two fixed slots, then a tile and text colour pair for
 * each power of two.
 */
package com.torreza.vault.dropnumbers;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

public class DrawableFieldDn {


    /**
     * Palette layout: index 0 is the field colour, 1 the empty-cell colour, and from 2 on the
     * entries alternate tile colour and text colour for each value.
     */
    public static final int COLOR_FIELD_INDEX = 0;
    public static final int COLOR_BACKGROUND_TILE_INDEX = 1;
    public static final int COLOR_TILE_START_INDEX = 2;
    private final int swipeDeltaSteps = 5;

    private final Paint fieldBackgroundPaint;

    private final RectF fieldRectF;
    private final RectF tileRectF;
    private final RectF columnsRectF;

    private float rx = 10f;
    private float ry = 10f;

    private float tileSize;
    private float tileDx;
    private int textSize;

    private float fieldStartX;
    private float fieldStartY;

    private int tilesWidthNumber;
    private int tilesHeightNumber;

    private int fieldColor = 0xffbbada0;
    private int backgroundTileColor = 0xFFD6CDC4;

    /**
     * Stripe colours for drawFieldBackground2: the 1st, 3rd and 5th columns use lineColor1, and
     * the even-numbered columns use lineColor2.
     */
    private int lineColor1 = 0xFFFEE994;
    private int lineColor2 = 0xFFFEEEAF;
    private boolean animation;

    /**
     * Static tiles, redrawn every frame after any moving or animated content.
     */
    private final List<DrawableTileDn> tiles;
    /**
     * Pending animations. The list is cleared only when every step reports done, so finished steps
     * keep being drawn until the slowest one ends.
     */
    private final List<AnimatedTileDn> animationSteps;

    private DropNumberActivity activityDn;
    private AnimatedCell[][] movingAnimationField;

    private boolean mergeTiles;
    private MovingDownBlock movingDownBlock;
    /**
     * Latest input for the falling block. Each frame reads it and resets it to null, so a newer
     * event set before that frame replaces an older unread one.
     */
    private ActionsDn movingDownInputEvent;
    private boolean movingDownAnimation;

    private int[][] palettes;
    private int[] currentPalette;

    public DrawableFieldDn() {
        fieldBackgroundPaint = new Paint();
        fieldBackgroundPaint.setAntiAlias(true);
        fieldBackgroundPaint.setStyle(Paint.Style.FILL);
        fieldBackgroundPaint.setColor(fieldColor);

        fieldRectF = new RectF();
        tileRectF = new RectF();
        columnsRectF = new RectF();

        tiles = new ArrayList<>();

        animationSteps = new ArrayList<>();
    }

    /**
     * Paint order matters: background stripes first, then the falling block or animations, then
     * static tiles on top.
     */
    public void onDraw(final Canvas canvas) {
        drawFieldBackground2(canvas);

        MovingDownBlock movingDownBlock = getMovingDownBlock();
        // While a dialog is shown, the falling block is drawn idle and no input, animation
        // progress or step completion is processed, so the game stays frozen.
        if (activityDn.isDialogShown()) {
            if (movingDownBlock != null) movingDownBlock.onDrawIdle(canvas);
            for (DrawableTileDn tile : tiles) {
                tile.onDraw(canvas);
            }
            return;
        }

        if (movingDownBlock != null) {
            setMovingDownAnimation(true);
            // The event is read and cleared before processing, so it is handled exactly once.
            ActionsDn actionsDn = getMovingDownInputEvent();
            setMovingDownInputEvent(null);
            movingDownBlock.processInputEvent(actionsDn);
            movingDownBlock.onDraw(canvas);
            movingDownBlock.processStateAfterDraw();
        } else {
            int animationSteps = this.animationSteps.size();

            if (animationSteps > 0) {
                boolean done = true;
                for (AnimatedTileDn animationStep : this.animationSteps) {
                    animationStep.onDraw(canvas);
                    done &= animationStep.isAnimationDone();
                }
                // Steps that have already finished still have their ticks lowered each frame; the
                // whole list is dropped only once the last one is done.
                if (done) {
                    this.animationSteps.clear();
                }
            } else {
                // Reached on every frame that has neither a falling block nor animations, so
                // animationStepDone is called repeatedly while idle, not just once.
                setAnimation(false);
                activityDn.animationStepDone();
            }
        }
        for (DrawableTileDn tile : tiles) {
            tile.onDraw(canvas);
        }
    }

    /**
     * Draws a rounded field rectangle plus one rounded empty-cell square per grid position, using
     * the same cell formula as formTileRectF.
     */
    private void drawFieldBackground(final Canvas canvas) {
        fieldBackgroundPaint.setColor(fieldColor);
        canvas.drawRoundRect(fieldRectF, rx, ry, fieldBackgroundPaint);

        fieldBackgroundPaint.setColor(backgroundTileColor);
        final int tilesWidthNumber = this.tilesWidthNumber;
        final int tilesHeightNumber = this.tilesHeightNumber;
        final float fieldStartX = this.fieldStartX;
        final float fieldStartY = this.fieldStartY;


        for (int y = 0; y < tilesHeightNumber; y++) {
            for (int x = 0; x < tilesWidthNumber; x++) {
                tileRectF.left = fieldStartX + tileDx * (x + 1) + tileSize * x;
                tileRectF.top = fieldStartY + tileDx * (y + 1) + tileSize * y;
                tileRectF.right = tileRectF.left + tileSize;
                tileRectF.bottom = tileRectF.top + tileSize;
                canvas.drawRoundRect(tileRectF, rx, ry, fieldBackgroundPaint);
            }
        }
    }

    /**
     * Draws one full-height stripe per column instead of per-cell squares. Shifting the origin
     * left by half a gap and adding a whole gap to the width makes neighbouring stripes touch.
     * E.g. tileDx 20 and tileSize 176: column 0 spans 10 to 206, and column 1 spans 206 to 402.
     */
    private void drawFieldBackground2(final Canvas canvas) {
        final int tilesWidthNumber = this.tilesWidthNumber;
        final int tilesHeightNumber = this.tilesHeightNumber;


        float kof = 0.5f;
        float di = kof * tileDx;
        final float fieldStartX = this.fieldStartX - di;
        final float fieldStartY = this.fieldStartY;

        for (int x = 0; x < tilesWidthNumber; x++) {
            tileRectF.left = fieldStartX + tileDx * (x + 1) + tileSize * x;
            tileRectF.top = fieldStartY + di;
            tileRectF.right = tileRectF.left + tileSize + tileDx;

            // The stripe covers n tiles plus n gaps starting half a gap below fieldStartY, so it
            // ends half a gap above the field's bottom edge.
            tileRectF.bottom = tileRectF.top + tileDx * tilesHeightNumber + tileSize * tilesHeightNumber;
            fieldBackgroundPaint.setColor(
                    ((x + 1) % 2 == 0) ? lineColor2 : lineColor1
            );
            canvas.drawRoundRect(tileRectF, rx, ry, fieldBackgroundPaint);
        }
    }

    public ActionsDn onTouchDownEvent(final float x, final float y) {
        return ActionsDn.None;
    }


    /**
     * Only x is tested, against each column's horizontal span; a touch in the gap between two
     * columns returns None. Columns past the fifth return None.
     */
    public ActionsDn getTouchColumn(final float x) {
        final int tilesWidthNumber = this.tilesWidthNumber;
        final float fieldStartX = this.fieldStartX;
        for (int i = 0; i < tilesWidthNumber; ++i) {
            // Uses the same horizontal formula as the cell layout. E.g. with tileDx 20 and
            // tileSize 176, the first column spans [20, 196) and the second [216, 392).
            columnsRectF.left = fieldStartX + tileDx * (i + 1) + tileSize * i;
            columnsRectF.right = columnsRectF.left + tileSize;
            if (x >= columnsRectF.left && x < columnsRectF.right) {
                switch (i + 1) {
                    case 1:
                        return ActionsDn.TouchDownColumn1;
                    case 2:
                        return ActionsDn.TouchDownColumn2;
                    case 3:
                        return ActionsDn.TouchDownColumn3;
                    case 4:
                        return ActionsDn.TouchDownColumn4;
                    case 5:
                        return ActionsDn.TouchDownColumn5;
                }
            }
        }
        return ActionsDn.None;
    }

    /**
     * Rebuilds the static tile list from scratch, treating cells with value 0 or less as empty.
     * Only the column count is refreshed from the model here; the row count stays as the builder
     * set it.
     */
    public void sync(final ModelDn modelDn) {
        clearDrawableTiles();
        final float fieldStartX = this.fieldStartX;
        final float fieldStartY = this.fieldStartY;

        final int fieldWidth = modelDn.getFieldWidth();
        final int fieldHeight = modelDn.getFieldHeight();

        setTilesWidthNumber(fieldWidth);

        final RectF cellRectF = new RectF();

        for (int y = 0; y < fieldHeight; ++y) {
            for (int x = 0; x < fieldWidth; ++x) {
                final int value = modelDn.getFieldTileValue(x, y);
                if (value > 0) {
                    DrawableTileDn tile = formDrawableTile(cellRectF, x, y, fieldStartX, fieldStartY, value);
                    addDrawableTile(tile);
                }
            }
        }
    }


    public DrawableTileDn formDrawableTile(RectF rectF, int x, int y, float fieldDx, float fieldDy, int value) {
        final DrawableTileDn tile = new DrawableTileDn();
        formTileRectF(rectF, x, y, fieldDx, fieldDy);

        tile.setX(x);
        tile.setY(y);
        tile.setTileRectF(rectF);
        tile.setRxRy(rx, rx);
        tile.setTextSize(textSize);
        tile.setValue(value);
        tile.setNumberText(String.valueOf(value));

        // The colour slot comes from the value's power of two: 2 has one trailing zero, giving
        // index 2 (text 3); 4 gives 4 (text 5); 8 gives 6. A value of 1 lands on index 0, the
        // field colour, and indexes past the palette get getColor's fallback.
        int colorIndex = (Integer.numberOfTrailingZeros(value) - 1) * 2 + COLOR_TILE_START_INDEX;
        int textColorIndex = colorIndex + 1;
        tile.setTextColor(getColor(textColorIndex));
        tile.setColor(getColor(colorIndex));
        return tile;
    }


    /**
     * Cell (x, y) starts x+1 gaps and x tiles from the origin; e.g. tileDx 20, tileSize 176 and x
     * 2 give left = 0 + 60 + 352 = 412.
     */
    private void formTileRectF(RectF rectF, int x, int y, float fieldDx, float fieldDy) {
        rectF.left = fieldDx + tileDx * (x + 1) + tileSize * x;
        rectF.top = fieldDy + tileDx * (y + 1) + tileSize * y;
        rectF.right = rectF.left + tileSize;
        rectF.bottom = rectF.top + tileSize;
    }

    /**
     * Moves a rect to column x and keeps its vertical position, always measuring from the stored
     * fieldStartX.
     */
    public void shiftTileRectToX(RectF rectF, int x) {
        rectF.left = fieldStartX + tileDx * (x + 1) + tileSize * x;
        rectF.right = rectF.left + tileSize;
    }

    /**
     * Sets the destination box and the step size. A one-cell swipe steps a tenth of a tile, a
     * longer swipe half a tile, and a falling tile an eightieth. A swipe with no displacement, or
     * any other action, leaves the delta unchanged.
     */
    public void formMovingTile(MovingTileDn movingTileDn) {
        RectF tileRectF = new RectF();
        formTileRectF(tileRectF, movingTileDn.getToX(), movingTileDn.getToY(), fieldStartX, fieldStartY);

        movingTileDn.setToRectF(tileRectF);

        switch (movingTileDn.getSwipe()) {
            case SwipeLeft:
            case SwipeRight:
                int diffX = Math.abs(movingTileDn.getToX() - movingTileDn.getX());
                if (diffX > 0) {
                    if (diffX == 1) {
                        movingTileDn.setDelta(tileSize / 10);
                    } else movingTileDn.setDelta(tileSize / 2);

                }
                break;
            case SwipeUp:
            case SwipeDown:
                int diffY = Math.abs(movingTileDn.getToY() - movingTileDn.getY());
                if (diffY > 0) {
                    if (diffY == 1) movingTileDn.setDelta(tileSize / 10);
                    else movingTileDn.setDelta(tileSize / 2);
                }
                break;
            case MovingDown:
                movingTileDn.setDelta(tileSize / 80);

                break;
        }

    }

    public void addAnimationStep(AnimatedTileDn tile) {
        animationSteps.add(tile);
    }

    /**
     * Converts the moving tile's position to a cell by sampling its horizontal centre, 10% of its
     * height above its bottom, and dividing by the pitch (tileSize + tileDx). E.g. pitch 196,
     * fieldStartY 0, bottom 400 and tile 176 give y = 382.4, which is row 1. The int cast
     * truncates toward zero, so slightly negative offsets map to row 0.
     */
    public void countFieldTileXY(MovingTileDn tileDn, Point point) {
        RectF rectF = tileDn.getMovingRectF();
        float x = rectF.left + (rectF.right - rectF.left) * 0.5f;
        float y = rectF.bottom - (rectF.bottom - rectF.top) * 0.1f;
        int jx = (int) ((x - fieldStartX) / (tileSize + tileDx));
        int jy = (int) ((y - fieldStartY) / (tileSize + tileDx));
        point.x = jx;
        point.y = jy;
    }

    /**
     * Same as countFieldTileXY but samples 10% below the bottom edge to find the cell the tile is
     * about to enter; the example above gives y = 417.6, which is row 2.
     */
    public void countFieldTileXNextY(MovingTileDn tileDn, Point point) {
        RectF rectF = tileDn.getMovingRectF();
        float x = rectF.left + (rectF.right - rectF.left) * 0.5f;
        float y = rectF.bottom + (rectF.bottom - rectF.top) * 0.1f;
        int jx = (int) ((x - fieldStartX) / (tileSize + tileDx));
        int jy = (int) ((y - fieldStartY) / (tileSize + tileDx));
        point.x = jx;
        point.y = jy;
    }

    public void setActivityDn(DropNumberActivity activityDn) {
        this.activityDn = activityDn;
    }

    public void setPalettes(int[][] palettes) {
        this.palettes = palettes;
    }

    /**
     * A null palette set or an out-of-range index is ignored, and the previous palette stays in
     * use.
     */
    public void setCurrentPalette(int currentPalette) {
        if (palettes == null || currentPalette < 0 || currentPalette >= palettes.length) return;
        this.currentPalette = palettes[currentPalette];
    }

    /**
     * With no palette, or an index outside it, the result is a fixed fallback equal to the default
     * field colour.
     */
    public int getColor(int index) {
        if (currentPalette == null || index < 0 || index >= currentPalette.length)
            return 0xffbbada0;
        return currentPalette[index];
    }

    public void addDrawableTile(DrawableTileDn tile) {
        tiles.add(tile);
    }

    public void clearDrawableTiles() {
        tiles.clear();
    }

    public boolean isAnimation() {
        return this.animation;
    }

    public void setAnimation(boolean animation) {
        this.animation = animation;
    }

    public void setTilesWidthNumber(final int n) {
        tilesWidthNumber = n;
    }

    public void setTilesHeightNumber(final int n) {
        tilesHeightNumber = n;
    }

    public RectF getFieldRectF() {
        return fieldRectF;
    }

    /**
     * Copies the four values instead of keeping the caller's rect, so later changes to that rect
     * do not move the field.
     */
    public void setFieldRectF(final RectF rectF) {
        fieldRectF.left = rectF.left;
        fieldRectF.top = rectF.top;
        fieldRectF.right = rectF.right;
        fieldRectF.bottom = rectF.bottom;
    }

    public void setFieldRectF(final float left, final float top, final float right, final float bottom) {
        fieldRectF.left = left;
        fieldRectF.top = top;
        fieldRectF.right = right;
        fieldRectF.bottom = bottom;
    }

    public void setRxRy(float rx, float ry) {
        this.rx = rx;
        this.ry = ry;
    }

    public float getTileDx() {
        return tileDx;
    }

    public void setTileDx(float tileDx) {
        this.tileDx = tileDx;
    }

    public float getTileSize() {
        return tileSize;
    }

    public void setTileSize(float tileSize) {
        this.tileSize = tileSize;
    }

    public int getTextSize() {
        return textSize;
    }

    public void setTextSize(final int textSize) {
        this.textSize = textSize;
    }

    public float getFieldStartX() {
        return fieldStartX;
    }

    public void setFieldStartX(final float fieldStartX) {
        this.fieldStartX = fieldStartX;
    }

    public float getFieldStartY() {
        return fieldStartY;
    }

    public void setFieldStartY(final float fieldStartY) {
        this.fieldStartY = fieldStartY;
    }

    public void setFieldColor(final int fieldColor) {
        this.fieldColor = fieldColor;
    }

    public void setBackgroundTileColor(final int backgroundTileColor) {
        this.backgroundTileColor = backgroundTileColor;
    }

    public MovingDownBlock getMovingDownBlock() {
        return movingDownBlock;
    }

    public void setMovingDownBlock(MovingDownBlock movingDownBlock) {
        this.movingDownBlock = movingDownBlock;
    }

    public ActionsDn getMovingDownInputEvent() {
        return movingDownInputEvent;
    }

    public void setMovingDownInputEvent(ActionsDn movingDownInputEvent) {
        this.movingDownInputEvent = movingDownInputEvent;
    }

    public boolean isMovingDownAnimation() {
        return movingDownAnimation;
    }

    public void setMovingDownAnimation(boolean movingDownAnimation) {
        this.movingDownAnimation = movingDownAnimation;
    }

    public void setPrimaryColor(int primaryColor) {
    }

    public void setLineColor1(int lineColor1) {
        this.lineColor1 = lineColor1;
    }

    public void setLineColor2(int lineColor2) {
        this.lineColor2 = lineColor2;
    }

    /**
     * Holds up to two moving tiles and one appearing tile for a grid cell, and counts as empty
     * only when all three are null.
     */
    private static class AnimatedCell {
        private MovingTileDn tile1;
        private MovingTileDn tile2;
        private AppearTileDn appearTile;

        public AnimatedCell() {
            clear();
        }

        public void clear() {
            this.tile1 = null;
            this.tile2 = null;
            this.appearTile = null;
        }

        public boolean isEmpty() {
            return this.tile1 == null && this.tile2 == null && this.appearTile == null;
        }

        public MovingTileDn getTile1() {
            return tile1;
        }

        public void setTile1(MovingTileDn tile1) {
            this.tile1 = tile1;
        }

        public MovingTileDn getTile2() {
            return tile2;
        }

        public void setTile2(MovingTileDn tile2) {
            this.tile2 = tile2;
        }

        public AppearTileDn getAppearTile() {
            return appearTile;
        }

        public void setAppearTile(AppearTileDn appearTile) {
            this.appearTile = appearTile;
        }
    }
}
