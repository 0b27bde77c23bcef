/*
 * Shows the images of one folder in a sticky-header recycler list and keeps that list in step with
 * layout, selection and file changes. The folder model given at construction supplies the folder
 * id and type that every file query uses, and each rebuild fetches a fresh cursor and passes it to
 * setupCursorAdapter, usually as the callback of the host Base_Activity's setupStickyAdapter. Menu
 * items and EventBus events switch between edit mode, grid or list layout, select-all and going
 * back; refreshAdapter leaves edit mode by clearing this folder's selection and querying again.
 * Event handlers only run while the fragment is registered on the bus between onStart and onStop,
 * and the host is cast to Base_Activity throughout.
 */
package com.torreza.vault.image.fragment;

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
import com.torreza.vault.image.Images_Fragments_Activity;
import com.torreza.vault.image.adapter.Images_Cursor_StickyHeader_Recycler_Adapter;
import com.torreza.vault.model.Folder_Model;
import com.torreza.vault.utils.AdManagerIronSource;
import com.torreza.vault.utils.BaseUtils;
import com.torreza.vault.utils.Firebase_Event_Constants;
import com.torreza.vault.utils.SharedPref;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class Images_From_Folder_Fragment extends Base_Fragment {
    private final String TAG = Images_From_Folder_Fragment.class.getCanonicalName();
    /**
     * Stays null until a non-empty cursor arrives, so in an empty folder the edit and home
     * paths that check it for null do nothing to the list.
     */
    private Images_Cursor_StickyHeader_Recycler_Adapter images_cursor_stickyHeader_recycler_adapter;
    /**
     * Set only by the one-argument constructor; the no-argument constructor leaves it null, yet
     * every query and goBack read its folder_id and folder_type.
     */
    private Folder_Model folder_model;
    RecyclerView recyclerview;

    public Images_From_Folder_Fragment() {
    }

    public Images_From_Folder_Fragment(Folder_Model folder_model) {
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
        // Asks the ad manager to load an ad up front, before any of the event handlers below ask
        // it for an interstitial.
        AdManagerIronSource.getInstance(getLifecycleActivity()).tryToLoadAd();
        // Without this the framework never calls onCreateOptionsMenu, and that is where the list
        // is first filled.
        setHasOptionsMenu(true);
        // A retained instance keeps folder_model across configuration changes, since the
        // no-argument constructor cannot restore it.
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

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The first fill of the list happens here, not in onCreateView: the menu items are handed
        // to the host activity first, then setupStickyAdapter is called with the saved layout and
        // a runnable that queries this folder.
        inflater.inflate(R.menu.image_menu, menu);
        ((Base_Activity) getLifecycleActivity()).menuItemSelect = menu.findItem(R.id.item_select);
        ((Base_Activity) getLifecycleActivity()).menuItemEdit = menu.findItem(R.id.item_edit);
        ((Base_Activity) getLifecycleActivity()).menuItemGridSort = menu.findItem(R.id.item_grid);
        ((Base_Activity) getLifecycleActivity()).menuItemListSort = menu.findItem(R.id.item_list);
        ((Base_Activity) getLifecycleActivity()).setupStickyAdapter(SharedPref.get_Image_Layout(), new Runnable() {
            @Override
            public void run() {
                Cursor cursor = FilesSelection.getInstance().getFilesByFileIdOrFolderType(folder_model.folder_id, folder_model.folder_type);
                setupCursorAdapter(cursor);
            }
        }, getLifecycleActivity());
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        // Every case breaks and then falls through to the superclass call, so the return value is
        // always the superclass result.
        switch (item.getItemId()) {
            case R.id.item_select:
                ((Base_Activity) getLifecycleActivity()).selectAllInCursorByFragment(this, folder_model.folder_id);
                break;

            case R.id.item_edit:
                ((Base_Activity) getLifecycleActivity()).editItemInCursor(null);

                if (images_cursor_stickyHeader_recycler_adapter != null) {
                    images_cursor_stickyHeader_recycler_adapter.setEditable(true);
                }
                break;

            case android.R.id.home:
                // Home first leaves edit mode if it is on; only a second press outside edit mode
                // navigates back.
                if (images_cursor_stickyHeader_recycler_adapter != null && images_cursor_stickyHeader_recycler_adapter.isEditable) {
                    refreshAdapter();
                } else {
                    goBack();
                }
                break;

            case R.id.item_grid:
                // The layout choice is stored before the rebuild because setupCursorAdapter reads
                // it back from SharedPref: 1 is stored for the grid item and 2 for the list item.
                SharedPref.set_Image_Layout(SharedPref.GRID_LAYOUT);
                ((Base_Activity) getLifecycleActivity()).setupStickyAdapter(SharedPref.get_Image_Layout(), new Runnable() {
                    @Override
                    public void run() {
                        Cursor cursor = FilesSelection.getInstance().getFilesByFileIdOrFolderType(folder_model.folder_id, folder_model.folder_type);
                        setupCursorAdapter(cursor);
                    }
                }, getLifecycleActivity());
                break;

            case R.id.item_list:
                SharedPref.set_Image_Layout(SharedPref.LIST_LAYOUT);
                ((Base_Activity) getLifecycleActivity()).setupStickyAdapter(SharedPref.get_Image_Layout(), new Runnable() {
                    @Override
                    public void run() {
                        Cursor cursor = FilesSelection.getInstance().getFilesByFileIdOrFolderType(folder_model.folder_id, folder_model.folder_type);
                        setupCursorAdapter(cursor);
                    }
                }, getLifecycleActivity());
                break;

        }
        return super.onOptionsItemSelected(item);
    }


    public void goBack() {
        // Passes 0 as the selection state for every file of this folder's type and id, the same
        // call refreshAdapter makes, so no selection survives the navigation.
        FilesSelection.getInstance().selecteUnselectAllFilesByTypeAndFolder(folder_model.folder_type, 0, folder_model.folder_id);
        Intent i = new Intent(getContext(), Images_Fragments_Activity.class);
        i.putExtra("back", true);
        // With CLEAR_TOP, an existing Images_Fragments_Activity in the task is brought forward and
        // the activities above it are finished instead of a new copy being stacked.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        BaseUtils.getInstance().swipeBackBetweenActivities(getLifecycleActivity());
    }


    /**
     * Builds a new adapter on every call; the previous adapter is simply replaced.
     */
    public void setupCursorAdapter(Cursor cursor) {
        try {
            // With a count of 0 only the no-files view is shown and the adapter field is left as
            // it was, so a folder emptied by a delete keeps its old adapter reference.
            if (cursor.getCount() == 0) {
                cursor.close();
                ((Base_Activity) getLifecycleActivity()).showNoFiles(recyclerview, getLifecycleActivity());

            } else {


                images_cursor_stickyHeader_recycler_adapter = new Images_Cursor_StickyHeader_Recycler_Adapter(getLifecycleActivity(), SharedPref.get_Image_Layout(), cursor, this.folder_model.folder_id);

                // Ending each removal at once and returning false makes removed rows disappear
                // without an animation.
                recyclerview.setItemAnimator(new DefaultItemAnimator() {
                    @Override
                    public boolean animateRemove(RecyclerView.ViewHolder holder) {
                        dispatchRemoveFinished(holder);
                        return false;
                    }
                });


                // The saved layout is applied through checkLayout before the host's mLayoutManager
                // is attached on the next step.
                checkLayout(SharedPref.get_Image_Layout(), null);

                recyclerview.setLayoutManager(((Base_Activity) getLifecycleActivity()).mLayoutManager);

                recyclerview.setItemAnimator(new DefaultItemAnimator() {
                    @Override
                    public boolean animateRemove(RecyclerView.ViewHolder holder) {
                        dispatchRemoveFinished(holder);
                        return false;
                    }

                });
                recyclerview.setAdapter(images_cursor_stickyHeader_recycler_adapter);
                ((Base_Activity) getLifecycleActivity()).showRecycleView(recyclerview);

            }


        } catch (Exception e) {
            // Any exception, including a null cursor or a host that is not a Base_Activity, is
            // only logged and the list stays as it was.
            Log.d(TAG, e.toString());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The check is needed because EventBus throws when the same subscriber registers twice,
        // and onStart runs again after every onStop.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (images_cursor_stickyHeader_recycler_adapter != null) {
            // The adapter's own bus subscription is stopped together with the fragment's, so no
            // adapter events arrive while the fragment is stopped.
            images_cursor_stickyHeader_recycler_adapter.stopRecyclerEventBus();
        }
        // Clears the selection of every file, not only this folder's, whenever the fragment stops.
        FilesSelection.getInstance().selecteUnselectAllFiles(0);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setupAdapterEvent(Events.SetupUdapter setupUdapter) {

        // The rebuild and the menu reset run inside the interstitial callback, so the list is only
        // reloaded once the ad manager calls the runnable back.
        AdManagerIronSource.getInstance(getLifecycleActivity()).showInterstitial(new Runnable() {
            @Override
            public void run() {
                ((Base_Activity) getLifecycleActivity()).setupStickyAdapter(SharedPref.get_Image_Layout(), new Runnable() {
                    @Override
                    public void run() {
                        Cursor cursor = FilesSelection.getInstance().getFilesByFileIdOrFolderType(folder_model.folder_id, folder_model.folder_type);
                        setupCursorAdapter(cursor);
                    }
                }, getLifecycleActivity());
                ((Base_Activity) getLifecycleActivity()).setupOptionMenu();
            }
        }, "16", "unhide_images");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void movedFilesEvent(Events.MovedFiles moveFiles) {
        // The analytics event is logged before the ad is requested, whether or not the refresh
        // later runs.
        Firebase_Event_Constants.getInstance().log_Firebase_Event("moved_files", "moved_files");

        AdManagerIronSource.getInstance(getLifecycleActivity()).showInterstitial(new Runnable() {
                                                                                     @Override
                                                                                     public void run() {
                                                                                         // Exceptions from the refresh are logged here, and
                                                                                         // a failure leaves the old list on screen.
                                                                                         try {
                                                                                             refreshAdapter();
                                                                                         } catch (Exception e) {
                                                                                             Log.e(TAG, "refreshAdapter failed", e);
                                                                                         }
                                                                                     }
                                                                                 }, "moved_files", "moved_files"
        );

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteSelectedFilesEvent(Events.DeleteSelectedFiles deleteSelectedFiles) {
        refreshAdapter();
    }

    /**
     * A long click enters edit mode and, if an adapter exists, checks this folder type's selected
     * files against a fresh cursor so the host can update its select-all state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void longClickEvent(Events.LongClick longClickEvent) {
        ((Base_Activity) getLifecycleActivity()).editItemInCursor(null);
        if (images_cursor_stickyHeader_recycler_adapter != null) {
            Cursor cursor = FilesSelection.getInstance().getFilesByFileIdOrFolderType(folder_model.folder_id, folder_model.folder_type);
            ((Base_Activity) getLifecycleActivity()).checkIfAllSelectedInCursor(FilesSelection.getInstance().getAllSelectedFilesByType(this.folder_model.folder_type), cursor, false);
            images_cursor_stickyHeader_recycler_adapter.setEditable(true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void reloadAdapterEvent(Events.ReloadAdapter reloadAdapterEvent) {
        refreshAdapter();
    }


    /**
     * The reset runs as the callback of the host's onBackPressedInCursor with false and 1; with no
     * adapter yet the callback still clears the selection and queries again.
     */
    public void refreshAdapter() {
        ((Base_Activity) getLifecycleActivity()).onBackPressedInCursor(new Runnable() {
            @Override
            public void run() {
                if (images_cursor_stickyHeader_recycler_adapter != null) {
                    images_cursor_stickyHeader_recycler_adapter.setEditable(false);
                }
                // Selection is cleared before the new query so the rebuilt adapter shows no
                // checked items.
                FilesSelection.getInstance().selecteUnselectAllFilesByTypeAndFolder(folder_model.folder_type, 0, folder_model.folder_id);
                Cursor cursor = FilesSelection.getInstance().getFilesByFileIdOrFolderType(folder_model.folder_id, folder_model.folder_type);
                setupCursorAdapter(cursor);
            }
        }, false, 1);

    }

}
