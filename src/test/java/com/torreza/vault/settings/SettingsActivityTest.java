/*
 * Checks individual SettingsActivity rows: the dark theme switch, the recovery e-mail, the
 * launcher icon choice and screenshot blocking. Rows are found by title through the static row
 * helper, which the other settings test classes in this package also use. Settings that need a
 * restart are followed through the intent the screen starts to reopen itself. Their effect is then
 * read from SharedPref, PrefsSelection, the package manager's component states or the window
 * flags.
 */
package com.torreza.vault.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.Purchase;
import com.torreza.vault.R;
import com.torreza.vault.home.Home_Activity;
import com.torreza.vault.database.PrefsSelection;
import com.torreza.vault.premium.CurrentPurchase;
import com.torreza.vault.settings.email.SetEmailActivity;
import com.torreza.vault.utils.SharedPref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /** The row of the settings list whose title is the given text, scrolled into view. */
    static View row(SettingsActivity activity, String title) {
        // Only rows near the visible area have view holders, so the helper scrolls to each
        // position and idles the looper to bind it before reading its title. Titles are compared
        // exactly.
        RecyclerView recyclerView = activity.findViewById(R.id.recyclerview);
        for (int i = 0; i < recyclerView.getAdapter().getItemCount(); i++) {
            recyclerView.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            View row = recyclerView.findViewHolderForAdapterPosition(i).itemView;
            if (((TextView) row.findViewById(R.id.setings_title)).getText().toString().equals(title)) {
                return row;
            }
        }
        // Failing with the title names the row that is missing, instead of failing later on a null
        // view.
        throw new AssertionError("no row " + title);
    }

    @Test
    public void darkThemeSwitchedOnHoldsAfterRestart() {
        // Starting from the blue theme means the switch starts off, so the click below turns the
        // dark theme on.
        SharedPref.set_Theme(R.style.AppThemeBlue);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();

        row(settings, settings.getString(R.string.dark_theme)).findViewById(R.id.settings_switch).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // the screen restarts itself to take the theme; so does a new start of the app
        Intent restart = shadowOf(settings).getNextStartedActivity();
        // The restarted instance must show the switch on, and SharedPref must hold the dark theme.
        assertEquals(SettingsActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue(settings.isFinishing());
        SettingsActivity restarted = Robolectric.buildActivity(SettingsActivity.class, restart).setup().get();
        SwitchCompat dark = row(restarted, restarted.getString(R.string.dark_theme)).findViewById(R.id.settings_switch);
        assertTrue(dark.isChecked());
        assertEquals(R.style.AppThemeDark, SharedPref.get_Theme());
    }

    @Test
    public void recoveryEmailIsSavedAndABadOneRefused() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        row(settings, settings.getString(R.string.setting_set_email)).performClick();
        Intent open = shadowOf(settings).getNextStartedActivity();
        SetEmailActivity setEmail = Robolectric.buildActivity(SetEmailActivity.class, open).setup().get();
        EditText email = setEmail.findViewById(R.id.email_edit);

        // An address without an @ must be refused with a field error and a toast, while the stored
        // e-mail stays empty.
        email.setText("owner.example.com");
        setEmail.findViewById(R.id.save_email).performClick();
        assertNotNull(email.getError());
        assertEquals("Enter a valid e-mail address", ShadowToast.getTextOfLatestToast());
        assertEquals("", PrefsSelection.getInstance().getStringPref(PrefsSelection.getInstance().getPrefByName("constant_email")));

        email.setText("Owner@Example.com ");
        setEmail.findViewById(R.id.save_email).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The "email_saved" fragment is what confirms the save on this screen.
        assertNotNull(setEmail.getSupportFragmentManager().findFragmentByTag("email_saved"));

        // back in the settings, the row shows the address and leads to the account summary
        SettingsActivity again = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals(settings.getString(R.string.setting_email_done),
                ((TextView) row(again, "owner@example.com").findViewById(R.id.setings_descr)).getText().toString());
        assertFalse(PrefsSelection.getInstance().getStringPref(PrefsSelection.getInstance().getPrefByName("constant_email")).isEmpty());
    }

    @Test
    public void appIconChosenInSettingsBecomesTheLauncherIcon() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        AppCompatSpinner icons = row(settings, settings.getString(R.string.change_flashlight_icon)).findViewById(R.id.settings_spiner_icons);

        // Choosing index 3 first asks for confirmation, and the dialog's positive button applies
        // the choice.
        icons.setSelection(3);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(3, SharedPref.get_App_Icon());
        // Launcher icons are activity aliases named by this prefix plus the icon index, so
        // choosing 3 enables alias 3 and disables alias 0.
        String alias = settings.getPackageName() + ".activities.StartActivityAlias";
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, settings.getPackageManager()
                .getComponentEnabledSetting(new ComponentName(settings.getPackageName(), alias + 3)));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, settings.getPackageManager()
                .getComponentEnabledSetting(new ComponentName(settings.getPackageName(), alias + 0)));


        // a free icon: the next unlock, without premium, leaves it as chosen
        Robolectric.buildActivity(Home_Activity.class).setup();
        // Without a purchase, opening Home_Activity must leave icon 3 selected and its alias
        // enabled.
        assertEquals(3, SharedPref.get_App_Icon());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, settings.getPackageManager()
                .getComponentEnabledSetting(new ComponentName(settings.getPackageName(), alias + 3)));
    }

    @Test
    public void blockingScreenshotsNeedsPremium() throws Exception {
        // Without a purchase, the switch must spring back off, the setting stays other than 1, and
        // the "dialogWarning" fragment appears.
        CurrentPurchase.current_purchase = null;
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        SwitchCompat block = row(settings, settings.getString(R.string.prohibit_screenshots)).findViewById(R.id.settings_switch);
        block.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(block.isChecked());
        assertTrue(SharedPref.get_ScreenShot_Prohibed() != 1);
        assertNotNull(settings.getSupportFragmentManager().findFragmentByTag("dialogWarning"));

        // With a purchase, the same click restarts the screen, and the restarted window must carry
        // FLAG_SECURE, which blocks screenshots.
        CurrentPurchase.current_purchase = new Purchase("{\"productId\":\"life_subscription\"}", "");
        try {
            block.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Intent restart = shadowOf(settings).getNextStartedActivity();
            SettingsActivity restarted = Robolectric.buildActivity(SettingsActivity.class, restart).setup().get();
            assertTrue((restarted.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
        } finally {
            CurrentPurchase.current_purchase = null;
        }
    }
}
