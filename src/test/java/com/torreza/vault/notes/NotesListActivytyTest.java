/*
 * Covers the notes feature from end to end. A note is written in AddNoteActivity, listed newest
 * first in NotesListActivyty, reopened and edited, then renamed and deleted from the list's edit
 * mode. Other cases check that a tap in edit mode selects only the tapped note, and that blank
 * fields block saving. Storage is checked through NotesSelection's title search, and each title
 * carries a random UUID so that notes left in the shared database by other cases do not match.
 * Screens are chained by building each next activity from the intent the previous one started, and
 * idle() lets the list's posted work finish between steps.
 */
package com.torreza.vault.notes;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torreza.vault.MediaTestSupport;
import com.torreza.vault.R;
import com.torreza.vault.database.DBHelper;
import com.torreza.vault.database.NotesSelection;
import com.torreza.vault.home.Home_Activity;
import com.torreza.vault.model.Notes_Model;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class NotesListActivytyTest {

    private static void idle() {
        // Advances the main looper by half a second, enough to run the list's posted loading. Each
        // step that changes the list is followed by a call to this method.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** The newest note's row (the list is sorted by last update, newest first). */
    private static View firstRow(NotesListActivyty notes) {
        RecyclerView list = notes.findViewById(R.id.recyclerview);
        // A RecyclerView creates no view holders until it is measured and laid out, so
        // findViewHolderForAdapterPosition would find nothing without this. The 1000 by 2000 box
        // leaves room for the first row.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list.findViewHolderForAdapterPosition(0).itemView;
    }

    private static String stored(String title, String column) {
        Cursor c = NotesSelection.getInstance().searchNotes(title);
        // When the match count is not exactly one, the count is returned in place of a value, so a
        // failed assertion shows how many notes matched. After a deletion, the expected text is "0
        // notes".
        return c.getCount() == 1 ? c.getString(c.getColumnIndexOrThrow(column)) : c.getCount() + " notes";
    }

    @Test
    public void noteIsWrittenEditedRenamedAndDeleted() {
        String title = "Groceries " + UUID.randomUUID();
        Home_Activity home = Robolectric.buildActivity(Home_Activity.class).setup().get();
        RecyclerView drawer = home.findViewById(R.id.recyclerview);
        // Drawer entry 2 opens the notes list.
        drawer.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.layoutItem).performClick();
        NotesListActivyty list = Robolectric.buildActivity(NotesListActivyty.class, shadowOf(home).getNextStartedActivity()).setup().get();
        idle();

        list.findViewById(R.id.fab_add_contacts_note).performClick();
        AddNoteActivity add = Robolectric.buildActivity(AddNoteActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        ((EditText) add.findViewById(R.id.note_title)).setText(title);
        ((EditText) add.findViewById(R.id.note_content)).setText("milk");
        // item_ok saves the new note and then starts the list, which the following lines build
        // from that intent.
        shadowOf(add).clickMenuItem(R.id.item_ok);
        assertEquals("milk", stored(title, "note_content"));
        NotesListActivyty notes = Robolectric.buildActivity(NotesListActivyty.class, shadowOf(add).getNextStartedActivity()).setup().get();
        idle();
        assertEquals(title, ((TextView) firstRow(notes).findViewById(R.id.note_title)).getText().toString());

        // a tap opens the note with its text; saving keeps the edit
        firstRow(notes).performClick();
        AddNoteActivity edit = Robolectric.buildActivity(AddNoteActivity.class, shadowOf(notes).getNextStartedActivity()).setup().get();
        EditText content = edit.findViewById(R.id.note_content);
        assertEquals("milk", content.getText().toString());
        content.setText("milk, bread");
        // item_save stores the edited text under the same title, so the search still finds exactly
        // one note.
        shadowOf(edit).clickMenuItem(R.id.item_save);
        assertEquals("milk, bread", stored(title, "note_content"));

        // select it in edit mode, rename it, then delete it
        NotesListActivyty again = Robolectric.buildActivity(NotesListActivyty.class).setup().get();
        idle();
        // This list was built without an intent and reads the database afresh. item_edit switches
        // it into selection mode, where a tap on a row selects the row instead of opening it.
        shadowOf(again).clickMenuItem(R.id.item_edit);
        idle();
        firstRow(again).performClick();
        idle();
        again.findViewById(R.id.rename).performClick();
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.et_title)).setText("Shopping " + title);
        rename.findViewById(R.id.btn_submit).performClick();
        idle();
        assertEquals("milk, bread", stored("Shopping " + title, "note_content"));

        firstRow(again).performClick();
        idle();
        again.findViewById(R.id.delete).performClick();
        // The positive button of the confirmation dialog carries out the deletion.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("0 notes", stored(title, "note_content"));
    }

    @Test
    public void inEditModeATapSelectsTheTappedNoteAndNotAnotherWhoseTitleHoldsItsTitle() {
        String title = "Shop " + UUID.randomUUID();
        // Timestamps set one minute ahead put both notes above all others in the newest-first
        // list. The list note is one millisecond newer, so it comes first, and its title begins
        // with the shorter title.
        long soon = System.currentTimeMillis() + 60_000;
        String noteId = UUID.randomUUID().toString();
        String listId = UUID.randomUUID().toString();
        DBHelper.getInstance().addNote(new Notes_Model(noteId, title, "milk", soon, soon, 0));
        DBHelper.getInstance().addNote(new Notes_Model(listId, title + " list", "eggs", soon + 1, soon + 1, 0));
        try {
            NotesListActivyty notes = Robolectric.buildActivity(NotesListActivyty.class).setup().get();
            idle();
            shadowOf(notes).clickMenuItem(R.id.item_edit);
            idle();
            // The tap goes to the row found for the shorter title. The selection must then hold
            // one note with exactly that title, and not the list note.
            MediaTestSupport.row(notes.findViewById(R.id.recyclerview), title).performClick();
            idle();
            Cursor selected = NotesSelection.getInstance().getAllSelectedNotes();
            assertEquals(1, selected.getCount());
            assertEquals(title, selected.getString(selected.getColumnIndexOrThrow("note_title")));
            selected.close();
        } finally {
            // Both notes go, so the newest-first rows of the other cases are their own.
            NotesSelection.getInstance().selectUnselectNote(noteId, 1);
            NotesSelection.getInstance().selectUnselectNote(listId, 1);
            NotesSelection.getInstance().deleteAllSelectedNotes();
        }
    }

    @Test
    public void noteWithABlankFieldIsNotSaved() {
        String title = "Blank " + UUID.randomUUID();
        AddNoteActivity add = Robolectric.buildActivity(AddNoteActivity.class).setup().get();
        EditText titleField = add.findViewById(R.id.note_title);
        EditText content = add.findViewById(R.id.note_content);
        content.setText("text without a title");
        shadowOf(add).clickMenuItem(R.id.item_save);
        assertEquals(add.getString(R.string.field_required), String.valueOf(titleField.getError()));

        titleField.setText(title);
        // Whitespace alone counts as blank, so the content field gets the required-field error
        // even though the title is now filled.
        content.setText("   ");
        shadowOf(add).clickMenuItem(R.id.item_save);
        assertEquals(add.getString(R.string.field_required), String.valueOf(content.getError()));
        // OK with a blank field leaves the screen without saving
        shadowOf(add).clickMenuItem(R.id.item_ok);
        assertEquals(true, add.isFinishing());
        assertEquals("0 notes", stored(title, "note_content"));
    }
}
