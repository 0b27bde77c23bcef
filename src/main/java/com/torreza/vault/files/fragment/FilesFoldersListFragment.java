/*
 * Lists the folders returned by FoldersSelection.getFoldersSortedBy(4) and lets the user switch
 * between grid and list, create folders, and select or edit them. setupAdapter runs the query,
 * checks whether the result is empty and builds a new Hiden_Cursor_Folders_Adapter. It is called
 * from onCreateOptionsMenu, after the interstitial on a setup event, on a layout change and from
 * refreshAdapter. Reload, notify, delete, create and long-click events instead hand a fresh cursor
 * to the existing adapter through addFoldersCursor. EventBus registration follows onStart and
 * onResume while visible, and visibility. Unregistering, stopping the adapter's bus and resetting type-4 folder selection
 * happen in onPause and when hidden.
 */
package com.torreza.vault.files.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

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

public class FilesFoldersListFragment extends Base_Fragment
{
    private final String TAG = FilesFoldersListFragment.class.getCanonicalName();
    RecyclerView recyclerview;
    Hiden_Cursor_Folders_Adapter foldersAdapter;

    public FilesFoldersListFragment() {
    }

    public static Fragment newInstance() {

        Fragment f = new FilesFoldersListFragment();
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_all_hidden_folders, container, false);
        findViews(view);

        setHasOptionsMenu(true);
        return view;
    }

    private void findViews(View view) {
        recyclerview = view.findViewById(R.id.recyclerview);
    }

    /**
     * The progress dialog is shown before the query. An empty result shows the no-files view and
     * returns before showCreateFolderButton(true), so that button is only shown when folders
     * exist. Exceptions are logged and the old adapter stays.
     */
    private void setupAdapter() {

        try {
            BaseUtils.getInstance().showProgressDialog(getLifecycleActivity());

            Cursor cursor = FoldersSelection.getInstance().getFoldersSortedBy(4);

            if (cursor.getCount() == 0) {
                cursor.close();
                ((Base_Activity) getLifecycleActivity()).showNoFiles(recyclerview, getLifecycleActivity());
                return;
            }

            ((Base_Activity) getLifecycleActivity()).showCreateFolderButton(true);

            // Unlike the files list, the RecyclerView is passed to checkLayout together with the
            // saved folder layout (1 grid, 2 list).
            checkLayout(SharedPref.get_Folder_Layout(), recyclerview);

            // The fragment itself is the adapter's last argument; the three null arguments are
            // passed as shown.
            foldersAdapter = new Hiden_Cursor_Folders_Adapter(getLifecycleActivity(), cursor, null, null, null, this);
            recyclerview.setAdapter(foldersAdapter);

            ((Base_Activity) getLifecycleActivity()).showRecycleView(recyclerview);

        } catch (Exception e){
            Log.d(TAG, e.toString());
        }
    }

    /**
     * Showing the page registers with EventBus once. Hiding it unregisters, stops the adapter's
     * bus use and sets all type-4 folders back to 0.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);

        try
        {
            if (isVisibleToUser)
            {
                if (!EventBus.getDefault().isRegistered(this)) {
                    EventBus.getDefault().register(this);
                }
            }
            else
            {
                if (EventBus.getDefault().isRegistered(this)) {
                    EventBus.getDefault().unregister(this);
                }

                if (foldersAdapter != null){
                    foldersAdapter.stopRecyclerEventBus();
                }

                FoldersSelection.getInstance().selecteUnselectAllFoldersByType(4, 0);
            }
        }
        catch (Exception e) {Log.d(TAG, e.toString());}
    }

    /**
     * Here the toolbar button and the adapter setup run inside the interstitial's Runnable. Any
     * exception there is only logged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setupAdapterEvent(Events.SetupUdapter setupUdapter){
        AdManagerIronSource.getInstance(getLifecycleActivity()).showInterstitial(new Runnable() {
            @Override
            public void run() {
                try {
                    ((Base_Activity) getLifecycleActivity()).setup_Toolbar_Btn(R.drawable.ic_back);
                    setupAdapter();
                } catch (Exception e){
                    Log.d(TAG, e.toString());
                }
            }
        }, "unhide_file", "unhide_file");
    }

    /**
     * Swaps the cursor into the existing adapter instead of rebuilding it, so the layout and the
     * adapter's edit flag are left as they are.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void reloadAdapterEvent(Events.ReloadAdapter reloadAdapter){
        if (foldersAdapter != null) {
            Cursor cursor = FoldersSelection.getInstance().getFoldersSortedBy(4);
            foldersAdapter.addFoldersCursor(cursor);
        }
    }

    /**
     * Goes through onBackPressedInCursor with true and type 4. Selection is cleared before
     * re-querying, so the new cursor carries no selected rows.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteSelectedFilesEvent(Events.DeleteSelectedFiles deleteSelectedFiles){

        ((Base_Activity) getLifecycleActivity()).onBackPressedInCursor(new Runnable() {
            @Override
            public void run() {
                FoldersSelection.getInstance().selecteUnselectAllFoldersByType(4, 0);
                Cursor cursor = FoldersSelection.getInstance().getFoldersSortedBy(4);
                foldersAdapter.setEditable(false);
                foldersAdapter.addFoldersCursor(cursor);
            }
        }, true,4);

    }

    /**
     * Like the reload handler, this one skips the refresh when no adapter has been built yet.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notifyDataSetChanged(Events.NotifyDataChanged notifyDataChanged){
        if (foldersAdapter != null) {
            Cursor cursor = FoldersSelection.getInstance().getFoldersSortedBy(4);
            foldersAdapter.addFoldersCursor(cursor);
        }
    }

    /**
     * Same path as deletion, but it also turns off edit mode before the new cursor is handed over.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void createdFolderEvent(Events.CreateFolder createFolder){

        ((Base_Activity) getLifecycleActivity()).onBackPressedInCursor(new Runnable() {
            @Override
            public void run() {
                FoldersSelection.getInstance().selecteUnselectAllFoldersByType(4, 0);
                if (foldersAdapter == null) {
                    setupAdapter();
                    return;
                }
                Cursor cursor = FoldersSelection.getInstance().getFoldersSortedBy(4);
                foldersAdapter.setEditable(false);
                foldersAdapter.addFoldersCursor(cursor);
            }
        }, true,4);

    }

    /**
     * Edit mode is switched on before the select-all check. The check uses every selected folder
     * against the type-4 cursor, with true as its last argument. The same cursor then goes to the
     * adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void longClickEvent(Events.LongClick longClick){

        ((Base_Activity)getLifecycleActivity()).editItemInCursor(this);

        if (foldersAdapter != null) {
            foldersAdapter.setEditable(true);

            Cursor cursor = FoldersSelection.getInstance().getFoldersSortedBy(4);

            ((Base_Activity) getLifecycleActivity()).checkIfAllSelectedInCursor(FoldersSelection.getInstance().getAllSelectedFolders(), cursor, true);

            foldersAdapter.addFoldersCursor(cursor);
        }
    }

    /**
     * The create-folder item is also stored on the activity here. setupAdapter is called directly,
     * which gives the first load of the list.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.image_menu, menu);

        ((Base_Activity)getLifecycleActivity()).menuItemSelect     = (MenuItem) menu.findItem(R.id.item_select);
        ((Base_Activity)getLifecycleActivity()).menuItemEdit       = (MenuItem) menu.findItem(R.id.item_edit);
        ((Base_Activity)getLifecycleActivity()).menuCreateFolder   = (MenuItem) menu.findItem(R.id.item_create_folder);
        ((Base_Activity)getLifecycleActivity()).menuItemGridSort   = (MenuItem) menu.findItem(R.id.item_grid);
        ((Base_Activity)getLifecycleActivity()).menuItemListSort   = (MenuItem) menu.findItem(R.id.item_list);

        setupAdapter();

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            // The layout value is saved first because setupAdapter reads it back from SharedPref
            // when it builds the new adapter.
            case R.id.item_grid:
                SharedPref.set_Folder_Layout(SharedPref.GRID_LAYOUT);
                setupAdapter();
                break;

            case R.id.item_list:
                SharedPref.set_Folder_Layout(SharedPref.LIST_LAYOUT);
                setupAdapter();
                break;

            case R.id.item_create_folder:
                ((Base_Activity)getLifecycleActivity()).showAddFolderAlert(4, null, false);
                break;

            case R.id.item_edit:
                ((Base_Activity)getLifecycleActivity()).editItemInCursor(this);
                if (foldersAdapter != null){
                    foldersAdapter.setEditable(true);
                }
                break;

            // Back in edit mode rebuilds the list through refreshAdapter; otherwise the activity's
            // setBackRecoverData handles it.
            case android.R.id.home:
                if (foldersAdapter != null && foldersAdapter.isEditable){
                    refreshAdapter();
                } else {
                    ((Base_Activity)getLifecycleActivity()).setBackRecoverData(getLifecycleActivity());
                }
                break;

            case R.id.item_select:
                ((Base_Activity)getLifecycleActivity()).selectAllInCursorByFragment(this,null);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Unlike the event handlers, this builds a whole new adapter through setupAdapter after edit
     * mode is cleared and type-4 folders are deselected. Nothing happens if no adapter exists yet.
     */
    public void refreshAdapter() {

        ((Base_Activity)getLifecycleActivity()).onBackPressedInCursor(new Runnable() {
            @Override
            public void run() {

                if (foldersAdapter != null) {
                    foldersAdapter.setEditable(false);
                    FoldersSelection.getInstance().selecteUnselectAllFoldersByType(4, 0);
                    setupAdapter();
                }
            }
        }, true,4);
    }

    /**
     * The cleanup runs at pause rather than at stop. A selection reset failure is logged, and
     * unregistering still happens after it.
     */
    @Override
    public void onPause() {
        super.onPause();

        if (foldersAdapter != null){
            foldersAdapter.stopRecyclerEventBus();
        }

        try {
            FoldersSelection.getInstance().selecteUnselectAllFoldersByType(4, 0);
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        if (getUserVisibleHint() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }
}
