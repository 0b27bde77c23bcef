/*
 * Hosts one trash tab that lists deleted files of a single type in a three-column grid. When the
 * options menu is built, the fragment hands its menu items to the hosting Base_Activity and loads
 * the list. Menu actions, long clicks and EventBus events switch edit mode on and off or rebuild
 * the adapter from a fresh FilesSelection query. EventBus registration follows onStart/onStop and
 * tab visibility. Stopping also clears every file selection in the store.
 */
package com.torreza.vault.trash.fragment;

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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torreza.vault.R;
import com.torreza.vault.base.Base_Activity;
import com.torreza.vault.base.Base_Fragment;
import com.torreza.vault.database.FilesSelection;
import com.torreza.vault.dialog.SortingDeletedFilesDialog;
import com.torreza.vault.eventbus.Events;
import com.torreza.vault.trash.adapter.Trash_Files_Recycler_Adapter;
import com.torreza.vault.utils.BaseUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DeletedFilesListFragment extends Base_Fragment {
    private static final String TAG = DeletedFilesListFragment.class.getCanonicalName();
    private RecyclerView recyclerview;
    private Trash_Files_Recycler_Adapter trash_files_recycler_adapter;
    /**
     * Kept in the arguments too, so a tab the system rebuilds keeps it. Left at 0 when the
     * no-argument constructor is used.
     */
    public int fileType;

    public DeletedFilesListFragment() {
        // Required empty public constructor
    }

    public DeletedFilesListFragment(int fileType) {
        this.fileType = fileType;
        Bundle args = new Bundle();
        args.putInt("fileType", fileType);
        setArguments(args);
    }

    public static Fragment newInstance() {
        return new DeletedFilesListFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) fileType = getArguments().getInt("fileType");
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_all_audios_videos_file, container, false);
        findViews(view);
        // The options menu callback loads the list, so without this flag the grid would never be
        // filled.
        setHasOptionsMenu(true);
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

    private void findViews(View v) {
        recyclerview = v.findViewById(R.id.recyclerview);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.image_menu, menu);
        ((Base_Activity) getLifecycleActivity()).menuItemSelect = menu.findItem(R.id.item_select);
        ((Base_Activity) getLifecycleActivity()).menuItemEdit = menu.findItem(R.id.item_edit);
        ((Base_Activity) getLifecycleActivity()).menuItemDateSort = menu.findItem(R.id.item_sort_by_date);
        // Loading happens here rather than in onViewCreated, so the list is built only once the
        // menu items are stored on the activity.
        getDeletedImages();
        super.onCreateOptionsMenu(menu, inflater);
    }

    public void getDeletedImages() {
        BaseUtils.getInstance().hideTextError();
        // Hides any earlier error text, then builds a new adapter from a fresh query for this
        // fragment's file type.
        setupAdapter(FilesSelection.getInstance().getDeletedFilesByType(fileType));
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.item_select:
                ((Base_Activity) getLifecycleActivity()).selectAllInCursorTrash(fileType);
                break;
            case R.id.item_edit:
                ((Base_Activity) getLifecycleActivity()).editItemInCursor(this);
                if (trash_files_recycler_adapter != null) {
                    trash_files_recycler_adapter.setEditable(true);
                }
                break;
            case R.id.item_sort_by_date:
                SortingDeletedFilesDialog.getInstance().showSortingDialog(getLifecycleActivity());
                break;
            case android.R.id.home:
                // In edit mode, the home button only leaves edit mode; otherwise the activity
                // handles going back.
                if (trash_files_recycler_adapter != null && trash_files_recycler_adapter.isEditable) {
                    refreshAdapter();
                } else {
                    ((Base_Activity) getLifecycleActivity()).setBackRecoverData(getLifecycleActivity());
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A tab that is not shown unregisters itself and its adapter, so only the visible tab
        // reacts to reload, move, delete and long-click events.
        if (isVisibleToUser) {
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        } else {

            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
            if (trash_files_recycler_adapter != null) {
                trash_files_recycler_adapter.stopRecyclerEventBus();
            }
        }
    }


    public void setupAdapter(Cursor cursor) {
        try {
            // A null cursor throws here and is logged by the catch, leaving the grid as it was.
            if (cursor.getCount() > 0) {
                recyclerview.setItemAnimator(new DefaultItemAnimator() {
                    @Override
                    public boolean animateRemove(RecyclerView.ViewHolder holder) {
                        dispatchRemoveFinished(holder);
                        return false;
                    }
                });
                recyclerview.setLayoutManager(new GridLayoutManager(getContext(), 3));

                recyclerview.setItemAnimator(new DefaultItemAnimator() {
                    @Override
                    public boolean animateRemove(RecyclerView.ViewHolder holder) {
                        dispatchRemoveFinished(holder);
                        return false;
                    }
                });
                // A new adapter is created on every reload; the old one is simply replaced in the
                // RecyclerView.
                trash_files_recycler_adapter = new Trash_Files_Recycler_Adapter(getLifecycleActivity(), cursor, fileType);
                recyclerview.setAdapter(trash_files_recycler_adapter);
                ((Base_Activity) getLifecycleActivity()).showRecycleView(recyclerview);
            } else {
                ((Base_Activity) getLifecycleActivity()).showNoFiles(recyclerview, getLifecycleActivity());
            }
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }

    /**
     * Does nothing until an adapter exists. Otherwise it leaves edit mode, clears selection flags
     * for this type's deleted files, then requeries so the rebuilt grid shows no checks.
     */
    public void refreshAdapter() {
        ((Base_Activity) getLifecycleActivity()).setup_Toolbar_Btn(R.drawable.ic_back);
        if (trash_files_recycler_adapter != null) {
            trash_files_recycler_adapter.setEditable(false);
            FilesSelection.getInstance().selecteUnselectAllDeletedFilesByType(fileType, 0);
            // Called after the selection reset, so the new cursor already holds cleared flags.
            setupAdapter(FilesSelection.getInstance().getDeletedFilesByType(fileType));
        }

    }


    /**
     * Reload, moved-files and delete-selected events all end the same way, with the list rebuilt
     * and edit mode off.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void reloadAdapterEvent(Events.ReloadAdapter event) {
        refreshAdapter();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void movedFilesEvent(Events.MovedFiles event) {
        refreshAdapter();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteSelectedFilesEvent(Events.DeleteSelectedFiles event) {
        refreshAdapter();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void longClickEvent(Events.LongClick event) {
        ((Base_Activity) getLifecycleActivity()).editItemInCursor(this);
        if (trash_files_recycler_adapter != null) {
            // A fresh query is used so the select-all check sees current data, not the adapter's
            // cursor.
            Cursor cursor = FilesSelection.getInstance().getDeletedFilesByType(fileType);
            ((Base_Activity) getLifecycleActivity()).checkIfAllSelectedInCursor(FilesSelection.getInstance().getAllSelectedFilesByType(fileType), cursor, false);
            trash_files_recycler_adapter.setEditable(true);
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
    public void onStop() {
        super.onStop();
        // The adapter is unregistered first, then the fragment, so neither receives events after
        // the tab stops.
        if (trash_files_recycler_adapter != null) {
            trash_files_recycler_adapter.stopRecyclerEventBus();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        try {
            // Clears selection flags for all files, not just this type; any failure is only
            // logged.
            FilesSelection.getInstance().selecteUnselectAllFiles(0);
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }

    }
}
