/*
 * Shows every file whose folder type is 4 in a sticky-header list, and handles its grid/list
 * switch, edit mode and selection. Loading starts from onCreateOptionsMenu: setupStickyAdapter on
 * the host Base_Activity gets the saved layout and a Runnable that calls getAllFiles, which
 * queries FilesSelection and passes the cursor to setupAdapter. Reload, move and delete events all
 * go through refreshAdapter, which leaves edit mode, clears type-4 selection and rebinds a fresh
 * cursor. The fragment is registered with EventBus while visible, also in onStart. In onStop and
 * when hidden it is unregistered, and every file selection is reset to 0.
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
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import com.torreza.vault.R;
import com.torreza.vault.base.Base_Activity;
import com.torreza.vault.base.Base_Fragment;
import com.torreza.vault.database.FilesSelection;
import com.torreza.vault.eventbus.Events;
import com.torreza.vault.files.adapter.Files_Cursor_StickyHeader_Recycler_Adapter;
import com.torreza.vault.utils.AdManagerIronSource;
import com.torreza.vault.utils.BaseUtils;
import com.torreza.vault.utils.SharedPref;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AllFilesListFragment extends Base_Fragment
{
    private static final String TAG = AllFilesListFragment.class.getCanonicalName();
    private RecyclerView recyclerview;
    private Files_Cursor_StickyHeader_Recycler_Adapter files_cursor_stickyHeader_recycler_adapter;
    private Cursor adapterCursor;

    public AllFilesListFragment() {
    }

    public static Fragment newInstance() {

        Fragment f = new AllFilesListFragment();
        return f;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    /**
     * Holds the layout inflated in onCreateView; the RecyclerView itself is looked up from it by
     * findViews.
     */
    View view;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG,"ConversationListFragment.onCreateView");
        view = inflater.inflate(R.layout.fragment_all_audios_videos_file, container, false);
        findViews(view);
        // Without the options menu, onCreateOptionsMenu never runs, and no file list is ever
        // loaded because the first load starts there.
        setHasOptionsMenu(true);
        // Retained across configuration changes, so the adapter and recyclerview fields outlive
        // the activity that created them.
        setRetainInstance(true);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    private void findViews(View view) {
        recyclerview = view.findViewById(R.id.recyclerview);
    }

    /**
     * The menu items are stored on the host activity, not in this fragment, so its shared cursor
     * helpers can reach them.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.image_menu, menu);

        ((Base_Activity)getLifecycleActivity()).menuItemSelect    = (MenuItem) menu.findItem(R.id.item_select);
        ((Base_Activity)getLifecycleActivity()).menuItemEdit      = (MenuItem) menu.findItem(R.id.item_edit);
        ((Base_Activity)getLifecycleActivity()).menuItemGridSort  = (MenuItem) menu.findItem(R.id.item_grid);
        ((Base_Activity)getLifecycleActivity()).menuItemListSort  = (MenuItem) menu.findItem(R.id.item_list);

        ((Base_Activity)getLifecycleActivity()).setupStickyAdapter(SharedPref.get_File_Layout(), new Runnable() {
            @Override
            public void run() {
                AllFilesListFragment.this.getAllFiles();
            }
        },getLifecycleActivity());

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Grid stores 1 and list stores 2 before setupStickyAdapter runs, because both
        // setupStickyAdapter and setupAdapter read the layout back from SharedPref.
        switch (item.getItemId()) {

            case R.id.item_grid:
                SharedPref.set_File_Layout(SharedPref.GRID_LAYOUT);
                ((Base_Activity)getLifecycleActivity()).setupStickyAdapter(SharedPref.get_File_Layout(),
                        new Runnable() {
                            @Override
                            public void run() {
                                AllFilesListFragment.this.getAllFiles();
                            }
                        },
                        getLifecycleActivity());
                break;

            case R.id.item_list:
                SharedPref.set_File_Layout(SharedPref.LIST_LAYOUT);
                ((Base_Activity)getLifecycleActivity()).setupStickyAdapter(SharedPref.get_File_Layout(),
                        new Runnable() {
                            @Override
                            public void run() {
                                AllFilesListFragment.this.getAllFiles();
                            }
                        },
                        getLifecycleActivity());
                break;

            // Edit mode is flagged on the activity first; the adapter flag is set only if a list
            // has already been built.
            case R.id.item_edit:
                ((Base_Activity)getLifecycleActivity()).editItemInCursor(this);
                if (files_cursor_stickyHeader_recycler_adapter != null){
                    files_cursor_stickyHeader_recycler_adapter.setEditable(true);
                }
                break;

            case R.id.item_select:
                ((Base_Activity)getLifecycleActivity()).selectAllInCursorByFragment(this,null);
                break;

            case android.R.id.home:
                // Back in edit mode only leaves edit mode through refreshAdapter and stays on this
                // screen; otherwise the activity's setBackRecoverData takes over.
                if (files_cursor_stickyHeader_recycler_adapter != null && files_cursor_stickyHeader_recycler_adapter.isEditable){
                    refreshAdapter();
                } else {
                    ((Base_Activity)getLifecycleActivity()).setBackRecoverData(getLifecycleActivity());
                }

                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The toolbar, menu and adapter setup run right after showInterstitial returns, not from its
     * Runnable, which is empty.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setupAdapterEvent(Events.SetupUdapter setupUdapter){

        AdManagerIronSource.getInstance(getLifecycleActivity()).showInterstitial(new Runnable() {
            @Override
            public void run() {

            }
        },"unhide_file","unhide_file");

        ((Base_Activity) getLifecycleActivity()).setup_Toolbar_Btn(R.drawable.ic_back);
        ((Base_Activity) getLifecycleActivity()).setupOptionMenu();

        ((Base_Activity)getLifecycleActivity()).setupStickyAdapter(SharedPref.get_File_Layout(), new Runnable() {
            @Override
            public void run() {
                AllFilesListFragment.this.getAllFiles();
            }
        },getLifecycleActivity());
    }

    /**
     * Reload, move and delete all end in the same full rebuild, so any open edit mode and
     * selection are dropped as well.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void reloadAdapterEvent(Events.ReloadAdapter reloadAdapter){
        refreshAdapter();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void movedFilesEvent(Events.MovedFiles movedFiles){
        refreshAdapter();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteSelectedFilesEvent(Events.DeleteSelectedFiles deleteSelectedFiles){
        refreshAdapter();
    }

    /**
     * editItemInCursor runs even when no adapter exists yet. The selection check and the edit flag
     * need an adapter. The check compares the selected type-4 files against a fresh type-4 cursor,
     * with false as its last argument.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void longClickEvent(Events.LongClick longClick){

        ((Base_Activity)getLifecycleActivity()).editItemInCursor(this);

        if (files_cursor_stickyHeader_recycler_adapter != null) {
            Cursor cursor = FilesSelection.getInstance().getFilesByFileIdOrFolderType(null, 4);
            ((Base_Activity) getLifecycleActivity()).checkIfAllSelectedInCursor(FilesSelection.getInstance().getAllSelectedFilesByType(4), cursor, false);
            files_cursor_stickyHeader_recycler_adapter.setEditable(true);
        }
    }

    /**
     * Builds a new adapter over the given cursor. An empty cursor shows the no-files view and
     * returns early, leaving any earlier adapter in the field and in the RecyclerView. A null
     * cursor or any other failure is only logged.
     */
    public void setupAdapter(Cursor cursor){

        try {

            if (cursor.getCount() == 0) {
                ((Base_Activity) getLifecycleActivity()).showNoFiles(recyclerview, getLifecycleActivity());
                cursor.close();
                return;
            }

            // Finish removals immediately instead of animating them
            recyclerview.setItemAnimator(new DefaultItemAnimator() {
                @Override
                public boolean animateRemove(RecyclerView.ViewHolder holder) {
                    // Returning false tells RecyclerView that no animation was queued for this
                    // holder, so nothing waits on runPendingAnimations.
                    dispatchRemoveFinished(holder);
                    return false;
                }
            });

            // The RecyclerView is not passed here. The layout manager is then taken from the
            // activity's mLayoutManager field rather than built in this class.
            checkLayout(SharedPref.get_File_Layout(), null);

            recyclerview.setLayoutManager(((Base_Activity) getLifecycleActivity()).mLayoutManager);

            recyclerview.setItemAnimator(new DefaultItemAnimator() {
                @Override
                public boolean animateRemove(RecyclerView.ViewHolder holder) {
                    dispatchRemoveFinished(holder);
                    return false;
                }
            });

            // The adapter gets the same saved layout value (1 grid, 2 list) that the menu wrote.
            // The field is replaced, so later edit and stop calls act on the new adapter.
            files_cursor_stickyHeader_recycler_adapter = new Files_Cursor_StickyHeader_Recycler_Adapter(getLifecycleActivity(), SharedPref.get_File_Layout(), cursor, null);
            recyclerview.setAdapter(files_cursor_stickyHeader_recycler_adapter);
            if (adapterCursor != null && adapterCursor != cursor && !adapterCursor.isClosed()) {
                adapterCursor.close();
            }
            adapterCursor = cursor;

            ((Base_Activity) getLifecycleActivity()).showRecycleView(recyclerview);

        } catch (Exception e){
            Log.d(TAG, e.toString());
        }
    }


    /**
     * Called from the Runnable given to setupStickyAdapter. The default folder is created before
     * the query, and the progress dialog is shown before the cursor is read.
     */
    public void getAllFiles(){

        try {
            ((Base_Activity) getLifecycleActivity()).createDefaultFolder("Default files", 4);

            BaseUtils.getInstance().showProgressDialog(getLifecycleActivity());

            Cursor cursor = FilesSelection.getInstance().getFilesByFileIdOrFolderType(null, 4);
            setupAdapter(cursor);
        } catch (Exception e){
            Log.d(TAG, e.toString());
        }
    }

    /**
     * onBackPressedInCursor is given false and type 4. The Runnable clears edit mode if an adapter
     * exists, and always sets every type-4 file to 0, in any folder, before re-querying, so files
     * added after an empty first load still appear. This order ensures the rebuilt list shows no
     * stale selection.
     */
    public void refreshAdapter() {

        ((Base_Activity)getLifecycleActivity()).onBackPressedInCursor(new Runnable() {
            @Override
            public void run() {

                if (files_cursor_stickyHeader_recycler_adapter != null) {
                    files_cursor_stickyHeader_recycler_adapter.setEditable(false);
                }
                FilesSelection.getInstance().selecteUnselectAllFilesByTypeAndFolder(4, 0, null);
                Cursor cursor = FilesSelection.getInstance().getFilesByFileIdOrFolderType(null, 4);
                setupAdapter(cursor);
            }
        }, false,4);

    }

    /**
     * The isRegistered checks keep register and unregister from being repeated; EventBus throws if
     * a subscriber registers twice.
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

                // Hiding also stops the adapter's own bus use and resets selection on all files,
                // not just type 4.
                if (files_cursor_stickyHeader_recycler_adapter != null){
                    files_cursor_stickyHeader_recycler_adapter.stopRecyclerEventBus();
                }
                FilesSelection.getInstance().selecteUnselectAllFiles(0);
            }
        }
        catch (Exception e) {Log.d(TAG, e.toString());}
    }

    /**
     * Does the same cleanup as becoming hidden, except that a selection reset failure is caught on
     * its own so the steps before it still take effect.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (files_cursor_stickyHeader_recycler_adapter != null){
            files_cursor_stickyHeader_recycler_adapter.stopRecyclerEventBus();
        }

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        try {
            FilesSelection.getInstance().selecteUnselectAllFiles(0);
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        if (getUserVisibleHint() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }
}
