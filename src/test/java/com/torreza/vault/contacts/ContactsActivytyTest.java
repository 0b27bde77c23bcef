/*
 * Exercises the contacts screen through its views, menus and dialogs, and checks the results in
 * the database through ContactsSelection.searchContact. Each test puts a random UUID in its names
 * so rows from other tests do not collide with its own. submitContact fills and saves whichever
 * add/edit dialog was shown last. row lays out the RecyclerView before asking it for a view
 * holder. idle advances the main looper by half a second so posted and delayed work finishes. The
 * test that changes the sort order restores it and deletes its contacts in a finally block.
 */
package com.torreza.vault.contacts;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torreza.vault.MediaTestSupport;
import com.torreza.vault.R;
import com.torreza.vault.database.ContactsSelection;
import com.torreza.vault.database.DBHelper;
import com.torreza.vault.home.Home_Activity;
import com.torreza.vault.model.Contacts_Model;
import com.torreza.vault.utils.SharedPref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class ContactsActivytyTest {

    private static void idle() {
        // idleFor also runs tasks due within the next 500 ms, not only those due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Fills the add/edit dialog that is showing and presses its save button. */
    private static void submitContact(String name, String number) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_title)).setText(name);
        ((EditText) dialog.findViewById(R.id.et_content)).setText(number);
        dialog.findViewById(R.id.btn_submit).performClick();
        idle();
    }

    private static View row(ContactsActivyty contacts, int position) {
        RecyclerView list = contacts.findViewById(R.id.recyclerview);
        // measure gets unspecified specs, and the explicit layout that follows gives the list
        // room; without a layout, findViewHolderForAdapterPosition has no holders to return.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static int count(String name) {
        return ContactsSelection.getInstance().searchContact(name).getCount();
    }

    @Test
    public void contactIsAddedCalledTextedEditedFoundAndDeleted() {
        String name = "Ann " + UUID.randomUUID();
        Home_Activity home = Robolectric.buildActivity(Home_Activity.class).setup().get();
        RecyclerView drawer = home.findViewById(R.id.recyclerview);
        // The first drawer row starts the contacts screen; its started intent is then used to
        // build ContactsActivyty as the system would.
        drawer.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.layoutItem).performClick();
        ContactsActivyty contacts = Robolectric.buildActivity(ContactsActivyty.class, shadowOf(home).getNextStartedActivity()).setup().get();
        idle();

        contacts.findViewById(R.id.fab_add_contacts_note).performClick();
        submitContact(name, "555 0101");
        assertEquals(1, count(name));
        // searching shows only the new contact
        shadowOf(contacts).clickMenuItem(R.id.item_search);
        ((EditText) contacts.findViewById(R.id.searchEditText)).setText(name.substring(4));
        idle();
        RecyclerView list = contacts.findViewById(R.id.recyclerview);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("555 0101", ((TextView) row(contacts, 0).findViewById(R.id.contact_number)).getText().toString());

        // call and SMS leave the vault with the number
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        row(contacts, 0).findViewById(R.id.contact_phone).performClick();
        idle();
        Intent call = shadowOf(contacts).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals(Uri.parse("tel:555 0101"), call.getData());
        // Registering a resolver for the smsto intent gives the package manager an app to handle
        // it; only the data URI of the started intent is compared.
        Intent sms = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:555 0101"));
        ResolveInfo messenger = new ResolveInfo();
        messenger.activityInfo = new android.content.pm.ActivityInfo();
        messenger.activityInfo.packageName = "sms.app";
        messenger.activityInfo.name = "Compose";
        shadowOf(contacts.getPackageManager()).addResolveInfoForIntent(sms, messenger);
        row(contacts, 0).findViewById(R.id.contact_sms).performClick();
        idle();
        assertEquals(sms.getData(), shadowOf(contacts).getNextStartedActivity().getData());

        // tapping the row edits it: a new number under the same name is kept
        row(contacts, 0).performClick();
        idle();
        // Saving the same name with a new number updates that contact: the count stays 1 and the
        // row shows 555 0202.
        submitContact(name, "555 0202");
        assertEquals(1, count(name));
        assertEquals("555 0202", ((TextView) row(contacts, 0).findViewById(R.id.contact_number)).getText().toString());

        // edit mode, select it, delete
        shadowOf(contacts).clickMenuItem(R.id.item_edit);
        idle();
        row(contacts, 0).performClick();
        idle();
        contacts.findViewById(R.id.delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0, count(name));
    }

    @Test
    public void aTapActsOnTheTappedContactAndNotOnAnotherWhoseNameHoldsItsName() {
        String name = "Ann " + UUID.randomUUID();
        // Both contacts go straight into the database. The second name starts with the first, and
        // descending name order places the longer name ahead, so a tap matched by name prefix
        // would open the wrong contact.
        DBHelper.getInstance().AddContact(new Contacts_Model(name, "555 0303"), RuntimeEnvironment.getApplication(), null);
        DBHelper.getInstance().AddContact(new Contacts_Model(name + " Lee", "555 0404"), RuntimeEnvironment.getApplication(), null);
        SharedPref.set_Contacts_Sorting(SharedPref.NAME_DESC);
        try {
            ContactsActivyty contacts = Robolectric.buildActivity(ContactsActivyty.class).setup().get();
            idle();
            MediaTestSupport.row(contacts.findViewById(R.id.recyclerview), name).performClick();
            idle();
            // The dialog must show 555 0303, the tapped contact's number, not 555 0404.
            assertEquals("555 0303", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_content)).getText().toString());
        } finally {
            // The cleanup runs even when the assertion fails: the sort goes back to NAME_ASC, and
            // both contacts are marked through selectUnselectContact and removed together.
            SharedPref.set_Contacts_Sorting(SharedPref.NAME_ASC);
            ContactsSelection.getInstance().selectUnselectContact(name, 1);
            ContactsSelection.getInstance().selectUnselectContact(name + " Lee", 1);
            ContactsSelection.getInstance().deleteAllSelectedContact();
        }
    }

    @Test
    public void emptyFieldsAndTakenNamesAreRefused() {
        String name = "Bea " + UUID.randomUUID();
        String other = "Cid " + UUID.randomUUID();
        ContactsActivyty contacts = Robolectric.buildActivity(ContactsActivyty.class).setup().get();
        idle();
        contacts.findViewById(R.id.fab_add_contacts_note).performClick();
        submitContact(name, "");
        // An empty number is refused with the Fields required toast and nothing is stored; the
        // next call then submits a number so the contact is saved.
        assertEquals("Fields required", ShadowToast.getTextOfLatestToast());
        assertEquals(0, count(name));
        submitContact(name, "111");
        contacts.findViewById(R.id.fab_add_contacts_note).performClick();
        submitContact(other, "222");

        // a second contact under a taken name, or an edit onto one, changes nothing
        contacts.findViewById(R.id.fab_add_contacts_note).performClick();
        submitContact(name, "333");
        // showAddContactAlert opens the dialog on the existing contact other. Renaming it to name,
        // which is taken, must leave both contacts as they were, just as the earlier add of 333
        // under name must.
        contacts.showAddContactAlert(other, "222");
        submitContact(name, "222");
        assertEquals(1, count(other));
        Cursor kept = ContactsSelection.getInstance().searchContact(name);
        assertEquals(1, kept.getCount());
        // The kept contact still holds 111, so neither the refused add nor the refused edit
        // overwrote it.
        assertEquals("111", kept.getString(kept.getColumnIndexOrThrow("contact_number")));
    }
}
