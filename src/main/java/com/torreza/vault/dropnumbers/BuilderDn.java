/*
 * Lays out and wires up a game screen from the view's current pixel size. It resets the view, then
 * either restores a saved game or creates and starts a new field. It then builds a DrawableFieldDn
 * whose grid spans the view's full width and sits against its bottom edge, and hands it to both
 * the activity and the view. build must run after the view has been measured, because all geometry
 * comes from getWidth and getHeight; on a zero-size view every tile size comes out as zero.
 */
package com.torreza.vault.dropnumbers;

import android.graphics.RectF;

import com.torreza.vault.R;
import com.torreza.vault.utils.SharedPref;

public class BuilderDn {

    private final DropNumberActivity activityDn;
    private final ViewDn viewDn;
    private final FieldDnType fieldType;

    private float widthPixels = 0;
    private float heightPixels = 0;

    public BuilderDn(final DropNumberActivity activityDn, final ViewDn viewDn, final FieldDnType fieldType) {
        this.activityDn = activityDn;
        this.viewDn = viewDn;
        this.fieldType = fieldType;
    }

    public void build() {
        this.widthPixels = viewDn.getWidth();
        this.heightPixels = viewDn.getHeight();

        viewDn.reset();
        viewDn.setActivityDn(activityDn);

        // A restored snapshot already carries its field, so fieldType is used only when no
        // snapshot exists and a fresh game has to be created and started.
        boolean hasSnapshot = activityDn.loadModelSnapshot();
        final ModelDn modelDn = ModelDn.getInstance();
        if (!hasSnapshot) {
            modelDn.createField(fieldType);
            modelDn.startGame();
        } else {
            // A restored game with no moving tile gets one through addTopTile so play can
            // continue.
            if (modelDn.getMovingTile() == null) {
                modelDn.addTopTile();
            }
        }
        activityDn.setModelDn(modelDn);

        final DrawableFieldDn drawableFieldDn = new DrawableFieldDn();
        // The field is sized, coloured and synced to the model before it reaches the activity and
        // view, and setInitialized is the last call, so the view is marked ready only after its
        // field is set.
        buildField(drawableFieldDn, modelDn, activityDn);
        drawableFieldDn.setActivityDn(activityDn);
        activityDn.setFieldDn(drawableFieldDn);

        activityDn.setFieldDnColors(drawableFieldDn);

        viewDn.setFieldDn(drawableFieldDn);
        viewDn.setInitialized(true);
    }

    /**
     * Derives tile geometry from the view width. The gap is a tenth of one column's share, and
     * tiles fill the rest. E.g. width 1000 with 5 columns: delta = 1000/5/10 = 20 and size = (1000
     * - 6*20)/5 = 176; with 6 rows, height = 6*196 + 20 = 1196.
     */
    private void buildField(final DrawableFieldDn drawableFieldDn, final ModelDn modelDn, final DropNumberActivity activity) {
        float padding = 0f;
        final float width = widthPixels - 2 * padding;

        // The corner radius never goes below 5 pixels, and with zero padding it is exactly 5.
        final float rx = Math.max(5f, padding);
        final float ry = Math.max(5f, padding);

        drawableFieldDn.setRxRy(rx, ry);

        final int fieldWidth = modelDn.getFieldWidth();
        final int fieldHeight = modelDn.getFieldHeight();

        final float delta = width / fieldWidth / 10.0f;
        final float size = (width - (fieldWidth + 1) * delta) / fieldWidth;

        final float height = fieldHeight * (size + delta) + delta;

        drawableFieldDn.setTilesWidthNumber(fieldWidth);
        drawableFieldDn.setTilesHeightNumber(fieldHeight);
        drawableFieldDn.setTileDx(delta);
        drawableFieldDn.setTileSize(size);
        drawableFieldDn.setTextSize((int) (0.4f * size));

        final float fieldStartX = padding;

        drawableFieldDn.setFieldStartX(fieldStartX);

        // Anchors the grid to the bottom of the view. If the view is shorter than the grid,
        // fieldStartY is negative and the top rows begin above the view.
        final float fieldStartY = heightPixels - height;
        RectF fieldRectF = new RectF();
        fieldRectF.left = padding;
        fieldRectF.top = fieldStartY;
        fieldRectF.right = width + padding;
        fieldRectF.bottom = fieldStartY + height;
        drawableFieldDn.setFieldRectF(fieldRectF);

        drawableFieldDn.setFieldStartY(fieldStartY);

        int primaryColor = SharedPref.getBlockPuzzleTextColor(activity);
        drawableFieldDn.setPrimaryColor(primaryColor);

        // The view's swipe threshold is set to 70% of a tile's size, which ties it to the layout.
        viewDn.setSwipeDelta(size * 0.7f);

        drawableFieldDn.setPalettes(new int[][]{
                activity.getResources().getIntArray(R.array.block2048Palette1),
                activity.getResources().getIntArray(R.array.block2048Palette2),
                activity.getResources().getIntArray(R.array.block2048Palette3),
                activity.getResources().getIntArray(R.array.block2048Palette4),
                activity.getResources().getIntArray(R.array.block2048Palette5)
        });
        int paletterIndex = SharedPref.getPaletterIndex();

        // A saved palette index outside the five loaded palettes falls back to the first one.
        if (paletterIndex < 0 || paletterIndex >= 5) paletterIndex = 0;
        drawableFieldDn.setCurrentPalette(paletterIndex);

        // Must follow setCurrentPalette, because before a palette is chosen getColor returns only
        // its fixed fallback colour.
        drawableFieldDn.setFieldColor(drawableFieldDn.getColor(DrawableFieldDn.COLOR_FIELD_INDEX));
        drawableFieldDn.setBackgroundTileColor(drawableFieldDn.getColor(DrawableFieldDn.COLOR_BACKGROUND_TILE_INDEX));

        // sync reads fieldStartX/Y, tileSize and tileDx set above, so it has to come last.
        drawableFieldDn.sync(modelDn);
    }

}
