/*
 * Shows a sort picker for folder lists and saves the chosen order in SharedPref, under a key
 * picked by the type of the host activity (image, video, audio or file screens). showSortingDialog
 * inflates and shows the dialog. getSortingImagesButtons then binds four arrow buttons, hides
 * three rows and tints the arrow that matches the stored choice. sortingClick wires each arrow to
 * saveSortingChoise with codes 3 to 6, which stores the code, dismisses the dialog and posts
 * Events.ReloadAdapter on the default EventBus. The single shared instance keeps the activity and
 * views in fields, so each showing runs these steps in that order.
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
import com.torreza.vault.audios.Audios_Fragments_Activity;
import com.torreza.vault.eventbus.Events;
import com.torreza.vault.files.Files_Fragments_Activity;
import com.torreza.vault.image.Images_Fragments_Activity;
import com.torreza.vault.utils.SharedPref;
import com.torreza.vault.video.Videos_Fragments_Activity;

import org.greenrobot.eventbus.EventBus;

public class SortingFoldersDialog {

    public String TAG = SortingFoldersDialog.class.getCanonicalName();
    ConstraintLayout delete_constr, file_size_constr, added_constr;
    Activity activity;
    ImageView created_asc_button, created_desc_button, name_asc_button, name_desc_button;
    /**
     * Created on the first getInstance call and reused afterwards, so the fields above always hold
     * the views and activity of the most recently shown dialog.
     */
    private static SortingFoldersDialog instance = null;

    private SortingFoldersDialog() {

    }

    public static SortingFoldersDialog getInstance() {
        if (instance == null) {
            instance = new SortingFoldersDialog();
        }
        return instance;
    }

    public void showSortingDialog(Activity activity) {
        // Stored before the buttons are bound, because both the highlight and the save step choose
        // their SharedPref key from this activity's runtime type.
        this.activity = activity;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_sorting, null, false);
        builder.setView(dialogView);
        final AlertDialog alertDialog = builder.create();

        if (alertDialog.getWindow() != null) {
            alertDialog.getWindow().getAttributes().windowAnimations = R.style.SlidingDialogAnimation;
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        alertDialog.show();

        // Binding runs on every showing because each call inflates a fresh layout, and
        // sortingClick needs these freshly bound, non-null buttons.
        getSortingImagesButtons(dialogView);
        sortingClick(alertDialog);

    }


    public void getSortingImagesButtons(View view) {

        created_asc_button = view.findViewById(R.id.created_asc_button);
        created_desc_button = view.findViewById(R.id.created_desc_button);

        name_asc_button = view.findViewById(R.id.name_asc_button);
        name_desc_button = view.findViewById(R.id.name_desc_button);

        added_constr = view.findViewById(R.id.added_constr);
        // Only the created and name rows stay visible here; the added, file size and delete rows
        // of the shared layout are hidden for folders.
        added_constr.setVisibility(View.GONE);

        file_size_constr = view.findViewById(R.id.file_size_constr);
        file_size_constr.setVisibility(View.GONE);

        delete_constr = view.findViewById(R.id.delete_constr);
        delete_constr.setVisibility(View.GONE);


        // When the activity is none of these four types, no stored value is read and no arrow gets
        // tinted.
        if (activity instanceof Images_Fragments_Activity) {
            highlightArrow(SharedPref.get_Image_folders_Sorting());

        } else if (activity instanceof Videos_Fragments_Activity) {
            highlightArrow(SharedPref.get_Video_folders_Sorting());

        } else if (activity instanceof Audios_Fragments_Activity) {
            highlightArrow(SharedPref.get_Audio_folders_Sorting());

        } else if (activity instanceof Files_Fragments_Activity) {
            highlightArrow(SharedPref.get_Fildes_folders_Sorting());
        }
    }


    /**
     * Maps a stored code to its arrow: 3 is created ascending, 4 created descending, 5 name
     * ascending, 6 name descending. Any other value leaves all four arrows untinted, and since the
     * layout is new each time, at most one arrow is ever tinted.
     */
    public void highlightArrow(int sortingType) {
        switch (sortingType) {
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


    public void sortingClick(AlertDialog alertDialog) {

        // Each arrow saves the same code that highlightArrow reads back: tapping name_desc_button
        // saves 6, and the next opening tints name_desc_button.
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

    public void saveSortingChoise(AlertDialog alertDialog, int sortingType) {
        // For an activity outside the four types nothing is stored, but the dialog still closes
        // and the reload event is still posted.
        if (activity instanceof Images_Fragments_Activity) {
            SharedPref.set_Image_Folders_Sorting(sortingType);
        } else if (activity instanceof Videos_Fragments_Activity) {
            SharedPref.set_Video_Folders_Sorting(sortingType);
        } else if (activity instanceof Audios_Fragments_Activity) {
            SharedPref.set_Audio_Folders_Sorting(sortingType);
        } else if (activity instanceof Files_Fragments_Activity) {
            SharedPref.set_Fildes_Folders_Sorting(sortingType);
        }

        alertDialog.dismiss();
        // Posted only after the new value is written, so any subscriber that rereads SharedPref
        // while handling the event sees the new order.
        EventBus.getDefault().post(new Events.ReloadAdapter());
    }

}
