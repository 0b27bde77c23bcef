/*
 * Handles clicks for the vault's list screens by mapping each view id to a dialog, a new screen or
 * a method on the hosting Base_Activity. It also runs a small floating action button menu in which
 * fab_add shows or hides a camera button and a gallery button. Three fields are shared by onClick,
 * animateFAB and hideFabs: the button references, the isFABOpen flag and the folder_model given at
 * construction. findViews must fill the button fields before animateFAB or hideFabs runs. The
 * instance receives events from EventBus from construction until its activity is destroyed.
 */
package com.torreza.vault.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Toast;

import com.torreza.vault.R;
import com.torreza.vault.audios.Audios_Fragments_Activity;
import com.torreza.vault.base.Base_Activity;
import com.torreza.vault.contacts.ContactsActivyty;
import com.torreza.vault.database.ContactsSelection;
import com.torreza.vault.database.FilesSelection;
import com.torreza.vault.database.FoldersSelection;
import com.torreza.vault.database.NotesSelection;
import com.torreza.vault.dialog.SortingContactsNotesBrowserDialog;
import com.torreza.vault.dialog.SortingFilesDialog;
import com.torreza.vault.dialog.SortingFoldersDialog;
import com.torreza.vault.eventbus.Events;
import com.torreza.vault.files.Files_Fragments_Activity;
import com.torreza.vault.fragments.Folders_fragment_list;
import com.torreza.vault.image.Images_Fragments_Activity;
import com.torreza.vault.model.Contacts_Model;
import com.torreza.vault.model.Folder_Model;
import com.torreza.vault.model.Notes_Model;
import com.torreza.vault.notes.AddNoteActivity;
import com.torreza.vault.notes.NotesListActivyty;
import com.torreza.vault.video.Videos_Fragments_Activity;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CustomOnClickListener implements View.OnClickListener {

    /**
     * Tag used by every Log.d call that records an exception caught in this class.
     */
    public String TAG = CustomOnClickListener.class.getCanonicalName();
    /**
     * Every cast in this class assumes this is a Base_Activity, including the cast in the
     * constructor.
     */
    Activity activity;
    /**
     * May be null, in which case the fab_add click looks up or creates a default folder for the
     * current screen.
     */
    Folder_Model folder_model;

    private FloatingActionButton fabCamera;
    private FloatingActionButton fabGallery;
    private FloatingActionButton fab_add;

    private final Animation fab_open;
    private final Animation fab_close;
    private final Animation rotate_forward;
    private final Animation rotate_backward;

    /**
     * Set to true when animateFAB opens the menu and to false when it closes it, so each call
     * reverses the last one.
     */
    private boolean isFABOpen = false;
    private final boolean isfab3Open = false;

    /**
     * Loads the four animations once here so every open or close of the menu reuses them.
     */
    public CustomOnClickListener(Activity activity, Folder_Model folder_model) {
        this.activity = activity;
        this.folder_model = folder_model;

        fab_open = android.view.animation.AnimationUtils.loadAnimation(activity, R.anim.fab_open);
        fab_close = android.view.animation.AnimationUtils.loadAnimation(activity, R.anim.fab_close);
        rotate_forward = android.view.animation.AnimationUtils.loadAnimation(activity, R.anim.rotate_forward);
        rotate_backward = android.view.animation.AnimationUtils.loadAnimation(activity, R.anim.rotate_backward);

        // Checks first so the same instance is not registered on the bus twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The bus lets go of the listener, and so of its activity, when that activity is destroyed.
        ((Base_Activity) activity).getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
            if (event == Lifecycle.Event.ON_DESTROY) EventBus.getDefault().unregister(this);
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Sort dialog for contacts, notes and browser lists; any error is logged and shown as
            // a toast instead of being thrown.
            case R.id.sortBy:
                try {
                    SortingContactsNotesBrowserDialog.getInstance().showSortingDialog(activity);
                } catch (Exception e) {
                    Log.d(TAG, e.toString());
                    Toast.makeText(activity, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.fab_add:
                try {

                    // Looks up the buttons on each tap so that the animateFAB call below has
                    // non-null views to animate.
                    findViews();

                    // Image and video folders open the camera/gallery menu, other types open the folder directly
                    if (folder_model != null) {
                        if (folder_model.folder_type == 1 || folder_model.folder_type == 2) {
                            animateFAB(folder_model);
                        } else {
                            ((Base_Activity) activity).startFolderActivity(folder_model, folder_model.folder_type);
                        }
                    } else {
                        // For example, in Videos_Fragments_Activity the name becomes "Default
                        // videos" and the type becomes 2, so the folder found or created below
                        // opens the camera and gallery menu.
                        int folderType = 0;

                        String name = "";
                        if (activity instanceof Images_Fragments_Activity) {
                            name = "Default images";
                            folderType = 1;
                        } else if (activity instanceof Videos_Fragments_Activity) {
                            name = "Default videos";
                            folderType = 2;

                        } else if (activity instanceof Audios_Fragments_Activity) {
                            name = "Default audios";
                            folderType = 3;

                        } else if (activity instanceof Files_Fragments_Activity) {
                            name = "Default files";
                            folderType = 4;
                        }

                        // Finds the screen's default folder by type and name; if no row comes
                        // back, the folder is created and the lookup runs again.
                        Cursor folder = FoldersSelection.getInstance().getFolderByNameAndType(folderType, name);

                        if (folder != null && folder.getCount() > 0) {
                            Folder_Model model = new Folder_Model(folder);

                            if (model.folder_type == 1 || model.folder_type == 2) {
                                animateFAB(model);
                            } else {
                                ((Base_Activity) activity).startFolderActivity(model, model.folder_type);
                            }
                        } else {
                            ((Base_Activity) activity).createDefaultFolder(name, folderType);

                            Cursor folder_ = FoldersSelection.getInstance().getFolderByNameAndType(folderType, name);

                            if (folder_ != null && folder_.getCount() > 0) {
                                Folder_Model model = new Folder_Model(folder_);

                                if (model.folder_type == 1 || model.folder_type == 2) {
                                    animateFAB(model);
                                } else {
                                    ((Base_Activity) activity).startFolderActivity(model, model.folder_type);
                                }
                            }
                            if (folder_ != null) folder_.close();
                        }
                        // The first cursor is closed on both paths, after the second cursor has
                        // been used and closed.
                        if (folder != null) folder.close();
                    }
                } catch (Exception e) {
                    Log.d(TAG, e.toString());
                    Toast.makeText(activity, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.fab_add_contacts_note:
                // The same button adds a contact on the contacts screen and opens the note editor
                // on the notes screen; on any other screen it does nothing.
                if (activity != null) {
                    if (activity instanceof ContactsActivyty) {
                        ((Base_Activity) activity).showAddContactAlert(null, null);
                    } else if (activity instanceof NotesListActivyty) {
                        Intent intent = new Intent(activity, AddNoteActivity.class);
                        activity.startActivity(intent);
                    }
                }
                break;
            case R.id.sortBy_folder:
                SortingFoldersDialog.getInstance().showSortingDialog(activity);
                break;
            case R.id.sortBy_files:
                // Sorting files needs the folder's type, so without a folder the user only sees an
                // error toast.
                if (folder_model != null) {
                    SortingFilesDialog.getInstance().showSortingDialog(activity, folder_model.folder_type);
                } else {
                    Toast.makeText(activity, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.rename_folder:
                try {
                    // Builds the model from the selected folders cursor and closes the cursor
                    // before the rename dialog opens.
                    Cursor c = FoldersSelection.getInstance().getAllSelectedFolders();
                    Folder_Model folder = new Folder_Model(c);
                    c.close();
                    ((Base_Activity) activity).showAddFolderAlert(folder.folder_type, folder, false);
                } catch (Exception e) {
                    Toast.makeText(activity, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
                    Log.d(TAG, e.toString());
                }
                break;
            case R.id.delete_folder:
                // Passes true here for a folder delete; the delete_files and delete ids below pass
                // false.
                MovingFiles.getInstance().showDeleteAlertDialog(true, activity, folder_model);
                break;
            case R.id.rename:
                if (activity != null) {
                    if (activity instanceof ContactsActivyty) {
                        Cursor c = ContactsSelection.getInstance().getAllSelectedContacts();

                        // When nothing is selected, no dialog opens, but the cursor is still
                        // closed.
                        if (c.getCount() > 0) {
                            Contacts_Model contact_model = new Contacts_Model(c);
                            ((Base_Activity) activity).showAddContactAlert(contact_model.contact_Name, contact_model.contact_Number);
                        }
                        c.close();
                    } else if (activity instanceof NotesListActivyty) {
                        Cursor c = NotesSelection.getInstance().getAllSelectedNotes();

                        if (c.getCount() > 0) {
                            Notes_Model notes_Model = new Notes_Model(c);
                            ((Base_Activity) activity).showRenameAlert(null, notes_Model);
                        }
                        c.close();
                    }
                }
                break;
            case R.id.selected_folder_constr:
                try {
                    // Slides up the folder picker container, then loads the folder list into it.
                    AnimationUtils.getInstance().slideUp(((Base_Activity) activity).fragment_folder_constr);
                    ((Base_Activity) activity).setupBottomFoldersFragment(R.id.frame_container_folders_list, folder_model);
                } catch (Exception e) {
                    Toast.makeText(activity, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
                    Log.d(TAG, e.toString());
                }
                break;
            case R.id.move_files:
            case R.id.restore_files:
                // Move and restore share this path: a new folder list for the current folder type
                // is assigned before the bottom fragment is set up, so the picker lists folders of
                // that type.
                if (folder_model != null) {
                    ((Base_Activity) activity).folders_fragment_list = new Folders_fragment_list(folder_model.folder_type);
                    AnimationUtils.getInstance().slideUp(((Base_Activity) activity).fragment_folder_constr);
                    ((Base_Activity) activity).setupBottomFoldersFragment(R.id.frame_container_folders_list, folder_model);
                } else {
                    Toast.makeText(activity, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.delete_files:
            case R.id.delete:
                MovingFiles.getInstance().showDeleteAlertDialog(false, activity, folder_model);
                break;
            case R.id.unhide_files:
                if (folder_model != null) {
                    // Hands the cursor of selected files of this folder type to the unhide dialog;
                    // it is not closed here.
                    Cursor c = FilesSelection.getInstance().getAllSelectedFilesByType(folder_model.folder_type);
                    MovingFiles.getInstance().showUnhideAlertDialog(c, activity);
                } else {
                    Toast.makeText(activity, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Opens or closes the menu depending on isFABOpen. Each opening installs new camera and
     * gallery listeners that capture the given folder, and a tap on either one calls this method
     * again to close the menu.
     */
    public void animateFAB(Folder_Model folder_model) {

        if (isFABOpen) {

            fab_add.startAnimation(rotate_backward);
            fabGallery.startAnimation(fab_close);

            // Turns off clicks so the hidden buttons do not react to taps while closed.
            fabGallery.setClickable(false);
            fabCamera.startAnimation(fab_close);
            fabCamera.setClickable(false);

            isFABOpen = false;


        } else {

            fab_add.startAnimation(rotate_forward);
            fabGallery.startAnimation(fab_open);

            fabGallery.setClickable(true);
            fabCamera.startAnimation(fab_open);
            fabCamera.setClickable(true);

            isFABOpen = true;

            fabCamera.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (folder_model != null) {
                        if (folder_model.folder_type == 1) {
                            // Type 1 requests the camera permission with the image request code
                            // when it is missing. Only when the permission is granted does it
                            // create the camera folder and launch the photo camera.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                                if (activity.checkSelfPermission(Manifest.permission.CAMERA)
                                        != PackageManager.PERMISSION_GRANTED) {
                                    activity.requestPermissions(new String[]{Manifest.permission.CAMERA},
                                            SharedPref.MY_IMAGE_CAMERA_PERMISSION_CODE);
                                } else {
                                    MovingFiles.getInstance().createCameraFolder(1);
                                    MovingFiles.getInstance().launch_image_camera(activity);
                                }
                        } else if (folder_model.folder_type == 2) {
                            // Type 2 follows the same steps but uses the video request code and
                            // launches the video camera.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                                if (activity.checkSelfPermission(Manifest.permission.CAMERA)
                                        != PackageManager.PERMISSION_GRANTED) {
                                    activity.requestPermissions(new String[]{Manifest.permission.CAMERA},
                                            SharedPref.MY_VIDEO_CAMERA_PERMISSION_CODE);
                                } else {
                                    MovingFiles.getInstance().createCameraFolder(2);
                                    MovingFiles.getInstance().launch_video_camera(activity);
                                }
                        }
                        // Closes the menu after every camera tap, whether or not the camera was
                        // launched.
                        animateFAB(folder_model);
                    }
                }
            });

            fabGallery.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((Base_Activity) activity).startFolderActivity(folder_model, folder_model.folder_type);
                    animateFAB(folder_model);
                }
            });
        }
    }

    /**
     * Each lookup returns null if the current layout has no view with that id.
     */
    public void findViews() {
        fabCamera = activity.findViewById(R.id.fabCamera);
        fabGallery = activity.findViewById(R.id.fabGallery);

        fab_add = activity.findViewById(R.id.fab_add);
    }

    /**
     * Must run after findViews, because it uses the three button fields without checking them for
     * null.
     */
    public void hideFabs() {
        fab_add.setVisibility(View.GONE);
        fabCamera.setVisibility(View.GONE);
        fabGallery.setVisibility(View.GONE);
    }

    /**
     * Runs on the main thread. An open menu is closed first so that isFABOpen returns to false.
     * The buttons are then hidden only if findViews has already run.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void hideFabsEvent(Events.HideFabButtons event) {
        if (isFABOpen) animateFAB(folder_model);
        if (fab_add != null) hideFabs();
    }
}
