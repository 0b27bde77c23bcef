/*
 * Robolectric test of buying the fake account shop item with wheel coins. With 40 coins the buy is
 * refused with NoCoinsDialog and no premium row is added. With 140 coins, once the confirmation is
 * accepted, CongratulationsDialog shows, a premium row exists and 40 coins are left. The helpers
 * reach the item from home through the shop list and press buy on its first offer.
 */
package com.torreza.vault.weel.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.instacart.library.truetime.TrueTime;
import com.torreza.vault.R;
import com.torreza.vault.database.GameWheelSelection;
import com.torreza.vault.database.PremiumUserSelection;
import com.torreza.vault.dialog.CongratulationsDialog;
import com.torreza.vault.dialog.NoCoinsDialog;
import com.torreza.vault.home.Home_Activity;
import com.torreza.vault.utils.TimeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ShopItemActivityTest {

    private static ShopItemActivity openFakeAccountItem(Home_Activity home) {
        home.findViewById(R.id.shop).performClick();
        ShopActivity shop = Robolectric.buildActivity(ShopActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        RecyclerView items = shop.findViewById(R.id.recyclerview);
        // Shop row 1 must be the fake account item, which the shop_item extra check below
        // confirms.
        items.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent toItem = shadowOf(shop).getNextStartedActivity();
        assertEquals(shop.getString(R.string.fake_acc), toItem.getStringExtra("shop_item"));
        return Robolectric.buildActivity(ShopItemActivity.class, toItem).setup().get();
    }

    private static void buyOneDay(ShopItemActivity item) {
        RecyclerView offers = item.findViewById(R.id.recyclerview);
        // Presses the buy button inside offer row 0, then idles so the resulting dialog is
        // attached.
        offers.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.buy_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void redeemsForCoinsIntoThePremiumTableAndRefusesWhenShort() throws InterruptedException {
        GameWheelSelection wheel = GameWheelSelection.getInstance();
        PremiumUserSelection premium = PremiumUserSelection.getInstance();
        String now = TimeUtils.formatTimestamp(System.currentTimeMillis(), TimeUtils.time_format);
        // Seeds the coin total at 40, stamped with the current time.
        wheel.AddGameValue(wheel.TOTAL_COINS, 40, now);
        Home_Activity home = Robolectric.buildActivity(Home_Activity.class).setup().get();
        // Waits at most about a second (100 × 10 ms) for TrueTime to initialize, then goes on
        // either way.
        for (int i = 0; i < 100 && !TrueTime.isInitialized(); i++) {
            Thread.sleep(10);
        }
        int rowsBefore = premium.getPremiumByName(premium.FAKE_ACC).getCount();

        ShopItemActivity item = openFakeAccountItem(home);
        buyOneDay(item);
        assertTrue(item.getSupportFragmentManager().findFragmentByTag("dialogNoCoins") instanceof NoCoinsDialog);
        // An unchanged row count shows that the refused buy wrote nothing.
        assertEquals(rowsBefore, premium.getPremiumByName(premium.FAKE_ACC).getCount());

        // From 140 coins, the final check of 40 means the offer costs 100.
        wheel.updateCoins(140);
        item = openFakeAccountItem(home);
        buyOneDay(item);
        // The buy asks for confirmation first; OK on the latest dialog accepts it.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(item.getSupportFragmentManager().findFragmentByTag("dialogWarning") instanceof CongratulationsDialog);
        assertTrue(premium.getPremiumByName(premium.FAKE_ACC).getCount() > 0);
        assertEquals(40, wheel.getGameValue(wheel.getValueByName(wheel.TOTAL_COINS)));
    }
}
