/*
 * Shows the folders returned by FoldersSelection.getFoldersSortedBy(3) in a RecyclerView and keeps
 * that list in step with EventBus events. setupAdapter builds the adapter from a fresh cursor. It
 * runs first from onCreateOptionsMenu, after the view exists, and again on layout changes, setup
 * events and refreshes. The other handlers only hand a new cursor to the existing adapter.
 * Selection state lives in FoldersSelection and is reset to 0 for type 3 whenever the page is
 * hidden, pauses or leaves edit mode. Registration with the default EventBus is added in onStart
 * and onResume while the page is visible and when the page becomes visible, and removed on pause
 * or when it is hidden.
 */
package com.torreza.vault.audios.fragment;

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

public class AudioFoldersListFragment extends Base_Fragment {
    private final String TAG = com.torreza.vault.audios.fragment.AudioFoldersListFragment.class.getCanonicalName();
    RecyclerView recyclerview;
    /**
     * Stays null until setupAdapter gets a cursor with at least one row, which is why several
     * callers check it before use.
     */
    Hiden_Cursor_Folders_Adapter foldersAdapter;

    public static Fragment newInstance() {
        return new com.torreza.vault.audios.fragment.AudioFoldersListFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_all_hidden_folders, container, false);
        findViews(view);
        // Without this, onCreateOptionsMenu is never called, and that callback is what first
        // builds the adapter.
        setHasOptionsMenu(true);
        return view;
    }

    private void findViews(View view) {
        recyclerview = view.findViewById(R.id.recyclerview);
    }


    /**
     * Queries type-3 folders again. A count of 0 shows the empty state and builds no adapter.
     * Otherwise it applies the stored folder layout and attaches a new
     * Hiden_Cursor_Folders_Adapter. Any exception is only logged, leaving whatever adapter was
     * there before.
     */
    private void setupAdapter() {
        try {
            BaseUtils.getInstance().showProgressDialog(getLifecycleActivity());
            Cursor mcursor = FoldersSelection.getInstance().getFoldersSortedBy(3);
            if (mcursor.getCount() == 0) {
                mcursor.close();
                ((Base_Activity) getLifecycleActivity()).showNoFiles(recyclerview, getLifecycleActivity());
            } else {
                ((Base_Activity) getLifecycleActivity()).showCreateFolderButton(true);
                // The stored value is 1 after the grid menu item and 2 after the list item; it is
                // applied to recyclerview before the adapter is attached.
                checkLayout(SharedPref.get_Folder_Layout(), recyclerview);
                // A new adapter is made on every call instead of swapping the cursor, so each
                // layout change or setup event starts from a fresh adapter.
                foldersAdapter = new Hiden_Cursor_Folders_Adapter(getLifecycleActivity(), mcursor, null, null, this, null);
                recyclerview.setAdapter(foldersAdapter);
                ((Base_Activity) getLifecycleActivity()).showRecycleView(recyclerview);
            }
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Visible pages register for events. Hidden pages unregister, stop the adapter's own event
        // handling and clear every type-3 folder selection, so a selection does not carry over to
        // the next visit. The isRegistered checks keep repeated hints harmless, since EventBus
        // refuses a second registration of the same subscriber.
        super.setUserVisibleHint(isVisibleToUser);
        try {
            if (isVisibleToUser) {
                if (!EventBus.getDefault().isRegistered(this)) {
                    EventBus.getDefault().register(this);
                }

            } else {
                if (EventBus.getDefault().isRegistered(this)) {
                    EventBus.getDefault().unregister(this);
                }
                if (foldersAdapter != null) {
                    foldersAdapter.stopRecyclerEventBus();
                }
                FoldersSelection.getInstance().selecteUnselectAllFoldersByType(3, 0);
            }
        } catch (Exception e) {
            Log.d(TAG, e.toString());

        }
    }

    /**
     * Puts the back icon on the toolbar and rebuilds the list, all inside the Runnable given to
     * showInterstitial. Exceptions thrown there are swallowed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setupAdapterEvent(Events.SetupUdapter event) {
        AdManagerIronSource.getInstance(getLifecycleActivity()).showInterstitial(new Runnable() {
            @Override
            public void run() {
                try {
                    ((Base_Activity) getLifecycleActivity()).setup_Toolbar_Btn(R.drawable.ic_back);
                    setupAdapter();
                } catch (Exception e) {
                    Log.d(TAG, e.toString());
                }
            }
        }, "unhide_audio", "unhide_audio");

    }


    /**
     * Keeps the current adapter and layout; only the rows are re-read from a new cursor.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void reloadAdapterEvent(Events.ReloadAdapter event) {
        if (foldersAdapter != null) {
            Cursor mcursor = FoldersSelection.getInstance().getFoldersSortedBy(3);
            foldersAdapter.addFoldersCursor(mcursor);
        }
    }

    /**
     * The Runnable clears type-3 folder selections before re-querying, so the reloaded rows show
     * nothing selected.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteSelectedFilesEvent(Events.DeleteSelectedFiles event) {
        ((Base_Activity) getLifecycleActivity()).onBackPressedInCursor(new Runnable() {
            @Override
            public void run() {
                FoldersSelection.getInstance().selecteUnselectAllFoldersByType(3, 0);
                Cursor mcursor = FoldersSelection.getInstance().getFoldersSortedBy(3);
                foldersAdapter.setEditable(false);
                foldersAdapter.addFoldersCursor(mcursor);
            }
        }, true, 3);

    }

    /**
     * Same reload as reloadAdapterEvent, but skipped when no adapter exists yet, as when the first
     * query found no folders.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notifyDataSetChanged(Events.NotifyDataChanged event) {
        if (foldersAdapter != null) {
            Cursor mcursor = FoldersSelection.getInstance().getFoldersSortedBy(3);
            foldersAdapter.addFoldersCursor(mcursor);
        }
    }

    /**
     * Like deleteSelectedFilesEvent, but it also turns editing off before the new cursor is
     * loaded.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void createdFolderEvent(Events.CreateFolder event) {
        ((Base_Activity) getLifecycleActivity()).onBackPressedInCursor(new Runnable() {
            @Override
            public void run() {
                FoldersSelection.getInstance().selecteUnselectAllFoldersByType(3, 0);
                if (foldersAdapter == null) {
                    setupAdapter();
                    return;
                }
                Cursor mcursor = FoldersSelection.getInstance().getFoldersSortedBy(3);
                foldersAdapter.setEditable(false);
                foldersAdapter.addFoldersCursor(mcursor);
            }
        }, true, 3);

    }

    /**
     * The activity is told about edit mode first. checkIfAllSelectedInCursor then compares the
     * selected folders with the full cursor, with true here where the file list passes false. The
     * same cursor then goes to the adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void longClickEvent(Events.LongClick event) {
        ((Base_Activity) getLifecycleActivity()).editItemInCursor(this);
        if (foldersAdapter != null) {
            foldersAdapter.setEditable(true);
            Cursor mcursor = FoldersSelection.getInstance().getFoldersSortedBy(3);
            ((Base_Activity) getLifecycleActivity()).checkIfAllSelectedInCursor(FoldersSelection.getInstance().getAllSelectedFolders(), mcursor, true);
            foldersAdapter.addFoldersCursor(mcursor);
        }
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Stores the inflated items on the hosting Base_Activity and then builds the adapter.
        // Because this runs each time the menu is created, setupAdapter runs each time too.
        inflater.inflate(R.menu.image_menu, menu);
        ((Base_Activity) getLifecycleActivity()).menuItemSelect = menu.findItem(R.id.item_select);
        ((Base_Activity) getLifecycleActivity()).menuItemEdit = menu.findItem(R.id.item_edit);
        ((Base_Activity) getLifecycleActivity()).menuCreateFolder = menu.findItem(R.id.item_create_folder);
        ((Base_Activity) getLifecycleActivity()).menuItemGridSort = menu.findItem(R.id.item_grid);
        ((Base_Activity) getLifecycleActivity()).menuItemListSort = menu.findItem(R.id.item_list);
        //set layout to adapter first time
        setupAdapter();
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * The Runnable given to onBackPressedInCursor (true, 3) does nothing when no adapter exists.
     * Otherwise it turns editing off, clears type-3 selections and rebuilds through setupAdapter.
     */
    public void refreshAdapter() {
        ((Base_Activity) getLifecycleActivity()).onBackPressedInCursor(new Runnable() {
            @Override
            public void run() {
                if (foldersAdapter != null) {
                    foldersAdapter.setEditable(false);
                    FoldersSelection.getInstance().selecteUnselectAllFoldersByType(3, 0);
                    setupAdapter();
                }
            }
        }, true, 3);

    }

    /**
     * Grid and list store 1 or 2 as the folder layout and rebuild. Every case ends by returning
     * the superclass result, so this method itself never marks an item as consumed.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case R.id.item_grid:
                SharedPref.set_Folder_Layout(SharedPref.GRID_LAYOUT);
                setupAdapter();
                break;

            case R.id.item_list:
                SharedPref.set_Folder_Layout(SharedPref.LIST_LAYOUT);
                setupAdapter();
                break;

            case R.id.item_select:
                ((Base_Activity) getLifecycleActivity()).selectAllInCursorByFragment(this, null);
                break;

            // This works even with no adapter; then only the activity side enters edit mode.
            case R.id.item_edit:
                ((Base_Activity) getLifecycleActivity()).editItemInCursor(this);
                if (foldersAdapter != null) {
                    foldersAdapter.setEditable(true);
                }
                break;

            case android.R.id.home:
                // While editing, home only leaves edit mode; otherwise setBackRecoverData handles
                // back navigation.
                if (foldersAdapter!=null&&foldersAdapter.isEditable) {
                    refreshAdapter();
                }else {
                    ((Base_Activity) getLifecycleActivity()).setBackRecoverData(getLifecycleActivity());
                }
                break;

            case R.id.item_create_folder:
                ((Base_Activity) getLifecycleActivity()).showAddFolderAlert(3,null,false);
                break;


        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Undoes what onStart and the visibility hint set up. A failure while clearing selections is
     * only logged, so unregistration still happens; onResume registers again later.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (foldersAdapter != null) {
            foldersAdapter.stopRecyclerEventBus();
        }
        try {
            FoldersSelection.getInstance().selecteUnselectAllFoldersByType(3, 0);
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
