/*
 * Checks the hide-games setting. With a purchase in place, switching the setting on in
 * SettingsActivity makes Home_Activity leave out two game views, hide the wheel and keep
 * second_app. Once the purchase is cleared, a new home screen shows the games again, even though
 * the setting itself is never switched back.
 */
package com.torreza.vault.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.android.billingclient.api.Purchase;
import com.torreza.vault.R;
import com.torreza.vault.home.Home_Activity;
import com.torreza.vault.premium.CurrentPurchase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HideGamesTest {

    @Test
    public void paidUserHidesTheGamesFromHomeUntilThePurchaseIsGone() throws Exception {
        // A Purchase with a product id and an empty signature is put into the static
        // CurrentPurchase field for the length of the try block.
        CurrentPurchase.current_purchase = new Purchase("{\"productId\":\"life_subscription\"}", "");
        try {
            SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
            SettingsActivityTest.row(settings, settings.getString(R.string.hide_games)).findViewById(R.id.settings_switch).performClick();
            shadowOf(Looper.getMainLooper()).idle();

            Home_Activity home = Robolectric.buildActivity(Home_Activity.class).setup().get();
            // Null means these views are absent from the inflated layout altogether, while
            // gameWheel stays present but GONE.
            assertNull(home.findViewById(R.id.game2048));
            assertNull(home.findViewById(R.id.gameBlockPuzzle));
            assertEquals(View.GONE, home.findViewById(R.id.gameWheel).getVisibility());
            assertNotNull(home.findViewById(R.id.second_app));
        } finally {
            // Clearing the static field in finally keeps later cases from inheriting the purchase
            // if an assertion fails.
            CurrentPurchase.current_purchase = null;
        }
        // without the purchase the games come back
        Home_Activity home = Robolectric.buildActivity(Home_Activity.class).setup().get();
        assertNotNull(home.findViewById(R.id.game2048));
        assertEquals(View.VISIBLE, home.findViewById(R.id.gameWheel).getVisibility());
    }
}
