/*
 * Renders a 2048-style board onto an Android Canvas: header bitmaps, score and record text, a coin
 * total, the rounded field with its empty cells, and then the numbered tiles. sync turns a
 * Model_2048 grid into Drawable_Tile objects and, when asked to animate, builds Moving_Tile slides
 * from the model's previous tiles plus Appear_Tile pop-ins for merge results and newly added
 * tiles. onDraw plays these in phases: moving tiles alone until every one reports done, then
 * appearing tiles together with the static tiles they do not cover, and then static tiles alone.
 * Layout values, bitmaps and positions must be set before sync, onDraw or onTouchDownEvent run,
 * because all three read them directly.
 */
package com.torreza.vault.block_2048;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.Log;

import com.torreza.vault.database.GameWheelSelection;

import java.util.ArrayList;
import java.util.List;

public class Drawable_Field {
    /**
     * Used only to tag the debug log written when the coin total cannot be drawn.
     */
    private final String TAG = Drawable_Field.class.getCanonicalName();

    /**
     * Set true when formTransitionAnimation builds slides, recomputed from the appear tiles during
     * the appear phase, and set false once onDraw finds nothing to animate.
     */
    private boolean animation;

    /**
     * Palette layout: slot 0 and slot 1 are named here, and from slot 2 onward each power of two
     * takes a tile-color slot followed by a text-color slot (see formDrawableTile).
     */
    public static final int COLOR_FIELD_INDEX = 0;
    public static final int COLOR_BACKGROUND_TILE_INDEX = 1;
    public static final int COLOR_TILE_START_INDEX = 2;
    /**
     * Holds the target value of the latest merge of 32 or more, recorded by setMergeTileEvent, and
     * reset to 0 by clearMergeMaxValue.
     */
    private int mergeMaxValue;
    /**
     * Raised by setMergeTileEvent and consumed on the first appear-phase frame in onDraw, so the
     * merge sound plays once per swipe, after the slides finish.
     */
    private boolean mergeTiles;

    //Field location
    private float fieldStartX;
    private float fieldStartY;
    /**
     * Cells per side drawn by drawFieldBackground; sync overwrites it with the model's field size.
     */
    private int tilesNumber;

    //Score Information
    private int scoreFontSize = 80;
    /**
     * Score and record are kept as ready strings by their setters, so each frame draws them
     * without reformatting.
     */
    private String scoreText = "";
    private String recordText = "";
    private int score;
    private int record;

    //Field drawable parameters
    private float tileDx;
    private float tileSize;
    /**
     * Corner radii for the board and for the empty cells; each tile receives rx for both of its
     * radii.
     */
    private float rx = 10;
    private float ry = 10;
    private int fieldColor = 0xFFBBADA0;
    private int backgroundTileColor = 0xFFD6CDC4;
    private int primaryColor;
    private int textSize;

    //Score, Record and Pause Button
    private Bitmap recordCup;
    private Bitmap bitmapPause;
    private Bitmap totalCoinsImg;
    private Bitmap bitmapExit;
    private Bitmap bitmapUndo;

    //Score, Record Cup, Pause button, Exit button X,Y Positions
    private float recordCupX;
    private float recordCupY;
    private float pausePositionX;
    private float pausePositionY;
    private float totalCoinsPositionX;
    private float totalCoinsPositionY;
    private float exitPositionX;
    private float exitPositionY;
    private float undoPositionX;
    private float undoPositionY;
    private float recordTextX;
    private float recordTextY;
    private float scoreTextX;
    private float scoreTextY;
    private float totalCoinsTextX;
    private float totalCoinsTextY;

    //Paint and Rect shapes
    private final Paint fieldBackgroundPaint = new Paint();
    /**
     * Outer board rectangle; the setters copy coordinates into this instance rather than keeping
     * the caller's RectF.
     */
    private final RectF fieldRectF;
    /**
     * Hit boxes reused by onTouchDownEvent and rebuilt on every touch from the current positions
     * and bitmap sizes.
     */
    private final RectF pauseRectF;
    private final RectF exitRectF;
    private final RectF undoRectF;

    /**
     * Static tiles for the model's current state, cleared and rebuilt on every sync.
     */
    private final List<Drawable_Tile> tiles;

    /**
     * Slide animations for the latest swipe, drawn alone until all of them finish.
     */
    private final List<Anim_Tile> movingTiles;
    /**
     * Pop-in animations for merge results and for tiles the model added.
     */
    private final List<Anim_Tile> appearedTiles;
    /**
     * Scratch list that formSwipe* methods refill for each row or column with its non-empty cells
     * in swipe order.
     */
    private final List<AnimatedCell> merge;

    /**
     * tn by tn grid indexed [x][y]; a cell holding an appear tile hides the static tile at that
     * position during the appear phase.
     */
    private AnimatedCell[][] appearingAnimationField;
    /**
     * tn by tn grid indexed [x][y] that holds, as tile1, a Moving_Tile for each tile in its
     * position before the swipe.
     */
    private AnimatedCell[][] movingAnimationField;

    // Set Color Palette
    private int[][] palettes;
    private int[] currentPalette;

    private Activity_2048 activity2048;

    int startTotalCoins;

    /**
     * The shared paint starts as an anti-aliased fill using the field color and the default score
     * font size.
     */
    public Drawable_Field() {
        fieldBackgroundPaint.setAntiAlias(true);
        fieldBackgroundPaint.setStyle(Paint.Style.FILL);
        fieldBackgroundPaint.setColor(fieldColor);
        fieldBackgroundPaint.setTextSize(scoreFontSize);

        fieldRectF = new RectF();
        pauseRectF = new RectF();
        exitRectF = new RectF();
        undoRectF = new RectF();

        tiles = new ArrayList<>();
        movingTiles = new ArrayList<>();
        appearedTiles = new ArrayList<>();
        merge = new ArrayList<>();
        startTotalCoins = 0;
    }

    /**
     * Draws the background first, then exactly one of three phases chosen by which animation lists
     * are non-empty.
     */
    public void onDraw(Canvas canvas) {
        drawFieldBackground(canvas);

        // While slides run, static tiles are skipped, since they already show the post-swipe
        // state; the list is cleared only when every slide is done, so the next frame moves on to
        // the appear phase.
        if (movingTiles.size() > 0) {
            boolean anim = false;
            for (Anim_Tile movingElement : movingTiles) {
                movingElement.onDraw(canvas);
                if (!movingElement.isAnimationDone()) {
                    anim = true;
                }
            }
            if (!anim) {
                movingTiles.clear();
            }
        } else if (appearedTiles.size() > 0) {
            boolean anim = false;
            for (Anim_Tile appearElem : appearedTiles) {
                appearElem.onDraw(canvas);
                if (!appearElem.isAnimationDone()) {
                    anim = true;
                }
            }

            // The animation flag stays true while any appear tile is still running.
            setAnimation(anim);

            if (!anim) {
                appearedTiles.clear();
            }

            for (Drawable_Tile tile : tiles) {
                // A static tile is drawn only when the appearing grid exists and its own cell has
                // no pop-in covering it; the [x][y] lookup needs the grid to match the model size.
                if((appearingAnimationField != null)
                        && (appearingAnimationField[tile.getX()][tile.getY()].getAppearTile() == null)) {
                    tile.onDraw(canvas);
                }
            }

            // Plays the sound at most once, because mergeTiles is cleared right after, whether or
            // not an activity is attached.
            if (mergeTiles) {
                if (activity2048 != null) {
                    activity2048.playSoundMerge();
                }
            }

            mergeTiles = false;
        } else {
            // No animations remain, so the flag drops and every static tile is drawn.
            setAnimation(false);
            for (Drawable_Tile tile : tiles) {
                tile.onDraw(canvas);
            }
        }
    }

    /**
     * Later draws cover earlier ones: header bitmaps and score text use primaryColor, then the
     * board in fieldColor, then the empty cells in backgroundTileColor. All five bitmaps must be
     * set beforehand.
     */
    private void drawFieldBackground(Canvas canvas) {
        //Set the Score, Record Cup, Pause and Exit button
        fieldBackgroundPaint.setColor(primaryColor);
        canvas.drawBitmap(recordCup, recordCupX, recordCupY, fieldBackgroundPaint);
        canvas.drawBitmap(totalCoinsImg, totalCoinsPositionX, totalCoinsPositionY, fieldBackgroundPaint);
        canvas.drawBitmap(bitmapPause, pausePositionX, pausePositionY, fieldBackgroundPaint);
        canvas.drawBitmap(bitmapExit, exitPositionX, exitPositionY, fieldBackgroundPaint);
        canvas.drawBitmap(bitmapUndo, undoPositionX, undoPositionY, fieldBackgroundPaint);
        canvas.drawBitmap(recordCup, recordCupX, recordCupY, fieldBackgroundPaint);
        //Set the score and record text on the canvas
        fieldBackgroundPaint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(scoreText, scoreTextX, scoreTextY, fieldBackgroundPaint);
        fieldBackgroundPaint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(recordText, recordTextX, recordTextY, fieldBackgroundPaint);

        //Set Tiles on the Drawable_Field
        fieldBackgroundPaint.setColor(fieldColor);
        canvas.drawRoundRect(fieldRectF, rx, ry, fieldBackgroundPaint);

        // The coin total is read from the GameWheelSelection singleton on every frame; any
        // exception is logged and the frame goes on without that text.
        try {
            fieldBackgroundPaint.setTextAlign(Paint.Align.RIGHT);
            fieldBackgroundPaint.setColor(fieldColor);
            canvas.drawText("Total: " + GameWheelSelection.getInstance().getGameValue(GameWheelSelection.getInstance().getValueByName(GameWheelSelection.getInstance().TOTAL_COINS)), totalCoinsTextX, totalCoinsTextY, fieldBackgroundPaint);
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }

        fieldBackgroundPaint.setColor(backgroundTileColor);
        {
            // Cell j in row i has left = startX + (j+1)*tileDx + j*tileSize; with startX 0, tileDx
            // 10 and tileSize 100, columns start at 10, 120 and 230. formTileRectF uses the same
            // formula, so tiles land on these cells.
            final int tn = this.tilesNumber;
            float startX = fieldStartX;
            float startY = fieldStartY;
            RectF tempR = new RectF();
            for (int i = 0; i < tn; i++) {
                for (int j = 0; j < tn; j++) {
                    final int ii = i + 1;
                    final int jj = j + 1;
                    tempR.left = startX + jj * tileDx + (jj - 1) * tileSize;
                    tempR.top = startY + ii * tileDx + (ii - 1) * tileSize;
                    tempR.right = tempR.left + tileSize;
                    tempR.bottom = tempR.top + tileSize;
                    canvas.drawRoundRect(tempR, rx, ry, fieldBackgroundPaint);

                }
            }
        }
    }

    // Check which button, if any, was touched
    public Actions onTouchDownEvent(float xi, float yi) {
        pauseRectF.left = pausePositionX;
        pauseRectF.top = pausePositionY;
        pauseRectF.right = pausePositionX + bitmapPause.getWidth();
        pauseRectF.bottom = pausePositionY + bitmapPause.getHeight();

        if (pauseRectF.contains(xi, yi)) {
            return Actions.ShowPauseDialog;
        }

        exitRectF.left = exitPositionX;
        exitRectF.top = exitPositionY;
        exitRectF.right = exitPositionX + bitmapExit.getWidth();
        exitRectF.bottom = exitPositionY + bitmapExit.getHeight();

        if (exitRectF.contains(xi, yi)) {
            return Actions.HomeButtonClick;
        }

        undoRectF.left = undoPositionX;
        undoRectF.top = undoPositionY;
        undoRectF.right = undoPositionX + bitmapUndo.getWidth();
        undoRectF.bottom = undoPositionY + bitmapUndo.getHeight();

        if (undoRectF.contains(xi, yi)) {
            return Actions.Undo;
        }

        return Actions.None;
    }

    /**
     * Rebuilds the static tiles from the model; the animation path must run first so it can read
     * the model's previous field before the added-tile list is cleared at the end.
     */
    public void sync(Model_2048 field, boolean anim) {
        clearDrawableTiles();

        float startX = fieldStartX;
        float startY = fieldStartY;

        // Without animation, pending slides and pop-ins are dropped so stale motion from an
        // earlier swipe is never drawn.
        if (anim) {
            formTransitionAnimation(field);
        } else {
            appearedTiles.clear();
            movingTiles.clear();
        }

        // Keeps the background grid size in step with the model.
        final int tn = field.getFieldSize();
        setTilesNumber(tn);
        int value;

        RectF rectFTemp = new RectF();
        // Only positive values become tiles; 0 marks an empty cell.
        for (int yi = 0; yi < tn; yi++) {
            for (int xi = 0; xi < tn; xi++) {
                value = field.getFieldTileValue(xi, yi);
                if (value > 0) {
                    Drawable_Tile tile = formDrawableTile(rectFTemp, xi, yi, startX, startY, value);
                    addDrawableTile(tile);
                }
            }
        }

        List<Model_2048.Tile> addedTiles = field.getAddedTiles();
        // Added tiles become pop-ins only when animating, and each one marks its cell so the
        // static tile there stays hidden until the pop-in finishes.
        if ((addedTiles.size() > 0) && (anim)) {
            Drawable_Tile drawableTile;

            for (Model_2048.Tile tile : addedTiles) {
                drawableTile = formDrawableTile(rectFTemp, tile.getX(), tile.getY(), startX, startY, tile.getValue());

                Appear_Tile appear = new Appear_Tile(drawableTile);

                appearedTiles.add(appear);

                if (appearingAnimationField != null) {
                    appearingAnimationField[tile.getX()][tile.getY()].setAppearTile(appear);
                }
            }
        }

        // Added tiles are cleared on every sync, animated or not, so they are not reported again
        // next time.
        field.clearAddedTiles();
    }

    /**
     * A null or empty previous field leaves animations and the flag untouched; otherwise the grids
     * are refilled and slides are built for one direction.
     */
    private void formTransitionAnimation(Model_2048 field) {
        List<Model_2048.Tile> prevTiles = field.getPreviousField();

        final int tn = field.getFieldSize();

        if ((prevTiles == null) || (prevTiles.size() == 0)) {
            return;
        }

        // The swipe direction is taken from the first previous tile alone.
        Actions direction = prevTiles.get(0).getToSwipe();

        fillAnimationFields(prevTiles, tn);

        switch (direction) {
            case SwipeLeft:
                formSwipeLeftAnimation();
                break;

            case SwipeRight:
                formSwipeRightAnimation();
                break;

            case SwipeUp:
                formSwipeUpAnimation();
                break;

            case SwipeDown:
                formSwipeDownAnimation();
                break;

            // Any other action builds no slides, yet the grids have been refilled and the flag is
            // still set below.
            default:
        }

        // Set here so the flag is already true before the first animated frame is drawn.
        setAnimation(true);
    }

    /**
     * For each row, non-empty cells are collected left to right, equal neighbours are paired, and
     * list entry i slides to column i. Row [2,2,4,_] becomes [2+2, 4]: the tiles from x0 and x1 go
     * to x0, the 4 from x2 goes to x1, and a pop-in of 4 appears at x0.
     */
    private void formSwipeLeftAnimation() {
        Moving_Tile newTile1;
        Moving_Tile newTile2;
        int size;

        Actions direction = Actions.SwipeLeft;

        final int tn = movingAnimationField.length;

        AnimatedCell tempCell;
        RectF rectFTemp = new RectF();

        for (int y = 0; y < tn;  y++) {
            merge.clear();

            for (int x = 0; x < tn; x++) {
                tempCell = movingAnimationField[x][y];
                if (!tempCell.isEmpty()) {
                    merge.add(tempCell);
                }
            }

            if (merge.size() > 0) {
                mergeAnimatedCell(merge);

                for (int i = 0; i < merge.size(); i++) {
                    tempCell = merge.get(i);
                    size = 0;
                    newTile1 = tempCell.getTile1();
                    if (newTile1 != null) {
                        newTile1.setToX(i);
                        newTile1.setToY(newTile1.getY());
                        newTile1.setSwipe(direction);

                        formMovingTile(newTile1);
                        movingTiles.add(newTile1);
                        size++;
                    }

                    newTile2 = tempCell.getTile2();
                    if (newTile2 != null) {
                        // The merging tile follows its partner's target; tile1 is present because
                        // every collected cell was filled as tile1 by fillAnimationFields.
                        newTile2.setToX(newTile1.getToX());
                        newTile2.setToY(newTile1.getToY());
                        newTile2.setSwipe(direction);

                        formMovingTile(newTile2);
                        movingTiles.add(newTile2);
                        size++;

                        // size reaches 2 only when the cell holds a merged pair.
                        if (size == 2) {
                            setMergeTileEvent(newTile2);
                            // The pop-in carries the merged value at the destination and is
                            // registered in the appearing grid, so the static tile there stays
                            // hidden until it finishes.
                            Drawable_Tile tile = formDrawableTile(rectFTemp, newTile2.getToX(), newTile2.getToY(), fieldStartX, fieldStartY, newTile2.getToValue());
                            Appear_Tile appearTile = new Appear_Tile(tile);
                            appearedTiles.add(appearTile);

                            if (appearingAnimationField != null) {
                                appearingAnimationField[tile.getX()][tile.getY()].setAppearTile(appearTile);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Cells are inserted at the front, so the list starts at the right edge and pairs form from
     * the right; entry k slides to column tn-1-k. Row [_,2,2,4] gives list [4,2,2], merged to [4,
     * 2+2]: the 4 stays at x3 and the pair meets at x2 as 4.
     */
    private void formSwipeRightAnimation() {
        Moving_Tile newTile1;
        Moving_Tile newTile2;
        int size;

        Actions direction = Actions.SwipeRight;

        final int tn = movingAnimationField.length;
        AnimatedCell tempCell;
        RectF rectFTemp = new RectF();

        for (int y = 0; y < tn;  y++) {
            merge.clear();

            for (int x = 0; x < tn; x++) {
                tempCell = movingAnimationField[x][y];
                if (!tempCell.isEmpty()) {
                    merge.add(0, tempCell);
                }
            }

            if (merge.size() > 0) {
                mergeAnimatedCell(merge);

                int counter = 0;

                for (int i = tn - 1; i >= 0; i--) {
                    // Once the list is used up, the remaining left-hand columns get no tile.
                    if ((counter < 0) || (counter >= merge.size())) {
                        counter++;
                        continue;
                    }

                    tempCell = merge.get(counter++);
                    size = 0;
                    newTile1 = tempCell.getTile1();
                    if (newTile1 != null) {
                        newTile1.setToX(i);
                        newTile1.setToY(newTile1.getY());
                        newTile1.setSwipe(direction);

                        formMovingTile(newTile1);
                        movingTiles.add(newTile1);
                        size++;
                    }

                    newTile2 = tempCell.getTile2();
                    if (newTile2 != null) {
                        newTile2.setToX(newTile1.getToX());
                        newTile2.setToY(newTile1.getToY());
                        newTile2.setSwipe(direction);

                        formMovingTile(newTile2);
                        movingTiles.add(newTile2);
                        size++;

                        if (size == 2) {
                            setMergeTileEvent(newTile2);
                            Drawable_Tile tile = formDrawableTile(rectFTemp, newTile2.getToX(), newTile2.getToY(), fieldStartX, fieldStartY, newTile2.getToValue());
                            Appear_Tile appearTile = new Appear_Tile(tile);
                            appearedTiles.add(appearTile);

                            if (appearingAnimationField != null) {
                                appearingAnimationField[tile.getX()][tile.getY()].setAppearTile(appearTile);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Same as the left swipe but over columns: entry i of a column's list slides to row i, pairing
     * from the top.
     */
    private void formSwipeUpAnimation() {
        Moving_Tile newTile1;
        Moving_Tile newTile2;
        int size;

        Actions direction = Actions.SwipeUp;

        final int tn = movingAnimationField.length;
        AnimatedCell tempCell;
        RectF rectFTemp = new RectF();

        for (int x = 0; x < tn;  x++) {
            merge.clear();

            for (int y = 0; y < tn; y++) {
                tempCell = movingAnimationField[x][y];
                if (!tempCell.isEmpty()) {
                    merge.add(tempCell);
                }
            }

            if (merge.size() > 0) {
                mergeAnimatedCell(merge);

                for (int i = 0; i < merge.size(); i++) {
                    tempCell = merge.get(i);
                    size = 0;
                    newTile1 = tempCell.getTile1();
                    if (newTile1 != null) {
                        newTile1.setToY(i);
                        newTile1.setToX(newTile1.getX());
                        newTile1.setSwipe(direction);

                        formMovingTile(newTile1);
                        movingTiles.add(newTile1);
                        size++;
                    }

                    newTile2 = tempCell.getTile2();
                    if (newTile2 != null) {
                        newTile2.setToX(newTile1.getToX());
                        newTile2.setToY(newTile1.getToY());
                        newTile2.setSwipe(direction);

                        formMovingTile(newTile2);
                        movingTiles.add(newTile2);
                        size++;

                        if (size == 2) {
                            setMergeTileEvent(newTile2);
                            Drawable_Tile tile = formDrawableTile(rectFTemp, newTile2.getToX(), newTile2.getToY(), fieldStartX, fieldStartY, newTile2.getToValue());
                            Appear_Tile appearTile = new Appear_Tile(tile);
                            appearedTiles.add(appearTile);

                            if (appearingAnimationField != null) {
                                appearingAnimationField[tile.getX()][tile.getY()].setAppearTile(appearTile);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Mirror of the right swipe over columns: the list starts at the bottom row and entry k slides
     * to row tn-1-k.
     */
    private void formSwipeDownAnimation() {
        Moving_Tile newTile1;
        Moving_Tile newTile2;
        int size;

        Actions direction = Actions.SwipeDown;

        final int tn = movingAnimationField.length;
        AnimatedCell tempCell;
        RectF rectFTemp = new RectF();

        for (int x = 0; x < tn;  x++) {
            merge.clear();

            for (int y = 0; y < tn; y++) {
                tempCell = movingAnimationField[x][y];
                if (!tempCell.isEmpty()) {
                    merge.add(0, tempCell);
                }
            }

            if (merge.size() > 0) {
                mergeAnimatedCell(merge);

                int counter = 0;

                for (int i = tn - 1; i >= 0; i--) {
                    if ((counter < 0) || (counter >= merge.size())) {
                        counter++;
                        continue;
                    }

                    tempCell = merge.get(counter++);
                    size = 0;
                    newTile1 = tempCell.getTile1();
                    if (newTile1 != null) {
                        newTile1.setToY(i);
                        newTile1.setToX(newTile1.getX());
                        newTile1.setSwipe(direction);

                        formMovingTile(newTile1);
                        movingTiles.add(newTile1);
                        size++;
                    }

                    newTile2 = tempCell.getTile2();
                    if (newTile2 != null) {
                        newTile2.setToX(newTile1.getToX());
                        newTile2.setToY(newTile1.getToY());
                        newTile2.setSwipe(direction);

                        formMovingTile(newTile2);
                        movingTiles.add(newTile2);
                        size++;

                        if (size == 2) {
                            setMergeTileEvent(newTile2);
                            Drawable_Tile tile = formDrawableTile(rectFTemp, newTile2.getToX(), newTile2.getToY(), fieldStartX, fieldStartY, newTile2.getToValue());
                            Appear_Tile appearTile = new Appear_Tile(tile);
                            appearedTiles.add(appearTile);

                            if (appearingAnimationField != null) {
                                appearingAnimationField[tile.getX()][tile.getY()].setAppearTile(appearTile);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Pairs equal neighbours in place by comparing tile1 values. After a merge, the second cell is
     * removed and the scan resumes at the next cell, so a merged result never merges again:
     * [2,2,2,2] becomes two cells of 4 and [2,2,4] becomes [4,4]. Lists of zero or one cell are
     * left unchanged.
     */
    private void mergeAnimatedCell(List<AnimatedCell> merge) {
        int counter;

        Moving_Tile fir;
        AnimatedCell firCell;
        AnimatedCell secCell;
        Moving_Tile sec;
        int valFir;
        int valSec;

        if (merge.size() <= 1) {
            return;
        }

        boolean next = false;
        counter = 0;

        while (!next) {
            firCell = merge.get(counter);
            fir = firCell.getTile1();
            valFir = fir.getValue();
            counter++;

            if (counter >= merge.size()) {
                next = true;
            } else {
                secCell = merge.get(counter);
                sec = secCell.getTile1();
                valSec = sec.getValue();

                if (valFir == valSec) {
                    // Only the absorbed tile gets the doubled toValue; the swipe methods read it
                    // from tile2 for the merge event and the pop-in.
                    sec.setToValue(valFir + valSec);
                    firCell.setTile2(sec);

                    merge.set(counter - 1, firCell);
                    // Removing the second cell shifts the list, so counter now points at the cell
                    // after the pair.
                    merge.remove(counter);
                }
            }

            if (counter >= merge.size()) {
                next = true;
            }
        }
    }

    /**
     * Only merges reaching 32 or more raise the sound flag: 16+16 does, 8+8 does not.
     */
    private void setMergeTileEvent(Moving_Tile tile) {
        int value = tile.getToValue();
        if (value >= 32) {
            mergeMaxValue = value;
            mergeTiles = true;
        }
    }

    public void clearMergeMaxValue() {
        mergeMaxValue = 0;
    }

    /**
     * One board position during a swipe: tile1 is the tile that starts there, tile2 a tile merging
     * into it, and appearTile a pop-in that hides the static tile there. isEmpty is true only when
     * all three are null.
     */
    private static class AnimatedCell {
        private Appear_Tile appearTile;
        private Moving_Tile tile1;
        private Moving_Tile tile2;

        public AnimatedCell() {
            clear();
        }

        public void clear() {
            tile1 = null;
            tile2 = null;
            appearTile = null;
        }

        public boolean isEmpty() {
            return (tile1 == null) && (tile2 == null) && (appearTile == null);
        }

        public Moving_Tile getTile1() {
            return tile1;
        }

        public void setTile1(Moving_Tile tile1) {
            this.tile1 = tile1;
        }

        public Moving_Tile getTile2() {
            return tile2;
        }

        public void setTile2(Moving_Tile tile2) {
            this.tile2 = tile2;
        }

        public Appear_Tile getAppearTile() {
            return appearTile;
        }

        public void setAppearTile(Appear_Tile appearTile) {
            this.appearTile = appearTile;
        }
    }

    /**
     * Reallocates each grid only when the board size changes, and otherwise reuses and clears it,
     * so pop-ins from the last swipe stop hiding tiles. Each previous tile becomes tile1 at its
     * old [x][y]; two tiles at one position would overwrite each other.
     */
    private void fillAnimationFields(final List<Model_2048.Tile> toSwipe, final int tn) {
        if ((movingAnimationField == null) || (movingAnimationField.length != tn)) {
            movingAnimationField = new AnimatedCell[tn][tn];
        }

        if ((appearingAnimationField == null) || (appearingAnimationField.length != tn)) {
            appearingAnimationField = new AnimatedCell[tn][tn];
        }

        clearAnimationField(movingAnimationField);
        clearAnimationField(appearingAnimationField);

        Drawable_Tile dt;
        RectF rectFTemp = new RectF();

        for (Model_2048.Tile tile : toSwipe) {
            int xi = tile.getX();
            int yi = tile.getY();
            dt = formDrawableTile(rectFTemp, xi, yi, fieldStartX, fieldStartY, tile.getValue());

            movingAnimationField[tile.getX()][tile.getY()].setTile1(new Moving_Tile(dt, xi, yi));
        }
    }

    /**
     * Builds a tile on the cell at (xi, yi). Colors come from log2 of the value: 8 has 3 trailing
     * zeros, so offset (3-1)*2 = 4, tile color slot 6 and text slot 7; for 2 the slots are 2 and
     * 3. This mapping holds for powers of two only.
     */
    private Drawable_Tile formDrawableTile(RectF rectFTemp, int xi, int yi, float startX, float startY, int value) {
        Drawable_Tile tile = new Drawable_Tile();

        formTileRectF(rectFTemp, xi, yi, startX, startY);

        tile.setX(xi);
        tile.setY(yi);
        tile.setTileRectF(rectFTemp);
        tile.setRxRy(rx, rx);
        tile.setTextSize(textSize);
        tile.setValue(value);
        tile.setNumberText(String.valueOf(value));

        int binDegree = Integer.numberOfTrailingZeros(value);
        final int valueOffset = (binDegree - 1) * 2;

        int tileColorIndex = COLOR_TILE_START_INDEX + valueOffset;
        int textColorIndex = tileColorIndex + 1;
        tile.setTextColor(getColor(textColorIndex));
        tile.setColor(getColor(tileColorIndex));

        return tile;
    }

    /**
     * Same spacing formula as the background cells, with xi as the column and yi as the row.
     */
    private void formTileRectF(RectF rectf, int xi, int yi, float startX, float startY) {
        int ii = xi + 1;
        int jj = yi + 1;
        rectf.left = startX + ii * tileDx + (ii - 1) * tileSize;
        rectf.top = startY + jj * tileDx + (jj - 1) * tileSize;
        rectf.right = rectf.left + tileSize;
        rectf.bottom = rectf.top + tileSize;
    }

    /**
     * Sets the destination rectangle and, for a tile that actually moves, a delta of cells moved
     * times tileSize / 5; with tileSize 100, a two-cell slide gets 40. Tiles that stay put keep
     * whatever delta they already had.
     */
    private void formMovingTile(Moving_Tile tile) {
        RectF rectFTemp = new RectF();

        formTileRectF(rectFTemp, tile.getToX(), tile.getToY(), fieldStartX, fieldStartY);

        tile.setToRectF(rectFTemp);
        Actions swipe = tile.getSwipe();
        int dTiles;

        switch (swipe) {
            case SwipeLeft:
            case SwipeRight:
                dTiles = Math.abs(tile.getToX() - tile.getX());
                if (dTiles > 0) {
                    tile.setDelta(dTiles * tileSize / 5);
                }
                break;

            case SwipeUp:
            case SwipeDown:
                dTiles = Math.abs(tile.getToY() - tile.getY());
                if (dTiles > 0) {
                    tile.setDelta(dTiles * tileSize / 5);
                }
                break;
            default:
        }
    }

    /**
     * Fresh arrays hold nulls, so missing cells are created; existing ones are cleared. The grid
     * is assumed square.
     */
    private void clearAnimationField(AnimatedCell[][] field) {
        final int tn = field.length;
        AnimatedCell tempCell;
        for (int i = 0; i < tn; i++) {
            for (int j = 0; j < tn; j++) {
                tempCell = field[j][i];
                if (tempCell == null) {
                    field[j][i] = new AnimatedCell();
                } else {
                    tempCell.clear();
                }
            }
        }
    }

    public RectF getFieldRectF() {
        return fieldRectF;
    }

    /**
     * Copies the four edges, so later changes to the caller's rectangle have no effect here.
     */
    public void setFieldRectF(RectF fieldRectF) {
        this.fieldRectF.left = fieldRectF.left;
        this.fieldRectF.top = fieldRectF.top;
        this.fieldRectF.right = fieldRectF.right;
        this.fieldRectF.bottom = fieldRectF.bottom;
    }

    public void setFieldRectF(float left, float top, float right, float bottom) {
        this.fieldRectF.left = left;
        this.fieldRectF.top = top;
        this.fieldRectF.right = right;
        this.fieldRectF.bottom = bottom;
    }

    /**
     * rx and ry apply to the board and the empty cells; tiles are given rx alone.
     */
    public void setRxRy(float rx, float ry) {
        this.rx = rx;
        this.ry = ry;
    }

    public void setFieldColor(int fieldColor) {
        this.fieldColor = fieldColor;
    }

    public void addDrawableTile(Drawable_Tile tile) {
        tiles.add(tile);
    }

    public void clearDrawableTiles() {
        tiles.clear();
    }

    public void setRecordCup(Bitmap bitmap) {
        this.recordCup = bitmap;
    }

    public void setRecordCupXY(float x, float y) {
        this.recordCupX = x;
        this.recordCupY = y;
    }

    public void setBitmapPause(Bitmap bitmapPause) {
        this.bitmapPause = bitmapPause;
    }

    public void setBitmapTotalCoins(Bitmap bitmapTotalCoins) {
        this.totalCoinsImg = bitmapTotalCoins;
    }

    public void setPausePositionXY(float x, float y) {
        this.pausePositionX = x;
        this.pausePositionY = y;
    }

    public void setTotalCoinsImgPositionXY(float x, float y) {
        this.totalCoinsPositionX = x;
        this.totalCoinsPositionY = y;
    }

    public void setTotalCoinsTextPositionXY(float x, float y) {
        this.totalCoinsTextX = x;
        this.totalCoinsTextY = y;
    }

    public void setBitmapExit(Bitmap bitmapExit) {
        this.bitmapExit = bitmapExit;
    }

    public void setExitPositionXY(float x, float y) {
        this.exitPositionX = x;
        this.exitPositionY = y;
    }

    public void setBitmapUndo(Bitmap bitmapUndo) {
        this.bitmapUndo = bitmapUndo;
    }

    public void setUndoPositionXY(float x, float y) {
        this.undoPositionX = x;
        this.undoPositionY = y;
    }

    public void setScoreTextXY(float x, float y) {
        this.scoreTextX = x;
        this.scoreTextY = y;
    }

    public void setRecordTextXY(float x, float y) {
        this.recordTextX = x;
        this.recordTextY = y;
    }

    public void setPrimaryColor(int color) {
        this.primaryColor = color;
    }

    /**
     * Keeps the shared paint's text size in step with the stored font size.
     */
    public void setScoreFontSize(int size) {
        this.scoreFontSize = size;
        fieldBackgroundPaint.setTextSize(size);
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

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public float getFieldStartX() {
        return fieldStartX;
    }

    public void setFieldStartX(float fieldStartX) {
        this.fieldStartX = fieldStartX;
    }

    public float getFieldStartY() {
        return fieldStartY;
    }

    public void setFieldStartY(float fieldStartY) {
        this.fieldStartY = fieldStartY;
    }

    public void setBackgroundTileColor(int backgroundColor) {
        this.backgroundTileColor = backgroundColor;
    }

    /**
     * Also reset by sync from the model, so a value set here lasts only until the next sync.
     */
    public void setTilesNumber(int tilesNumber) {
        this.tilesNumber = tilesNumber;
    }

    public int getScore() {
        return score;
    }

    /**
     * Caches the text form used by drawFieldBackground.
     */
    public void setScore(int score) {
        this.score = score;
        this.scoreText = String.valueOf(score);
    }

    public int getRecord() {
        return record;
    }

    public void setRecord(int record) {
        this.record = record;
        this.recordText = String.valueOf(record);
    }

    public void setPalettes(int[][] palettes) {
        this.palettes = palettes;
    }

    /**
     * A null palette set or an out-of-range index leaves the current palette as it was.
     */
    public void setCurrentPalette(int index) {
        if ((palettes != null) && (index >= 0) && (index < palettes.length)) {
            this.currentPalette = palettes[index];
        }
    }

    /**
     * Without a palette, or for an index outside it, returns the same ARGB value the field color
     * starts with.
     */
    public int getColor(int tileColorIndex) {
        if ((currentPalette != null) && (tileColorIndex >= 0) && (tileColorIndex < currentPalette.length)) {
            return currentPalette[tileColorIndex];
        }

        return 0xFFBBADA0;
    }

    public boolean isAnimation() {
        return animation;
    }

    public void setAnimation(boolean animation) {
        this.animation = animation;
    }

    /**
     * The activity is used only to play the merge sound; while it is null, merges are silent.
     */
    public void setActivity2048(Activity_2048 activity2048) { this.activity2048 = activity2048; }
}
