/*
 * Base activity shared by the vault screens. On creation it applies the saved theme, creates the
 * four default storage folders and starts an accelerometer listener that can close the app on a
 * strong shake. Subclasses and their fragments hand it toolbar menu items and bottom-sheet views
 * through public fields and the find...Views methods. The select-all, check and show/enable
 * helpers then switch those views on or off from selection flags kept in the database selection
 * singletons. It is registered with EventBus from onStart to onStop, so its subscriber methods
 * fire only in that window. It also handles storage permission, the folder, contact and rename
 * dialogs, and starting the app-lock service.
 */
package com.torreza.vault.base;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cleversolutions.ads.OnInitializationListener;
import com.cleversolutions.ads.android.CASBannerView;
import com.codewaves.stickyheadergrid.StickyHeaderGridLayoutManager;
import com.torreza.vault.R;
import com.torreza.vault.activities.StartActivity;
import com.torreza.vault.app.LockConstants;
import com.torreza.vault.app.MainApp;
import com.torreza.vault.applock.service.LockAppsService;
import com.torreza.vault.audios.fragment.AllAudiosListFragment;
import com.torreza.vault.audios.fragment.AudioFoldersListFragment;
import com.torreza.vault.audios.fragment.Audios_From_Folder_Fragment;
import com.torreza.vault.bigimage.Full_Screen_Image_Activity;
import com.torreza.vault.contacts.ContactsActivyty;
import com.torreza.vault.database.BookmarksSelection;
import com.torreza.vault.database.ContactsSelection;
import com.torreza.vault.database.DBHelper;
import com.torreza.vault.database.FilesSelection;
import com.torreza.vault.database.FoldersSelection;
import com.torreza.vault.database.NotesSelection;
import com.torreza.vault.database.PrefsSelection;
import com.torreza.vault.dialog.BackupSuccessDialog;
import com.torreza.vault.dialog.CongratulationsPremiumDialog;
import com.torreza.vault.dialog.GrantPermissionDialog;
import com.torreza.vault.dialog.NewApiPermissioDialog;
import com.torreza.vault.dialog.PremiumDialogNew;
import com.torreza.vault.dialog.ReloadAppDialog;
import com.torreza.vault.eventbus.Events;
import com.torreza.vault.files.Add_File_Activity;
import com.torreza.vault.files.fragment.AllFilesListFragment;
import com.torreza.vault.files.fragment.FilesFoldersListFragment;
import com.torreza.vault.files.fragment.Files_From_Folder_Fragment;
import com.torreza.vault.folders.Folders_Activity;
import com.torreza.vault.fragments.Folders_fragment_list;
import com.torreza.vault.home.Home_Activity;
import com.torreza.vault.image.fragment.AllImagesListFragment;
import com.torreza.vault.image.fragment.ImagesFoldersListFragment;
import com.torreza.vault.image.fragment.Images_From_Folder_Fragment;
import com.torreza.vault.listeners.Search_Listener;
import com.torreza.vault.model.All_Files_Model;
import com.torreza.vault.model.Browser_Model;
import com.torreza.vault.model.Contacts_Model;
import com.torreza.vault.model.Folder_Model;
import com.torreza.vault.model.Notes_Model;
import com.torreza.vault.notes.NotesListActivyty;
import com.torreza.vault.trash.fragment.DeletedFilesListFragment;
import com.torreza.vault.utils.AdManagerIronSource;
import com.torreza.vault.utils.AnimationUtils;
import com.torreza.vault.utils.BaseUtils;
import com.torreza.vault.utils.CustomConstraitLayout;
import com.torreza.vault.utils.CustomOnClickListener;
import com.torreza.vault.utils.Firebase_Event_Constants;
import com.torreza.vault.utils.MovingFiles;
import com.torreza.vault.utils.SharedPref;
import com.torreza.vault.utils.TimeLookup;
import com.torreza.vault.utils.TimeUtils;
import com.torreza.vault.video.fragment.AllVideosListFragment;
import com.torreza.vault.video.fragment.VideosFoldersListFragment;
import com.torreza.vault.video.fragment.Videos_From_Folder_Fragment;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.instacart.library.truetime.TrueTime;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Both listener interfaces are implemented with empty bodies at the end of the class, so a failed
 * client connection or an ad-SDK initialization result changes nothing here.
 */
public class Base_Activity extends AppCompatActivity implements GoogleApiClient.OnConnectionFailedListener, OnInitializationListener {


    /**
     * Assigned by subclasses. The delayed task in onCreate tints its selected-tab indicator with
     * the theme color if the field is set by then.
     */
    public TabLayout tabLayout;
    /**
     * Log tag for the exceptions that most helpers here catch and log instead of rethrowing.
     */
    private String TAG = Base_Activity.class.getCanonicalName();

    /**
     * Reassigned by each find...Views call, so these fields always point at the layout that was
     * bound most recently.
     */
    public FloatingActionButton fabAdd, fabCamera, fabGallery;
    /**
     * Each enable... helper null-checks its own field, so a screen whose layout lacks one of these
     * buttons simply skips it.
     */
    public CustomConstraitLayout bottom_move, bottom_delete, bottom_sortBy, bottom_rename, bottom_restore, btn_Hide, bottom_unhide, selected_folder_constr;
    /**
     * Filled in by the subclasses' menu setup. Every show... helper except menuItemSortClicked
     * null-checks its item, so the helpers are harmless before the menu exists.
     */
    public MenuItem menuItemSelect, menuItemSearch, menuItemGridSort, menuItemListSort, menuItemDateSort, menuCreateFolder, menuItemEdit,menuItemDeleteSearch;
    /**
     * findFilesViews clears bottom_sheet_folders and findFoldersViews clears bottom_sheet_files.
     * The show method for whichever sheet is absent then returns without doing anything.
     */
    public ConstraintLayout bottom_sheet_folders, fragment_folder_constr, bottom_sheet_files, bottom_sheet_contacts_notes_browser, bottom_sheet_trash, bottom_sheet_intruder;
    /**
     * Mirrors the checked/unchecked icon of menuItemSelect. showMenuItemSelectAll writes both
     * together, and the select-all handlers read the flag to decide whether the next tap selects
     * everything or clears everything.
     */
    public boolean isAllSelected;
    public Toolbar toolbar;
    /**
     * Clock time of the last setupStickyAdapter call that was allowed through. Because it starts
     * at 0, the first call always passes the one-second gate.
     */
    private long time = 0;
    /**
     * Rebuilt by setupStickyAdapter with 3 columns for layout 1 and 1 column for any other value.
     */
    public StickyHeaderGridLayoutManager mLayoutManager;
    /**
     * initFolders fills the four typed paths with the absolute paths of the default folders.
     * dest_Path is not assigned in this class.
     */
    public String dest_Path_Image, dest_Path_Video, dest_Path_Audio, dest_Path_Files, dest_Path;
    public EditText searchEditText;
    public Folders_fragment_list folders_fragment_list;
    /**
     * Receives the query text from the listeners installed by initSearch. It has to be assigned
     * before the user types or presses Enter in the search field.
     */
    public Search_Listener search_listener;
    public Context context;
    public LinearLayout banner_container;
    public CASBannerView bannerView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate so the window and every view inflated
        // afterwards use the saved style.
        setTheme(SharedPref.get_Theme());
        super.onCreate(savedInstanceState);

        // Re-applied on every onStart as well, so a changed setting takes effect when the screen
        // returns.
        BaseUtils.getInstance().checkIfScreenshotProhibed(this);
        // Runs before any subclass code, so the default directories and the dest_Path_* fields are
        // ready once super.onCreate returns.
        initFolders();
        initSensorlistener();
        // Subclasses assign btn_Hide, fabAdd and tabLayout in their own onCreate after this method
        // returns. Posting the tinting 50 ms later on the main looper lets it run after those
        // assignments, and each field is still null-checked for screens that never set it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (btn_Hide != null) {
                    MainApp.getInstance().changeBackground(btn_Hide, false);
                }

                if (fabAdd != null) {
                    fabAdd.setBackgroundTintList(ColorStateList.valueOf(SharedPref.get_Theme_Color()));
                }

                if (tabLayout != null) {
                    tabLayout.setSelectedTabIndicatorColor(SharedPref.get_Theme_Color());
                }

            }
        }, 50);

            try {

                // TrueTime keeps its state for the whole process, so the network time lookup
                // starts only when it is not yet initialized. Any exception is logged and startup
                // continues.
                if (!TrueTime.isInitialized()) {
                    TimeLookup time = new TimeLookup();
                    time.execute();
                }
            } catch (Exception e) {
                Log.d(TAG,e.toString());
            }


    }

    public ReviewManager reviewManager;
    public ReviewInfo reviewInfo = null;


    /**
     * Loads the given drawable and sets it as the up indicator. It is tinted light under the dark
     * theme and with the main text color otherwise. Nothing happens if no action bar has been
     * installed yet, for example before setHeaderInfo.
     */
    public void setup_Toolbar_Btn(int draw) {
        if (getSupportActionBar() != null) {
            Drawable drawable = ContextCompat.getDrawable(this, draw);
            if (SharedPref.get_Theme() == R.style.AppThemeDark) {

                if (drawable != null) {
                    // SRC_ATOP paints the tint only where the icon already has pixels, so the icon
                    // keeps its shape and transparency.
                    drawable.setColorFilter(ContextCompat.getColor(this, R.color.light_dark_white_color), PorterDuff.Mode.SRC_ATOP);
                }

            } else {

                if (drawable != null) {
                    drawable.setColorFilter(ContextCompat.getColor(this, R.color.light_main_text_color), PorterDuff.Mode.SRC_ATOP);
                }
            }
            getSupportActionBar().setHomeAsUpIndicator(drawable);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowCustomEnabled(true);

        }
    }

    /**
     * Obtained in initSensorlistener. onPause and onResume dereference it, so initSensorlistener
     * must run first, which onCreate guarantees.
     */
    private SensorManager mSensorManager;
    private float mAccel; // acceleration apart from gravity
    private float mAccelCurrent; // current acceleration including gravity
    private float mAccelLast; // last acceleration including gravity
    private SensorEventListener mSensorListener;

    // Exits the app on a strong shake when the lock-on-shake setting is on
    public void initSensorlistener() {
        // The anonymous listener updates the three acceleration fields on each reading. The fields
        // are kept on the activity so the filter state survives between events.
        mSensorListener = new SensorEventListener() {
            @Override
            public void onSensorChanged(SensorEvent se) {
                float x = se.values[0];
                float y = se.values[1];
                float z = se.values[2];
                mAccelLast = mAccelCurrent;
                // Magnitude of the acceleration vector. A device lying still reads about 9.81, the
                // value of SensorManager.GRAVITY_EARTH.
                mAccelCurrent = (float) Math.sqrt((double) (x * x + y * y + z * z));
                // Change in magnitude since the previous event. Gravity cancels out here, because
                // it is present in both readings.
                float delta = mAccelCurrent - mAccelLast;
                // Each event decays the running value by 0.9 and adds the new change, so a still
                // device stays near 0 while sharp jolts add up. For example, deltas of 12 and then
                // 10 give 12, then 12 * 0.9 + 10 = 20.8, which crosses the limit.
                mAccel = mAccel * 0.9f + delta; // perform low-cut filter
                if (mAccel > 20) {
                    // Acts only when the shake setting equals 1. The isFinishing check stops the
                    // extra events that arrive during shutdown from posting again.
                    if (SharedPref.getLockIfShake() == 1 && !isFinishing()) {
                        // The ExitApp event goes out first so that subscribers can react.
                        // finishAffinity then closes this task's activities, and System.exit ends
                        // the process.
                        EventBus.getDefault().post(new Events.ExitApp());
                        finishAffinity();
                        System.exit(0);
                    }
                }
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {

            }
        };
        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        mSensorManager.registerListener(mSensorListener, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
        // The filter starts at rest. With both readings seeded at gravity, the first event from a
        // still device gives a delta near 0 instead of a jump of about 9.8.
        mAccel = 0.00f;
        mAccelCurrent = SensorManager.GRAVITY_EARTH;
        mAccelLast = SensorManager.GRAVITY_EARTH;
    }


    // Moves an old default folder into the matching type folder of the vault
    public void moveDefaultFolder(File files) {
        // Matching uses contains on the name, so any name holding "image_1", "video_1", "audio_1"
        // or "files_1" is mapped. The checks run in that order, so the first match wins.
        if (files != null) {
            File newFolderInLock = null;
            if (files.getName().contains("image_1")) {
                // The target is "Default images" inside the IMAGES directory of the hidden vault
                // root on external storage. The other three branches follow the same pattern for
                // their types.
                newFolderInLock = new File(Environment.getExternalStorageDirectory() + File.separator + ".hiddenflashlightvault" + File.separator + "IMAGES",
                        "Default images");
            } else if (files.getName().contains("video_1")) {
                newFolderInLock = new File(Environment.getExternalStorageDirectory() + File.separator + ".hiddenflashlightvault" + File.separator + "VIDEOS",
                        "Default videos");
            } else if (files.getName().contains("audio_1")) {
                newFolderInLock = new File(Environment.getExternalStorageDirectory() + File.separator + ".hiddenflashlightvault" + File.separator + "AUDIOS",
                        "Default audios");
            } else if (files.getName().contains("files_1")) {
                newFolderInLock = new File(Environment.getExternalStorageDirectory() + File.separator + ".hiddenflashlightvault" + File.separator + "FILES",
                        "Default files");
            }
            // The target directory and its parents are created before the old folder is renamed
            // onto it.
            if (!newFolderInLock.exists()) {
                newFolderInLock.mkdirs();
            }
            files.renameTo(newFolderInLock);
        }
    }

    /**
     * Puts the toolbar back into normal mode: Edit is shown, Select is hidden with an unchecked
     * icon, and the back arrow returns.
     */
    public void setupOptionMenu() {
        showMenuItemEdit(true);
        if (menuItemSelect != null) {
            menuItemSelect.setVisible(false);
            menuItemSelect.setIcon(R.drawable.ic_checkbox_off);
        }
        setup_Toolbar_Btn(R.drawable.ic_back);

    }

    /**
     * Toggles select-all for the list shown by the given fragment, using isAllSelected to pick
     * select or clear. Type codes follow the fragment class: 1 images, 2 videos, 3 audios, 4
     * files. The second argument is 1 to select and 0 to clear. folderID limits file selection to
     * one folder, while folder lists are marked by type.
     */
    public void selectAllInCursorByFragment(Fragment fragment, String folderID) {
        if (menuItemSelect != null) {
            if (!isAllSelected) {
                // Search is hidden while a selection is active. Because showMenuItemSearch also
                // clears the query, the search text is dropped.
                showMenuItemSearch(false);
                if (fragment instanceof AllImagesListFragment || fragment instanceof Images_From_Folder_Fragment) {
                    FilesSelection.getInstance().selecteUnselectAllFilesByTypeAndFolder(1, 1, folderID);

                } else if (fragment instanceof AllVideosListFragment || fragment instanceof Videos_From_Folder_Fragment) {
                    FilesSelection.getInstance().selecteUnselectAllFilesByTypeAndFolder(2, 1, folderID);

                } else if (fragment instanceof AllAudiosListFragment || fragment instanceof Audios_From_Folder_Fragment) {
                    FilesSelection.getInstance().selecteUnselectAllFilesByTypeAndFolder(3, 1, folderID);

                } else if (fragment instanceof AllFilesListFragment || fragment instanceof Files_From_Folder_Fragment) {
                    FilesSelection.getInstance().selecteUnselectAllFilesByTypeAndFolder(4, 1, folderID);

                } else if (fragment instanceof ImagesFoldersListFragment) {
                    FoldersSelection.getInstance().selecteUnselectAllFoldersByType(1, 1);

                } else if (fragment instanceof VideosFoldersListFragment) {
                    FoldersSelection.getInstance().selecteUnselectAllFoldersByType(2, 1);

                } else if (fragment instanceof AudioFoldersListFragment) {
                    FoldersSelection.getInstance().selecteUnselectAllFoldersByType(3, 1);

                } else if (fragment instanceof FilesFoldersListFragment) {
                    FoldersSelection.getInstance().selecteUnselectAllFoldersByType(4, 1);
                }
                // After the update, the method reads back every selected file and folder from the
                // database. Button states therefore come from what is actually marked, across all
                // types.
                Cursor select_files_Cursor = FilesSelection.getInstance().getAllSelectedFiles();
                Cursor select_folders_Cursor = FoldersSelection.getInstance().getAllSelectedFolders();
                if (select_files_Cursor != null && select_folders_Cursor != null) {
                    // If nothing ended up selected, no button is enabled and showMenuItemSelectAll
                    // is not called. isAllSelected stays false, so the next tap tries selecting
                    // again.
                    if (select_files_Cursor.getCount() > 0 || select_folders_Cursor.getCount() > 0) {
                        showMenuItemSelectAll(true);
                        enableBottomDelete(true);
                        // Rename needs exactly one selected folder. For example, 1 folder gives
                        // rename on, while 2 folders, or only files, give rename off.
                        if (select_folders_Cursor.getCount() == 1) {
                            enableBottomRename(true);
                        } else {
                            enableBottomRename(false);
                        }
                        enableBottomMove(true);
                        enableBottomRestore(true);
                    }
                }
                // Each cursor is closed whether or not the count branch used it.
                if (select_files_Cursor != null) {
                    select_files_Cursor.close();
                }
                if (select_folders_Cursor != null) {
                    select_folders_Cursor.close();
                }

            } else {

                // The clear branch marks items 0 with the same type mapping as the select branch.
                if (fragment instanceof AllImagesListFragment || fragment instanceof Images_From_Folder_Fragment) {
                    FilesSelection.getInstance().selecteUnselectAllFilesByTypeAndFolder(1, 0, folderID);

                } else if (fragment instanceof AllVideosListFragment || fragment instanceof Videos_From_Folder_Fragment) {
                    FilesSelection.getInstance().selecteUnselectAllFilesByTypeAndFolder(2, 0, folderID);

                } else if (fragment instanceof AllAudiosListFragment || fragment instanceof Audios_From_Folder_Fragment) {
                    FilesSelection.getInstance().selecteUnselectAllFilesByTypeAndFolder(3, 0, folderID);

                } else if (fragment instanceof AllFilesListFragment || fragment instanceof Files_From_Folder_Fragment) {
                    FilesSelection.getInstance().selecteUnselectAllFilesByTypeAndFolder(4, 0, folderID);

                } else if (fragment instanceof ImagesFoldersListFragment) {
                    FoldersSelection.getInstance().selecteUnselectAllFoldersByType(1, 0);

                }

                // This chain is separate from the one above, but no fragment class appears in
                // both. Each fragment therefore triggers at most one clear, the same as a single
                // combined chain.
                if (fragment instanceof VideosFoldersListFragment) {
                    FoldersSelection.getInstance().selecteUnselectAllFoldersByType(2, 0);

                } else if (fragment instanceof AudioFoldersListFragment) {
                    FoldersSelection.getInstance().selecteUnselectAllFoldersByType(3, 0);

                } else if (fragment instanceof FilesFoldersListFragment) {
                    FoldersSelection.getInstance().selecteUnselectAllFoldersByType(4, 0);

                }
                // All bottom actions are disabled. showMenuItemSelectAll(false) then sets the
                // unchecked icon and resets isAllSelected.
                enableBottomRename(false);
                enableBottomDelete(false);
                enableBottomRestore(false);
                enableBottomMove(false);

                showMenuItemSelectAll(false);
            }
        }
    }

    /**
     * Trash version of select-all for deleted files of one type. It sets the icon and the flag
     * directly and never enables rename. Delete, move and restore are switched without checking
     * whether any deleted files exist.
     */
    public void selectAllInCursorTrash(int fileType) {
        if (menuItemSelect != null) {
            if (!isAllSelected) {
                menuItemSelect.setIcon(R.drawable.ic_checkbox_on);
                FilesSelection.getInstance().selecteUnselectAllDeletedFilesByType(fileType, 1);
                enableBottomDelete(true);
                enableBottomRename(false);
                enableBottomMove(true);
                enableBottomRestore(true);
                isAllSelected = true;
            } else {
                menuItemSelect.setIcon(R.drawable.ic_checkbox_off);
                FilesSelection.getInstance().selecteUnselectAllDeletedFilesByType(fileType, 0);
                enableBottomRename(false);
                enableBottomDelete(false);
                enableBottomRestore(false);
                enableBottomMove(false);

                isAllSelected = false;

            }
        }
    }

    /**
     * Select-all for the notes and contacts screens. Only those two activity types mark rows, but
     * the counts after the update also include selected bookmarks. Any exception, including one
     * from a null cursor, is logged and leaves the buttons as they were.
     */
    public void selectAllInCursor(Activity activity) {
        try {

            if (menuItemSelect != null) {
                if (!isAllSelected) {
                    if (activity instanceof NotesListActivyty) {
                        NotesSelection.getInstance().selecteUnselectAllNotes(1);

                    } else if (activity instanceof ContactsActivyty) {
                        ContactsSelection.getInstance().selectedUnselectAllContact(1);

                    }

                    Cursor select_contacts_Cursor = ContactsSelection.getInstance().getAllSelectedContacts();
                    Cursor select_notes_Cursor = NotesSelection.getInstance().getAllSelectedNotes();
                    Cursor select_browserBookmarks_cursor = BookmarksSelection.getInstance().getAllSelectedBrowserBookmarks();


                    // Each table is counted separately. Rename is enabled if any one table has
                    // exactly one selected row, so 1 note plus 5 contacts still enables rename.
                    if (select_contacts_Cursor.getCount() > 0 || select_notes_Cursor.getCount() > 0 || select_browserBookmarks_cursor.getCount() > 0) {
                        enableBottomDelete(true);
                        if (select_contacts_Cursor.getCount() == 1 || select_notes_Cursor.getCount() == 1 || select_browserBookmarks_cursor.getCount() == 1) {
                            enableBottomRename(true);
                        } else {
                            enableBottomRename(false);
                        }
                        enableBottomMove(true);
                        showMenuItemSelectAll(true);

                        showMenuItemSearch(false);
                        showMenuItemDeleteSearch(false);

                    }
                    select_contacts_Cursor.close();
                    select_notes_Cursor.close();
                    select_browserBookmarks_cursor.close();

                } else {

                    // For any other activity type, clearing changes no rows, but the buttons and
                    // the checkbox are still reset.
                    if (activity instanceof NotesListActivyty) {
                        NotesSelection.getInstance().selecteUnselectAllNotes(0);
                    } else if (activity instanceof ContactsActivyty) {
                        ContactsSelection.getInstance().selectedUnselectAllContact(0);

                    }
                    showMenuItemSelectAll(false);
                    enableBottomRename(false);
                    enableBottomDelete(false);
                    enableBottomMove(false);
                }
            }
        } catch (Exception e) {
            Log.d(TAG,e.toString());
        }
    }

    /**
     * Select-all for an in-memory list. MovingFiles marks or unmarks every item, and the delete
     * and hide buttons follow the new state.
     */
    public void selectAllButtonClicked(ArrayList<Object> movingFileslist) {
        if (menuItemSelect != null) {
            if (!isAllSelected) {
                enableBottomDelete(true);
                showMenuItemSelectAll(true);
                MovingFiles.getInstance().selectAllItem(movingFileslist);
                isAllSelected = true;
                enableHideButton(true);


            } else {


                showMenuItemSelectAll(false);
                MovingFiles.getInstance().unSelectAllItem(movingFileslist);
                isAllSelected = false;
                enableBottomDelete(false);
                enableHideButton(false);

            }
        }
    }

    /**
     * Flips only the checkbox, the flag and the hide button. Marking the items is left to the
     * caller.
     */
    public void selectAllButtonClickedInFiles() {
        if (menuItemSelect != null) {
            if (!isAllSelected) {
                showMenuItemSelectAll(true);
                isAllSelected = true;
                enableHideButton(true);
            } else {


                showMenuItemSelectAll(false);
                isAllSelected = false;
                enableHideButton(false);

            }
        }
    }

    /**
     * Counts items whose isSelected is set. Every element must be an All_Files_Model, or the loop
     * throws ClassCastException. With 5 items: 0 selected gives delete off and checkbox off, 3
     * gives delete on and checkbox off, 5 gives both on. An empty list takes the first branch.
     */
    public void checkIfAllFilesSelected(ArrayList<Object> movingFileslist) {
        List<String> selected_Movie_List_ADD = new ArrayList<>();
        for (All_Files_Model list : (ArrayList<All_Files_Model>) (ArrayList) movingFileslist) {
            if (list.isSelected) {
                selected_Movie_List_ADD.add(list.file_Path);
            }
        }

        if (selected_Movie_List_ADD.size() == 0) {
            showMenuItemSelectAll(false);
            enableBottomDelete(false);
        } else {
            if (selected_Movie_List_ADD.size() == movingFileslist.size()) {
                showMenuItemSelectAll(true);
                enableBottomDelete(true);
            } else {
                enableBottomDelete(true);
                showMenuItemSelectAll(false);
            }
        }
    }

    /**
     * Sets the buttons from a selected cursor and a total cursor. In folder mode the built-in
     * folders ("Default ..." and "Camera") can't be renamed or deleted. "All selected" there means
     * the selected count equals the total minus one, so 4 selected out of 5 turns the checkbox on.
     * If either cursor is null, nothing changes.
     */
    public void checkIfAllSelectedInCursor(Cursor select_files_Cursor, Cursor all_files_Cursor, boolean isFolderSelection) {

        if (isFolderSelection) {

            if (select_files_Cursor != null && all_files_Cursor != null) {
                if (select_files_Cursor.getCount() == 0) {
                    enableBottomDelete(false);
                    showMenuItemSelectAll(false);
                    enableBottomRename(false);
                } else {
                    if (select_files_Cursor.getCount() == 1) {
                        // Reads folder_name from the single selected row. getColumnIndexOrThrow
                        // throws if the column is missing, and the catch only logs it, so the
                        // buttons keep their previous state.
                        select_files_Cursor.moveToPosition(0);
                        try {
                            String folder_name = select_files_Cursor.getString(select_files_Cursor.getColumnIndexOrThrow("folder_name"));
                            if (folder_name.equals("Default images") ||
                                    folder_name.equals("Default videos") || folder_name.equals("Default audios") || folder_name.equals("Default files")) {
                                enableBottomRename(false);
                                enableBottomDelete(false);
                            } else if (folder_name.equals("Camera")) {
                                enableBottomRename(false);
                                enableBottomDelete(false);
                            } else {
                                enableBottomRename(true);
                                enableBottomDelete(true);
                                showMenuItemSearch(false);
                                // With one folder selected, the checkbox is on only when the total
                                // cursor holds exactly 2 rows.
                                showMenuItemSelectAll(select_files_Cursor.getCount() == all_files_Cursor.getCount() - 1);


                            }

                        } catch (Exception e) {
                            Log.d(TAG,e.toString());
                        }

                    } else {
                        // Every folder except one is selected. Each ordinary folder enables
                        // delete, but the first built-in folder found disables it and stops the
                        // loop. Delete therefore ends enabled only when no built-in folder is in
                        // the selection. The checkbox is turned on in every path.
                        if (select_files_Cursor.getCount() == all_files_Cursor.getCount() - 1) {
                            for (int i = 0; i < select_files_Cursor.getCount(); i++) {
                                select_files_Cursor.moveToPosition(i);
                                try {
                                    Folder_Model folder_Model = new Folder_Model(select_files_Cursor);
                                    if (folder_Model.folder_name.equals("Default images") || folder_Model.folder_name.equals("Default videos") ||
                                            folder_Model.folder_name.equals("Default audios") || folder_Model.folder_name.equals("Default files")) {
                                        enableBottomDelete(false);
                                        showMenuItemSelectAll(true);
                                        enableBottomRename(false);

                                        break;
                                    } else if (folder_Model.folder_name.equals("Camera")) {
                                        enableBottomDelete(false);
                                        showMenuItemSelectAll(true);
                                        enableBottomRename(false);
                                        break;
                                    } else {
                                        enableBottomDelete(true);
                                        showMenuItemSelectAll(true);
                                        enableBottomRename(false);
                                    }
                                } catch (Exception e) {
                                Log.d(TAG,e.toString());
                                }
                            }

                        } else {
                            // A partial multi-folder selection follows the same delete rule, with
                            // the checkbox off and rename off.
                            for (int i = 0; i < select_files_Cursor.getCount(); i++) {
                                select_files_Cursor.moveToPosition(i);
                                try {
                                    Folder_Model folder_Model = new Folder_Model(select_files_Cursor);
                                    if (folder_Model.folder_name.equals("Default images") || folder_Model.folder_name.equals("Default videos") ||
                                            folder_Model.folder_name.equals("Default audios") || folder_Model.folder_name.equals("Default files") || folder_Model.folder_name.equals("Camera")) {
                                        enableBottomDelete(false);
                                        enableBottomRename(false);
                                        showMenuItemSelectAll(false);

                                        break;
                                    } else {
                                        enableBottomDelete(true);
                                        enableBottomRename(false);
                                        showMenuItemSelectAll(false);
                                    }
                                } catch (Exception e) {
                                    Log.d(TAG,e.toString());
                                }
                            }


                        }
                    }
                }
            }


        } else {

            // In file mode counts are compared directly, with no minus one.
            // enableBottomDelete(true) also enables move and unhide, so a single selected file
            // gets move as well, even though it is not listed here.
            if (select_files_Cursor != null && all_files_Cursor != null) {

                if (select_files_Cursor.getCount() == 0) {
                    enableBottomDelete(false);
                    enableBottomRestore(false);
                    showMenuItemSelectAll(false);
                    enableBottomMove(false);
                    enableBottomRename(false);
                } else {
                    if (select_files_Cursor.getCount() == 1) {

                        enableBottomRename(true);
                        enableBottomDelete(true);
                        enableBottomRestore(true);
                        showMenuItemSearch(false);
                        // With one file selected, the checkbox is on only when the list holds
                        // exactly one file.
                        showMenuItemSelectAll(select_files_Cursor.getCount() == all_files_Cursor.getCount());

                    } else {
                        // Two or more files: everything except rename is enabled, and the checkbox
                        // shows whether the whole list is selected.
                        if (select_files_Cursor.getCount() == all_files_Cursor.getCount()) {
                            showMenuItemSearch(false);
                            enableBottomDelete(true);
                            enableBottomRestore(true);
                            enableBottomMove(true);
                            enableBottomRename(false);
                            showMenuItemSelectAll(true);
                        } else {
                            showMenuItemSearch(false);
                            enableBottomDelete(true);
                            enableBottomRestore(true);
                            enableBottomMove(true);
                            enableBottomRename(false);
                            showMenuItemSelectAll(false);
                        }
                    }
                }
            }
        }
    }

    /**
     * Folder type 4 opens Add_File_Activity and every other type opens Folders_Activity. Both
     * receive the requested folders_type and the model as extras, and the model must be Parcelable
     * or Serializable for putExtra to accept it.
     */
    public void startFolderActivity(Folder_Model folder_Model, int folders_type) {
        Intent intent;
        if (folder_Model.folder_type == 4) {
            intent = new Intent(this, Add_File_Activity.class);
        } else {
            intent = new Intent(this, Folders_Activity.class);

        }

        intent.putExtra("folders_type", folders_type);
        intent.putExtra("folder_model", folder_Model);
        startActivity(intent);
        BaseUtils.getInstance().swipeFromBottomBetweenActivities(this);
    }

    /**
     * Takes a View visibility constant such as View.VISIBLE or View.GONE.
     */
    public void showFabButton(int visibility) {
        if (fabAdd != null) {
            fabAdd.setVisibility(visibility);
        }

    }

    public void showMenuItemSelect(boolean enabled) {
        if (menuItemSelect != null) {
            menuItemSelect.setVisible(enabled);
        }
    }

    /**
     * The only helper that sets the icon and isAllSelected together. If menuItemSelect is null,
     * the flag is left as it was.
     */
    public void showMenuItemSelectAll(boolean enabled) {
        if (menuItemSelect != null) {

            menuItemSelect.setIcon(enabled ? R.drawable.ic_checkbox_on : R.drawable.ic_checkbox_off);
            isAllSelected = enabled;
        }

    }

    public void showMenuItemEdit(boolean enabled) {
        if (menuItemEdit != null) {
            menuItemEdit.setVisible(enabled);
        }
    }

    /**
     * Shows or hides the grid option. checkLayout shows it while the list layout is active, so it
     * offers the switch back to grid.
     */
    public void showMeniItemGrid(boolean enabled) {
        if (menuItemGridSort != null) {
            menuItemGridSort.setVisible(enabled);

        }
    }


    public void showCreateFolderButton(boolean enabled) {
        if (menuCreateFolder != null) {
            menuCreateFolder.setVisible(enabled);
        }

    }

    public void showMenuItemList(boolean enabled) {
        if (menuItemListSort != null) {
            menuItemListSort.setVisible(enabled);
        }
    }

    public void showMenuItemSort(boolean enabled) {
        if (menuItemDateSort != null) {
            menuItemDateSort.setVisible(enabled);
        }
    }
    private void showMenuItemDeleteSearch(boolean enabled) {
        if (menuItemDeleteSearch != null) {
            menuItemDeleteSearch.setVisible(enabled);
        }
    }

    /**
     * Calling it with true or with false always clears and hides the search field. It does nothing
     * unless both the menu item and the field are set.
     */
    public void showMenuItemSearch(boolean enabled) {
        if (menuItemSearch != null && searchEditText != null) {
            menuItemSearch.setVisible(enabled);
            searchEditText.getText().clear();
            searchEditText.setVisibility(View.GONE);
        }
    }


    /**
     * Slides the folder action sheet in or out and resets delete and rename either way. The sheet
     * is set INVISIBLE before slideUp animates it in. When it hides because of scrolling, the add
     * button is not brought back.
     */
    public void showBottomSheetFolder(boolean needToShow, boolean isScrolling) {
        if (bottom_sheet_folders != null) {
            enableBottomDelete(false);
            enableBottomRename(false);

            if (needToShow) {

                bottom_sheet_folders.setVisibility(View.INVISIBLE);
                AnimationUtils.getInstance().slideUp(bottom_sheet_folders);

                AnimationUtils.getInstance().slideDown(fabAdd);

            } else {
                if (!isScrolling) {
                    AnimationUtils.getInstance().slideUp(fabAdd);

                }
                AnimationUtils.getInstance().slideDown(bottom_sheet_folders);
            }
        }
    }

    /**
     * File-list version. Delete is disabled, which also disables move and unhide, and the add
     * button moves opposite to the sheet.
     */
    public void showBottomSheetFiles(boolean needToShow, boolean isScrolling) {
        if (bottom_sheet_files != null) {
            enableBottomDelete(false);
            enableBottomMove(false);

            if (needToShow) {

                bottom_sheet_files.setVisibility(View.INVISIBLE);
                AnimationUtils.getInstance().slideUp(bottom_sheet_files);
                AnimationUtils.getInstance().slideDown(fabAdd);

            } else {
                if (!isScrolling) {
                    AnimationUtils.getInstance().slideUp(fabAdd);
                }
                AnimationUtils.getInstance().slideDown(bottom_sheet_files);
            }
        }
    }


    /**
     * Unlike the files and folders versions, hiding always slides the add button back up.
     */
    public void showBottomSheetContactsNotesBrowser(boolean needToShow) {
        if (bottom_sheet_contacts_notes_browser != null) {
            enableBottomDelete(false);
            enableBottomRename(false);

            if (needToShow) {
                bottom_sheet_contacts_notes_browser.setVisibility(View.INVISIBLE);
                AnimationUtils.getInstance().slideUp(bottom_sheet_contacts_notes_browser);
                AnimationUtils.getInstance().slideDown(fabAdd);

            } else {
                AnimationUtils.getInstance().slideDown(bottom_sheet_contacts_notes_browser);
                AnimationUtils.getInstance().slideUp(fabAdd);

            }
        }
    }

    /**
     * Trash sheet. Delete and restore are reset, and the add button is left alone.
     */
    public void showBottomSheetTrash(boolean needToShow) {

        if (bottom_sheet_trash != null) {
            enableBottomDelete(false);
            enableBottomRestore(false);

            if (needToShow) {
                bottom_sheet_trash.setVisibility(View.INVISIBLE);
                AnimationUtils.getInstance().slideUp(bottom_sheet_trash);

            } else {
                AnimationUtils.getInstance().slideDown(bottom_sheet_trash);
            }
        }
    }

    /**
     * Intruder sheet. Only delete is reset.
     */
    public void showBottomSheetIntruder(boolean needToShow) {

        if (bottom_sheet_intruder != null) {
            enableBottomDelete(false);

            if (needToShow) {
                bottom_sheet_intruder.setVisibility(View.INVISIBLE);
                AnimationUtils.getInstance().slideUp(bottom_sheet_intruder);

            } else {
                AnimationUtils.getInstance().slideDown(bottom_sheet_intruder);
            }
        }
    }


    /**
     * Also sets unhide and move to the same value. A caller that wants delete on but move off must
     * call enableBottomMove after this method.
     */
    public void enableBottomDelete(boolean enabled) {
        if (bottom_delete != null) {
            bottom_delete.setEnabled(enabled);
        }

        enableBottomUnhide(enabled);
        enableBottomMove(enabled);

    }

    public void enableBottomRename(boolean enabled) {
        if (bottom_rename != null) {
            bottom_rename.setEnabled(enabled);
        }
    }

    public void enableBottomRestore(boolean enabled) {
        if (bottom_restore != null) {
            bottom_restore.setEnabled(enabled);
        }
    }

    public void enableBottomMove(boolean enabled) {
        if (bottom_move != null) {
            bottom_move.setEnabled(enabled);
        }
    }

    public void enableBottomUnhide(boolean enabled) {
        if (bottom_unhide != null) {
            bottom_unhide.setEnabled(enabled);
        }
    }

    public void enableHideButton(boolean enabled) {
        if (btn_Hide != null) {
            btn_Hide.setEnabled(enabled);
        }
    }

    public void enableSelectedFolderConstr(boolean enabled) {
        if (selected_folder_constr != null) {
            selected_folder_constr.setEnabled(enabled);
        }
    }


    /**
     * Hands the open step to the ad manager as a callback. The placement labels are "open_file"
     * and "open_file" plus the MIME type. If the callback throws, the no-app toast is shown.
     */
    public void openAnyFile(final String filePath, final String filetype) {

       AdManagerIronSource.getInstance(this).showInterstitial(new Runnable() {
            @Override
            public void run() {
                try {
                    startIntent(filePath,filetype);

                } catch (Exception e) {

                    Toast.makeText(Base_Activity.this, getString(R.string.no_app_found), Toast.LENGTH_SHORT).show();
                }
            }
        }, "open_file", "open_file" + filetype);

    }

    public void startIntent(final String filePath, final String filetype){
        try {
            Firebase_Event_Constants.getInstance().log_OpenedFiles_Count_Event();
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            intent.setAction(android.content.Intent.ACTION_VIEW);
            Uri uri = Uri.fromFile(new File(filePath));
            intent.setDataAndType(uri, filetype);
            startActivity(intent);

        } catch (Exception e) {

            Toast.makeText(this, getString(R.string.no_app_found), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The full-screen viewer receives the item position, a caller label and the folder id as
     * extras.
     */
    public void start_Full_ImageActivity(int position, String activity, String folder_id) {
        Firebase_Event_Constants.getInstance().log_OpenedFiles_Count_Event();
        Firebase_Event_Constants.getInstance().log_Firebase_Event("show_full_img", "show_full_img");
        Intent intent = new Intent(this, Full_Screen_Image_Activity.class);
        intent.putExtra("position", position);
        intent.putExtra("activity", activity);
        intent.putExtra("folder_id", folder_id);
        startActivity(intent);
    }


    /**
     * Binds a file-list fragment's views. bottom_sheet_folders is cleared so the folder-sheet
     * calls become no-ops. Every bound button shares one CustomOnClickListener type built with the
     * folder model, and the add button is made visible.
     */
    public void findFilesViews(View view, Folder_Model folder_model) {
        bottom_sheet_folders = null;
        fabAdd = view.findViewById(R.id.fab_add);
        fabCamera = view.findViewById(R.id.fabCamera);
        fabGallery = view.findViewById(R.id.fabGallery);
        showFabButton(View.VISIBLE);
        if (fabAdd != null) {
            fabAdd.setOnClickListener(new CustomOnClickListener(this, folder_model));
        }


        fragment_folder_constr = view.findViewById(R.id.fragment_folder_constr);
        bottom_sheet_files = view.findViewById(R.id.bottom_sheet_files);

        bottom_delete = view.findViewById(R.id.delete_files);
        bottom_move = view.findViewById(R.id.move_files);
        bottom_sortBy = view.findViewById(R.id.sortBy_files);
        bottom_unhide = view.findViewById(R.id.unhide_files);

        if (bottom_move != null) {
            bottom_move.setOnClickListener(new CustomOnClickListener(this, folder_model));

        }
        if (bottom_delete != null) {
            bottom_delete.setOnClickListener(new CustomOnClickListener(this, folder_model));

        }
        if (bottom_sortBy != null) {
            bottom_sortBy.setOnClickListener(new CustomOnClickListener(this, folder_model));

        }
        if (bottom_unhide != null) {
            bottom_unhide.setOnClickListener(new CustomOnClickListener(this, folder_model));

        }

    }

    /**
     * Binds a folder-list fragment's views, which is the inverse of findFilesViews. fabAdd is not
     * null-checked, so the layout must contain fab_add. Listeners get a null folder model.
     */
    public void findFoldersViews(View view) {
        bottom_sheet_files = null;
        fabAdd = view.findViewById(R.id.fab_add);
        fabGallery = view.findViewById(R.id.fabGallery);
        fabCamera = view.findViewById(R.id.fabCamera);

        fabAdd.setOnClickListener(new CustomOnClickListener(this, null));

        bottom_sheet_folders = view.findViewById(R.id.bottom_sheet_folders);

        bottom_delete = view.findViewById(R.id.delete_folder);
        bottom_rename = view.findViewById(R.id.rename_folder);
        bottom_sortBy = view.findViewById(R.id.sortBy_folder);


        if (bottom_rename != null) {
            bottom_rename.setOnClickListener(new CustomOnClickListener(this, null));

        }
        if (bottom_delete != null) {
            bottom_delete.setOnClickListener(new CustomOnClickListener(this, null));

        }
        if (bottom_sortBy != null) {
            bottom_sortBy.setOnClickListener(new CustomOnClickListener(this, null));

        }


    }

    /**
     * Binds the contacts, notes and bookmarks screen. It uses the shared fields but different view
     * ids, so the earlier bindings are overwritten.
     */
    public void findContactsNotesBrowserViews(View view) {
        fabAdd = view.findViewById(R.id.fab_add_contacts_note);
        if (fabAdd != null) {
            fabAdd.setOnClickListener(new CustomOnClickListener(this, null));

        }


        bottom_sheet_contacts_notes_browser = view.findViewById(R.id.bottom_sheet_contacts_notes_browser);

        bottom_delete = view.findViewById(R.id.delete);
        bottom_rename = view.findViewById(R.id.rename);
        bottom_sortBy = view.findViewById(R.id.sortBy);

        if (bottom_rename != null) {
            bottom_rename.setOnClickListener(new CustomOnClickListener(this, null));

        }
        if (bottom_delete != null) {
            bottom_delete.setOnClickListener(new CustomOnClickListener(this, null));

        }
        if (bottom_sortBy != null) {
            bottom_sortBy.setOnClickListener(new CustomOnClickListener(this, null));

        }

    }


    /**
     * Trash binding. fabAdd is looked up but gets no listener here, and only delete and restore
     * are wired.
     */
    public void findTrashFilesViews(View view, Folder_Model folder_model) {

        fabAdd = view.findViewById(R.id.fab_add);
        fragment_folder_constr = view.findViewById(R.id.fragment_folder_constr);
        bottom_sheet_trash = view.findViewById(R.id.bottom_sheet_trash);
        bottom_delete = view.findViewById(R.id.delete_files);
        bottom_restore = view.findViewById(R.id.restore_files);

        if (bottom_delete != null) {
            bottom_delete.setOnClickListener(new CustomOnClickListener(this, folder_model));

        }
        if (bottom_restore != null) {
            bottom_restore.setOnClickListener(new CustomOnClickListener(this, folder_model));

        }

    }

    /**
     * Intruder binding. Only the sheet and the delete button are bound.
     */
    public void findIntruderFilesViews(View view) {
        bottom_sheet_intruder = view.findViewById(R.id.bottom_sheet_intruder);
        bottom_delete = view.findViewById(R.id.delete_files);

        if (bottom_delete != null) {
            bottom_delete.setOnClickListener(new CustomOnClickListener(this, null));

        }

    }


    /**
     * Enters edit mode. Every normal menu item is hidden, Select is shown, and the up icon becomes
     * ic_delete_search. The sheet is chosen by fragment class: the four "All" lists, the four
     * folder lists, or trash. Any other fragment changes only the menu, and a null fragment slides
     * up both the files and the contacts sheets, of which only the bound ones act.
     */
    public void editItemInCursor(Fragment fragment) {


        showMenuItemEdit(false);
        showMenuItemSelect(true);
        showCreateFolderButton(false);
        showMeniItemGrid(false);
        showMenuItemList(false);
        showMenuItemSort(false);
        showMenuItemSearch(false);
        showMenuItemDeleteSearch(false);
        if (fragment != null) {
            if (fragment instanceof AllImagesListFragment || fragment instanceof AllVideosListFragment ||
                    fragment instanceof AllAudiosListFragment || fragment instanceof AllFilesListFragment) {
                showBottomSheetFiles(true, false);
            } else if (fragment instanceof ImagesFoldersListFragment || fragment instanceof VideosFoldersListFragment
                    || fragment instanceof AudioFoldersListFragment || fragment instanceof FilesFoldersListFragment) {
                showBottomSheetFolder(true, false);

            } else if (fragment instanceof DeletedFilesListFragment) {
                showBottomSheetTrash(true);
            }
        } else {
            showBottomSheetFiles(true, false);
            showBottomSheetContactsNotesBrowser(true);

        }
        try {
            setup_Toolbar_Btn(R.drawable.ic_delete_search);

        } catch (Exception e) {
            Log.d(TAG,e.toString());
        }


    }

    /**
     * Leaves edit mode. For each type it shows the option to switch away from the saved layout;
     * for example, a video layout of GRID shows List and hides Grid. Folders use the folder layout
     * setting. Every sheet is then hidden, the menu is restored, and the runnable is run,
     * immediately if this is already the UI thread.
     */
    public void onBackPressedInCursor(Runnable backgroundRunnable, boolean isFolder, int fileType) {
        if (menuItemGridSort != null && menuItemListSort != null) {
            if (!isFolder) {
                if (fileType == 2) {
                    if (SharedPref.get_Video_Layout() == SharedPref.GRID_LAYOUT) {
                        showMenuItemList(true);
                        showMeniItemGrid(false);
                    } else {
                        showMenuItemList(false);
                        showMeniItemGrid(true);
                    }
                } else if (fileType == 1) {
                    if (SharedPref.get_Image_Layout() == SharedPref.GRID_LAYOUT) {
                        showMenuItemList(true);
                        showMeniItemGrid(false);
                    } else {
                        showMenuItemList(false);
                        showMeniItemGrid(true);
                    }

                } else if (fileType == 3) {
                    if (SharedPref.get_Audio_Layout() == SharedPref.GRID_LAYOUT) {
                        showMenuItemList(true);
                        showMeniItemGrid(false);
                    } else {
                        showMenuItemList(false);
                        showMeniItemGrid(true);
                    }
                } else if (fileType == 4) {
                    if (SharedPref.get_File_Layout() == SharedPref.GRID_LAYOUT) {
                        showMenuItemList(true);
                        showMeniItemGrid(false);
                    } else {
                        showMenuItemList(false);
                        showMeniItemGrid(true);
                    }
                }
            } else {
                if (SharedPref.get_Folder_Layout() == SharedPref.GRID_LAYOUT) {
                    showMenuItemList(true);
                    showMeniItemGrid(false);
                } else {
                    showMenuItemList(false);
                    showMeniItemGrid(true);
                }

            }
        }

        showBottomSheetFolder(false, false);
        showBottomSheetContactsNotesBrowser(false);
        showBottomSheetTrash(false);
        showBottomSheetFiles(false, false);
        showMenuItemEdit(true);
        showMenuItemSelect(false);
        showMenuItemSelectAll(false);
        showCreateFolderButton(true);
        showMenuItemSort(true);
        showMenuItemSearch(true);
        setup_Toolbar_Btn(R.drawable.ic_back);
        runOnUiThread(backgroundRunnable);


    }

    /**
     * The hide button is on when any item is selected. The final line then sets the checkbox from
     * whether every item is selected, overriding the false set in the else branch. With an empty
     * list, 0 equals 0, so the checkbox ends up on.
     */
    public void check_If_All_Files_Deselected_ADD(ArrayList<Object> arrayList) {
        List<String> selectedImage_List_ADD = new ArrayList<>();
        for (Iterator<Object> iterator = arrayList.iterator(); iterator.hasNext(); ) {

            if (iterator.hasNext()) {
                All_Files_Model all_files_model = (All_Files_Model) iterator.next();
                if (all_files_model.isSelected) {
                    selectedImage_List_ADD.add(all_files_model.file_Path);
                }
            }
        }
        if (selectedImage_List_ADD.size() != 0) {
            enableHideButton(true);

        } else {
            enableHideButton(false);
            showMenuItemSelectAll(false);
        }
        showMenuItemSelectAll(selectedImage_List_ADD.size() == arrayList.size());


    }

    /**
     * Returns to the home screen, finishes the given activity and clears the selection flags of
     * all files and all folders.
     */
    public void setBackRecoverData(Activity activity) {
        startActivity(new Intent(activity, Home_Activity.class));
        activity.finish();
        BaseUtils.getInstance().swipeBackBetweenActivities(activity);
        FilesSelection.getInstance().selecteUnselectAllFiles(0);
        FoldersSelection.getInstance().selecteUnselectAllFolders(0);

    }

    /**
     * Replaces the container with a folder list for the model's folder type, under a fixed tag so
     * it can be found later. model must not be null.
     */
    public void setupBottomFoldersFragment(int id, Folder_Model folder_model) {

        Folders_fragment_list foldersFragment = new Folders_fragment_list(folder_model.folder_type);
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction().replace(id, foldersFragment, "DETAILFRAGMENT_TAG").show(foldersFragment).commit();

    }


    /**
     * Dialog for adding a contact, prefilled with name and number when they are given. Both fields
     * must be non-empty; spaces count as content. After saving, a reload event is posted 200 ms
     * later. The isFinishing check avoids showing a window on an activity that is closing.
     */
    public void showAddContactAlert(String name, String number) {


        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_add_contact);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.SlidingDialogAnimation;


        }
        ImageView img_close = dialog.findViewById(R.id.img_close);
        final EditText contact_title = dialog.findViewById(R.id.et_title);
        final EditText contact_number = dialog.findViewById(R.id.et_content);

        Button btn_submit = dialog.findViewById(R.id.btn_submit);
        MainApp.getInstance().changeBackground(btn_submit, false);
        if (name != null) {
            contact_title.setText(name);
        }
        if (number != null) {
            contact_number.setText(number);
        }
        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!contact_number.getText().toString().equals("") && !contact_title.getText().toString().equals("")) {

                    Contacts_Model contacts_model = new Contacts_Model(contact_title.getText().toString(), contact_number.getText().toString());
                    // The original name is passed along with the new model, so the database helper
                    // gets both the old and the new values.
                    DBHelper.getInstance().AddContact(contacts_model, Base_Activity.this, name);


                    Firebase_Event_Constants.getInstance().log_Firebase_Event("add_contact", "add_contact");
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            EventBus.getDefault().post(new Events.ReloadAdapter());

                        }
                    }, 200);

                    dialog.dismiss();

                } else {

                    Toast.makeText(Base_Activity.this, "Fields required", Toast.LENGTH_SHORT).show();
                }

            }
        });
        if (!isFinishing()) {
            dialog.show();
        }
    }


    /**
     * Dialog for renaming a bookmark or a note. The content field is disabled, so only the title
     * can change. Only the note path writes anything here; a bookmark is only used to prefill the
     * fields.
     */
    public void showRenameAlert(Browser_Model browser_Model, Notes_Model notes_model) {


        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_rename);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.SlidingDialogAnimation;


        }
        ImageView img_close = dialog.findViewById(R.id.img_close);
        final EditText et_title = dialog.findViewById(R.id.et_title);
        final EditText et_content = dialog.findViewById(R.id.et_content);

        Button btn_submit = dialog.findViewById(R.id.btn_submit);
        MainApp.getInstance().changeBackground(btn_submit, false);
        if (browser_Model != null) {
            et_title.setText(browser_Model.browser_link_Name);
            et_content.setText(browser_Model.browser_link_Url);
        }

        if (notes_model != null) {
            et_title.setText(notes_model.note_Title);
            et_content.setText(notes_model.note_Content);

        }

        et_content.setEnabled(false);


        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!et_content.getText().toString().equals("") && !et_title.getText().toString().equals("")) {

                    if (notes_model != null) {
                        // The saved note is built from the current selection cursor rather than
                        // from the notes_model argument. Only the title and the update time are
                        // replaced before it is written back.
                        Cursor cursor = NotesSelection.getInstance().getAllSelectedNotes();

                        Notes_Model model = new Notes_Model(cursor);
                        model.note_Title = et_title.getText().toString();
                        model.note_Update_Date = Calendar.getInstance().getTimeInMillis();
                        DBHelper.getInstance().addNote(model);
                        if (cursor != null) {
                            cursor.close();
                        }
                    }


                    // The reload event is posted 200 ms after the save, whichever model was given.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            EventBus.getDefault().post(new Events.ReloadAdapter());

                        }
                    }, 200);

                    dialog.dismiss();

                } else {

                    Toast.makeText(Base_Activity.this, "Fields required", Toast.LENGTH_SHORT).show();
                }

            }
        });
        if (!isFinishing()) {
            dialog.show();
        }
    }

    // Create the default folders if they don't exist
    public void initFolders() {
        // The four default paths come from LockConstants. Each folder is created with its parents
        // only when missing, so repeated calls are harmless.
        File checkImageFolder = new File(LockConstants.CREATED_DEFAULT_IMAGE_PATH);
        File checkVideoFolder = new File(LockConstants.CREATED_DEFAULT_VIDEO_PATH);
        File checkAudioFolder = new File(LockConstants.CREATED_DEFAULT_AUDIO_PATH);
        File checkFileFolder = new File(LockConstants.CREATED_DEFAULT_FILE_PATH);

        if (!checkImageFolder.exists()) {
            checkImageFolder.mkdirs();
        }
        if (!checkVideoFolder.exists()) {
            checkVideoFolder.mkdirs();
        }
        if (!checkAudioFolder.exists()) {
            checkAudioFolder.mkdirs();
        }
        if (!checkFileFolder.exists()) {
            checkFileFolder.mkdirs();
        }
        dest_Path_Image = checkImageFolder.getAbsolutePath();
        dest_Path_Video = checkVideoFolder.getAbsolutePath();
        dest_Path_Audio = checkAudioFolder.getAbsolutePath();
        dest_Path_Files = checkFileFolder.getAbsolutePath();

    }

    /**
     * Installs the toolbar as the action bar. A non-empty folder name takes priority over the
     * generic title, and the up icon depends on whether this is an "All files" screen. A missing
     * action bar makes requireNonNull throw, which is logged at error level.
     */
    public void setHeaderInfo(Toolbar toolbar, String folder_name, String toolbar_title, boolean isAllFilesFragment) {
        try {
            setSupportActionBar(toolbar);
            if (folder_name != null && !folder_name.equals("")) {
                Objects.requireNonNull(getSupportActionBar()).setTitle(folder_name);
            } else {
                Objects.requireNonNull(getSupportActionBar()).setTitle(toolbar_title);

            }


            if (isAllFilesFragment) {
                setup_Toolbar_Btn(R.drawable.ic_delete_search);
            } else {
                setup_Toolbar_Btn(R.drawable.ic_back);
            }


        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }

    }

    /**
     * Stops the shake listener while the screen is not in front, so a shake in the background
     * can't close the app.
     */
    @Override
    protected void onPause() {
        super.onPause();
        AdManagerIronSource.getInstance(this).onPause();

        mSensorManager.unregisterListener(mSensorListener);
    }

    /**
     * Starts shake detection again each time the screen returns to the front.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mSensorManager.registerListener(mSensorListener, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_NORMAL);
    }

    /**
     * EventBus registration is guarded, because registering the same subscriber twice throws.
     * Storage permission is checked only once the constant_password preference is non-empty. Any
     * exception in this block shows the grant-permission dialog if the invite-screen flag is set.
     */
    @Override
    protected void onStart() {
        try {
            super.onStart();
            BaseUtils.getInstance().checkIfScreenshotProhibed(this);

            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);


            }

            Cursor constant_prefs = PrefsSelection.getInstance().getPrefByName("constant_password");
            String constant = PrefsSelection.getInstance().getStringPref(constant_prefs);
            if (!constant.isEmpty()) {
                if (!checkPermission()) {
                    Log.d("Permission", "Nothing");

                    requestPermission();
                } else {
                    Log.d("Permission", "Access");
                }

            }
        } catch (Exception e) {
            if (SharedPref.get_InviteScreen()) {
                GrantPermissionDialog grantPermissionDialog = GrantPermissionDialog.newInstance(R.layout.dialog_grant_permission, this);

                grantPermissionDialog.setCancelable(false);
                grantPermissionDialog.show(getSupportFragmentManager(), "dialogWarning");
            }
            Log.d(TAG,e.toString());
        }

    }

    /**
     * Unregistering here pairs with the registration in onStart, so no events reach this activity
     * while it is stopped.
     */
    @Override
    protected void onStop() {
        try {
            super.onStop();

            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);


            }
        } catch (Exception e) {
            Log.d(TAG,e.toString());
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Any settings change restarts the screen through refresh.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void settingsChangedEvent(Events.SettingsChanged event) {
        refresh();
    }

    /**
     * Restarts this activity with its own intent. The zero transitions before and after make the
     * restart look instant.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refresh() {
        overridePendingTransition(0, 0);
        startActivity(getIntent());
        finish();
        overridePendingTransition(0, 0);
    }


    /**
     * Exit confirmation. The button labels come from string resources; the yes and no parameters
     * are only passed to the ad manager as labels. Confirming runs the activity's back handling
     * through the ad manager's callback, and any exception there is swallowed.
     */
    public void showExitAlertDialog(Activity activity, String title, String message, String yes, String no) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        final AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        alertDialog.setCancelable(false);
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.yes),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        AdManagerIronSource.getInstance(activity).showInterstitial(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    activity.onBackPressed();
                                    alertDialog.dismiss();
                                } catch (Exception e) {
                                }
                            }
                        }, yes, no);


                    }
                });
        if (alertDialog.getWindow() != null) {
            // The window animation is set before show so it applies to the opening animation.
            alertDialog.getWindow().getAttributes().windowAnimations = R.style.SlidingDialogAnimation;
        }
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.no),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        alertDialog.dismiss();

                    }
                });
        if (!isFinishing()) {
            alertDialog.show();
        }
    }

    /**
     * Opens search. The notes and browser screens search when Enter or DPAD center is pressed
     * down, consuming the key. Other screens search on every text change. Listeners are added on
     * each call and never removed here.
     */
    public void initSearch(final EditText editText, boolean notesOrBrowser) {
        showMenuItemSearch(false);
        showMenuItemDeleteSearch(true);
        showMeniItemGrid(false);
        showMenuItemList(false);
        editText.setVisibility(View.VISIBLE);
        BaseUtils.getInstance().showKeyboard(editText, this);

        if (notesOrBrowser) {
            editText.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if ((event.getAction() == KeyEvent.ACTION_DOWN)) {
                        if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER)
                                || (keyCode == KeyEvent.KEYCODE_ENTER)) {

                            search_listener.onSearchChanged(editText.getText().toString());

                            return true;
                        }
                    }
                    return false;
                }
            });
        } else {
            editText.addTextChangedListener(new TextWatcher() {

                @Override
                public void afterTextChanged(Editable s) {
                }

                @Override
                public void beforeTextChanged(CharSequence s,
                                              int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {
                    search_listener.onSearchChanged(s);
                }
            });
        }
    }

    /**
     * Ends search. searchEditText must be set. The field is cleared and hidden, the normal menu
     * items return, the keyboard is hidden and the toolbar title is reset.
     */
    public void clearSearch(String title) {
        searchEditText.getText().clear();
        searchEditText.setVisibility(View.GONE);
        showMenuItemDeleteSearch(false);
        showMenuItemSearch(true);
        showMenuItemSelect(false);
        showMenuItemEdit(true);
        BaseUtils.getInstance().hideKeyboard(this, searchEditText);

        refreshToolbar(title);
    }


    public void createDefaultFolder(String folder_name, int folder_type) {

        // nameUUIDFromBytes gives a name-based UUID, so the same name always produces the same id.
        // A folder with the same name under another type gets that same id.
        String folder_id = (UUID.nameUUIDFromBytes(folder_name.getBytes())).toString();
        // Created and updated are both set to the current time, so a new folder starts with equal
        // timestamps.
        String folder_created = TimeUtils.getFormattedTimestamp(this, Calendar.getInstance().getTimeInMillis());
        String folder_updated = TimeUtils.getFormattedTimestamp(this, Calendar.getInstance().getTimeInMillis());
        Folder_Model folder_model = new Folder_Model(folder_id, folder_name, folder_type, folder_created, folder_updated, 0);
        DBHelper.getInstance().addFolder(folder_model);
    }


    /**
     * Errors, such as a missing action bar, are logged and the toolbar is left as it was.
     */
    public void refreshToolbar(String tootbar_title) {
        try {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            getSupportActionBar().setTitle(tootbar_title);
            setup_Toolbar_Btn(R.drawable.ic_back);

        } catch (Exception e) {
            Log.d(TAG,e.toString());
        }
    }

    /**
     * Shows the list and hides the empty-state text and the progress dialog. It is one of the two
     * ways the dialog from setupStickyAdapter is dismissed.
     */
    public void showRecycleView(RecyclerView recyclerView) {
        showMenuItemEdit(true);
        showMenuItemSort(true);
        try {
            BaseUtils.getInstance().hideTextError();
            recyclerView.setVisibility(View.VISIBLE);
            BaseUtils.getInstance().hideProgressDialog();
        } catch (Exception e) {
            Log.d(TAG,e.toString());
        }
    }

    /**
     * Empty state. The edit, layout, sort and search items are hidden, the error text is shown,
     * and the list stays in the layout but invisible.
     */
    public void showNoFiles(RecyclerView recyclerView, Activity activity) {
        showMenuItemEdit(false);
        showMeniItemGrid(false);
        showMenuItemList(false);
        showMenuItemSort(false);
        showMenuItemEdit(false);
        showMenuItemSearch(false);
        showMenuItemSort(false);
        try {
            BaseUtils.getInstance().showTextError(activity);
            BaseUtils.getInstance().hideProgressDialog();
            recyclerView.setVisibility(View.INVISIBLE);

        } catch (Exception e) {
            Log.d(TAG,e.toString());
        }
    }

    /**
     * Resets the selection state when sorting. menuItemSelect is not null-checked, so the menu
     * must exist before this is called.
     */
    public void menuItemSortClicked() {
        enableHideButton(false);
        menuItemSelect.setIcon(R.drawable.ic_checkbox_off);
        isAllSelected = false;

    }

    /**
     * Debounced rebuild. A call goes through only if more than 1000 ms have passed since the last
     * accepted one. For example, calls at T, T+400 and T+1200 run at T and T+1200 only. It shows a
     * progress dialog and builds 3 columns for layout 1 or 1 column otherwise. The runnable is
     * expected to end with showRecycleView or showNoFiles, which hide the dialog.
     */
    public void setupStickyAdapter(int layout, Runnable backgroundRunnable, Activity activity) {

        long roundLimit = Calendar.getInstance().getTimeInMillis();
        if ((roundLimit - time) > 1000) {
            BaseUtils.getInstance().showProgressDialog(activity);
            time = Calendar.getInstance().getTimeInMillis();
            if (layout == 1) {
                mLayoutManager = new StickyHeaderGridLayoutManager(3);
            } else {
                mLayoutManager = new StickyHeaderGridLayoutManager(1);
            }

            runOnUiThread(backgroundRunnable);
        }


    }

    /**
     * Dialog for creating or renaming a folder. The text is checked for being non-empty before
     * trimming, so a name of only spaces passes this check and reaches editOrCreateFolder as an
     * empty string.
     */
    public void showAddFolderAlert(int folders_type, Folder_Model folder_model, boolean moveFilesCheck) {


        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_add_folder);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.SlidingDialogAnimation;

        }
        ImageView img_close = dialog.findViewById(R.id.img_close);
        final EditText et_folder_name = dialog.findViewById(R.id.et_folder_name);
        if (folder_model != null) {
            et_folder_name.setText(folder_model.folder_name);
        }
        Button btn_submit = dialog.findViewById(R.id.btn_submit);
        MainApp.getInstance().changeBackground(btn_submit, false);

        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!et_folder_name.getText().toString().equals("")) {

                    // The lookup uses the untrimmed text while the save uses the trimmed text. For
                    // example, "  Trips" is looked up as typed but saved as "Trips".
                    Cursor cursor = FoldersSelection.getInstance().getFolderByNameAndType(folders_type, et_folder_name.getText().toString());
                    // If a folder of this type already has the typed name, it is edited instead of
                    // the folder_model argument. Typing another folder's name therefore targets
                    // that folder.
                    if (cursor != null && cursor.getCount() > 0) {
                        Folder_Model folder_model = new Folder_Model(cursor);
                        editOrCreateFolder(folder_model, et_folder_name.getText().toString().trim(), folders_type, moveFilesCheck);
                    } else {
                        editOrCreateFolder(folder_model, et_folder_name.getText().toString().trim(), folders_type, moveFilesCheck);
                    }
                    if (cursor != null) {
                        cursor.close();
                    }


                    // The dialog closes and the buttons reset even when editOrCreateFolder
                    // rejected a reserved name.
                    dialog.dismiss();
                    enableBottomDelete(false);
                    enableBottomRename(false);
                    showMenuItemEdit(true);
                    showCreateFolderButton(true);


                } else {

                    Toast.makeText(Base_Activity.this, "Fields required", Toast.LENGTH_SHORT).show();
                }

            }
        });

        dialog.show();

    }

    /**
     * Built-in names are rejected by exact, case-sensitive match, so "camera" is allowed. An
     * existing model is renamed, given a new update time and saved again through addFolder. A null
     * model creates a new folder with a name-based id. When moveFilesCheck is set, files are then
     * moved into the folder. Either way, a CreateFolder event is posted 200 ms later.
     */
    public void editOrCreateFolder(Folder_Model folder_model, String name, int folders_type, boolean moveFilesCheck) {
        if (!name.equals("Default audios")&&
                !name.equals("Default images")&&
                !name.equals("Default videos")&&
                !name.equals("Default files")&&
                !name.equals("Camera")) {


                if (folder_model != null) {
                    folder_model.folder_name = name;
                    folder_model.folder_updated = TimeUtils.getFormattedTimestamp(this, Calendar.getInstance().getTimeInMillis());
                    DBHelper.getInstance().addFolder(folder_model);

                    if (moveFilesCheck) {
                        FilesSelection.getInstance().moveFilesToFolder(folders_type, folder_model.folder_id, folder_model.folder_name);

                    }
                } else {
                    String folder_id = (UUID.nameUUIDFromBytes(name.getBytes())).toString();
                    String folder_created = TimeUtils.getFormattedTimestamp(this, Calendar.getInstance().getTimeInMillis());
                    String folder_updated = TimeUtils.getFormattedTimestamp(this, Calendar.getInstance().getTimeInMillis());
                    folder_model = new Folder_Model(folder_id, name, folders_type, folder_created, folder_updated, 0);
                    DBHelper.getInstance().addFolder(folder_model);
                    if (moveFilesCheck) {
                        FilesSelection.getInstance().moveFilesToFolder(folders_type, folder_model.folder_id, folder_model.folder_name);

                    }
                }


                // The anonymous Runnable can capture only effectively final locals, and
                // folder_model is reassigned above, so a final copy is made.
                Folder_Model finalFolder_model = folder_model;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().post(new Events.CreateFolder(finalFolder_model));

                    }
                }, 200);

            } else {

                Toast.makeText(this, getString(R.string.please_use_dif_name), Toast.LENGTH_SHORT).show();


        }
    }

    /**
     * Layout value 2 means a vertical list; any other value means a grid with spanCount columns.
     * The menu then offers the option to switch to the other layout.
     */
    public void checkLayout(int fileslayout, RecyclerView fileGridRV, int spanCount) {

        if (fileslayout == 2) {
            if (fileGridRV != null) {
                fileGridRV.setLayoutManager(new LinearLayoutManager(this));
            }

            showMeniItemGrid(true);
            showMenuItemList(false);
        } else {
            if (fileGridRV != null) {
                fileGridRV.setLayoutManager(new GridLayoutManager(this, spanCount));
            }
            showMeniItemGrid(false);
            showMenuItemList(true);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case SharedPref.REQUEST_STORAGE_PERMISSION:
                // This request asks for both read and write storage, and both must be granted. On
                // success the app restarts from StartActivity.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    // The invite-screen flag saved here also lets onStart's error path show the
                    // grant-permission dialog later.
                    SharedPref.save_InviteScreen(true);

                    startActivity(new Intent(this, StartActivity.class));
                    finish();

                } else {
                    // A denial or a partial grant leads to the settings alert, whose cancel button
                    // closes the app.
                    showSettingsStorageAlert(this);

                }
                break;
            case SharedPref.REQUEST_CAMERA_PERMISSION:
                // For the camera, only a denial of the first result shows a message; a grant needs
                // nothing here.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    Toast.makeText(this, R.string.you_cant_app_without_permission, Toast.LENGTH_LONG).show();

                }
                break;
        }
    }

    /**
     * Non-cancelable prompt. OK opens this app's details page in system settings through a
     * package: Uri. Cancel ends the task and the process. When the user comes back from settings,
     * onStart runs again and repeats the check while the password preference is set.
     */
    public void showSettingsStorageAlert(Activity activity) {

        String note = getString(R.string.grant_storage_permission);

        androidx.appcompat.app.AlertDialog.Builder adb = new androidx.appcompat.app.AlertDialog.Builder(activity);

        adb.setMessage(note)
                .setIcon(R.drawable.ic_flashlight_white)
                .setCancelable(false)
                .setPositiveButton(activity.getString(R.string.ok), (dialog, id) -> {

                    Intent intent = new Intent();

                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);

                    Uri uri = Uri.fromParts("package", activity.getPackageName(), null);

                    intent.setData(uri);

                    activity.startActivity(intent);

                }).setNegativeButton(activity.getString(R.string.cancel), (dialog, id) -> {

            dialog.cancel();
            finishAndRemoveTask();
            finishAffinity();
            System.exit(0);


        });
        androidx.appcompat.app.AlertDialog dialog = adb.create();
        dialog.show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showReloadDialog(Events.ReloadApp event) {
        showReloadAppDialog();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showBackupSuccessDialog(Events.BackupSuccess event) {
        showbackupSuccessDialog();
    }

    /**
     * The progress dialog is hidden first so it is not left over the reload dialog, which can't be
     * dismissed by tapping outside.
     */
    public void showReloadAppDialog() {
        BaseUtils.getInstance().hideProgressDialog();
        ReloadAppDialog dialog = ReloadAppDialog.newInstance(R.layout.dialog_reload_app, this);

        dialog.setCancelable(false);
        dialog.show(getSupportFragmentManager(), "dialogWarning");
    }

    /**
     * Like the reload dialog it uses the tag "dialogWarning", but this one stays cancelable.
     */
    public void showbackupSuccessDialog() {
        BaseUtils.getInstance().hideProgressDialog();
        BackupSuccessDialog dialog = BackupSuccessDialog.newInstance(R.layout.dialog_backup_success, this);
        dialog.show(getSupportFragmentManager(), "dialogWarning");
    }

    /**
     * Analytics are logged only for a new purchase, with a fixed item id and the product code as
     * the item name. The thanks dialog is shown either way.
     */
    public void showThanksDialog(String item_pruduct_code, boolean isNewPurchase) {
        if (isNewPurchase) {
            Bundle params = new Bundle();
            params.putString(FirebaseAnalytics.Param.ITEM_ID, "1");
            params.putString(FirebaseAnalytics.Param.ITEM_NAME, item_pruduct_code);
            MainApp.mFirebaseAnalytics.logEvent("PREMIUM_ACCOUNT", params);

        }
        CongratulationsPremiumDialog dialog = CongratulationsPremiumDialog.newInstance(R.layout.dialog_thanks_for_premium, this);
        dialog.show(getSupportFragmentManager(), "dialogWarning");
    }

    /**
     * Clears the selection flag in every table: files, folders, bookmarks, notes and contacts. It
     * then passes the old deleted files from the database to MovingFiles.deleteOldFiles. Any error
     * is logged and the remaining steps are skipped.
     */
    public void unselectAllFiles() {
        try {
            FilesSelection.getInstance().selecteUnselectAllFiles(0);
            FoldersSelection.getInstance().selecteUnselectAllFolders(0);
            BookmarksSelection.getInstance().selectedUnselectAllBookmarks(0);
            NotesSelection.getInstance().selecteUnselectAllNotes(0);
            ContactsSelection.getInstance().selectedUnselectAllContact(0);
            Cursor getAllDeleted = FilesSelection.getInstance().getOldDeletedFiles();
            MovingFiles.getInstance().deleteOldFiles(getAllDeleted);
        } catch (Exception e) {
            Log.d(TAG,e.toString());
        }
    }


    public void showChangePasswordAlertDialog(Activity activity) {
        // A one-element array holds the choice because the click listeners can't assign a local
        // variable. -1 means nothing has been picked yet.
        final int[] choise = {-1};

        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(activity.getResources().getString(R.string.change_password))
                .setPositiveButton(activity.getResources().getString(R.string.change_password), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(activity, StartActivity.class);

                        // With no choice, StartActivity opens without extras. Index 0 requests the
                        // main password change, and any other index requests the second password
                        // change.
                        if (choise[0] != -1) {
                            if (choise[0] == 0) {
                                intent.putExtra("change_password", true);
                            } else {
                                intent.putExtra("change_second_password", true);
                            }
                        }
                        activity.startActivity(intent);
                        BaseUtils.getInstance().swipeBetweenActivities(activity);

                    }
                }).setNeutralButton(activity.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })


                .setSingleChoiceItems(activity.getResources().getStringArray(R.array.change_pw_dialog), -1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                        choise[0] = i;

                    }
                });


        if (!activity.isFinishing()) {
            builder.show();
        }
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }


    /**
     * Offers a plain-text recommendation containing the app's store page, built from the package
     * name, through the system chooser. Any failure is ignored.
     */
    public void share() {
        try {
            Intent i = new Intent(Intent.ACTION_SEND);
            i.setType("text/plain");
            i.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
            String sAux = "Flashlight Lock\n\n";
            sAux = sAux + "Let me recommend you this application\n\n";
            sAux = sAux + "https://play.google.com/store/apps/details?id=" + getPackageName() + "\n\n";
            i.putExtra(Intent.EXTRA_TEXT, sAux);
            startActivity(Intent.createChooser(i, "choose one"));
        } catch (Exception e) {
        }
    }


    /**
     * On API 30 and later it checks all-files access; earlier versions need both read and write
     * storage to be granted.
     */
    public boolean checkPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {

            return Environment.isExternalStorageManager();
        } else {
            int result = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
            int result1 = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            return result == PackageManager.PERMISSION_GRANTED && result1 == PackageManager.PERMISSION_GRANTED;

        }
    }

    /**
     * On API 30 and later an explanation dialog is shown. On API 23 to 29 the two runtime
     * permissions are requested and the answer arrives in onRequestPermissionsResult. Below 23
     * nothing is requested, because those permissions are granted at install.
     */
    public void requestPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Log.d("Device", ">10");
            try {
                NewApiPermissioDialog dialog = NewApiPermissioDialog.newInstance(R.layout.dialog_new_api_permission, this);
                dialog.setCancelable(false);
                dialog.show(getSupportFragmentManager(), "dialogWarning");
            } catch (Exception e) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
                // If the explanation dialog can't be shown, the settings screen opens directly.
                // Its result comes back to onActivityResult with code REQUEST_STORAGE_PERMISSION.
                startActivityForResult(intent, SharedPref.REQUEST_STORAGE_PERMISSION);

            }


        } else {
            Log.d("Device", "<10");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, SharedPref.REQUEST_STORAGE_PERMISSION);
            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the all-files settings screen on API 30 and later is handled. When access is
        // granted, the invite flag is saved and the app restarts from StartActivity.
        if (requestCode == SharedPref.REQUEST_STORAGE_PERMISSION) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (Environment.isExternalStorageManager()) {
                    SharedPref.save_InviteScreen(true);

                    startActivity(new Intent(this, StartActivity.class));
                    finish();
                } else {
                    Toast.makeText(this, "Allow permission for storage access!", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }


    /**
     * Checks whether this app has usage access through the usage-stats app op. On KitKat and
     * earlier, mode stays 0, which equals MODE_ALLOWED, so the method returns true. A missing
     * package returns false.
     */
    public boolean isAccessGranted() {
        try {
            PackageManager packageManager = getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(getPackageName(), 0);
            AppOpsManager appOpsManager = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
            int mode = 0;
            if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                        applicationInfo.uid, applicationInfo.packageName);
            }
            return (mode == AppOpsManager.MODE_ALLOWED);

        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Returns early without usage access, and starts nothing if the service is already running. On
     * Android O and later it starts as a foreground service, which the service itself must promote
     * with startForeground soon afterwards.
     */
    public void startLockAppService() {
        if (!isAccessGranted()) {
            return;
        }
        if (!BaseUtils.getInstance().isMyServiceRunning(LockAppsService.class, this)) {
            Intent intent = new Intent(this, LockAppsService.class);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                startForegroundService(intent);
            } else {
                startService(intent);
            }
        }


    }


    /**
     * The premium dialog can't be dismissed by tapping outside it and has its own tag, unlike the
     * dialogs tagged "dialogWarning".
     */
    public void goPremium() {
        PremiumDialogNew pdn = PremiumDialogNew.newInstance(R.layout.dialog_premuim_new, this);
        pdn.setCancelable(false);
        pdn.show(getSupportFragmentManager(), "PremiumDialogNew");

    }


    /**
     * Initialization results are ignored here.
     */
    @Override
    public void onInitialization(boolean success, String error) {

    }


}
