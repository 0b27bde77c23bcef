package com.torreza.vault.weel;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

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

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

    private static void press(View button, int action) {
        long now = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 1, 1, 0));
    }

    private static DialogFragment shownDialog(GameActivity game) {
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
        if (checkIn != null) {
            checkIn.getDialog().findViewById(R.id.no_thanks).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        }
        int coinsBefore = wheel.getGameValue(wheel.getValueByName(wheel.TOTAL_COINS));

        // Holding the button charges the power that the wheel turns with.
        View powerButton = game.findViewById(R.id.powerButton);
        press(powerButton, MotionEvent.ACTION_DOWN);
        Thread.sleep(50);
        press(powerButton, MotionEvent.ACTION_UP);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));

        // The prize dialog pays on OK; the surprise prize is opened first.
        for (DialogFragment prize = shownDialog(game); prize != null; prize = shownDialog(game)) {
            View button = prize.getDialog().findViewById(R.id.ok_btn);
            (button != null ? button : prize.getDialog().findViewById(R.id.open_btn)).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        }
        assertTrue(wheel.getGameValue(wheel.getValueByName(wheel.TOTAL_COINS)) > coinsBefore);

        wheel.updateSpins(0);
        game.getSpinChanses();
        press(powerButton, MotionEvent.ACTION_DOWN);
        MediaTestSupport.idleUntil(() -> shownDialog(game) instanceof NoSpinsDialog);
    }
}
