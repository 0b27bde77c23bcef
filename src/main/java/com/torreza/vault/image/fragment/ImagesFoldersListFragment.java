/*
 * Lists the folders of type 1 (the image folders) in a cursor-backed folder adapter and lets the
 * user select, create and delete them. The first load happens when the options menu is built,
 * through setupAdapter, which also runs again on a layout change or a refresh. Most EventBus
 * events leave the adapter in place and only swap in a freshly sorted cursor through
 * addFoldersCursor. The fragment listens on EventBus while it is the visible page, from onStart or
 * onResume until onPause. Folder selection of type 1 is reset whenever the page is hidden, paused or
 * leaves edit mode.
 */
package com.torreza.vault.image.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.torreza.vault.R;
import com.torreza.vault.base.Base_Activity;
import com.torreza.vault.base.Base_Fragment;
import com.torreza.vault.database.FoldersSelection;
import com.torreza.vault.eventbus.Events;
import com.torreza.vault.folders.Hiden_Cursor_Folders_Adapter;
import com.torreza.vault.utils.AdManagerIronSource;
import com.torreza.vault.utils.BaseUtils;
import com.torreza.vault.utils.SharedPref;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ImagesFoldersListFragment extends Base_Fragment {


    /**
     * Log tag for swallowed exceptions; it is a public instance field rather than a constant.
     */
    public String TAG = ImagesFoldersListFragment.class.getCanonicalName();
    Hiden_Cursor_Folders_Adapter foldersAdapter;
    RecyclerView recyclerview;

    /**
     * Plain factory; no arguments are placed in a bundle.
     */
    public static Fragment newInstance() {
        return new ImagesFoldersListFragment();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_all_hidden_folders, container, false);
        findViews(view);
        // Required so that onCreateOptionsMenu runs, because that is where the folder list first
        // loads.
        setHasOptionsMenu(true);

        return view;
    }

    private void findViews(View view) {
        recyclerview = view.findViewById(R.id.recyclerview);
    }


    private void setupAdapter() {
        try {
            // The progress dialog is shown before the query; whether it is hidden again depends on
            // the activity and adapter.
            BaseUtils.getInstance().showProgressDialog(getLifecycleActivity());
            Cursor cursor = FoldersSelection.getInstance().getFoldersSortedBy(1);
            // With no type-1 folders, only the no-files view is shown and no adapter is created.
            if (cursor.getCount() == 0) {
                cursor.close();
                ((Base_Activity) getLifecycleActivity()).showNoFiles(recyclerview, getLifecycleActivity());
            } else {
                ((Base_Activity) getLifecycleActivity()).showCreateFolderButton(true);
                // Unlike the image list, the recycler is passed in here, so the stored folder
                // layout is applied to it directly.
                checkLayout(SharedPref.get_Folder_Layout(), recyclerview);
                // The adapter receives this fragment and three null arguments along with the
                // cursor.
                foldersAdapter = new Hiden_Cursor_Folders_Adapter(getLifecycleActivity(), cursor, this, null,null,null);
                recyclerview.setAdapter(foldersAdapter);
                ((Base_Activity) getLifecycleActivity()).showRecycleView(recyclerview);
            }
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }

    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        try {
            // Registration follows page visibility. A hidden page stops listening, stops the
            // adapter's bus use and resets the folder selection of type 1 with the value 0.
            if (isVisibleToUser) {
                if (!EventBus.getDefault().isRegistered(this))
                    EventBus.getDefault().register(this);
            } else {
                if (EventBus.getDefault().isRegistered(this))
                    EventBus.getDefault().unregister(this);

                if (foldersAdapter != null) {
                    foldersAdapter.stopRecyclerEventBus();
                }

                FoldersSelection.getInstance().selecteUnselectAllFoldersByType(1, 0);
            }

        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }

    }

    // - Setup Adapter Event
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setupAdapterEvent(Events.SetupUdapter setupUdapter) {
        // Setup runs inside the ad callback, so the toolbar button and folder list appear only
        // when showInterstitial calls the Runnable. Any failure in it is ignored.
        AdManagerIronSource.getInstance(getLifecycleActivity()).showInterstitial(new Runnable() {
            @Override
            public void run() {
                try {
                    ((Base_Activity) getLifecycleActivity()).setup_Toolbar_Btn( R.drawable.ic_back);
                    setupAdapter();
                } catch (Exception ignored) {
                }
            }
        }, "unhide_images", "unhide_images");
    }


    // - Reload Adapter Event
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void reloadAdapterEvent(Events.ReloadAdapter reloadAdapter) {
        // Swaps in a new sorted cursor on the existing adapter. It does nothing if no adapter
        // exists yet, for example after an empty first load.
        if (foldersAdapter != null) {
            Cursor cursor = FoldersSelection.getInstance().getFoldersSortedBy(1);
            foldersAdapter.addFoldersCursor(cursor);
        }

    }

    // - Delete Selected Files Events
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteSelectedFilesEvent(Events.DeleteSelectedFiles deleteSelectedFiles) {
        ((Base_Activity) getLifecycleActivity()).onBackPressedInCursor(new Runnable() {
            @Override
            public void run() {
                // onBackPressedInCursor is called with true and type 1. Its callback resets the
                // folder selection and swaps the cursor, and it reads foldersAdapter with no null
                // check.
                FoldersSelection.getInstance().selecteUnselectAllFoldersByType(1, 0);
                Cursor cursor = FoldersSelection.getInstance().getFoldersSortedBy(1);
                foldersAdapter.setEditable(false);
                foldersAdapter.addFoldersCursor(cursor);

            }
        }, true, 1);


    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notifyDataSetChanged(Events.NotifyDataChanged notifyDataChanged) {
        // Same cursor swap as the reload event, without rebuilding the adapter.
        if (foldersAdapter != null) {
            Cursor cursor = FoldersSelection.getInstance().getFoldersSortedBy(1);
            foldersAdapter.addFoldersCursor(cursor);
        }
    }

    //- Create Folder Event
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void createdFolderEvent(Events.CreateFolder notifyDataChanged) {
        ((Base_Activity) getLifecycleActivity()).onBackPressedInCursor(new Runnable() {
            @Override
            public void run() {
                // After a folder is created, the selection is reset and edit mode is turned off
                // before the new cursor shows the added folder.
                FoldersSelection.getInstance().selecteUnselectAllFoldersByType(1, 0);
                if (foldersAdapter == null) {
                    setupAdapter();
                    return;
                }
                Cursor cursor = FoldersSelection.getInstance().getFoldersSortedBy(1);
                foldersAdapter.setEditable(false);
                foldersAdapter.addFoldersCursor(cursor);
            }
        }, true, 1);
    }




    @Subscribe(threadMode = ThreadMode.MAIN)
    public void longClickEvent(Events.LongClick longClick) {
        ((Base_Activity) getLifecycleActivity()).editItemInCursor(this);
        if (foldersAdapter != null) {
            // The adapter is made editable before the all-selected check. The cursor is then
            // swapped so the rows rebind in edit mode.
            foldersAdapter.setEditable(true);
            Cursor cursor = FoldersSelection.getInstance().getFoldersSortedBy(1);
            ((Base_Activity) getLifecycleActivity()).checkIfAllSelectedInCursor(FoldersSelection.getInstance().getAllSelectedFolders(), cursor,true);
            foldersAdapter.addFoldersCursor(cursor);
        }
    }




    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Uses the same menu resource as the image list, and also stores the create-folder item on
        // the activity.
        inflater.inflate(R.menu.image_menu, menu);
        //- Assign menu items
        ((Base_Activity) getLifecycleActivity()).menuItemSelect = menu.findItem(R.id.item_select);
        ((Base_Activity) getLifecycleActivity()).menuItemEdit = menu.findItem(R.id.item_edit);
        ((Base_Activity) getLifecycleActivity()).menuCreateFolder = menu.findItem(R.id.item_create_folder);
        ((Base_Activity) getLifecycleActivity()).menuItemGridSort = menu.findItem(R.id.item_grid);
        ((Base_Activity) getLifecycleActivity()).menuItemListSort = menu.findItem(R.id.item_list);
        // The first folder load happens here, after the menu items exist, so setupAdapter's
        // activity calls can refer to them.
        setupAdapter();
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int itemId = item.getItemId();
        switch (itemId) {
            case android.R.id.home:
                // While editing, the up button leaves edit mode; otherwise the activity's back
                // handling runs.
                if (foldersAdapter != null && foldersAdapter.isEditable) {
                    refreshAdapter();
                } else {
                    ((Base_Activity) getLifecycleActivity()).setBackRecoverData(getLifecycleActivity());
                }
                break;

            //Select Menu
            case R.id.item_select:
                ((Base_Activity) getLifecycleActivity()).selectAllInCursorByFragment(this, null);
                break;
            // Edit Menu
            case R.id.item_edit:
                ((Base_Activity) getLifecycleActivity()).editItemInCursor(this);
                if (foldersAdapter != null) {
                    foldersAdapter.setEditable(true);
                }
                break;
            case R.id.item_create_folder:
                ((Base_Activity) getLifecycleActivity()).showAddFolderAlert(1, null,false);
                break;
            case R.id.item_grid:
                // The grid item stores 1 and the list item stores 2 as the folder layout;
                // setupAdapter then rebuilds the list with it.
                SharedPref.set_Folder_Layout(SharedPref.GRID_LAYOUT);
                setupAdapter();
                break;
            case R.id.item_list:
                SharedPref.set_Folder_Layout(SharedPref.LIST_LAYOUT);
                setupAdapter();
                break;


        }

        return super.onOptionsItemSelected(item);

    }

    /**
     * Unlike the event handlers, this rebuilds the whole adapter through setupAdapter after edit
     * mode is turned off and the selection is reset.
     */
    public void refreshAdapter() {
        ((Base_Activity) getLifecycleActivity()).onBackPressedInCursor(new Runnable() {
            @Override
            public void run() {
                if (foldersAdapter != null) {
                    foldersAdapter.setEditable(false);
                    FoldersSelection.getInstance().selecteUnselectAllFoldersByType(1, 0);
                    setupAdapter();
                }
            }
        }, true, 1);
    }


    @Override
    public void onPause() {
        // Listening stops on pause and comes back in onResume, onStart or when the page becomes
        // visible again.
        super.onPause();
        if (foldersAdapter != null) {
            foldersAdapter.stopRecyclerEventBus();
        }
        try {
            // The selection reset is guarded on its own, so its failure does not prevent the
            // unregister below.
            FoldersSelection.getInstance().selecteUnselectAllFoldersByType(1, 0);
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }

        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint() && !EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The check prevents a second registration, which EventBus rejects with an exception.
        if (getUserVisibleHint() && !EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);


    }


}
