/*
 * Shows the sorting dialog for deleted files, offering name, file size and delete arrows and
 * hiding the added and created rows of the shared dialog_sorting layout. showSortingDialog
 * inflates and shows the dialog, getSortingImagesButtons finds the six arrows, hides the two rows
 * and tints the arrow for the saved deleted-files code, and sortingClick ties each arrow to a code
 * from 5 to 10. A click saves that code to the deleted-files preference, dismisses the dialog and
 * posts Events.ReloadAdapter on the default EventBus. View references live in fields of one lazily
 * created instance and are refreshed on every showSortingDialog call.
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
import com.torreza.vault.eventbus.Events;
import com.torreza.vault.utils.SharedPref;

import org.greenrobot.eventbus.EventBus;

public class SortingDeletedFilesDialog {

    public String TAG = SortingDeletedFilesDialog.class.getCanonicalName();

    private static SortingDeletedFilesDialog instance;

    private SortingDeletedFilesDialog() {
    }

    /**
     * The first call creates the object and later calls return the same one, so the fields keep
     * the previous dialog's views until showSortingDialog replaces them.
     */
    public static SortingDeletedFilesDialog getInstance() {
        if (instance == null) {
            instance = new SortingDeletedFilesDialog();
        }
        return instance;
    }

    Activity activity;

    ImageView name_asc_button, name_desc_button,
            file_size_asc_button, file_size_desc_button, delete_asc_button, delete_desc_button;
    ConstraintLayout added_constr, created_constr;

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

        // sortingClick reads the button fields that getSortingImagesButtons assigns, so reversing
        // these calls would hit null fields on first use.
        getSortingImagesButtons(dialoglayout);
        sortingClick(alertDialog);

    }

    public void getSortingImagesButtons(View v) {

        delete_asc_button = v.findViewById(R.id.delete_asc_button);
        delete_desc_button = v.findViewById(R.id.delete_desc_button);

        name_asc_button = v.findViewById(R.id.name_asc_button);
        name_desc_button = v.findViewById(R.id.name_desc_button);

        file_size_asc_button = v.findViewById(R.id.file_size_asc_button);
        file_size_desc_button = v.findViewById(R.id.file_size_desc_button);

        added_constr = v.findViewById(R.id.added_constr);
        added_constr.setVisibility(View.GONE);

        created_constr = v.findViewById(R.id.created_constr);
        created_constr.setVisibility(View.GONE);

        // Unlike the contacts and notes dialog, this one reads a single preference whatever
        // activity is passed in.
        highlightArrow(SharedPref.get_Deleted_Files_Sorting());

    }

    /**
     * Codes 5 to 10 map in pairs to the name, file size and delete arrows, ascending first. For
     * example, a stored 8 tints file_size_desc_button, while any code outside 5 to 10 tints
     * nothing.
     */
    public void highlightArrow(int fileSortingType) {
        switch (fileSortingType) {
            case 5:
                name_asc_button.setColorFilter(SharedPref.get_Theme_Color());
                break;
            case 6:
                name_desc_button.setColorFilter(SharedPref.get_Theme_Color());
                break;
            case 7:
                file_size_asc_button.setColorFilter(SharedPref.get_Theme_Color());
                break;
            case 8:
                file_size_desc_button.setColorFilter(SharedPref.get_Theme_Color());
                break;
            case 9:
                delete_asc_button.setColorFilter(SharedPref.get_Theme_Color());
                break;
            case 10:
                delete_desc_button.setColorFilter(SharedPref.get_Theme_Color());
                break;

        }

    }

    /**
     * Each listener passes the same code that highlightArrow uses for that arrow, so the chosen
     * arrow is tinted the next time the dialog opens.
     */
    public void sortingClick(AlertDialog alertDialog) {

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

        file_size_asc_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveSortingChoise(alertDialog, 7);
            }
        });

        file_size_desc_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveSortingChoise(alertDialog, 8);
            }
        });

        delete_asc_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveSortingChoise(alertDialog, 9);
            }
        });

        delete_desc_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveSortingChoise(alertDialog, 10);
            }
        });

    }

    /**
     * Stores the code as given, and the listeners only pass 5 to 10. The preference is written
     * before the post, so a subscriber that reads the deleted-files sorting on ReloadAdapter sees
     * the new code.
     */
    public void saveSortingChoise(AlertDialog alertDialog, int choise) {

        SharedPref.set_Deleted_Files_Sorting(choise);
        alertDialog.dismiss();
        EventBus.getDefault().post(new Events.ReloadAdapter());

    }


}
