/*
 * Sets up one 2048 game screen: it reads the display size, resets the view, resets the shared
 * model and starts a game on the chosen field size, then lays out a Drawable_Field and hands it to
 * both the activity and the view. Every on-screen size and position is derived from the display
 * width and height. Everything is measured from lineTileWidth, one twentieth of the width. build()
 * must run before buildField(), because buildField() reads the stored display size and the model's
 * field size, and only build() sets those. The view is marked initialized only after it holds the
 * finished field.
 */
package com.torreza.vault.block_2048;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.util.DisplayMetrics;

import com.torreza.vault.R;
import com.torreza.vault.block_puzzle.ActivityBlockPuzzle;
import com.torreza.vault.utils.SharedPref;

/**
 * Builder for Activity_2048.
 * class bind activity with field and model objects
 */
public class Builder_2048 {

    private final View_2048 view2048;
    private final Activity_2048 activity2048;
    /**
     * Filled from the display metrics at the start of build(); all layout values in buildField()
     * derive from these two numbers.
     */
    private float widthPixels;
    private float heightPixels;
    /**
     * Passed to the model's createField(), which decides how many tiles make up each side of the
     * field.
     */
    private final Field_Type fieldType;//what size of field we want

    /**
     * Only stores the references; nothing is measured, reset or built until build() is called.
     */
    public Builder_2048(Activity_2048 activity2048, View_2048 view2048, Field_Type fieldType){
        this.activity2048 = activity2048;
        this.view2048 = view2048;
        this.fieldType = fieldType;
    }


    /**
     * Can be called again to rebuild the game: the view is reset and the singleton model's undo
     * data and added tiles are cleared before a new field is created.
     */
    public void build(){

        /////////////////////////////sync display parameters/////////////////////////////////////////////////////////////////////////////////////
        final DisplayMetrics metrics = new DisplayMetrics();
        // Gives the size in raw pixels, so every later size is in pixels too.
        activity2048.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        widthPixels = metrics.widthPixels;
        heightPixels = metrics.heightPixels;

        ///////////////////////reset view before field is created////////////
        view2048.reset();
        /////////////////////////////create view///////////////////////////////////////////////////////////////////////////////////////
        view2048.setActivity2048(activity2048);//set activity before the field is built and synced

        /////////////////////////////create model//////////////////////////////////////////////////////////////////////////////////////
        Model_2048 model2048 = Model_2048.getInstance();
        /////////////////reset data for possible game rebuild//////////////////////////
        model2048.clearUndoData();
        // Clearing must come before createField and startGame so leftovers from a previous game
        // don't leak into the new one; undo is limited to one step.
        model2048.clearAddedTiles();
        model2048.createField(fieldType);
        model2048.setUndoSize(1);
        model2048.startGame();
        activity2048.setModel2048(model2048);

        /////////////////////////////create field/////////////////////////////////////////////////////////////////////////////////
        Drawable_Field drawableField = new Drawable_Field();
        // Needs the model already created, since it reads getFieldSize() and finally syncs the
        // drawable with the model.
        buildField(drawableField, model2048, activity2048);
        drawableField.setActivity2048(activity2048);
        activity2048.setField2048(drawableField);
        // The view gets the field only after it is fully laid out and coloured.
        view2048.setField2048(drawableField);

        ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
        view2048.setInitialized(true);

    }


    /**
     * Computes every rectangle, size, icon and colour of the drawable field. Example for 1080x1920
     * pixels and a 4x4 field: side margin 54, field side 972, field top 474, tile gap 24.3, tile
     * size about 212.6.
     */
    private void buildField(final Drawable_Field drawableField, final Model_2048 model2048, final Activity_2048 activity2048){
        /////////////field size with offsets (square figure)////////////
        float lineTileWidth = widthPixels / 20f;               //left and right space from field border to end of display
        // Square field spanning the width minus one margin each side: 1080 - 2*54 = 972.
        float fieldWidthAndHeightWidthOffsets = widthPixels - lineTileWidth * 2f;

        // Centres the square vertically: (1920 - 972) / 2 = 474.
        float fieldTopWithHalfSideTitleSpace = (heightPixels - fieldWidthAndHeightWidthOffsets)/2f;

        RectF squareField = new RectF();
        squareField.left = lineTileWidth;
        squareField.top = fieldTopWithHalfSideTitleSpace;
        squareField.right = lineTileWidth + fieldWidthAndHeightWidthOffsets;
        squareField.bottom = fieldTopWithHalfSideTitleSpace + fieldWidthAndHeightWidthOffsets;

        drawableField.setFieldRectF(squareField);///////////////////////////////////

        float fieldRoundingRx = lineTileWidth / 5f;
        // Corner radius is a fifth of the margin (10.8 for 54) but never below 5 px on narrow
        // screens.
        if (fieldRoundingRx < 5) fieldRoundingRx = 5f;
        drawableField.setRxRy(fieldRoundingRx, fieldRoundingRx);

        int duplCount = model2048.getFieldSize(); //count of tiles in row or column of field

        /////////////////tile size/////////////////////////////////////////////
        float dx = fieldWidthAndHeightWidthOffsets/duplCount/10f; //margin between tiles
        // A row holds duplCount tiles and duplCount+1 gaps, each gap a tenth of a cell: (972 -
        // 24.3*5) / 4 = 212.625.
        float tileSize = (fieldWidthAndHeightWidthOffsets - dx*(duplCount+1))/duplCount;


        drawableField.setTilesNumber(duplCount);
        drawableField.setTileDx(dx);
        drawableField.setTileSize(tileSize);

        ////////////////text size////////////////////
        int textSize = (int)(tileSize * 0.4f);
        // Tile numbers are 40% of the tile size, truncated: 212.625 * 0.4 gives 85.
        drawableField.setTextSize(textSize);

        drawableField.setFieldStartX(lineTileWidth);
        drawableField.setFieldStartY(fieldTopWithHalfSideTitleSpace);

        ///Shared pref///

        int colorThemeText = SharedPref.getBlockPuzzleTextColor(activity2048);

        // The text colour of the block-puzzle theme is reused as the field's primary colour.
        drawableField.setPrimaryColor(colorThemeText);

        //////////////pause///////////////
        Bitmap exitBitmap = BitmapFactory.decodeResource(activity2048.getResources(), R.drawable.ic_exit_to_app_black_mir_24dp);

        // The exit icon is decoded here only to learn its width, which sizes the pause icon; the
        // exit bitmap is replaced below.
        int sizePauseExit = exitBitmap.getWidth();
        Bitmap pauseBitmap = ActivityBlockPuzzle.getBitmap(R.drawable.ic_pause, sizePauseExit, activity2048);


        // Integer division happens first: a 48 px or 49 px pause icon both give 24 * 1.5 = 36 px
        // for the back icon.
        sizePauseExit = (int) ((float) ((pauseBitmap.getWidth()/2) * 1.5f));
        exitBitmap = ActivityBlockPuzzle.getBitmap(R.drawable.ic_back, sizePauseExit, activity2048);


        float exitMarginX = lineTileWidth/2f;
        float exitMarginY = lineTileWidth/2f;
        drawableField.setBitmapExit(exitBitmap);
        drawableField.setExitPositionXY(exitMarginX, exitMarginY );

        //////////////best record///////////////////////////////

        sizePauseExit = (int) ((float) (pauseBitmap.getWidth() * 1.5f));
        // The record cup is 1.5 times the pause width, e.g. 72 px for a 48 px pause icon.
        Bitmap recordCup = ActivityBlockPuzzle.getBitmap(R.drawable.ic_vip_30_days, sizePauseExit, activity2048);

        sizePauseExit = (int) ((float) ((pauseBitmap.getWidth()/2) * 1.5f));
        Bitmap totalCash = ActivityBlockPuzzle.getBitmap(R.drawable.ic_coin, sizePauseExit, activity2048);

        int iconCupWidth = recordCup.getWidth();
        int iconCupHeight = recordCup.getHeight();

        // The cup is centred horizontally and its bottom sits one margin above the field top.
        float iconCupX = (widthPixels)/2f - iconCupWidth/2f;
        float iconCupY = fieldTopWithHalfSideTitleSpace - lineTileWidth - iconCupHeight;

        drawableField.setRecordCup(recordCup);
        drawableField.setRecordCupXY(iconCupX, iconCupY);

        /////////////pause button/////////////////////

        float marginX = lineTileWidth/2f;
        float marginY = lineTileWidth/2f;

        float posX = squareField.right - pauseBitmap.getWidth();
        float posY = iconCupY + marginY;

        // If the pause icon, placed just below the cup top, would sit higher than the bottom of
        // the exit icon, there is not enough space above the field and pause goes to the top-right
        // corner instead.
        if ((posY) < (exitMarginY + exitBitmap.getHeight())) {
            //if scores title and exit exceeds top space - move pause to the right
            posX = widthPixels - marginX - pauseBitmap.getWidth();
            posY = marginY;
        }

        drawableField.setBitmapPause(pauseBitmap);
        drawableField.setBitmapTotalCoins(totalCash);
        drawableField.setPausePositionXY(posX, posY);

        ///////////////////undo///////////////////
        int sizeUndo = (int) ((float) (pauseBitmap.getWidth() * 1.f));
        Bitmap bitmapUndo = ActivityBlockPuzzle.getBitmap(R.drawable.ic_restore, sizeUndo, activity2048);


        float posUndoX = lineTileWidth;
        // Undo shares the pause row, left-aligned with the field.
        float posUndoY = posY;

        // If the branch above ran, posY became marginY, which equals exitMarginY, so this test is
        // true whenever that one was (for any positive exit height) and undo drops one margin
        // below the field.
        if ((posY) < (exitMarginY + exitBitmap.getHeight())) {
            //if there is no room at the top - move undo below the field
            posUndoY = squareField.bottom + lineTileWidth;
        }

        drawableField.setBitmapUndo(bitmapUndo);
        drawableField.setUndoPositionXY(posUndoX, posUndoY );



        ////////////score and record text positions/////////////////////////////////
        float scoreTextY = fieldTopWithHalfSideTitleSpace - lineTileWidth;
        // scoreTextY equals the cup's bottom edge, so the score sits left of the cup and the
        // record right of it on the same baseline.
        drawableField.setScoreTextXY((float) iconCupX - marginX, scoreTextY);
        drawableField.setRecordTextXY((float) iconCupX + iconCupWidth + marginX, scoreTextY);
        // Score font is half the cup height.
        drawableField.setScoreFontSize((int)((float) (iconCupHeight * 0.5f)));
        /////////////////coins total points/////////


        ////////////////text//////////////
        float totalCashX = widthPixels * 5f / 6f;

        // The coin icon is placed at five sixths of the width, one half-margin from the top.
        drawableField.setTotalCoinsImgPositionXY(totalCashX, marginY);

        //total coins text aligned center
        drawableField.setTotalCoinsTextPositionXY(totalCashX - marginY, totalCash.getHeight() + marginY - marginY);

        // A swipe counts after moving 70% of a tile, about 148.8 px for a 212.6 px tile.
        view2048.setSwipeDelta((float) tileSize * 0.7f);
        int palettes[][] = new int[][]{
                activity2048.getResources().getIntArray(R.array.block2048Palette1),
                activity2048.getResources().getIntArray(R.array.block2048Palette2),
                activity2048.getResources().getIntArray(R.array.block2048Palette3),
                activity2048.getResources().getIntArray(R.array.block2048Palette4),
                activity2048.getResources().getIntArray(R.array.block2048Palette5)
        };
        drawableField.setPalettes(palettes);
        // Stored palette index outside 0..4 falls back to the first of the five palettes.
        int paletteIndex = SharedPref.getPaletterIndex();
        int defaultPaletteIndex = 0;
        if (paletteIndex < 0 || paletteIndex >= 5) paletteIndex = defaultPaletteIndex;
        drawableField.setCurrentPalette(paletteIndex);

        // Entries 0 and 1 of the current palette colour the field and the empty tile cells, so the
        // palette must be chosen first.
        drawableField.setFieldColor(drawableField.getColor(0));                  //field color
        drawableField.setBackgroundTileColor(drawableField.getColor(1));   //background tile color
        // Runs last so the tiles are built from the final sizes, colours and model state.
        drawableField.sync(model2048, false);

    }



}
