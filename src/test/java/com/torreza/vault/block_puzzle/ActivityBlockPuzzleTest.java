/*
 * Checks the block puzzle through touches on its single custom board view. The test writes the
 * game's cards and temps grids and its piece models directly. It draws the view onto an off-screen
 * bitmap before and after the touches, and dispatches raw MotionEvents at points computed from the
 * display size. One test drags a one-cell piece into the last gap of a row. The other starts the
 * puzzle straight from StartActivity via setBlockPuzzleFirst(true) and resets it from the pause
 * menu. The After hook turns that flag off again for later tests.
 */
package com.torreza.vault.block_puzzle;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.torreza.vault.R;
import com.torreza.vault.activities.StartActivity;
import com.torreza.vault.database.GameWheelSelection;
import com.torreza.vault.home.Home_Activity;
import com.torreza.vault.utils.SharedPref;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivityBlockPuzzleTest {

    @After
    public void undo() {
        SharedPref.setBlockPuzzleFirst(false);
    }

    @Test
    public void pieceDroppedIntoTheLastGapClearsTheRow() {
        Home_Activity home = Robolectric.buildActivity(Home_Activity.class).setup().get();
        home.findViewById(R.id.gameBlockPuzzle).performClick();
        Intent toGame = shadowOf(home).getNextStartedActivity();
        ActivityBlockPuzzle game = Robolectric.buildActivity(ActivityBlockPuzzle.class, toGame).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The board is the first child of the content frame; it is the view that receives every
        // touch here.
        View board = ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
        Canvas canvas = new Canvas(Bitmap.createBitmap(board.getWidth(), board.getHeight(), Bitmap.Config.ARGB_8888));
        board.draw(canvas);

        // Row 9 full but for its last cell; piece 0 is a single block.
        int[][] cards = game.getCards();
        int[][] temps = game.getTemps();
        for (int x = 0; x < 10; x++) {
            for (int y = 0; y < 10; y++) {
                cards[x][y] = temps[x][y] = (y == 9 && x < 9) ? 1 : 0;
            }
        }
        // Piece 0's shape grid is cleared down to one filled cell, so the dropped piece covers
        // exactly the one gap.
        int[][] piece = game.getModels()[0];
        for (int[] row : piece) {
            java.util.Arrays.fill(row, 0);
        }
        piece[0][0] = 1;
        int scoreBefore = game.getScore();

        // The board's geometry, as the game lays it out on this screen.
        DisplayMetrics dm = game.getResources().getDisplayMetrics();
        // For a 320 by 470 pixel display: border = (78.33 + 293.33 - 352.5) / 2 ≈ 9.58, and cell =
        // (320 - 19.17) / 12 ≈ 25.07. Column x starts one cell in from the border, so column 9 is
        // at border + 10 cells ≈ 260.3. Row 9 is at 78.33 + 9 cells ≈ 303.9.
        float border = Math.max(0, (dm.heightPixels / 6f + dm.widthPixels / 12f * 11 - dm.heightPixels * 3 / 4f) / 2);
        float cell = (dm.widthPixels - border * 2) / 12f;
        float targetX = border + cell * 10;
        float targetY = dm.heightPixels / 6f + cell * 9;

        // A drag moves the piece twice the finger's first step, 200 px higher.
        float downX = game.getModelX()[0] + cell / 2;
        float downY = game.getModelY()[0] + cell / 2;
        // The piece travels twice the finger's step. The finger therefore covers half the distance
        // to the target, plus 100 extra in y: the piece's 200-px lift cancels that extra, so its
        // corner ends at targetX, targetY.
        float moveX = downX + (targetX - game.getModelX()[0]) / 2;
        float moveY = downY + (targetY - game.getModelY()[0] + 200) / 2;
        long now = SystemClock.uptimeMillis();
        board.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, downX, downY, 0));
        board.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, moveX, moveY, 0));
        board.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, moveX, moveY, 0));
        board.draw(canvas);

        for (int x = 0; x < 10; x++) {
            assertEquals(0, cards[x][9]);
        }
        // The expected gain is 1 for the one placed cell plus 10 for the cleared row of ten cells.
        assertEquals(scoreBefore + 1 + 10, game.getScore());
    }

    @Test
    public void inTheDisguiseNewGameEmptiesTheBoardAndPaysNoCoins() {
        GameWheelSelection wheel = GameWheelSelection.getInstance();
        SharedPref.setBlockPuzzleFirst(true);
        StartActivity launcher = Robolectric.buildActivity(StartActivity.class).setup().get();
        ActivityBlockPuzzle game = Robolectric.buildActivity(ActivityBlockPuzzle.class, shadowOf(launcher).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View board = ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
        int coinsBefore = wheel.getGameValue(wheel.getValueByName(wheel.TOTAL_COINS));
        // One filled cell and a score of 30 give New game something to clear, and with a non-zero
        // score an unchanged coin total shows the reset paid nothing.
        game.getCards()[0][9] = game.getTemps()[0][9] = 1;
        game.setScore(30);

        // The pause icon, top right, opens the menu with "New game".
        DisplayMetrics dm = game.getResources().getDisplayMetrics();
        // On a 320 by 470 display the tap lands at about (270.7, 40.2): 4 px right of and below
        // the pause icon's corner at five sixths of the width and one thirteenth of the height.
        float x = dm.widthPixels * 5 / 6f + 4;
        float y = dm.heightPixels / 13f + 4;
        long now = SystemClock.uptimeMillis();
        board.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // As in 2048, the pause menu is a framework DialogFragment, found through
        // getFragmentManager.
        DialogFragment pause = (DialogFragment) game.getFragmentManager().findFragmentByTag("");
        pause.getView().findViewById(R.id.resetButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, game.getCards()[0][9]);
        assertEquals(0, game.getScore());
        assertEquals(coinsBefore, wheel.getGameValue(wheel.getValueByName(wheel.TOTAL_COINS)));
    }
}
