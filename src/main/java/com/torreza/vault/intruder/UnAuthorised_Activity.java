/*
 * Shows the images saved as intruder captures and lets the user browse, re-sort, switch layout,
 * select and delete them. The adapter and the load are built only after the options menu exists:
 * setupAdapter builds a new adapter and starts a Get_Hidden_Unautorised_Images loader with the
 * current sort flag. The loader reports back through onFilesLoaded, which fills the adapter on the
 * UI thread. Edit mode is entered from the menu or a long-click event and left through
 * onBackPressed(list), which reloads everything. EventBus events reach the screen only between
 * onStart and onStop.
 */
package com.torreza.vault.intruder;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import com.cleversolutions.ads.android.CASBannerView;
import com.torreza.vault.R;
import com.torreza.vault.base.Base_Activity;
import com.torreza.vault.bigimage.Full_Screen_Intruder_Image;
import com.torreza.vault.eventbus.Events;
import com.torreza.vault.getfiles.Get_Hidden_Unautorised_Images;
import com.torreza.vault.image.adapter.Images_StickyHeader_Recycler_Adapter;
import com.torreza.vault.listeners.Files_Loaded_Listener;
import com.torreza.vault.model.All_Files_Model;
import com.torreza.vault.utils.AdManagerIronSource;
import com.torreza.vault.utils.Firebase_Event_Constants;
import com.torreza.vault.utils.MovingFiles;
import com.torreza.vault.utils.SharedPref;
import com.torreza.vault.utils.Title_Toolbar;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UnAuthorised_Activity extends Base_Activity implements Files_Loaded_Listener {

    Title_Toolbar toolbar;
    RecyclerView recyclerView;
    Images_StickyHeader_Recycler_Adapter images_recycler_adapter;
    private final String TAG = UnAuthorised_Activity.class.getCanonicalName();
    /**
     * Starts false, flips on every sort-by-date tap and is passed to each new loader, so the order
     * alternates on each tap.
     */
    private boolean sortByDateDec = false;


    /**
     * The adapter is not created here; onCreateOptionsMenu creates it after the menu item fields
     * are set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_un_authorised);
        findViews();
        setHeaderInfo(toolbar, null, getString(R.string.intruder_access), false);

    }

    private void findViews() {
        toolbar = findViewById(R.id.toolbar);
        recyclerView = findViewById(R.id.recyclerview);
        findIntruderFilesViews(getWindow().getDecorView().findViewById(android.R.id.content));

    }

    /**
     * The loader may call this off the main thread, so all view work is posted to the UI thread.
     * images_recycler_adapter already exists here, because setupAdapter assigns it before starting
     * the loader that calls back.
     */
    @Override
    public void onFilesLoaded(ArrayList<All_Files_Model> allImageModels) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A null list and an empty list both lead to the empty-state view rather than an
                // empty grid.
                if (allImageModels != null && allImageModels.size() > 0) {
                    checkLayout(SharedPref.get_Image_Layout(), null, 1);
                    images_recycler_adapter.addItems(allImageModels);
                    showRecycleView(recyclerView);
                } else {
                    showNoFiles(recyclerView, UnAuthorised_Activity.this);
                }
            }
        });
    }

    /**
     * Each call throws away the previous adapter and reloads from scratch. Layout, sort and
     * edit-mode changes all go through here, so the list always shows freshly loaded data in the
     * stored layout.
     */
    public void setupAdapter() {
        setupStickyAdapter(SharedPref.get_Image_Layout(), new Runnable() {
            @Override
            public void run() {
                images_recycler_adapter = new Images_StickyHeader_Recycler_Adapter(UnAuthorised_Activity.this, SharedPref.get_Image_Layout());
                // Removals finish at once with no animation; returning false tells RecyclerView
                // there is no pending animation to run.
                recyclerView.setItemAnimator(new DefaultItemAnimator() {
                    @Override
                    public boolean animateRemove(RecyclerView.ViewHolder holder) {
                        dispatchRemoveFinished(holder);
                        return false;
                    }
                });
                // mLayoutManager is an inherited field, read as it stands when the Runnable runs.
                recyclerView.setLayoutManager(mLayoutManager);
                recyclerView.setAdapter(images_recycler_adapter);
                // A new loader is built on every call, and its listener is set before execute so
                // the result has somewhere to go.
                Get_Hidden_Unautorised_Images getImages = new Get_Hidden_Unautorised_Images();
                final Images_StickyHeader_Recycler_Adapter loadAdapter = images_recycler_adapter;
                getImages.images_loaded_listener = new Files_Loaded_Listener() {
                    @Override
                    public void onFilesLoaded(ArrayList<All_Files_Model> allImageModels) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Only the loader started for the current adapter may fill it.
                                if (loadAdapter == images_recycler_adapter) {
                                    UnAuthorised_Activity.this.onFilesLoaded(allImageModels);
                                }
                            }
                        });
                    }
                };
                getImages.execute(sortByDateDec);
            }
        }, this);


    }

    /**
     * The whole list goes as the "object" extra, carried because All_Files_Model is Serializable,
     * along with the tapped index as "position".
     */
    public void start_Full_ImageActivity(ArrayList<All_Files_Model> allFiles_modelArrayList, int position) {

        Firebase_Event_Constants.getInstance().log_OpenedFiles_Count_Event();
        startActivity(new Intent(UnAuthorised_Activity.this, Full_Screen_Intruder_Image.class).putExtra("object", allFiles_modelArrayList).putExtra("position", position));
    }

    /**
     * Keeps the menu items so the inherited show/hide helpers can toggle them, then starts the
     * first load once they exist.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.image_menu, menu);
        menuItemSelect = menu.findItem(R.id.item_select);
        menuItemEdit = menu.findItem(R.id.item_edit);
        menuItemGridSort = menu.findItem(R.id.item_grid);
        menuItemListSort = menu.findItem(R.id.item_list);
        menuItemDateSort = menu.findItem(R.id.item_sort_by_date);
        setupAdapter();
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The layout code is stored in SharedPref (1 for grid, 2 for list) and survives restarts;
     * every branch that changes layout or sort rebuilds and reloads.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.item_list:
                SharedPref.set_Image_Layout(SharedPref.LIST_LAYOUT);
                setupAdapter();
                break;
            case R.id.item_grid:
                SharedPref.set_Image_Layout(SharedPref.GRID_LAYOUT);
                setupAdapter();
                break;
            case R.id.item_sort_by_date:
                sortByDateDec = !sortByDateDec;
                setupAdapter();
                break;
            case R.id.item_edit:
                editButtonClicked();
                break;
            case R.id.item_select:
                // The double cast reuses the same list object as ArrayList<Object>; no copy is
                // made.
                selectAllButtonClicked((ArrayList<Object>) (ArrayList<?>) images_recycler_adapter.allFiles_modelArrayList);
                break;

            // In edit mode the home button leaves edit mode; otherwise setBackRecoverData handles
            // it. The last case has no break, and every path still reaches super.
            case android.R.id.home:
                if (images_recycler_adapter.isEditable) {
                    onBackPressed((ArrayList<Object>) (ArrayList<?>) images_recycler_adapter.allFiles_modelArrayList);
                } else {
                    setBackRecoverData(this);
                }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * All subscribers run on the main thread and are delivered only while the activity is
     * registered in onStart.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setupAdapterEvent(Events.SetupUdapter event) {
        setupAdapter();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteSelectedFilesEvent(Events.DeleteSelectedFiles event) {
        // After the selected files are deleted, onBackPressed(list) clears the selection and
        // reloads, so the deleted items drop out of the list.
        MovingFiles.getInstance().deleteSelectedFiles(MovingFiles.getInstance().getSelectedFilesToHide((ArrayList<Object>) (ArrayList<?>) images_recycler_adapter.allFiles_modelArrayList));
        onBackPressed((ArrayList<Object>) (ArrayList<?>) images_recycler_adapter.allFiles_modelArrayList);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void longClickEvent(Events.LongClick event) {
        editButtonClicked();
    }

    /**
     * The isRegistered guard stops a second registration, which EventBus rejects with an
     * exception.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        setHeaderInfo(toolbar, null, getString(R.string.intruder_access), false);
        banner_container = findViewById(R.id.banner_container);
        bannerView = findViewById(R.id.bannerView);
        AdManagerIronSource.getInstance(this).checkBanner(bannerView, this);

    }

    @Override
    protected void onStop() {
        super.onStop();
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
    }

    /**
     * This overload takes the list to unselect and is separate from the no-argument
     * Activity.onBackPressed. It restores the normal menu and back icon, switches off editing and
     * reloads.
     */
    public void onBackPressed(ArrayList<Object> objectArrayList) {
        showBottomSheetIntruder(false);
        showMenuItemEdit(true);
        showMenuItemSelect(false);
        showMenuItemSelectAll(false);
        showMenuItemSort(true);
        MovingFiles.getInstance().unSelectAllItem(objectArrayList);
        setup_Toolbar_Btn(R.drawable.ic_back);
        if (images_recycler_adapter != null) images_recycler_adapter.setEditable(false);
        setupAdapter();
    }

    /**
     * Enters edit mode by changing only the menu, bottom sheet, toolbar icon and adapter flag; no
     * reload takes place. The null check covers a long click or edit tap that arrives before the
     * adapter is built.
     */
    public void editButtonClicked() {
        showMenuItemSelect(true);
        showCreateFolderButton(false);
        showMenuItemEdit(false);
        showMeniItemGrid(false);
        showMenuItemList(false);
        showMenuItemSort(false);
        showBottomSheetIntruder(true);
        setup_Toolbar_Btn(R.drawable.ic_delete_search);
        if (images_recycler_adapter != null) images_recycler_adapter.setEditable(true);

    }

}
