/*
 * Opens the home screen under Robolectric to check premium offers, ad consent and the
 * partner-games reward. The purchase, the billing client's offer list and the stored consent value
 * live in static or singleton state shared across tests, so undo puts all three back after each
 * one. The helper shown idles the main looper before looking up a dialog fragment by tag, so
 * pending fragment transactions are committed, and it returns null when none is attached so
 * absence can be asserted.
 */
package com.torreza.vault.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.torreza.vault.R;
import com.torreza.vault.database.GameWheelSelection;
import com.torreza.vault.dialog.WinSurpriseOpenDialog;
import com.torreza.vault.premium.CurrentPurchase;
import com.torreza.vault.premium.SelfBillingClient;
import com.torreza.vault.utils.SharedPref;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PremiumConsentAndPartnerTest {

    @After
    public void undo() {
        // The purchase, the offer list and the consent value outlive a test, so each is reset
        // here; otherwise one test's purchase or offers would change what the next shows.
        CurrentPurchase.current_purchase = null;
        SelfBillingClient.getInstance().skuDetailsArrayList.clear();
        SharedPref.setUserConsent(0);
    }

    private static Dialog shown(Home_Activity home, String tag) {
        // Pending fragment transactions commit only when the looper runs, so the lookup follows
        // the idle.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment fragment = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag(tag);
        // A missing fragment gives null instead of throwing, which lets assertNull check that a
        // dialog was not shown.
        return fragment == null ? null : fragment.getDialog();
    }

    @Test
    public void buyingWithNoStoreLeavesTheAppUnpaidWhileAPurchaseRemovesTheAdOffers() throws Exception {
        // Consent is set to 1 at the start, while the paid part below sets it to 0 to show that a
        // purchase suppresses the consent dialog.
        SharedPref.setUserConsent(1);
        Home_Activity home = Robolectric.buildActivity(Home_Activity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.premium).performClick();
        shown(home, "PremiumDialogNew");
        // With the offer list empty, opening premium only shows the reload toast.
        assertEquals(home.getString(R.string.something_went_wrong_reload), ShadowToast.getTextOfLatestToast());

        // An offer on sale (set by the test); the store stand-in completes no purchase of it.
        SelfBillingClient.getInstance().skuDetailsArrayList.add(
                new SkuDetails("{\"productId\":\"year_subscription\",\"price\":\"9.99\",\"subscriptionPeriod\":\"P1Y\"}"));
        // goPremium is called directly once an offer exists, so the dialog is built from the list
        // the test filled.
        home.goPremium();
        Dialog offers = shown(home, "PremiumDialogNew");
        // The price shown is the price field of the SkuDetails JSON.
        assertEquals("9.99", ((TextView) offers.findViewById(R.id.year_price)).getText().toString());
        offers.findViewById(R.id.year_premium).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Nothing completes a purchase here, so none is recorded and no warning dialog follows.
        assertNull(CurrentPurchase.current_purchase);
        assertNull(shown(home, "dialogWarning"));

        // A purchase is set directly, and the new Home below reads it when it starts.
        CurrentPurchase.current_purchase = new Purchase("{\"productId\":\"year_subscription\"}", "");
        // Consent 0 would otherwise bring the consent dialog, so its absence below comes from the
        // purchase.
        SharedPref.setUserConsent(0);
        Home_Activity paid = Robolectric.buildActivity(Home_Activity.class).setup().get();
        assertEquals(View.GONE, paid.findViewById(R.id.btn_remove_ads).getVisibility());
        assertNull(shown(paid, "userConsentDialog"));
    }

    @Test
    public void declinedAdConsentIsKeptAndNotAskedAgain() {
        SharedPref.setUserConsent(0);
        Home_Activity home = Robolectric.buildActivity(Home_Activity.class).setup().get();
        // Cancelling the consent dialog stores 2, which differs from the unasked value 0.
        shown(home, "userConsentDialog").findViewById(R.id.btn_cancel).performClick();
        assertEquals(2, SharedPref.getUserConsent());
        // A fresh Home reads the stored 2 and does not ask again.
        assertNull(shown(Robolectric.buildActivity(Home_Activity.class).setup().get(), "userConsentDialog"));
    }

    @Test
    public void backFromThePartnerGamesPaysTwoHundredCoins() {
        SharedPref.setUserConsent(1);
        ActivityController<Home_Activity> controller = Robolectric.buildActivity(Home_Activity.class).setup();
        Home_Activity home = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        GameWheelSelection wheel = GameWheelSelection.getInstance();
        // The coin total is read through its name lookup, and again the same way after returning
        // from the partner games.
        int before = wheel.getGameValue(wheel.getValueByName(wheel.TOTAL_COINS));

        // Tapping the gif leaves for the partner games.
        home.findViewById(R.id.gifImageView).performClick();
        // Pausing and stopping, then starting and resuming the same activity, mimics leaving the
        // app and coming back to it.
        controller.pause().stop();
        controller.start().resume();
        // Two seconds of looper time let delayed work after resume run, including the reward
        // dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertTrue(home.getSupportFragmentManager().findFragmentByTag("dialogWarning") instanceof WinSurpriseOpenDialog);
        // The return pays exactly 200 coins on top of the earlier total.
        assertEquals(before + 200, wheel.getGameValue(wheel.getValueByName(wheel.TOTAL_COINS)));
    }
}
