/*
 * Shows every stored audio file, from a database cursor of file type 3, in a sticky-header
 * recycler, and delegates menu state, selection and navigation to the host, which must be a
 * Base_Activity. The host's setupStickyAdapter calls back getAllAudios, which queries the cursor
 * and hands it to setupAdapter. Edit mode is entered by a long click or the edit item, and left
 * through refreshAdapter, which clears the selection and requeries. EventBus events (delete, move,
 * reload, setup, long click) are received only while the fragment is started and marked visible.
 * Selection flags are reset whenever it is hidden or stopped.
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
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import com.torreza.vault.R;
import com.torreza.vault.audios.adapter.Audios_Cursor_StickyHeader_Recycler_Adapter;
import com.torreza.vault.base.Base_Activity;
import com.torreza.vault.base.Base_Fragment;
import com.torreza.vault.database.FilesSelection;
import com.torreza.vault.eventbus.Events;
import com.torreza.vault.utils.AdManagerIronSource;
import com.torreza.vault.utils.BaseUtils;
import com.torreza.vault.utils.SharedPref;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AllAudiosListFragment extends Base_Fragment {

    private static final String TAG = AllAudiosListFragment.class.getName();
    /**
     * Public but never read in this class; sorting here comes only from the cursor query order.
     */
    public boolean sortByDateDec = false;
    private RecyclerView recyclerview;

    /**
     * Null until the first non-empty cursor reaches setupAdapter, which is why every use checks
     * it.
     */
    private Audios_Cursor_StickyHeader_Recycler_Adapter audios_stickyHeader_recycler_adapter;
    private Cursor adapterCursor;



    public static Fragment newInstance() {

        Fragment fragment = new AllAudiosListFragment();
        return fragment;


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

    }

    @Override

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The log text names a different class; it is only a debug marker.
        Log.d(TAG, "ConversationListFragment.onCreateView");

        View view = inflater.inflate(R.layout.fragment_all_audios_videos_file, container, false);
        findViews(view);

        // Without this flag the framework never calls onCreateOptionsMenu, and loading, which
        // starts there, would never begin.
        setHasOptionsMenu(true);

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
                // Initial load: the host prepares its layout for the stored audio layout, then
                // runs getAllAudios.
                getAllAudios();
            }
        }, getLifecycleActivity());

        super.onCreateOptionsMenu(menu, inflater);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case android.R.id.home:
                // Back in edit mode only leaves edit mode and reloads; otherwise the host handles
                // the back navigation.
                if (audios_stickyHeader_recycler_adapter != null && audios_stickyHeader_recycler_adapter.isEditable) {

                    refreshAdapter();

                } else {
                    ((Base_Activity) getLifecycleActivity()).setBackRecoverData(getLifecycleActivity());
                }
                break;

            case R.id.item_select:
                ((Base_Activity) getLifecycleActivity()).selectAllInCursorByFragment(this, null);
                break;

            case R.id.item_edit:
                ((Base_Activity) getLifecycleActivity()).editItemInCursor(this);

                if (audios_stickyHeader_recycler_adapter != null) {
                    // The adapter is switched to edit mode after the host updates the menu, so
                    // checkboxes appear together with the edit menu state.
                    audios_stickyHeader_recycler_adapter.setEditable(true);
                }
                break;

            case R.id.item_grid:
                // Layout 1 is grid and 2 is list, the same preference read by setupAdapter and the
                // adapter constructor.
                SharedPref.set_Audio_Layout(SharedPref.GRID_LAYOUT);
                ((Base_Activity) getLifecycleActivity()).setupStickyAdapter(SharedPref.get_Audio_Layout(), new Runnable() {
                    @Override
                    public void run() {
                        getAllAudios();
                    }
                }, getLifecycleActivity());

                break;

            case R.id.item_list:
                SharedPref.set_Audio_Layout(SharedPref.LIST_LAYOUT);
                ((Base_Activity) getLifecycleActivity()).setupStickyAdapter(SharedPref.get_Audio_Layout(), new Runnable() {
                    @Override
                    public void run() {
                        getAllAudios();
                    }
                }, getLifecycleActivity());

                break;
        }
        return super.onOptionsItemSelected(item);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setupAdapterEvent(Events.SetupUdapter eventSetup) {

        // The interstitial Runnable is empty, so the reload below does not wait for the ad to
        // close.
        AdManagerIronSource.getInstance(getLifecycleActivity()).showInterstitial(new Runnable() {
            @Override
            public void run() {

            }
        }, "unhide_audio", "unhide_audio");

        ((Base_Activity) getLifecycleActivity()).setup_Toolbar_Btn(R.drawable.ic_back);
        ((Base_Activity) getLifecycleActivity()).setupOptionMenu();
        ((Base_Activity) getLifecycleActivity()).setupStickyAdapter(SharedPref.get_Audio_Layout(), new Runnable() {
            @Override
            public void run() {
                getAllAudios();
            }
        }, getLifecycleActivity());
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteSelectedFilesEvent(Events.DeleteSelectedFiles eventDelete) {

        // Delete, move and reload events share refreshAdapter, which leaves edit mode and
        // requeries the cursor.
        refreshAdapter();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void longClickEvent(Events.LongClick eventLongClick) {

        ((Base_Activity) getLifecycleActivity()).editItemInCursor(this);
        if (audios_stickyHeader_recycler_adapter != null) {
            // All type-3 files are compared with the selected type-3 files, so the host can update
            // the select-all state; false is passed as the host's flag for this check.
            Cursor cursor = FilesSelection.getInstance().getFilesByFileIdOrFolderType(null, 3);
            ((Base_Activity) getLifecycleActivity()).checkIfAllSelectedInCursor(FilesSelection.getInstance().getAllSelectedFilesByType(3), cursor, false);
            audios_stickyHeader_recycler_adapter.setEditable(true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void movedFilesEvent(Events.MovedFiles eventMove) {

        refreshAdapter();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void reloadAdapterEvent(Events.ReloadAdapter eventReloadAdapter) {

        refreshAdapter();
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {

        super.setUserVisibleHint(isVisibleToUser);
        try {
            // In a pager, only the visible page listens for events, so a broadcast such as
            // DeleteSelectedFiles refreshes just the audio page.
            if (isVisibleToUser) {
                if (!EventBus.getDefault().isRegistered(this)) {
                    EventBus.getDefault().register(this);
                }
            } else {
                if (EventBus.getDefault().isRegistered(this)) {
                    EventBus.getDefault().unregister(this);
                }
                if (audios_stickyHeader_recycler_adapter != null) {
                    audios_stickyHeader_recycler_adapter.stopRecyclerEventBus();
                }
                // Leaving the page resets the selection state of every file, so no selection
                // carries over into other pages.
                FilesSelection.getInstance().selecteUnselectAllFiles(0);
            }
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }

    public void getAllAudios() {

        try {
            ((Base_Activity) getLifecycleActivity()).createDefaultFolder("Default audios", 3);
            BaseUtils.getInstance().showProgressDialog(getLifecycleActivity());

            Cursor cursor = FilesSelection.getInstance().getFilesByFileIdOrFolderType(null, 3);
            // Any failure, including a null host, is only logged, leaving the progress dialog and
            // the current list as they were.
            setupAdapter(cursor);

        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }

    public void setupAdapter(Cursor cursor) {

        try {
            // An empty cursor shows the no-files view and leaves the previous adapter in place.
            if (cursor.getCount() == 0) {
                ((Base_Activity) getLifecycleActivity()).showNoFiles(recyclerview, getLifecycleActivity());
                cursor.close();
            } else {

                recyclerview.setItemAnimator(new DefaultItemAnimator() {
                    @Override
                    public boolean animateRemove(RecyclerView.ViewHolder holder) {
                        {
                            // Finishing the removal at once and returning false makes removed rows
                            // vanish instantly instead of fading out.
                            dispatchRemoveFinished(holder);
                            return false;
                        }


                    }
                });

                checkLayout(SharedPref.get_Audio_Layout(), null);
                // The layout manager comes from the host's mLayoutManager field and is read only
                // after checkLayout has run with the stored layout.
                recyclerview.setLayoutManager(((Base_Activity) getLifecycleActivity()).mLayoutManager);

                recyclerview.setItemAnimator(new DefaultItemAnimator() {
                    @Override
                    public boolean animateRemove(RecyclerView.ViewHolder holder) {
                        {
                            dispatchRemoveFinished(holder);
                            return false;
                        }


                    }
                });

                // The cursor is handed to the adapter and is not closed here; each refresh creates
                // a new adapter with a new cursor and closes the replaced adapter's cursor.
                audios_stickyHeader_recycler_adapter = new Audios_Cursor_StickyHeader_Recycler_Adapter(getLifecycleActivity(), SharedPref.get_Audio_Layout(), cursor, null);
                recyclerview.setAdapter(audios_stickyHeader_recycler_adapter);
                if (adapterCursor != null && adapterCursor != cursor && !adapterCursor.isClosed()) {
                    adapterCursor.close();
                }
                adapterCursor = cursor;
                ((Base_Activity) getLifecycleActivity()).showRecycleView(recyclerview);
            }
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }


    public void refreshAdapter() {

        ((Base_Activity) getLifecycleActivity()).onBackPressedInCursor(new Runnable() {
            @Override
            public void run() {

                // Edit mode is left only when an adapter exists; the reload always happens, so
                // files added after an empty first load still appear.
                if (audios_stickyHeader_recycler_adapter != null) {
                    audios_stickyHeader_recycler_adapter.setEditable(false);
                }
                // Clears the selection for all type-3 files in every folder (null folder)
                // before requerying, so the new adapter starts with nothing checked.
                FilesSelection.getInstance().selecteUnselectAllFilesByTypeAndFolder(3, 0, null);
                Cursor cursor = FilesSelection.getInstance().getFilesByFileIdOrFolderType(null, 3);
                setupAdapter(cursor);
            }
        }, false, 3);
    }


    @Override
    public void onStop() {

        super.onStop();
        if (audios_stickyHeader_recycler_adapter != null) {
            audios_stickyHeader_recycler_adapter.stopRecyclerEventBus();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        try {
            // The selection reset can throw, for example from the database layer, and is guarded
            // so that stopping always completes.
            FilesSelection.getInstance().selecteUnselectAllFiles(0);
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }

    }


    @Override
    public void onStart() {

        super.onStart();

        // Starting registers for events only while the page is marked visible, so a hidden
        // pager page does not handle events meant for the visible one.
        if (getUserVisibleHint() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

    }

}
