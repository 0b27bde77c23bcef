/*
 * Shows the sorting dialog for one media category chosen by a type number, with added, created,
 * name and file size arrows and the delete row hidden. showSortingDialog records the activity and
 * type, then inflates dialog_sorting under MyDialogTheme and shows it. getSortingImagesButtons
 * finds the eight arrows and tints the one matching the category's saved code, and sortingClick
 * gives each arrow a code from 1 to 8. A click writes that code to the category's preference,
 * dismisses the dialog and posts Events.ReloadAdapter on the default EventBus. Type and views are
 * fields of one lazily created instance, so they hold the values from the latest showSortingDialog
 * call.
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

public class SortingFilesDialog {

    public String TAG = SortingFilesDialog.class.getCanonicalName();

    private static SortingFilesDialog instance;

    private SortingFilesDialog() {
    }

    /**
     * Created on the first call and reused afterwards, so fileType and the view fields persist
     * until the next showSortingDialog overwrites them.
     */
    public static SortingFilesDialog getInstance() {
        if (instance == null) {
            instance = new SortingFilesDialog();
        }
        return instance;
    }


    Activity activity;
    /**
     * Read by both getSortingImagesButtons and saveSortingChoise. A value outside 1 to 4 tints no
     * arrow, and a click then saves nothing but still dismisses the dialog and posts the reload
     * event.
     */
    int fileType; //1=image, 2=video, 3=audio, 4=file

    ImageView added_asc_button, added_desc_button, created_asc_button, created_desc_button, name_asc_button, name_desc_button, file_size_asc_button, file_size_desc_button;
    ConstraintLayout file_delete_constr;

    public void showSortingDialog(Activity act, int type) {
        activity = act;
        // Must be set before getSortingImagesButtons runs, because that method picks the
        // preference to highlight from this field.
        fileType = type;

        // Unlike the other two sorting dialogs, which share the same layout, this builder applies
        // R.style.MyDialogTheme.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity, R.style.MyDialogTheme);

        LayoutInflater inflater = LayoutInflater.from(activity);
        View dialoglayout = inflater.inflate(R.layout.dialog_sorting, null, false);

        alertDialogBuilder.setView(dialoglayout);

        AlertDialog alertDialog = alertDialogBuilder.create();


        if (alertDialog.getWindow() != null) {
            alertDialog.getWindow().getAttributes().windowAnimations = R.style.SlidingDialogAnimation;
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        alertDialog.show();

        // sortingClick reads the button fields assigned here, so it has to come second or it would
        // find them null on first use.
        getSortingImagesButtons(dialoglayout);
        sortingClick(alertDialog);

    }


    public void getSortingImagesButtons(View v) {

        added_asc_button = v.findViewById(R.id.added_asc_button);
        added_desc_button = v.findViewById(R.id.added_desc_button);

        created_asc_button = v.findViewById(R.id.created_asc_button);
        created_desc_button = v.findViewById(R.id.created_desc_button);

        name_asc_button = v.findViewById(R.id.name_asc_button);
        name_desc_button = v.findViewById(R.id.name_desc_button);

        file_size_asc_button = v.findViewById(R.id.file_size_asc_button);
        file_size_desc_button = v.findViewById(R.id.file_size_desc_button);

        file_delete_constr = v.findViewById(R.id.delete_constr);
        file_delete_constr.setVisibility(View.GONE);

        // For example, type 2 reads the video sorting preference; if that holds 7,
        // file_size_asc_button is tinted.
        if (fileType == 1) {
            highlightArrow(SharedPref.get_Image_Sorting());
        } else if (fileType == 2) {
            highlightArrow(SharedPref.get_Video_Sorting());
        } else if (fileType == 3) {
            highlightArrow(SharedPref.get_Audio_Sorting());
        } else if (fileType == 4) {
            highlightArrow(SharedPref.get_File_Sorting());
        }


    }

    /**
     * Codes 1 to 8 map in ascending and descending pairs to the added, created, name and file size
     * arrows, and any other value tints nothing. The codes 3 to 6 match those used by the other
     * sorting dialogs for the same arrows.
     */
    public void highlightArrow(int fileSortingType) {

        switch (fileSortingType) {
            case 1:
                added_asc_button.setColorFilter(SharedPref.get_Theme_Color());
                break;
            case 2:
                added_desc_button.setColorFilter(SharedPref.get_Theme_Color());
                break;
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
            case 7:
                file_size_asc_button.setColorFilter(SharedPref.get_Theme_Color());
                break;
            case 8:
                file_size_desc_button.setColorFilter(SharedPref.get_Theme_Color());
                break;

        }

    }


    /**
     * Every listener passes the code that highlightArrow assigns to the same arrow, so the choice
     * made here is the one tinted on the next open.
     */
    public void sortingClick(AlertDialog alertDialog) {

        added_asc_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveSortingChoise(alertDialog, 1);
            }
        });

        added_desc_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveSortingChoise(alertDialog, 2);
            }
        });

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


    }

    /**
     * The category test mirrors getSortingImagesButtons, so a code saved for type 1 is the one
     * read back when the image dialog next opens.
     */
    public void saveSortingChoise(AlertDialog alertDialog, int choise) {
        if (fileType == 1) {
            SharedPref.set_Image_Sorting(choise);
        } else if (fileType == 2) {
            SharedPref.set_Video_Sorting(choise);
        } else if (fileType == 3) {
            SharedPref.set_Audio_Sorting(choise);
        } else if (fileType == 4) {
            SharedPref.set_File_Sorting(choise);
        }
        // Dismissal and the reload post happen on every click, even when fileType matched no
        // preference.
        alertDialog.dismiss();
        EventBus.getDefault().post(new Events.ReloadAdapter());
    }


}
