/*
 * Plays the drop-number game from its home-screen entry and watches its ModelDn while the view
 * animates. Each test clears the field and places tiles itself. It then drives the game either
 * with the DropBlock action or with touches on the view. Frames are stepped by sleeping, idling
 * the main looper and drawing the view onto an off-screen bitmap, because falling tiles advance by
 * real elapsed time. Each wait loop stops once the expected tile appears and gives up after 500
 * frames.
 */
package com.torreza.vault.dropnumbers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.torreza.vault.R;
import com.torreza.vault.home.Home_Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class DropNumberActivityTest {

    @Test
    public void droppedBlockFallsOntoItsTwinAndMerges() throws InterruptedException {
        Home_Activity home = Robolectric.buildActivity(Home_Activity.class).setup().get();
        home.findViewById(R.id.gameDropdownBlock).performClick();
        Intent toGame = shadowOf(home).getNextStartedActivity();
        DropNumberActivity game = Robolectric.buildActivity(DropNumberActivity.class, toGame).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        ModelDn model = game.getModelDn();
        MovingDownBlock block = game.getFieldDn().getMovingDownBlock();
        int column = block.getX();
        int bottom = model.getFieldHeight() - 1;
        int value = block.getValue();
        model.clearField();
        // The twin tile goes in the bottom row directly under the falling block's column, with the
        // same value, so the drop lands the block on it.
        model.setFieldTileValue(column, bottom, value);
        int scoreBefore = model.getScore();

        game.actionEvent(ActionsDn.DropBlock);
        Canvas canvas = new Canvas(Bitmap.createBitmap(game.getViewDn().getWidth(), game.getViewDn().getHeight(), Bitmap.Config.ARGB_8888));
        // The falling tiles move by the real time between frames.
        for (int frame = 0; frame < 500 && model.getFieldTileValue(column, bottom) != value * 2; frame++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
            game.getViewDn().draw(canvas);
        }
        // Two equal tiles merge into their doubled value: two 4s become an 8, and the 8 is added
        // to the score.
        assertEquals(value * 2, model.getFieldTileValue(column, bottom));
        assertEquals(scoreBefore + value * 2, model.getScore());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void tapOnAColumnDropsTheBlockIntoIt() throws InterruptedException {
        Home_Activity home = Robolectric.buildActivity(Home_Activity.class).setup().get();
        home.findViewById(R.id.gameDropdownBlock).performClick();
        DropNumberActivity game = Robolectric.buildActivity(DropNumberActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ModelDn model = game.getModelDn();
        DrawableFieldDn field = game.getFieldDn();
        model.clearField();
        int value = field.getMovingDownBlock().getValue();
        // Column 4, or column 2 when the block already falls in column 4.
        int column = field.getMovingDownBlock().getX() == 3 ? 1 : 3;
        int bottom = model.getFieldHeight() - 1;

        // A tap in the middle of the column, below the first row; the lift drops the block.
        float x = field.getFieldStartX() + field.getTileDx() * (column + 1) + field.getTileSize() * (column + 0.5f);
        float y = field.getFieldStartY() + field.getTileSize() * 3;
        Canvas canvas = new Canvas(Bitmap.createBitmap(game.getViewDn().getWidth(), game.getViewDn().getHeight(), Bitmap.Config.ARGB_8888));
        long now = SystemClock.uptimeMillis();
        game.getViewDn().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        game.getViewDn().draw(canvas);
        game.getViewDn().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        for (int frame = 0; frame < 500 && model.getFieldTileValue(column, bottom) == 0; frame++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
            game.getViewDn().draw(canvas);
        }
        // A single block on the emptied field falls to the bottom row without merging, so it keeps
        // its value.
        assertEquals(value, model.getFieldTileValue(column, bottom));
    }
}
