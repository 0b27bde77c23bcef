/*
 * Opens the privacy policy screen from the consent dialog that Home_Activity shows for a user
 * whose stored consent is 0. A tap on the dialog's policy link starts Privacy_Policy_Activity,
 * whose WebView must load the policy page and whose back icon must finish the screen.
 */
package com.torreza.vault.informarion;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import androidx.fragment.app.DialogFragment;

import com.torreza.vault.R;
import com.torreza.vault.home.Home_Activity;
import com.torreza.vault.utils.SharedPref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Privacy_Policy_ActivityTest {

    @Test
    public void consentDialogLinkShowsThePolicyPage() {
        // Consent is set to 0 before Home_Activity is built, because the lookup below expects the
        // dialog under the "userConsentDialog" tag.
        SharedPref.setUserConsent(0);
        Home_Activity home = Robolectric.buildActivity(Home_Activity.class).setup().get();
        DialogFragment consent = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("userConsentDialog");
        consent.getDialog().findViewById(R.id.privacy_policy).performClick();
        // Robolectric records a started intent but does not launch it, so the next line builds the
        // policy screen from that intent.
        Intent open = shadowOf(home).getNextStartedActivity();

        Privacy_Policy_Activity policy = Robolectric.buildActivity(Privacy_Policy_Activity.class, open).setup().get();
        WebView page = policy.findViewById(R.id.txtInformtation);
        assertEquals("https://privacy-policy.example/", shadowOf(page).getLastLoadedUrl());
        policy.findViewById(R.id.ic_back).performClick();
        assertEquals(true, policy.isFinishing());
    }
}
