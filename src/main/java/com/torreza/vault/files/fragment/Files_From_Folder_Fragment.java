/*
 * Lists the files of one folder in a RecyclerView backed by a database cursor, and lets the user
 * switch between grid and list layouts, select all, enter edit mode or go back. Every rebuild goes
 * through the host activity's setupStickyAdapter with a Runnable that queries FilesSelection by
 * the folder's id and type and hands the cursor to setupCursorAdapter. The host must be a
 * Base_Activity, since the fragment casts to it for menu items, the layout manager and the empty
 * or list views. While the fragment is started, EventBus events trigger refreshes, some only after
 * an interstitial ad, and onStop clears the file selection and unregisters.
 */
package com.torreza.vault.files.fragment;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import com.torreza.vault.R;
import com.torreza.vault.base.Base_Activity;
import com.torreza.vault.base.Base_Fragment;
import com.torreza.vault.database.FilesSelection;
import com.torreza.vault.eventbus.Events;
import com.torreza.vault.files.Files_Fragments_Activity;
import com.torreza.vault.files.adapter.Files_Cursor_StickyHeader_Recycler_Adapter;
import com.torreza.vault.model.Folder_Model;
import com.torreza.vault.utils.AdManagerIronSource;
import com.torreza.vault.utils.BaseUtils;
import com.torreza.vault.utils.SharedPref;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class Files_From_Folder_Fragment extends Base_Fragment {

    /**
     * Canonical class name, used as the log tag for exceptions caught in setupCursorAdapter.
     */
    private final String TAG = Files_From_Folder_Fragment.class.getCanonicalName();

    RecyclerView recyclerview;
    /**
     * Null until a non-empty cursor arrives; the null checks in the menu and event handlers rely
     * on this, so an empty folder never enters edit mode.
     */
    private Files_Cursor_StickyHeader_Recycler_Adapter files_cursor_stickyHeader_recycler_adapter;
    /**
     * Supplies folder_id and folder_type for every query, and is set only by the one-argument
     * constructor, so every query path needs that constructor to have been used.
     */
    private Folder_Model folder_model;

    public Files_From_Folder_Fragment() {
    }

    public Files_From_Folder_Fragment(Folder_Model folder_model) {
        this.folder_model = folder_model;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_files_from_folder, container, false);
        findViews(view);
        setHasOptionsMenu(true);
        // A retained instance keeps folder_model and the adapter across configuration changes,
        // since folder_model is held only in a field and not in the arguments bundle.
        setRetainInstance(true);
        return view;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    private void findViews(View view) {
        recyclerview= view.findViewById(R.id.recyclerview);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
        // The menu items are stored on the activity so shared Base_Activity code can reach them;
        // the first list build happens here, so the files load when the options menu is created.
        inflater.inflate(R.menu.image_menu, menu);


        ((Base_Activity) getLifecycleActivity()).menuItemSelect = menu.findItem(R.id.item_select);
        ((Base_Activity) getLifecycleActivity()).menuItemEdit = menu.findItem(R.id.item_edit);
        ((Base_Activity) getLifecycleActivity()).menuItemGridSort = menu.findItem(R.id.item_grid);
        ((Base_Activity) getLifecycleActivity()).menuItemListSort = menu.findItem(R.id.item_list);

        ((Base_Activity) getLifecycleActivity()).setupStickyAdapter(SharedPref.get_File_Layout(), new Runnable() {
            @Override
            public void run() {
                // Runs whenever setupStickyAdapter chooses to call it, querying files by this
                // folder's id and type.
                Cursor cursor = FilesSelection.getInstance().getFilesByFileIdOrFolderType(folder_model.folder_id, folder_model.folder_type);
                setupCursorAdapter(cursor);
            }
        }, getLifecycleActivity());


        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                // In edit mode, Home only leaves edit mode; a press outside edit mode returns to
                // the folder list activity.
                if (files_cursor_stickyHeader_recycler_adapter != null && files_cursor_stickyHeader_recycler_adapter.isEditable) {
                    refreshAdapter();
                } else goBack();
                break;
            // The layout is saved before rebuilding, so setupStickyAdapter and the new adapter
            // both read the same value through get_File_Layout.
            case R.id.item_grid:
                // 1 = grid layout
                SharedPref.set_File_Layout(SharedPref.GRID_LAYOUT);

                ((Base_Activity) getLifecycleActivity()).setupStickyAdapter(SharedPref.get_File_Layout(), new Runnable() {
                    @Override
                    public void run() {
                        Cursor cursor = FilesSelection.getInstance().getFilesByFileIdOrFolderType(folder_model.folder_id, folder_model.folder_type);
                        setupCursorAdapter(cursor);
                    }
                }, getLifecycleActivity());

                break;

            // Same rebuild as the grid case, after saving layout value 2.
            case R.id.item_list:
                // 2 = list layout
                SharedPref.set_File_Layout(SharedPref.LIST_LAYOUT);

                ((Base_Activity) getLifecycleActivity()).setupStickyAdapter(SharedPref.get_File_Layout(), new Runnable() {
                    @Override
                    public void run() {
                        Cursor cursor = FilesSelection.getInstance().getFilesByFileIdOrFolderType(folder_model.folder_id, folder_model.folder_type);
                        setupCursorAdapter(cursor);
                    }
                }, getLifecycleActivity());

                break;

            // Selecting all is handed to the activity with this fragment and the folder id.
            case R.id.item_select:
                ((Base_Activity) getLifecycleActivity()).selectAllInCursorByFragment(this, folder_model.folder_id);
                break;

            case R.id.item_edit:
                ((Base_Activity) getLifecycleActivity()).editItemInCursor(null);

                // Edit mode is set only when an adapter exists, that is, when the folder had at
                // least one file.
                if (files_cursor_stickyHeader_recycler_adapter != null) {
                    files_cursor_stickyHeader_recycler_adapter.setEditable(true);
                }
                break;
        }


        // Every case breaks to here, so the superclass sees every item, whether handled or not.
        return super.onOptionsItemSelected(item);
    }


    /**
     * Every file's selection flag is reset to 0 before leaving, so no selection carries into the
     * folder list; CLEAR_TOP closes any activities above an existing Files_Fragments_Activity in
     * the task, and the "back" extra goes with the intent.
     */
    public void goBack() {
        FilesSelection.getInstance().selecteUnselectAllFiles(0);
        Intent i = new Intent(getContext(), Files_Fragments_Activity.class);
        i.putExtra("back", true);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        BaseUtils.getInstance().swipeBackBetweenActivities(getLifecycleActivity());
    }


    /**
     * On an empty cursor the activity shows the no-files view and any earlier adapter stays
     * attached; otherwise a new adapter is built over the cursor with the stored layout and this
     * folder's id. Any exception, including one from a null cursor, is only logged.
     */
    public void setupCursorAdapter(Cursor cursor) {
        try {


            if (cursor.getCount() == 0) {
                cursor.close();
                ((Base_Activity) getLifecycleActivity()).showNoFiles(recyclerview, getLifecycleActivity());
            } else {
                files_cursor_stickyHeader_recycler_adapter = new Files_Cursor_StickyHeader_Recycler_Adapter(getLifecycleActivity(), SharedPref.get_File_Layout(), cursor, folder_model.folder_id);
                recyclerview.setItemAnimator(new DefaultItemAnimator() {
                    // Removals finish at once: dispatchRemoveFinished marks the holder done, and
                    // returning false tells RecyclerView that no animation is pending.
                    @Override
                    public boolean animateRemove(RecyclerView.ViewHolder holder) {
                        // you can return false for disabling the animation
                        dispatchRemoveFinished(holder);
                        return false;
                    } });
                // checkLayout runs with the stored layout value before the activity's
                // mLayoutManager is attached.
                checkLayout(SharedPref.get_File_Layout(), null);

                recyclerview.setLayoutManager(((Base_Activity
                        ) getLifecycleActivity()).mLayoutManager);
                recyclerview.setItemAnimator(new DefaultItemAnimator() {
                    @Override
                    public boolean animateRemove(RecyclerView.ViewHolder holder) {
                        // you can return false for disabling the animation
                        dispatchRemoveFinished(holder);
                        return false;
                    } });
                recyclerview.setAdapter(files_cursor_stickyHeader_recycler_adapter);
                ((Base_Activity) getLifecycleActivity()).showRecycleView(recyclerview);


            }
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        // The isRegistered check stops EventBus from throwing when the same subscriber is
        // registered twice.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the adapter's own event handling and resets all selections to 0, so a half-made
        // selection does not outlive the screen; after this no events arrive until onStart.
        if (files_cursor_stickyHeader_recycler_adapter != null) {
            files_cursor_stickyHeader_recycler_adapter.stopRecyclerEventBus();
        }
        FilesSelection.getInstance().selecteUnselectAllFiles(0);


        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setupAdapterEvent(Events.SetupUdapter event) {

        // The rebuild and the option-menu refresh run only inside the callback given to
        // showInterstitial, along with two "unhide_file" strings.
        AdManagerIronSource.getInstance(getLifecycleActivity()).showInterstitial(new Runnable() {
            @Override
            public void run() {

                ((Base_Activity)getLifecycleActivity()).setupStickyAdapter(SharedPref.get_File_Layout(), new Runnable() {
                    @Override
                    public void run() {
                        Cursor cursor = FilesSelection.getInstance().getFilesByFileIdOrFolderType(folder_model.folder_id, folder_model.folder_type);
                        setupCursorAdapter(cursor);
                    }
                }, getLifecycleActivity());
                ((Base_Activity)getLifecycleActivity()).setupOptionMenu();

            }
        }, "unhide_file", "unhide_file");

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void movedFilesEvent(Events.MovedFiles event) {
        // After the ad callback, refreshAdapter runs, and any exception it throws is only logged.
        AdManagerIronSource.getInstance(getLifecycleActivity()).showInterstitial(new Runnable() {
            @Override
            public void run() {
                try {
                    refreshAdapter();

                } catch (Exception e) {
                    Log.d(TAG, e.toString());
                }
            }
        }, "moved_files", "moved_files");

    }

    /**
     * Unlike the move and setup events, deletion refreshes at once, with no ad first.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteSelectedFilesEvent(Events.DeleteSelectedFiles event) {
        refreshAdapter();

    }


    /**
     * A long press enters edit mode; before the adapter becomes editable, the activity checks this
     * folder type's selected files against the folder cursor, passing false.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void longClickEvent(Events.LongClick event) {

        ((Base_Activity) getLifecycleActivity()).editItemInCursor(null);

        if (files_cursor_stickyHeader_recycler_adapter != null) {
            Cursor cursor = FilesSelection.getInstance().getFilesByFileIdOrFolderType(folder_model.folder_id, folder_model.folder_type);
            ((Base_Activity) getLifecycleActivity()).checkIfAllSelectedInCursor(FilesSelection.getInstance().getAllSelectedFilesByType(folder_model.folder_type), cursor, false);
            files_cursor_stickyHeader_recycler_adapter.setEditable(true);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void reloadAdapterEvent(Events.ReloadAdapter event) {
        refreshAdapter();
    }

    /**
     * Hands the activity a Runnable along with false and 4; the Runnable leaves edit mode, clears
     * the selection only for files of this folder's type and id, and reloads the cursor. With no
     * adapter it still reloads, so files added to a folder that was empty appear.
     */
    public void refreshAdapter() {
        ((Base_Activity) getLifecycleActivity()).onBackPressedInCursor(new Runnable() {
            @Override
            public void run() {
                if (files_cursor_stickyHeader_recycler_adapter != null) {
                    files_cursor_stickyHeader_recycler_adapter.setEditable(false);
                }
                FilesSelection.getInstance().selecteUnselectAllFilesByTypeAndFolder(folder_model.folder_type, 0, folder_model.folder_id);
                Cursor cursor = FilesSelection.getInstance().getFilesByFileIdOrFolderType(folder_model.folder_id, folder_model.folder_type);
                setupCursorAdapter(cursor);
            }
        }, false, 4);
    }

}
