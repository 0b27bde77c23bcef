/*
 * Shows every stored file of folder type 2 in a sticky-header list backed by a database cursor,
 * and drives edit, select-all and back handling through the hosting Base_Activity. Menu creation,
 * layout changes and SetupUdapter events all call setupStickyAdapter with getAllVideos as the
 * callback, which queries FilesSelection and builds a fresh adapter in setupAdapter. Delete, move
 * and reload events, and leaving edit mode, all go through refreshAdapter, which clears the type-2
 * selection and re-queries. The fragment listens on EventBus between onStart and onStop and only
 * while it is visible in the pager. It resets file selection whenever it stops or its visibility
 * changes.
 */
package com.torreza.vault.video.fragment;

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
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import com.torreza.vault.R;
import com.torreza.vault.base.Base_Activity;
import com.torreza.vault.base.Base_Fragment;
import com.torreza.vault.database.FilesSelection;
import com.torreza.vault.eventbus.Events;
import com.torreza.vault.utils.AdManagerIronSource;
import com.torreza.vault.utils.BaseUtils;
import com.torreza.vault.utils.SharedPref;
import com.torreza.vault.video.adapter.Videos_Cursor_StickyHeader_Recycler_Adapter;
import com.torreza.vault.video.player.database.AppDatabase;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AllVideosListFragment extends Base_Fragment {

    View view;

    private RecyclerView recyclerview;
    /**
     * Replaced on each non-empty setupAdapter call and null until the first one, which is why
     * every use is null-checked.
     */
    private Videos_Cursor_StickyHeader_Recycler_Adapter videos_stickyHeader_recycler_adapter;
    private Cursor videos_cursor;

    private static final String TAG = AllVideosListFragment.class.getCanonicalName();

    /**
     * Factory used by the host; no arguments are attached.
     */
    public static Fragment newInstance() {
        return new AllVideosListFragment();
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        Log.d(TAG, "ConversationListFragment.onCreateView");

        view = inflater.inflate(R.layout.fragment_all_audios_videos_file, container, false);


        findViews(view);


        // Required so that this fragment's onCreateOptionsMenu and onOptionsItemSelected get
        // called.
        setHasOptionsMenu(true);

        // Keeps this fragment instance across configuration changes instead of recreating it.
        setRetainInstance(true);

        AppDatabase.Companion.getDatabase(getLifecycleActivity());
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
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
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {

        // Menu items are stored on the host activity because its edit and select helpers read them
        // there. The first list load is started from this method, not from onCreateView.
        inflater.inflate(R.menu.image_menu,menu);

        ((Base_Activity)getLifecycleActivity()).menuItemSelect = menu.findItem(R.id.item_select);
        ((Base_Activity)getLifecycleActivity()).menuItemEdit = menu.findItem(R.id.item_edit);
        ((Base_Activity)getLifecycleActivity()).menuItemGridSort = menu.findItem(R.id.item_grid);
        ((Base_Activity)getLifecycleActivity()).menuItemListSort = menu.findItem(R.id.item_list);

        ((Base_Activity)getLifecycleActivity()).setupStickyAdapter(SharedPref.get_Video_Layout(), new Runnable() {
            @Override
            public void run() {
                getAllVideos();
            }
        },getLifecycleActivity());

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {

        switch (item.getItemId()) {
            // Puts both the activity and the current adapter into edit mode.
            case R.id.item_edit :

                ((Base_Activity)getLifecycleActivity()).editItemInCursor(this);
                if (videos_stickyHeader_recycler_adapter != null)
                    videos_stickyHeader_recycler_adapter.setEditable(true);
                break;

            case android.R.id.home:

                // In edit mode, home only leaves edit mode through refreshAdapter; otherwise the
                // activity treats it as a real back navigation.
                if (videos_stickyHeader_recycler_adapter != null && videos_stickyHeader_recycler_adapter.isEditable){
                    refreshAdapter();

                } else { // get real home back

                    ((Base_Activity)getLifecycleActivity()).setBackRecoverData(getLifecycleActivity());

                }

                break;

            case R.id.item_grid:

                // Shares the video layout preference with the add-video screen, where 1 is grid
                // and 2 is list. setupStickyAdapter then calls back into getAllVideos to reload.
                SharedPref.set_Video_Layout(SharedPref.GRID_LAYOUT);
                ((Base_Activity)getLifecycleActivity()).setupStickyAdapter(SharedPref.get_Video_Layout(), new Runnable() {
                    @Override
                    public void run() {
                        getAllVideos();
                    }
                },getLifecycleActivity());
                break;

            case R.id.item_list:

                SharedPref.set_Video_Layout(SharedPref.LIST_LAYOUT);
                ((Base_Activity)getLifecycleActivity()).setupStickyAdapter(SharedPref.get_Video_Layout(), new Runnable() {
                    @Override
                    public void run() {
                        getAllVideos();
                    }
                },getLifecycleActivity());
                break;

            case R.id.item_select:

                ((Base_Activity)getLifecycleActivity()).selectAllInCursorByFragment(this,null);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setupAdapterEvent(Events.SetupUdapter event) {

        // The interstitial callback is empty, so the rebuild below runs right away without waiting
        // for the ad.
        AdManagerIronSource.getInstance(getLifecycleActivity()).showInterstitial(new Runnable() {
            @Override
            public void run() {

            }
        }, "unhide_video","unhide_video");

        ((Base_Activity)getLifecycleActivity()).setup_Toolbar_Btn(R.drawable.ic_back);
        ((Base_Activity)getLifecycleActivity()).setupOptionMenu();
        ((Base_Activity)getLifecycleActivity()).setupStickyAdapter(SharedPref.get_Video_Layout(), new Runnable() {
            @Override
            public void run() {
                getAllVideos();
            }
        },getLifecycleActivity());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteSelectedFilesEvent(Events.DeleteSelectedFiles event) {

       // Delete, move and reload events all take the same path: leave edit mode, clear the
       // selection and re-query.
       refreshAdapter();

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void longClickEvent(Events.LongClick event) {

        ((Base_Activity)getLifecycleActivity()).editItemInCursor(this);

        if (videos_stickyHeader_recycler_adapter != null){
            // Compares the selected type-2 files with all type-2 files so the activity's
            // select-all state matches, then makes the adapter editable.
            Cursor allfiles = FilesSelection.getInstance().getFilesByFileIdOrFolderType(null, 2);
            ((Base_Activity) getLifecycleActivity()).checkIfAllSelectedInCursor(FilesSelection.getInstance().getAllSelectedFilesByType(2), allfiles,false);
            videos_stickyHeader_recycler_adapter.setEditable(true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void movedFilesEvent(Events.MovedFiles event) {

        refreshAdapter();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void reloadAdapterEvent(Events.ReloadAdapter event) {

        refreshAdapter();
    }

    /**
     * Under a pager this runs as the page becomes visible or hidden, so only the visible page
     * receives bus events.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        try {
            if (isVisibleToUser){
                if (!EventBus.getDefault().isRegistered(this)){
                    EventBus.getDefault().register(this);
                }
            } else { // not visible for pager
                if (EventBus.getDefault().isRegistered(this)){
                    EventBus.getDefault().unregister(this);
                }
            }

            // Runs on both visibility changes, not only when the page is hidden.
            if (videos_stickyHeader_recycler_adapter != null){
                videos_stickyHeader_recycler_adapter.stopRecyclerEventBus();
            }

            // Selection is reset on every visibility change, so switching pages drops any
            // selection made here.
            FilesSelection.getInstance().selecteUnselectAllFiles(0);
        } catch (Exception e){
            Log.d(TAG, e.toString());
        }
    }

    public void getAllVideos(){

        try {
            ((Base_Activity)getLifecycleActivity()).createDefaultFolder("Default videos",2);
            BaseUtils.getInstance().showProgressDialog(getLifecycleActivity());

            // The query is keyed only by folder type 2, with no file id.
            Cursor allfiles = FilesSelection.getInstance().getFilesByFileIdOrFolderType(null, 2);
            setupAdapter(allfiles);

        } catch (Exception e){
            Log.d(TAG, e.toString());
        }

    }

    public void setupAdapter(Cursor cursor){

        try {

            // An empty cursor shows the placeholder but leaves the previous adapter attached.
            if (cursor.getCount()==0){
                ((Base_Activity)getLifecycleActivity()).showNoFiles(recyclerview, getLifecycleActivity());
                cursor.close();

            } else {
                recyclerview.setItemAnimator(new DefaultItemAnimator() {
                    @Override
                    public boolean animateRemove(RecyclerView.ViewHolder holder) {
                        dispatchRemoveFinished(holder);
                        return false;
                    }
                });
                // checkLayout must run before the activity's mLayoutManager is read on the next
                // line.
                checkLayout(SharedPref.get_Video_Layout(),null);

                recyclerview.setLayoutManager(((Base_Activity)getLifecycleActivity()).mLayoutManager);
                recyclerview.setItemAnimator(new DefaultItemAnimator() {
                    @Override
                    public boolean animateRemove(RecyclerView.ViewHolder holder) {
                        dispatchRemoveFinished(holder);
                        return false;
                    }
                });
                // Each call creates a new adapter over the given cursor, and the previous adapter
                // is dropped.
                videos_stickyHeader_recycler_adapter = new Videos_Cursor_StickyHeader_Recycler_Adapter(getLifecycleActivity(),SharedPref.get_Video_Layout(),cursor,null);
                recyclerview.setAdapter(videos_stickyHeader_recycler_adapter);
                Cursor previousCursor = videos_cursor;
                videos_cursor = cursor;
                if (previousCursor != null && previousCursor != cursor) {
                    previousCursor.close();
                }
                ((Base_Activity)getLifecycleActivity()).showRecycleView(recyclerview);
            }

        } catch (Exception e){

            // Any failure, including a null cursor, is only logged and leaves the list as it was.
            Log.d(TAG, e.toString());
        }

    }

    /**
     * Goes through the activity's onBackPressedInCursor for type 2. The runnable leaves edit mode
     * only if an adapter already exists, and always re-queries.
     */
    public void refreshAdapter(){

        ((Base_Activity)getLifecycleActivity()).onBackPressedInCursor(new Runnable() {
            @Override
            public void run() {

                if (videos_stickyHeader_recycler_adapter != null){

                    videos_stickyHeader_recycler_adapter.setEditable(false);
                }
                // Clears the type-2 selection with value 0 and a null folder argument before
                // re-querying, so the rebuilt list starts with nothing selected.
                FilesSelection.getInstance().selecteUnselectAllFilesByTypeAndFolder(2,0,null);
                Cursor allfiles = FilesSelection.getInstance().getFilesByFileIdOrFolderType(null, 2);

                setupAdapter(allfiles);
            }
        },false,2);
    }

    @Override
    public void onStop() {
        super.onStop();

        // Mirrors onStart and the hidden-page path: stop the adapter's bus use, unregister, and
        // reset the selection.
        if (videos_stickyHeader_recycler_adapter != null){
            videos_stickyHeader_recycler_adapter.stopRecyclerEventBus();
        }

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        // Wrapped so that a database error while stopping is only logged.
        try {
            FilesSelection.getInstance().selecteUnselectAllFiles(0);
        } catch (Exception e){
            Log.d(TAG, e.toString());
        }

    }

    @Override
    public void onStart() {
        super.onStart();

        // Checked first because EventBus throws on double registration, and setUserVisibleHint may
        // already have registered this fragment.
        if (getUserVisibleHint() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }


}
