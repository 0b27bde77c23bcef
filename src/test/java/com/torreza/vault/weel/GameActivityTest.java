/*
 * Robolectric tests of the wheel game reached from the home screen's gameWheel button. They check
 * that a spin pays coins, that no spins left brings NoSpinsDialog, that each surprise-prize offer
 * shows what it paid, and that the spins left carry over to a second visit on the same day.
 * press() sends raw touch events to the power button. shownDialog() drains the main looper and
 * then looks up the fragment tagged "dialogWarning", a tag shared by several of the game's
 * dialogs.
 */
package com.torreza.vault.weel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.torreza.vault.MediaTestSupport;
import com.torreza.vault.R;
import com.torreza.vault.database.GameWheelSelection;
import com.torreza.vault.dialog.NoSpinsDialog;
import com.torreza.vault.home.Home_Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

    /**
     * Builds a one-pointer event at (1,1) with down time and event time both set to now; the
     * action decides press or release.
     */
    private static void press(View button, int action) {
        long now = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 1, 1, 0));
    }

    private static DialogFragment shownDialog(GameActivity game) {
        // Idles first so pending fragment transactions commit before the lookup; returns null when
        // nothing carries the tag.
        shadowOf(Looper.getMainLooper()).idle();
        return (DialogFragment) game.getSupportFragmentManager().findFragmentByTag("dialogWarning");
    }

    @Test
    public void spinPaysCoinsAndAnEmptyDayIsToldSo() throws InterruptedException {
        GameWheelSelection wheel = GameWheelSelection.getInstance();
        Home_Activity home = Robolectric.buildActivity(Home_Activity.class).setup().get();
        home.findViewById(R.id.gameWheel).performClick();
        Intent toWheel = shadowOf(home).getNextStartedActivity();
        GameActivity game = Robolectric.buildActivity(GameActivity.class, toWheel).setup().get();
        // A first visit of the day offers the daily check-in first; it is declined here.
        DialogFragment checkIn = shownDialog(game);
        // The check-in dialog appears only on a first visit of the day, so null is allowed here.
        if (checkIn != null) {
            checkIn.getDialog().findViewById(R.id.no_thanks).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        }
        int coinsBefore = wheel.getGameValue(wheel.getValueByName(wheel.TOTAL_COINS));

        // Holding the button charges the power that the wheel turns with.
        View powerButton = game.findViewById(R.id.powerButton);
        press(powerButton, MotionEvent.ACTION_DOWN);
        // The 50 ms of real time between down and up is how long the button is held, which sets
        // the charge.
        Thread.sleep(50);
        press(powerButton, MotionEvent.ACTION_UP);
        // 60 s of looper time lets the wheel stop and the prize dialog come up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));

        // The prize dialog pays on OK; the surprise prize is opened first.
        for (DialogFragment prize = shownDialog(game); prize != null; prize = shownDialog(game)) {
            // A surprise prize shows open_btn instead of ok_btn and leads to a further dialog, so
            // the loop keeps answering until none is shown.
            View button = prize.getDialog().findViewById(R.id.ok_btn);
            (button != null ? button : prize.getDialog().findViewById(R.id.open_btn)).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        }
        assertTrue(wheel.getGameValue(wheel.getValueByName(wheel.TOTAL_COINS)) > coinsBefore);

        // With spins set to 0 and reread through getSpinChanses, a press must bring up
        // NoSpinsDialog.
        wheel.updateSpins(0);
        game.getSpinChanses();
        press(powerButton, MotionEvent.ACTION_DOWN);
        MediaTestSupport.idleUntil(() -> shownDialog(game) instanceof NoSpinsDialog);
    }

    @Test
    public void eachSurprisePrizeShowsTheAmountItPays() {
        GameWheelSelection wheel = GameWheelSelection.getInstance();
        ActivityController<Home_Activity> home = Robolectric.buildActivity(Home_Activity.class).setup();
        home.get().findViewById(R.id.gameWheel).performClick();
        ActivityController<GameActivity> screen = Robolectric.buildActivity(GameActivity.class, shadowOf(home.get()).getNextStartedActivity()).setup();
        // Home is paused and stopped, as it would be with the game screen on top.
        home.pause().stop();
        GameActivity game = screen.get();
        DialogFragment checkIn = shownDialog(game);
        if (checkIn != null) {
            checkIn.getDialog().findViewById(R.id.no_thanks).performClick();
        }

        // 200 on coming back from the partner games, then 100 for watching an ad.
        for (int offer : new int[]{R.id.whatch_ads_constr_qureka, R.id.whatch_ads_constr}) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            int coinsBefore = wheel.getGameValue(wheel.getValueByName(wheel.TOTAL_COINS));
            game.findViewById(offer).performClick();
            // Cycling the game screen through stop and restart plays the return from the offer,
            // which is when the prize dialog appears.
            screen.pause().stop().restart().resume();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            DialogFragment prize = shownDialog(game);
            // The coin difference must match the dialog text; for example, 200 paid must read
            // "+200".
            int paid = wheel.getGameValue(wheel.getValueByName(wheel.TOTAL_COINS)) - coinsBefore;
            assertEquals("+" + paid, ((TextView) prize.getDialog().findViewById(R.id.coinsQuantity)).getText().toString());
            prize.getDialog().findViewById(R.id.ok_btn).performClick();
        }
    }

    @Test
    public void aSecondVisitTheSameDayShowsTheSpinsLeft() throws InterruptedException {
        Home_Activity home = Robolectric.buildActivity(Home_Activity.class).setup().get();
        home.findViewById(R.id.gameWheel).performClick();
        Intent toWheel = shadowOf(home).getNextStartedActivity();
        GameActivity first = Robolectric.buildActivity(GameActivity.class, toWheel).setup().get();
        View powerButton = first.findViewById(R.id.powerButton);
        press(powerButton, MotionEvent.ACTION_DOWN);
        Thread.sleep(50);
        press(powerButton, MotionEvent.ACTION_UP);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        // Spins left after one spin on the first visit.
        String spinsLeft = ((TextView) first.findViewById(R.id.spin_chance)).getText().toString();

        // A second screen built from the same intent must show the same count, so the count has to
        // be read from storage rather than reset.
        GameActivity second = Robolectric.buildActivity(GameActivity.class, toWheel).setup().get();
        assertEquals(spinsLeft, ((TextView) second.findViewById(R.id.spin_chance)).getText().toString());
    }
}
