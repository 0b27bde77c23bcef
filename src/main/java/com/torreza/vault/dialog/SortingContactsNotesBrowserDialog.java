/*
 * Shows the shared sorting dialog on the contacts and notes screens, hiding the rows of the common
 * layout that do not apply. showSortingDialog inflates dialog_sorting and shows it;
 * getSortingImagesButtons then finds the arrows, hides rows and tints the saved choice, and
 * sortingClick attaches the listeners. A click stores its code in the preference that matches the
 * activity type, dismisses the dialog and posts Events.ReloadAdapter on the default EventBus. All
 * state sits in fields of one lazily created instance, and each showSortingDialog call overwrites
 * the previous activity and views.
 */
package com.torreza.vault.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.torreza.vault.R;
import com.torreza.vault.contacts.ContactsActivyty;
import com.torreza.vault.eventbus.Events;
import com.torreza.vault.notes.NotesListActivyty;
import com.torreza.vault.utils.SharedPref;

import org.greenrobot.eventbus.EventBus;

public class SortingContactsNotesBrowserDialog {

    public String TAG = SortingContactsNotesBrowserDialog.class.getCanonicalName();

    private static SortingContactsNotesBrowserDialog instance;

    private SortingContactsNotesBrowserDialog() {
    }

    /**
     * Created on the first call and returned unchanged afterwards, so field values carry over
     * between dialogs until the next showSortingDialog call replaces them.
     */
    public static SortingContactsNotesBrowserDialog getInstance() {
        if (instance == null) {
            instance = new SortingContactsNotesBrowserDialog();
        }
        return instance;
    }

    /**
     * Read by both the highlight step and the save step to choose between the contacts and notes
     * preferences; with any other activity type, nothing is highlighted and nothing is saved.
     */
    Activity activity;

    ImageView created_asc_button, created_desc_button, name_asc_button, name_desc_button;
    ConstraintLayout added_constr, created_constr, file_size_constr, file_delete_constr;

    public void showSortingDialog(Activity act) {

        activity = act;

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);

        LayoutInflater inflater = LayoutInflater.from(activity);
        View dialoglayout = inflater.inflate(R.layout.dialog_sorting, null, false);

        alertDialogBuilder.setView(dialoglayout);

        final AlertDialog alertDialog = alertDialogBuilder.create();

        if (alertDialog.getWindow() != null) {
            alertDialog.getWindow().getAttributes().windowAnimations = R.style.SlidingDialogAnimation;
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        alertDialog.show();

        // getSortingImagesButtons must run before sortingClick, because sortingClick uses the
        // button fields it fills; on a first use in the reverse order those fields would still be
        // null.
        getSortingImagesButtons(dialoglayout);
        sortingClick(alertDialog);

    }

    public void getSortingImagesButtons(View v) {

        name_asc_button = v.findViewById(R.id.name_asc_button);
        name_desc_button = v.findViewById(R.id.name_desc_button);

        created_asc_button = v.findViewById(R.id.created_asc_button);
        created_desc_button = v.findViewById(R.id.created_desc_button);

        added_constr = v.findViewById(R.id.added_constr);
        added_constr.setVisibility(View.GONE);

        created_constr = v.findViewById(R.id.created_constr);

        file_size_constr = v.findViewById(R.id.file_size_constr);
        file_size_constr.setVisibility(View.GONE);

        file_delete_constr = v.findViewById(R.id.delete_constr);
        file_delete_constr.setVisibility(View.GONE);

        // Contacts screens also hide the created row, which leaves only the name arrows; notes
        // screens keep both the created and the name arrows.
        if (activity instanceof ContactsActivyty) {
            highlightArrow(SharedPref.get_Contacts_Sorting());
            created_constr.setVisibility(View.GONE);
        } else if (activity instanceof NotesListActivyty) {
            highlightArrow(SharedPref.get_Notes_Sorting());
        }

    }


    /**
     * Only codes 3 to 6 tint an arrow; any other stored value leaves every arrow untinted. For
     * example, a stored notes sorting of 5 tints name_asc_button in the theme colour.
     */
    public void highlightArrow(int fileSortingType) {
        switch (fileSortingType) {
            case 3:
                created_asc_button.setColorFilter(SharedPref.get_Theme_Color());
                break;
            case 4:
                created_desc_button.setColorFilter(SharedPref.get_Theme_Color());
                break;
            case 5:
                name_asc_button.setColorFilter(SharedPref.get_Theme_Color());
                break;
            case 6:
                name_desc_button.setColorFilter(SharedPref.get_Theme_Color());
                break;

        }

    }


    /**
     * Each code matches the one highlightArrow uses for the same view: 3 and 4 for the created
     * arrows, 5 and 6 for the name arrows. As a result, the saved choice is tinted the next time
     * the dialog opens.
     */
    public void sortingClick(AlertDialog alertDialog) {

        created_asc_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveSortingChoise(alertDialog, 3);
            }
        });

        created_desc_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveSortingChoise(alertDialog, 4);
            }
        });

        name_asc_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveSortingChoise(alertDialog, 5);
            }
        });

        name_desc_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveSortingChoise(alertDialog, 6);
            }
        });

    }

    /**
     * The preference is written before ReloadAdapter is posted, so a subscriber that reads the
     * sorting preference on that event sees the new code. Dismissal and the post happen even when
     * the activity matches neither type.
     */
    public void saveSortingChoise(AlertDialog alertDialog, int choise) {

        if (activity instanceof ContactsActivyty) {
            SharedPref.set_Contacts_Sorting(choise);
        } else if (activity instanceof NotesListActivyty) {
            SharedPref.set_Notes_Sorting(choise);
        }

        alertDialog.dismiss();
        EventBus.getDefault().post(new Events.ReloadAdapter());

    }


}
