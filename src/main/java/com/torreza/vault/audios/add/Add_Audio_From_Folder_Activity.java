/*
 * Lists the audio files found under a folder path passed in the launching intent, lets the user
 * pick some, and moves the picked files into a chosen vault folder. Loading starts from
 * onCreateOptionsMenu rather than onCreate: initAdapter builds a fresh adapter and layout manager,
 * then an async task scans the path and calls back onFilesLoaded. The grid, list and date menu
 * items each rebuild the adapter and rescan. The hide button sends the selected entries to
 * MovingFiles. The EventBus subscriptions, active between onStart and onStop, react to a finished
 * hide by opening the folder screen, and to a new folder by switching the target.
 */
package com.torreza.vault.audios.add;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torreza.vault.R;
import com.torreza.vault.base.Add_Files_Recycler_Adapter;
import com.torreza.vault.base.Base_Activity;
import com.torreza.vault.base.Images_Videos_Audios_Files_From_Folder_Activity;
import com.torreza.vault.database.FoldersSelection;
import com.torreza.vault.eventbus.Events;
import com.torreza.vault.getfiles.Get_Audios_From_Folder_AsyncTask;
import com.torreza.vault.listeners.Files_Loaded_Listener;
import com.torreza.vault.model.All_Files_Model;
import com.torreza.vault.model.Folder_Model;
import com.torreza.vault.utils.AdManagerIronSource;
import com.torreza.vault.utils.AnimationUtils;
import com.torreza.vault.utils.BaseUtils;
import com.torreza.vault.utils.CustomOnClickListener;
import com.torreza.vault.utils.Firebase_Event_Constants;
import com.torreza.vault.utils.MovingFiles;
import com.torreza.vault.utils.SharedPref;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class Add_Audio_From_Folder_Activity extends Base_Activity implements Files_Loaded_Listener {

    /**
     * Tag for Log.d output; only the interstitial callback's catch block writes to it.
     */
    private final String TAG = Add_Audio_From_Folder_Activity.class.getCanonicalName();
    TextView selectedfolderName;
    RecyclerView recyclerview;
    Add_Files_Recycler_Adapter add_files_recycler_adapter;
    /**
     * Target folder for hidden files; starts as the intent's "folder_model" and is replaced when a
     * CreateFolder event arrives.
     */
    private Folder_Model hide_folder_model;
    private String folderPath;
    /**
     * When true, onFilesLoaded reverses whatever order the loader returned; each tap on the date
     * item flips it and triggers a full reload.
     */
    private boolean sortByDateDec = false;
    private Get_Audios_From_Folder_AsyncTask get_audios_from_folder_asyncTask;


    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_add_image_video_audio);
        context = this;

        // All three extras must be present: hide_folder_model is dereferenced in onFilesLoaded and
        // the event handlers, and a null folderPath is passed straight to the loader task.
        folderPath = getIntent().getStringExtra("folder_path");
        hide_folder_model = (Folder_Model) getIntent().getSerializableExtra("folder_model");
        String folderName = getIntent().getStringExtra("folder_name");
        // Must run before any loading, because initAdapter needs recyclerview and the folder panel
        // listener needs hide_folder_model.
        findViews();
        setHeaderInfo(toolbar, folderName, getString(R.string.add_audio), true);
        AdManagerIronSource.getInstance(this).tryToLoadAd();
    }


    private void findViews() {

        btn_Hide = findViewById(R.id.btn_hide);
        // Disabled at start; base helpers such as enableSelectedFolderConstr are assumed to toggle
        // it once files exist.
        btn_Hide.setEnabled(false);
        recyclerview = findViewById(R.id.recyclerview);
        selectedfolderName = findViewById(R.id.folder_name);
        fragment_folder_constr = findViewById(R.id.fragment_folder_constr);
        selected_folder_constr = findViewById(R.id.selected_folder_constr);
        selected_folder_constr.setOnClickListener(new CustomOnClickListener(this, hide_folder_model));
        toolbar = findViewById(R.id.toolbar);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.image_menu, menu);
        menuItemSelect = menu.findItem(R.id.item_select);
        menuItemGridSort = menu.findItem(R.id.item_grid);
        menuItemListSort = menu.findItem(R.id.item_list);
        menuItemDateSort = menu.findItem(R.id.item_sort_by_date);
        // Menu items are looked up before initAdapter so they are set when the async onFilesLoaded
        // callback shows or hides them. Because loading starts here, the list stays empty until
        // the options menu is created.
        initAdapter();
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.item_select:
                // Passes the adapter's current list so the base activity can mark every entry
                // selected.
                selectAllButtonClicked((ArrayList<Object>) (ArrayList<?>) add_files_recycler_adapter.all_files_models);
                break;
            case R.id.item_grid:
                // 1 means a three-column grid and 2 means a linear list; initAdapter reads this
                // value back from SharedPref.
                SharedPref.set_Audio_Layout(SharedPref.GRID_LAYOUT);
                initAdapter();
                menuItemSortClicked();
                break;
            case R.id.item_list:
                SharedPref.set_Audio_Layout(SharedPref.LIST_LAYOUT);
                initAdapter();
                menuItemSortClicked();
                break;
            case R.id.item_sort_by_date:
                sortByDateDec = !sortByDateDec;
                initAdapter();
                menuItemSortClicked();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
        BaseUtils.getInstance().swipeFromTopBetweenActivities(this);
    }


    public void hideClick(View view) {
        hide_Audios();
    }


    public void hide_Audios() {
        // The adapter exists only after onCreateOptionsMenu has run, so a hide tap before then
        // does nothing.
        if (add_files_recycler_adapter != null) {
            Firebase_Event_Constants.getInstance().log_Firebase_Event("hide_audio", "hide_audio");
            List<String> allSelectedFiles = MovingFiles.getInstance().getSelectedFilesToHide((ArrayList<Object>) (ArrayList<?>) add_files_recycler_adapter.all_files_models);
            // The string resource is passed in for the case where no entry is selected; the move
            // itself and its AllFilesHided notification happen inside MovingFiles.
            MovingFiles.getInstance().hideFile(allSelectedFiles, hide_folder_model, this, getString(R.string.please_select_at_least_one_file));
        }
    }


    @Override
    protected void onStop() {

        super.onStop();
        if (EventBus.getDefault().isRegistered(this)) {
            // Unregistering on stop means a hide that finishes while the activity is in the
            // background will not deliver AllFilesHided here.
            EventBus.getDefault().unregister(this);
        }
        if (add_files_recycler_adapter != null) {
            add_files_recycler_adapter.stopRecyclerEventBus();
        }
    }

    @Override
    protected void onStart() {

        super.onStart();
        banner_container = findViewById(R.id.banner_container);
        bannerView = findViewById(R.id.bannerView);
        AdManagerIronSource.getInstance(this).checkBanner(bannerView, this);

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if (fragment_folder_constr != null) {
            // Each start hides the folder picker panel, so the panel never stays open when the
            // activity returns to the foreground.
            fragment_folder_constr.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onPause() {

        super.onPause();
        AdManagerIronSource.getInstance(this).onPause();
        // The ad manager is paused and torn down on every pause; onStart calls checkBanner again
        // when the activity comes back.
        AdManagerIronSource.getInstance(this).onDestroy();
    }

    @Override
    protected void onResume() {

        super.onResume();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void allFilesHidedEvent(Events.AllFilesHided eventHide) {

        // Navigation waits for the interstitial to finish: the Runnable runs after the ad, tagged
        // with the "hide_audio" event names.
        AdManagerIronSource.getInstance(this).showInterstitial(new Runnable() {
            @Override
            public void run() {
                try {
                    // The folder is read again from the database by type and name so the next
                    // screen gets current data, not the stale serialized copy from the intent.
                    Cursor cursor2 = FoldersSelection.getInstance().getFolderByNameAndType(hide_folder_model.folder_type, hide_folder_model.folder_name);
                    Folder_Model hide_folder_model2 = new Folder_Model(cursor2);
                    cursor2.close();

                    Intent intent = new Intent(Add_Audio_From_Folder_Activity.this, Images_Videos_Audios_Files_From_Folder_Activity.class);
                    intent.putExtra("folder_model", hide_folder_model2);
                    // The "hidded" flag tells the folder screen that it was opened right after a
                    // hide.
                    intent.putExtra("hidded", true);
                    startActivity(intent);

                    BaseUtils.getInstance().swipeFromTopBetweenActivities(Add_Audio_From_Folder_Activity.this);
                    // Finishing removes this picker from the back stack. If the lookup throws, the
                    // error is only logged and the user stays here.
                    finish();
                } catch (Exception e) {
                    Log.d(TAG, e.toString());
                }
            }
        }, "hide_audio", "hide_audio");
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void createFolderEvent(Events.CreateFolder eventCreate) {

        Folder_Model hide_folder_model2 = eventCreate.getFolder();
        // Later hides go to the newly created folder, because hide_Audios reads this field.
        this.hide_folder_model = hide_folder_model2;
        selectedfolderName.setText(hide_folder_model2.folder_name);
        AnimationUtils.getInstance().slideDown(fragment_folder_constr);
    }


    @Override
    public void onFilesLoaded(ArrayList<All_Files_Model> audio_modelArrayList) {

        if (audio_modelArrayList != null && audio_modelArrayList.size() > 0) {
            // The menu offers only the layout that is not active. For example, with layout 1
            // (grid) the grid item is hidden and the list item is shown.
            if (SharedPref.get_Audio_Layout() == SharedPref.GRID_LAYOUT) {
                menuItemGridSort.setVisible(false);
                menuItemListSort.setVisible(true);
            } else {
                menuItemGridSort.setVisible(true);
                menuItemListSort.setVisible(false);
            }

            if (sortByDateDec) {
                Collections.reverse(audio_modelArrayList);
            }

            selectedfolderName.setText(hide_folder_model.folder_name);
            enableSelectedFolderConstr(true);
            showMenuItemSelect(true);
            // Items replace the list of the adapter that initAdapter just created; initAdapter
            // cancels any earlier scan, so a late result of an earlier scan never reaches it.
            add_files_recycler_adapter.addItems(audio_modelArrayList);
            showRecycleView(recyclerview);
        } else {
            // An empty or null result shows the no-files view and disables the folder panel, but
            // still shows the target folder's name.
            showNoFiles(recyclerview, this);
            showMenuItemSelectAll(false);
            enableSelectedFolderConstr(false);
            selectedfolderName.setText(hide_folder_model.folder_name);
        }
    }

    public void initAdapter() {

        // The progress dialog opened here is assumed to be closed by base helpers such as
        // showRecycleView or showNoFiles after loading.
        BaseUtils.getInstance().showProgressDialog(this);
        // Every call builds a new adapter and starts a new scan, so the selection is lost whenever
        // the layout or sort order changes.
        add_files_recycler_adapter = new Add_Files_Recycler_Adapter(this);

        if (SharedPref.get_Audio_Layout() == SharedPref.GRID_LAYOUT) {
            // Three columns per row in grid mode; any other stored value falls back to a vertical
            // list.
            GridLayoutManager mainLayoutManager = new GridLayoutManager(this, 3);
            recyclerview.setLayoutManager(mainLayoutManager);
        } else {
            recyclerview.setLayoutManager(new LinearLayoutManager(this));
        }

        recyclerview.setAdapter(add_files_recycler_adapter);
        if (get_audios_from_folder_asyncTask != null) {
            get_audios_from_folder_asyncTask.cancel(false);
        }
        get_audios_from_folder_asyncTask = new Get_Audios_From_Folder_AsyncTask();
        // The listener must be set before execute, because the task reports its result through
        // onFilesLoaded.
        get_audios_from_folder_asyncTask.files_loaded_listener = this;
        get_audios_from_folder_asyncTask.execute(folderPath);
    }


    // A touch outside the visible folder panel closes the panel
    public boolean dispatchTouchEvent(MotionEvent ev) {

        if (fragment_folder_constr != null) {
            if (fragment_folder_constr.getVisibility() == View.VISIBLE) {
                Rect rect = new Rect();
                fragment_folder_constr.getGlobalVisibleRect(rect);
                // getRawX/getRawY are screen coordinates, which match the screen-space rectangle
                // filled by getGlobalVisibleRect.
                if (!rect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                    AnimationUtils.getInstance().slideDown(fragment_folder_constr);
                    // Returning true consumes the tap, so closing the panel does not also activate
                    // whatever lies beneath it.
                    return true;
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }


}
