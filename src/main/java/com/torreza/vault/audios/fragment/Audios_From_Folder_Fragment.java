/*
 * Lists the files of one folder, taken from the Folder_Model given to the constructor, in a
 * sticky-header cursor adapter and keeps that list in step with EventBus events. The activity's
 * setupStickyAdapter receives the stored audio layout and a Runnable. That Runnable queries
 * FilesSelection by folder_id and folder_type and passes the cursor to setupCursorAdapter, which
 * builds the adapter and attaches it with the activity's mLayoutManager. The same Runnable is used
 * from onCreateOptionsMenu, for layout changes and for setup events. EventBus registration spans
 * onStart to onStop, and onStop also clears every file selection.
 */
package com.torreza.vault.audios.fragment;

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
import com.torreza.vault.audios.Audios_Fragments_Activity;
import com.torreza.vault.audios.adapter.Audios_Cursor_StickyHeader_Recycler_Adapter;
import com.torreza.vault.base.Base_Activity;
import com.torreza.vault.base.Base_Fragment;
import com.torreza.vault.database.FilesSelection;
import com.torreza.vault.eventbus.Events;
import com.torreza.vault.model.Folder_Model;
import com.torreza.vault.utils.AdManagerIronSource;
import com.torreza.vault.utils.BaseUtils;
import com.torreza.vault.utils.SharedPref;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class Audios_From_Folder_Fragment extends Base_Fragment {
    RecyclerView recyclerview;
    private final String TAG = com.torreza.vault.audios.fragment.Audios_From_Folder_Fragment.class.getCanonicalName();
    /**
     * Null until a non-empty cursor reaches setupCursorAdapter; home, edit and refreshAdapter
     * check for null first.
     */
    private Audios_Cursor_StickyHeader_Recycler_Adapter audios_cursor_stickyHeader_recycler_adapter;

    /**
     * Set only by the one-argument constructor and read by every query, selection reset and
     * select-all below.
     */
    private Folder_Model folder_model;

    public Audios_From_Folder_Fragment() {

    }

    public Audios_From_Folder_Fragment(Folder_Model folder_model) {
        this.folder_model = folder_model;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_files_from_folder, container, false);
        findViews(view);
        setHasOptionsMenu(true);
        // Keeps this instance, and so folder_model, across configuration changes; folder_model is
        // held only in this field, not in an arguments bundle.
        setRetainInstance(true);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    private void findViews(View view) {
        recyclerview = view.findViewById(R.id.recyclerview);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    /**
     * No create-folder item is stored on the activity here, unlike in the folders list. The list
     * is filled through the Runnable handed to setupStickyAdapter each time the menu is created.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.image_menu, menu);
        ((Base_Activity) getLifecycleActivity()).menuItemSelect = menu.findItem(R.id.item_select);
        ((Base_Activity) getLifecycleActivity()).menuItemEdit = menu.findItem(R.id.item_edit);
        ((Base_Activity) getLifecycleActivity()).menuItemGridSort = menu.findItem(R.id.item_grid);
        ((Base_Activity) getLifecycleActivity()).menuItemListSort = menu.findItem(R.id.item_list);
        ((Base_Activity) getLifecycleActivity()).setupStickyAdapter(SharedPref.get_Audio_Layout(), new Runnable() {
            @Override
            public void run() {
                // get data by folder id and folder type
                Cursor mcursor = FilesSelection.getInstance().getFilesByFileIdOrFolderType
                        (folder_model.folder_id, folder_model.folder_type);
                setupCursorAdapter(mcursor);
            }
        }, getLifecycleActivity());
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Grid stores 1 and list stores 2 as the audio layout, then reloads through setupStickyAdapter
     * with that value. Select-all is limited to this folder's id. Edit passes null where the
     * folders list passes itself.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.item_grid:
                SharedPref.set_Audio_Layout(SharedPref.GRID_LAYOUT);
                ((Base_Activity) getLifecycleActivity()).setupStickyAdapter(SharedPref.get_Audio_Layout(), new Runnable() {
                    @Override
                    public void run() {
                        Cursor mcursor = FilesSelection.getInstance().getFilesByFileIdOrFolderType
                                (folder_model.folder_id, folder_model.folder_type);
                        setupCursorAdapter(mcursor);
                    }
                }, getLifecycleActivity());
                break;

            case R.id.item_list:
                SharedPref.set_Audio_Layout(SharedPref.LIST_LAYOUT);
                ((Base_Activity) getLifecycleActivity()).setupStickyAdapter(SharedPref.get_Audio_Layout(), new Runnable() {
                    @Override
                    public void run() {
                        Cursor mcursor = FilesSelection.getInstance().getFilesByFileIdOrFolderType
                                (folder_model.folder_id, folder_model.folder_type);
                        setupCursorAdapter(mcursor);
                    }
                }, getLifecycleActivity());
                break;

            case R.id.item_select:
                ((Base_Activity) getLifecycleActivity()).selectAllInCursorByFragment(this, folder_model.folder_id);
                break;

            case R.id.item_edit:
                ((Base_Activity) getLifecycleActivity()).editItemInCursor(null);
                if (audios_cursor_stickyHeader_recycler_adapter != null) {
                    audios_cursor_stickyHeader_recycler_adapter.setEditable(true);
                }
                break;

            // While editing, the first home press only leaves edit mode through refreshAdapter; a
            // later press, with editing off, calls goBack.
            case android.R.id.home:
                if (audios_cursor_stickyHeader_recycler_adapter!=null&&audios_cursor_stickyHeader_recycler_adapter.isEditable) {
                    refreshAdapter();
                }else {
                    goBack();

                }
                break;


        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Clears this folder's file selections (value 0 for its type and id) before leaving. It then
     * starts Audios_Fragments_Activity with back=true and FLAG_ACTIVITY_CLEAR_TOP, which closes
     * the activities above an existing instance of it instead of stacking a new one.
     */
    public void goBack() {
        FilesSelection.getInstance().selecteUnselectAllFilesByTypeAndFolder(folder_model.folder_type, 0, folder_model.folder_id);
        Intent i = new Intent(getContext(), Audios_Fragments_Activity.class);
        i.putExtra("back", true);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        BaseUtils.getInstance().swipeBackBetweenActivities(getLifecycleActivity());
    }

    /**
     * A zero-count cursor shows the empty state and builds no adapter. Otherwise a new adapter
     * gets the current audio layout, the cursor and the folder id. Exceptions are only logged.
     */
    public void setupCursorAdapter(Cursor mcursor) {
        try {
            if (mcursor.getCount() == 0) {
                mcursor.close();
                ((Base_Activity) getLifecycleActivity()).showNoFiles(recyclerview, getLifecycleActivity());
            } else {
                audios_cursor_stickyHeader_recycler_adapter = new Audios_Cursor_StickyHeader_Recycler_Adapter
                        (getLifecycleActivity(), SharedPref.get_Audio_Layout(), mcursor, folder_model.folder_id);
                // animateRemove reports the removal finished at once and returns false, so removed
                // rows disappear without the default fade-out.
                recyclerview.setItemAnimator(new DefaultItemAnimator() {
                    @Override
                    public boolean animateRemove(RecyclerView.ViewHolder holder) {
                        dispatchRemoveFinished(holder);
                        return false;
                    }
                });

                // checkLayout runs with the stored layout and null before the activity's
                // mLayoutManager is set on the recycler; the folders list passes its recycler to
                // checkLayout instead.
                checkLayout(SharedPref.get_Audio_Layout(), null);
                recyclerview.setLayoutManager(((Base_Activity) getLifecycleActivity()).mLayoutManager);
                recyclerview.setItemAnimator(new DefaultItemAnimator() {
                    @Override
                    public boolean animateRemove(RecyclerView.ViewHolder holder) {
                        dispatchRemoveFinished(holder);
                        return false;
                    }
                });
                recyclerview.setAdapter(audios_cursor_stickyHeader_recycler_adapter);
                ((Base_Activity) getLifecycleActivity()).showRecycleView(recyclerview);
            }
        } catch (Exception e) {
            Log.d(TAG, e.toString());

        }
    }


    @Override
    public void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Clears all file selections with selecteUnselectAllFiles(0), not only this folder's. It then
     * stops the adapter's event handling and unregisters; onStart registers again later.
     */
    @Override
    public void onStop() {
        super.onStop();
        FilesSelection.getInstance().selecteUnselectAllFiles(0);
        if (audios_cursor_stickyHeader_recycler_adapter != null) {
            audios_cursor_stickyHeader_recycler_adapter.stopRecyclerEventBus();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * The Runnable given to showInterstitial reloads through setupStickyAdapter with the current
     * audio layout, then asks the activity to set up its option menu. Nothing here catches an
     * exception from that Runnable, unlike in the folders list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setupAdapterEvent(Events.SetupUdapter event) {
        AdManagerIronSource.getInstance(getLifecycleActivity()).showInterstitial(new Runnable() {
            @Override
            public void run() {
                ((Base_Activity) getLifecycleActivity()).setupStickyAdapter(SharedPref.get_Audio_Layout(), new Runnable() {
                    @Override
                    public void run() {
                        Cursor mcursor = FilesSelection.getInstance().getFilesByFileIdOrFolderType
                                (folder_model.folder_id, folder_model.folder_type);
                        setupCursorAdapter(mcursor);
                    }
                }, getLifecycleActivity());
                ((Base_Activity) getLifecycleActivity()).setupOptionMenu();



            }
        }, "unhide_audio", "unhide_audio");

    }


    /**
     * Runs refreshAdapter from the interstitial Runnable; exceptions there are only logged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void movedFilesEvent(Events.MovedFiles event) {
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
     * Deleting needs the same reset and reload as leaving edit mode, so refreshAdapter is reused.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteSelectedFilesEvent(Events.DeleteSelectedFiles event) {
        refreshAdapter();
    }


    /**
     * The activity enters edit mode first. If an adapter exists, checkIfAllSelectedInCursor
     * compares the files selected for this folder_type with this folder's full cursor, with false
     * here where the folders list passes true. The adapter then turns editable. The cursor is used
     * only for that check; the adapter keeps its current data.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void longClickEvent(Events.LongClick event) {
        ((Base_Activity) getLifecycleActivity()).editItemInCursor(null);
        if (audios_cursor_stickyHeader_recycler_adapter != null) {
            //get all list
            Cursor mcursor = FilesSelection.getInstance().getFilesByFileIdOrFolderType
                    (folder_model.folder_id, folder_model.folder_type);

            ((Base_Activity) getLifecycleActivity()).checkIfAllSelectedInCursor(FilesSelection.getInstance().getAllSelectedFilesByType(folder_model.folder_type), mcursor, false);

            audios_cursor_stickyHeader_recycler_adapter.setEditable(true);

        }

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void reloadAdapterEvent(Events.ReloadAdapter event) {
        refreshAdapter();
    }

    /**
     * Passes false and 3 to onBackPressedInCursor, where the folders list passes true. When an
     * adapter exists, the Runnable turns editing off; it always clears selections for this folder
     * only, re-queries and builds a new adapter through setupCursorAdapter.
     */
    public void refreshAdapter() {
        ((Base_Activity) getLifecycleActivity()).onBackPressedInCursor(new Runnable() {
            @Override
            public void run() {
                if (audios_cursor_stickyHeader_recycler_adapter != null) {
                    audios_cursor_stickyHeader_recycler_adapter.setEditable(false);
                }
                FilesSelection.getInstance().selecteUnselectAllFilesByTypeAndFolder
                        (folder_model.folder_type, 0, folder_model.folder_id);
                Cursor cursor = FilesSelection.getInstance().getFilesByFileIdOrFolderType(folder_model.folder_id, folder_model.folder_type);
                setupCursorAdapter(cursor);
            }
        }, false, 3);
    }




}
