/*
 * Drives the 2048 game from its real entry point: it opens the game from the home screen's tile
 * and feeds it the same Actions its buttons and swipes send. It then checks the shared Model_2048
 * singleton and the dialogs the activity shows. Each test calls startGame, then clearField, then
 * places tiles with setFieldTileValue, so the board holds only the tiles the test sets. Dialogs
 * are looked up after idling the main looper, because showing and dismissing them is posted rather
 * than done at once. Coins are read through the GameWheelSelection singleton before and after play
 * to measure what a game pays.
 */
package com.torreza.vault.block_2048;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.torreza.vault.R;
import com.torreza.vault.database.GameWheelSelection;
import com.torreza.vault.home.Home_Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class Activity_2048Test {

    @Test
    public void fourByFourGameMergesScoresPausesAndPaysItsCoins() {
        GameWheelSelection wheel = GameWheelSelection.getInstance();
        Home_Activity home = Robolectric.buildActivity(Home_Activity.class).setup().get();
        home.findViewById(R.id.game2048).performClick();
        Intent toGame = shadowOf(home).getNextStartedActivity();
        Activity_2048 game = Robolectric.buildActivity(Activity_2048.class, toGame).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Coins are read once the game screen is up and before any move, so the later check counts
        // only what this game pays.
        int coinsBefore = wheel.getGameValue(wheel.getValueByName(wheel.TOTAL_COINS));

        // The 4x4 choice is sent before startGame so the game starts on a 4-wide board, and
        // getFieldSize confirms that the singleton model took it.
        game.actionEvent(Actions.Field4x4ButtonClick);
        Model_2048 model = Model_2048.getInstance();
        assertEquals(4, model.getFieldSize());
        model.startGame();
        model.clearField();
        // Two 2s sit at x=2 and x=3 of row y=0. A left swipe slides them to x=0 and merges them
        // into one 4, and the merge adds its value, 4, to the score.
        model.setFieldTileValue(2, 0, 2);
        model.setFieldTileValue(3, 0, 2);
        game.actionEvent(Actions.SwipeLeft);
        assertEquals(4, model.getFieldTileValue(0, 0));
        assertEquals(4, model.getScore());

        game.actionEvent(Actions.ShowPauseDialog);
        shadowOf(Looper.getMainLooper()).idle();
        // The pause dialog is a framework DialogFragment, so it is found through
        // getFragmentManager rather than the support fragment manager.
        DialogFragment pause = (DialogFragment) game.getFragmentManager().findFragmentByTag("");
        pause.getView().findViewById(R.id.continueButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(pause.isAdded());
        // After Continue dismisses the dialog, a lone 4 at x=0 must slide right to x=3, which
        // shows that play resumed.
        model.clearField();
        model.setFieldTileValue(0, 0, 4);
        game.actionEvent(Actions.SwipeRight);
        assertEquals(4, model.getFieldTileValue(3, 0));

        game.actionEvent(Actions.HomeButtonClick);
        shadowOf(Looper.getMainLooper()).idle();
        // Home opens the coin dialog, a support DialogFragment tagged dialogWarning. Its OK button
        // credits the score of 4 to the coins and finishes the activity.
        androidx.fragment.app.DialogFragment win = (androidx.fragment.app.DialogFragment) game.getSupportFragmentManager().findFragmentByTag("dialogWarning");
        win.getDialog().findViewById(R.id.ok_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(coinsBefore + 4, wheel.getGameValue(wheel.getValueByName(wheel.TOTAL_COINS)));
        assertTrue(game.isFinishing());
    }

    @Test
    public void aSwipeThatMovesNothingAddsNoTileAndAFullBoardWithAPairGoesOn() {
        Home_Activity home = Robolectric.buildActivity(Home_Activity.class).setup().get();
        home.findViewById(R.id.game2048).performClick();
        Activity_2048 game = Robolectric.buildActivity(Activity_2048.class, shadowOf(home).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        game.actionEvent(Actions.Field4x4ButtonClick);
        Model_2048 model = Model_2048.getInstance();
        model.startGame();
        model.clearField();
        model.setFieldTileValue(0, 0, 2);
        // A single 2 already at x=0 cannot move left, so the swipe changes nothing and must add no
        // tile; the count below stays 1.
        game.actionEvent(Actions.SwipeLeft);
        int tiles = 0;
        for (int x = 0; x < 4; x++) {
            for (int y = 0; y < 4; y++) {
                tiles += model.getFieldTileValue(x, y) != 0 ? 1 : 0;
            }
        }
        assertEquals(1, tiles);

        // A full board; only the bottom row, 16,16,16,16, can merge.
        for (int x = 0; x < 4; x++) {
            for (int y = 0; y < 4; y++) {
                // Every column reads 2,4,2,16 or 4,2,4,16, so an upward swipe can neither move nor
                // merge anything. The board is full, yet the four 16s side by side are still a
                // pair, so the game must not end.
                model.setFieldTileValue(x, y, y == 3 ? 16 : (x + y) % 2 == 0 ? 2 : 4);
            }
        }
        game.actionEvent(Actions.SwipeUp);
        assertFalse(model.isGameOver());

        // A swipe that fills the board with no pair ends the game; undoing it lets play go on.
        int[][] rows = {{16, 32, 64, 0}, {128, 256, 512, 1024}, {8, 128, 256, 512}, {16, 8, 128, 256}};
        for (int x = 0; x < 4; x++) {
            for (int y = 0; y < 4; y++) {
                model.setFieldTileValue(x, y, rows[y][x]);
            }
        }
        game.actionEvent(Actions.SwipeRight);
        assertTrue(model.isGameOver());
        // Undo puts back the board from before the losing swipe, so the same swipe runs again and
        // 64 lands at x=3 instead of play being blocked.
        game.actionEvent(Actions.Undo);
        game.actionEvent(Actions.SwipeRight);
        assertEquals(64, model.getFieldTileValue(3, 0));
    }

    @Test
    public void theReviveOfferStillAnswersAfterTheAppComesBackFromTheBackground() {
        Home_Activity home = Robolectric.buildActivity(Home_Activity.class).setup().get();
        home.findViewById(R.id.game2048).performClick();
        ActivityController<Activity_2048> screen = Robolectric.buildActivity(Activity_2048.class, shadowOf(home).getNextStartedActivity()).setup();
        Activity_2048 game = screen.get();
        shadowOf(Looper.getMainLooper()).idle();
        // The reference to the revive dialog is kept so that this same instance is tapped after
        // the background round trip.
        game.actionEvent(Actions.ShowReviveDialog);
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment revive = (DialogFragment) game.getFragmentManager().findFragmentByTag("");

        // The app goes to the background, its state is saved, and it comes back as it was.
        screen.pause().stop().saveInstanceState(new Bundle()).restart().resume();
        shadowOf(Looper.getMainLooper()).idle();

        // Declining closes the offer and the game goes on to its coin dialog.
        revive.getView().findViewById(R.id.cancelButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(revive.isAdded());
        assertTrue(game.getSupportFragmentManager().findFragmentByTag("dialogWarning") != null);
    }
}
