/*
 * Checks that the information screen shows one row per title in its string array, with the privacy
 * policy as the last row, and that tapping that row starts the privacy policy screen.
 */
package com.torreza.vault.informarion;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torreza.vault.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Infromation_ActivityTest {

    @Test
    public void listsItsRowsAndOpensThePrivacyPolicy() {
        Infromation_Activity info = Robolectric.buildActivity(Infromation_Activity.class).setup().get();
        RecyclerView rows = info.findViewById(R.id.recyclerview);
        String[] titles = info.getResources().getStringArray(R.array.info_Titles);
        // The adapter has one item per title in the string array.
        assertEquals(titles.length, rows.getAdapter().getItemCount());

        int last = titles.length - 1;
        // The last row must be scrolled to and laid out before its view holder can be found.
        rows.scrollToPosition(last);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.ViewHolder privacy = rows.findViewHolderForAdapterPosition(last);
        assertEquals(info.getString(R.string.privacy_policy), ((TextView) privacy.itemView.findViewById(R.id.title)).getText().toString());

        // The click handler sits on the item view itself here.
        privacy.itemView.performClick();
        Intent next = shadowOf(info).getNextStartedActivity();
        assertEquals(Privacy_Policy_Activity.class.getName(), next.getComponent().getClassName());
    }
}
