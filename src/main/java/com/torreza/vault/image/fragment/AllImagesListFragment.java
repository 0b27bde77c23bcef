/*
 * Shows every hidden image of file type 1 as one cursor-backed list with sticky headers. Building
 * the options menu asks the host Base_Activity to set up the sticky layout, which calls back into
 * getAllImages; that method queries FilesSelection and hands the cursor to setupAdapter. Edit mode
 * lives in the adapter's editable flag, and refreshAdapter is the single way back out: it clears
 * the selection, queries again and rebuilds the adapter. The fragment listens on EventBus between
 * onStart and onStop, and only while it is the visible page. Reload, move and delete events all
 * funnel into refreshAdapter.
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
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import com.torreza.vault.R;
import com.torreza.vault.base.Base_Activity;
import com.torreza.vault.base.Base_Fragment;
import com.torreza.vault.database.FilesSelection;
import com.torreza.vault.eventbus.Events;
import com.torreza.vault.image.adapter.Images_Cursor_StickyHeader_Recycler_Adapter;
import com.torreza.vault.utils.AdManagerIronSource;
import com.torreza.vault.utils.BaseUtils;
import com.torreza.vault.utils.SharedPref;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AllImagesListFragment extends Base_Fragment {

    /**
     * Root layout inflated in onCreateView; findViews reads the recycler from it.
     */
    View view;
    private RecyclerView recyclerview;
    private Images_Cursor_StickyHeader_Recycler_Adapter images_cursor_stickyHeader_recycler_adapter;
    private Cursor images_cursor;
    /**
     * Used only to log exceptions that the methods below catch and swallow.
     */
    private static final String TAG = AllImagesListFragment.class.getCanonicalName();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated layout must contain R.id.recyclerview, because findViews looks it up by
        // that id.
        view = inflater.inflate(R.layout.fragment_all_audios_videos_file, container, false);
        findViews(view);
        // Needed so that onCreateOptionsMenu runs, and that callback is where the image list is
        // first loaded.
        setHasOptionsMenu(true);
        // Keeps this instance, and so its adapter field, across a configuration change of the host
        // activity.
        setRetainInstance(true);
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

    // - Setup Menu
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu items are stored on the host activity so that Base_Activity can show or hide
        // them as edit and select state changes.
        inflater.inflate(R.menu.image_menu, menu);
        //- Assign menu items
        ((Base_Activity) getLifecycleActivity()).menuItemSelect = menu.findItem(R.id.item_select);
        ((Base_Activity) getLifecycleActivity()).menuItemEdit = menu.findItem(R.id.item_edit);
        ((Base_Activity) getLifecycleActivity()).menuItemGridSort = menu.findItem(R.id.item_grid);
        ((Base_Activity) getLifecycleActivity()).menuItemListSort = menu.findItem(R.id.item_list);


        //- Setup Layout
        ((Base_Activity) getLifecycleActivity()).setupStickyAdapter(SharedPref.get_Image_Layout(), new Runnable() {
            @Override
            public void run() {
                // setupStickyAdapter runs this callback once the stored layout is applied, so the
                // first query happens only after the menu exists.
                getAllImages();
            }
        }, getLifecycleActivity());


        // Plain pass-through to the base fragment after the menu fields are set.
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int itemId = item.getItemId();
        switch (itemId) {
            // While editing, the up button only leaves edit mode; otherwise the activity's own
            // back handling runs.
            case android.R.id.home:
                if (images_cursor_stickyHeader_recycler_adapter != null && images_cursor_stickyHeader_recycler_adapter.isEditable) {
                    refreshAdapter();
                } else {
                    ((Base_Activity) getLifecycleActivity()).setBackRecoverData(getLifecycleActivity());
                }
                break;

            //Select Menu
            case R.id.item_select:
                ((Base_Activity) getLifecycleActivity()).selectAllInCursorByFragment(this, null);
                // Select-all is handled entirely by the activity, which gets this fragment and a
                // null second argument.
                break;
            // Edit Menu
            case R.id.item_edit:
                ((Base_Activity) getLifecycleActivity()).editItemInCursor(this);
                // The adapter is null until a non-empty cursor has been shown, so edit mode then
                // only reaches the activity.
                if (images_cursor_stickyHeader_recycler_adapter != null) {
                    images_cursor_stickyHeader_recycler_adapter.setEditable(true);
                }
                break;
            case R.id.item_grid:
                // The grid item stores 1 and the list item stores 2; the adapter is rebuilt
                // through the same callback path that menu creation uses.
                SharedPref.set_Image_Layout(SharedPref.GRID_LAYOUT);
                ((Base_Activity) getLifecycleActivity()).setupStickyAdapter(SharedPref.get_Image_Layout(), new Runnable() {
                    @Override
                    public void run() {
                        getAllImages();
                    }
                }, getLifecycleActivity());

                break;
            case R.id.item_list:
                SharedPref.set_Image_Layout(SharedPref.LIST_LAYOUT);
                ((Base_Activity) getLifecycleActivity()).setupStickyAdapter(SharedPref.get_Image_Layout(), new Runnable() {
                    @Override
                    public void run() {
                        getAllImages();
                    }
                }, getLifecycleActivity());

                break;

        }

        // Every item falls through to the base class, so the return value comes from there.
        return super.onOptionsItemSelected(item);

    }


    /*
     * EventBus Setup Adapter Event
     * */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setupAdapterEvent(Events.SetupUdapter setupUdapter) {

        // The ad callback is empty, so the toolbar and adapter setup below run at once and do not
        // wait for the interstitial to close.
        AdManagerIronSource.getInstance(getLifecycleActivity()).showInterstitial(new Runnable() {
            @Override
            public void run() {

            }
        }, "16", "unhide_images");
        ((Base_Activity) getLifecycleActivity()).setup_Toolbar_Btn( R.drawable.ic_back);
        ((Base_Activity) getLifecycleActivity()).setupOptionMenu();
        ((Base_Activity) getLifecycleActivity()).setupStickyAdapter(SharedPref.get_Image_Layout(), new Runnable() {
            @Override
            public void run() {
                getAllImages();
            }
        }, getLifecycleActivity());

    }


    /**
     * Reload, move and delete events all end in a full refresh that leaves edit mode and
     * re-queries.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void reloadAdapterEvent(Events.ReloadAdapter reloadAdapter) {
        refreshAdapter();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void movedFilesEvent(Events.MovedFiles movedFiles) {
        refreshAdapter();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteSelectedFilesEvent(Events.DeleteSelectedFiles deleteSelectedFiles) {
        refreshAdapter();

    }

    /**
     * A long click puts the activity into edit state before the adapter is marked editable, so the
     * menu changes first.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void longClickEvent(Events.LongClick longClick) {
        ((Base_Activity) getLifecycleActivity()).editItemInCursor(this);
        if (images_cursor_stickyHeader_recycler_adapter != null) {
            // The null file id with type 1 queries all images. Comparing it with the selected set,
            // with false as the flag, lets the activity update the select-all state.
            Cursor cursor = FilesSelection.getInstance().getFilesByFileIdOrFolderType(null, 1);
            ((Base_Activity) getLifecycleActivity()).checkIfAllSelectedInCursor(FilesSelection.getInstance().getAllSelectedFilesByType(1), cursor, false);
            images_cursor_stickyHeader_recycler_adapter.setEditable(true);
        }

    }




    /**
     * Under a pager, registration follows page visibility. A hidden page stops listening, stops
     * the adapter's own bus use and runs selecteUnselectAllFiles(0), so a selection does not carry
     * over to another page.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        try {
            if (isVisibleToUser) {
                // The isRegistered checks matter because EventBus throws if an already registered
                // subscriber registers again.
                if (!EventBus.getDefault().isRegistered(this))
                    EventBus.getDefault().register(this);
            } else {
                if (EventBus.getDefault().isRegistered(this))
                    EventBus.getDefault().unregister(this);
                if (images_cursor_stickyHeader_recycler_adapter != null) {
                    images_cursor_stickyHeader_recycler_adapter.stopRecyclerEventBus();
                }
                FilesSelection.getInstance().selecteUnselectAllFiles(0);
            }
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }



    }

    /*
     * Unhide All Images Query Setup
     * */

    public void getAllImages() {

        try {
            Cursor cursor;
            ((Base_Activity) getLifecycleActivity()).createDefaultFolder("Default images", 1);
            BaseUtils.getInstance().showProgressDialog(getLifecycleActivity());
            // Passing null instead of a file id returns every type-1 file in the store.
            cursor = FilesSelection.getInstance().getFilesByFileIdOrFolderType(null, 1);
            setupAdapter(cursor);
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }


    /*
     * Show Custom Cursor Adapter
     * */
    public void setupAdapter(Cursor cursor) {
        try {
            // An empty cursor is closed and swaps in the no-files view. The adapter field keeps any earlier
            // adapter, so null checks elsewhere still see it.
            if (cursor.getCount() == 0) {
                cursor.close();
                ((Base_Activity) getLifecycleActivity()).showNoFiles(recyclerview,getLifecycleActivity());
            } else {
                // The animator finishes removals at once; returning false tells RecyclerView there
                // is no pending animation to run.
                recyclerview.setItemAnimator(new DefaultItemAnimator() {
                    @Override
                    public boolean animateRemove(RecyclerView.ViewHolder holder) {
                        dispatchRemoveFinished(holder);
                        return false;
                    }
                });
                // The stored layout preference is applied with a null recycler before the
                // activity's mLayoutManager is read on the next line.
                checkLayout(SharedPref.get_Image_Layout(), null);

                recyclerview.setLayoutManager(((Base_Activity) getLifecycleActivity()).mLayoutManager);
                recyclerview.setItemAnimator(new DefaultItemAnimator() {
                    @Override
                    public boolean animateRemove(RecyclerView.ViewHolder holder) {
                        dispatchRemoveFinished(holder);
                        return false;
                    }
                });
                // A new adapter is built on every load with the current layout value and cursor,
                // and replaces the previous one.
                images_cursor_stickyHeader_recycler_adapter = new Images_Cursor_StickyHeader_Recycler_Adapter(getLifecycleActivity(), SharedPref.get_Image_Layout(), cursor, null);
                recyclerview.setAdapter(images_cursor_stickyHeader_recycler_adapter);
                Cursor previousCursor = images_cursor;
                images_cursor = cursor;
                if (previousCursor != null && previousCursor != cursor) {
                    previousCursor.close();
                }
                ((Base_Activity) getLifecycleActivity()).showRecycleView(recyclerview);
            }
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }

    }


    /**
     * onBackPressedInCursor is called with false and type 1 and runs the callback; the callback
     * leaves edit mode only when an adapter exists, and always re-queries.
     */
    public void refreshAdapter() {
        ((Base_Activity) getLifecycleActivity()).onBackPressedInCursor(new Runnable() {
            @Override
            public void run() {
                if (images_cursor_stickyHeader_recycler_adapter != null) {
                    images_cursor_stickyHeader_recycler_adapter.setEditable(false);
                }
                // The selection of all type-1 files, with a null folder, is reset before the
                // re-query, so the rebuilt list shows nothing checked.
                FilesSelection.getInstance().selecteUnselectAllFilesByTypeAndFolder(1, 0, null);
                Cursor cursor = FilesSelection.getInstance().getFilesByFileIdOrFolderType(null, 1);
                setupAdapter(cursor);
            }
        }, false, 1);
    }


    /**
     * Mirrors the hidden-page case of setUserVisibleHint: the adapter's bus use stops, this
     * fragment unregisters and the file selection is reset.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (images_cursor_stickyHeader_recycler_adapter != null) {
            images_cursor_stickyHeader_recycler_adapter.stopRecyclerEventBus();
        }
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
        try {
            // Guarded on its own, so a failure here is only logged after the unregister has
            // already happened.
            FilesSelection.getInstance().selecteUnselectAllFiles(0);
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }

    @Override
    public void onStart() {
        // Registration is restored on every start of the visible page; the check avoids
        // registering twice when the visibility hint has already registered.
        super.onStart();
        if (getUserVisibleHint() && !EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

    }
}
