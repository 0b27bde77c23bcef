/*
 * Screen for writing a new note or editing an existing one. A "noteID" extra selects an existing
 * note: its title, content and timestamps are loaded into the views. With no extra, the first save
 * creates the id. Typing in either field enables the save menu item, and saving disables it again.
 * The OK item saves after an interstitial ad and opens the notes list. The home button and the
 * back key ask for confirmation through the exit dialog.
 */
package com.torreza.vault.notes;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.torreza.vault.R;
import com.torreza.vault.base.Base_Activity;
import com.torreza.vault.database.DBHelper;
import com.torreza.vault.database.NotesSelection;
import com.torreza.vault.model.Notes_Model;
import com.torreza.vault.utils.AdManagerIronSource;
import com.torreza.vault.utils.BaseUtils;
import com.torreza.vault.utils.TimeUtils;
import com.google.android.material.textfield.TextInputEditText;

import java.util.Calendar;
import java.util.UUID;

public class AddNoteActivity extends Base_Activity implements TextWatcher {


    TextView last_updated, last_created;

    TextInputEditText note_title, note_content;

    Cursor cursor;

    MenuItem menu_item_ok, menu_item_save;
    /**
     * noteID stays null until a new note is first saved. timeFormat is the pattern for the created
     * and updated labels.
     */
    String noteID, timeFormat = "yyyy/MM/dd HH:mm:ss";

    private final String TAG = AddNoteActivity.class.getCanonicalName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_add_note);

        // Null means a new note; saveNote assigns the id later.
        noteID = getIntent().getStringExtra("noteID");

        findViews();
        setupViews();

        setHeaderInfo(toolbar, null, getString(R.string.note), false);
        AdManagerIronSource.getInstance(this).tryToLoadAd();


    }

    private void findViews() {
        toolbar = findViewById(R.id.toolbar);

        note_title = findViewById(R.id.note_title);
        note_content = findViewById(R.id.note_content);
        last_updated = findViewById(R.id.last_updated);
        last_created = findViewById(R.id.last_created);

    }

    public void setupViews() {

        // Reads the stored title, content and millisecond timestamps from the row returned for
        // this id.
        if (noteID != null) {
            cursor = NotesSelection.getInstance().selectNoteByID(noteID);
            note_title.setText(cursor.getString(cursor.getColumnIndexOrThrow("note_title")));
            note_content.setText(cursor.getString(cursor.getColumnIndexOrThrow("note_content")));
            String created_date = TimeUtils.formatTimestamp(cursor.getLong(cursor.getColumnIndexOrThrow("note_creation_date")), timeFormat);
            String updated_date = TimeUtils.formatTimestamp(cursor.getLong(cursor.getColumnIndexOrThrow("note_updated_date")), timeFormat);
            cursor.close();
            last_created.setText(getString(R.string.created_date, created_date));
            last_updated.setText(getString(R.string.updated_date, updated_date));
        }

        // Listeners are attached after the fields are filled, so loading an existing note does not
        // count as an edit.
        note_title.addTextChangedListener(this);
        note_content.addTextChangedListener(this);


    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.image_menu, menu);
        menu_item_ok = menu.findItem(R.id.item_ok);
        menu_item_save = menu.findItem(R.id.item_save);


        menu_item_ok.setVisible(true);
        menu_item_save.setVisible(true);

        // Save starts disabled and is only enabled by a text change through onTextChanged.
        disableSaveIcon();

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                showExitAlertDialog(this, getString(R.string.exit),getString(R.string.exit_confirmation), "add_notes", "add_notes");
                break;

            case R.id.item_ok:
                // If either field is blank, OK leaves without saving. Calling onBackPressed
                // directly skips the confirmation that the back key shows.
                if (note_title.getText().toString().trim().length() == 0 || note_content.getText().toString().trim().length() == 0 ) {

                    onBackPressed();
                } else {

                    // Saving and navigation run only in the callback passed to the interstitial
                    // call. If saving throws, the error is logged and the screen stays open.
                    AdManagerIronSource.getInstance(this).showInterstitial(new Runnable() {
                        @Override
                        public void run() {
                            try{
                                saveNote();
                                startActivity(new Intent(AddNoteActivity.this, NotesListActivyty.class));
                                finish();
                            }catch (Exception e){
                                Log.d(TAG,e.toString());
                            }

                        }
                    }, "add_notes", "add_notes");
                }

                break;

            case R.id.item_save:
                // The title is checked before the content, so only the first blank field shows an
                // error. A successful save stays on this screen.
                if (note_title.getText().toString().trim().length() == 0) {
                    note_title.setError(getString(R.string.field_required));

                } else {

                    if (note_content.getText().toString().trim().length() == 0 ) {

                        note_content.setError(getString(R.string.field_required));

                    } else {
                        saveNote();
                    }

                }

                break;

        }


        return super.onOptionsItemSelected(item);
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {


    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Any edit in either field enables save, even one that restores the saved text.
        enableSaveIcon();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    public void saveNote() {

        // Save stays disabled until the next edit.
        disableSaveIcon();


        String note_title_str = note_title.getText().toString();
        String note_content_str = note_content.getText().toString();

        long updated_date = Calendar.getInstance().getTimeInMillis();
        long creation_date;
        // The generated id is kept in noteID, so later saves from this screen reuse it and read
        // back the stored creation date.
        if (noteID == null){
            noteID=UUID.randomUUID().toString();
            creation_date= Calendar.getInstance().getTimeInMillis();

        }
        else {
            // The creation date is reread from the stored row so it survives every update; only
            // updated_date moves to now.
            cursor = NotesSelection.getInstance().selectNoteByID(noteID);
            creation_date=cursor.getLong(cursor.getColumnIndexOrThrow("note_creation_date"));
            cursor.close();

        }

        Notes_Model model = new Notes_Model(noteID, note_title_str, note_content_str, creation_date, updated_date,0);
        DBHelper.getInstance().addNote(model);


    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key never reaches the default handling; all other keys do.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showExitAlertDialog(this, getString(R.string.exit),getString(R.string.exit_confirmation), "add_notes", "add_notes");

        } else
            return super.onKeyDown(keyCode, event);


        // back is handled by the exit confirmation dialog
        return false;
    }


    public void disableSaveIcon() {
        if (menu_item_save != null) {
            menu_item_save.setEnabled(false);
            // An alpha of 80 out of 255 dims the icon to show that save is disabled;
            // enableSaveIcon restores full opacity.
            menu_item_save.getIcon().setAlpha(80);
        }
    }

    public void enableSaveIcon() {
        if (menu_item_save != null) {
            menu_item_save.setEnabled(true);
            menu_item_save.getIcon().setAlpha(255);

        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Applies the swipe-back transition after the default back handling.
        BaseUtils.getInstance().swipeBackBetweenActivities(this);
    }
}
