/*
 * Lets the user pick videos from one device folder and hide them into a chosen vault folder.
 * Loading starts only once the options menu exists. onCreateOptionsMenu calls initAdapter, which
 * builds a fresh adapter and runs Get_Videos_From_Folder_AsyncTask on folderPath, and the task
 * reports back through onFilesLoaded, which fills the list and toggles menu items. The hide button
 * passes the adapter's models to MovingFiles, and an AllFilesHided event then shows an
 * interstitial before opening the target folder's screen. EventBus registration follows onStart
 * and onStop, and a CreateFolder event can swap the target folder while the folder panel is open.
 */
package com.torreza.vault.video.add;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cleversolutions.ads.android.CASBannerView;
import com.torreza.vault.R;
import com.torreza.vault.base.Add_Files_Recycler_Adapter;
import com.torreza.vault.base.Base_Activity;
import com.torreza.vault.base.Images_Videos_Audios_Files_From_Folder_Activity;
import com.torreza.vault.database.FoldersSelection;
import com.torreza.vault.eventbus.Events;
import com.torreza.vault.getfiles.Get_Videos_From_Folder_AsyncTask;
import com.torreza.vault.listeners.Files_Loaded_Listener;
import com.torreza.vault.model.All_Files_Model;
import com.torreza.vault.model.Folder_Model;
import com.torreza.vault.utils.AdManagerIronSource;
import com.torreza.vault.utils.AnimationUtils;
import com.torreza.vault.utils.BaseUtils;
import com.torreza.vault.utils.CustomConstraitLayout;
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

public class Add_Video_From_Folder_Activity extends Base_Activity implements Files_Loaded_Listener {

    /**
     * Source directory read from the "folder_path" extra; every reload passes it unchanged to the
     * loader task.
     */
    private String folderPath;
    /**
     * Vault folder that receives hidden videos; it starts from the "folder_model" extra and is
     * replaced whenever a CreateFolder event arrives.
     */
    private Folder_Model hide_folder_model;
    RecyclerView recyclerview;
    Add_Files_Recycler_Adapter add_files_recycler_adapter;
    TextView selectedfolderName;

    /**
     * When true, onFilesLoaded reverses whatever order the loader returns. Each toggle triggers a
     * full reload, so pressing sort twice restores the loader's own order.
     */
    private boolean sortByDateDec = false;
    private Get_Videos_From_Folder_AsyncTask get_videos_from_folder_asyncTask;
    All_Files_Model all_files_model;

    private final String TAG = Add_Video_From_Folder_Activity.class.getCanonicalName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_image_video_audio);

        folderPath = getIntent().getStringExtra("folder_path");
        hide_folder_model = (Folder_Model) getIntent().getSerializableExtra("folder_model");
        String string = getIntent().getStringExtra("folder_name");
        findViews();
        // The "folder_name" extra is used only for the toolbar header; the label above the list is
        // later set from hide_folder_model instead.
        setHeaderInfo(toolbar, string, getString(R.string.add_video), true);
        AdManagerIronSource.getInstance(this).tryToLoadAd();

    }

    private void findViews() {

        btn_Hide = findViewById(R.id.btn_hide);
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

        // Loading is started here rather than in onCreate, so menuItemGridSort and
        // menuItemListSort are assigned before onFilesLoaded touches them.
        initAdapter();
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case android.R.id.home:
                onBackPressed();
                break;

            case R.id.item_grid:

                // Layout 1 gives a 3-column grid in initAdapter and any other value, here 2, gives
                // a single-column list. Rebuilding the adapter reloads the files from the folder.
                SharedPref.set_Video_Layout(SharedPref.GRID_LAYOUT);
                initAdapter();
                menuItemSortClicked();
                break;

            case R.id.item_list:

                SharedPref.set_Video_Layout(SharedPref.LIST_LAYOUT);
                initAdapter();
                menuItemSortClicked();
                break;

            case R.id.item_select:

                // Acts on the current adapter's model list; the cast succeeds only if that list is
                // an ArrayList at runtime.
                selectAllButtonClicked((ArrayList<Object>) (ArrayList<?>) add_files_recycler_adapter.all_files_models);
                break;

            case R.id.item_sort_by_date:

                // Flips the flag and then reloads; the reversal itself is applied when the new
                // results arrive in onFilesLoaded.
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
        // Plays the top-swipe transition after the activity has started finishing.
        BaseUtils.getInstance().swipeFromTopBetweenActivities(this);
    }

    public void hideClick(View view) {

        hide_Videos();
    }

    public void hide_Videos() {

        // The adapter stays null until the options menu has been created, so a hide tap before
        // then does nothing.
        if (add_files_recycler_adapter != null) {

            Firebase_Event_Constants.getInstance().log_Firebase_Event("hide_video", "hide_video");

            // Selected paths are pulled from the adapter's models and passed on together with the
            // please_select_at_least_one_file text.
            List<String> selectedFilesToHide = MovingFiles.getInstance().getSelectedFilesToHide((ArrayList<Object>) (ArrayList<?>) add_files_recycler_adapter.all_files_models);
            MovingFiles.getInstance().hideFile(selectedFilesToHide, hide_folder_model, this, getString(R.string.please_select_at_least_one_file));
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        if (EventBus.getDefault().isRegistered(this)) {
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
        AdManagerIronSource.getInstance(this).checkBanner(bannerView,this);

        // EventBus throws if the same subscriber registers twice, so onStart checks first; onStop
        // unregisters so no events reach a stopped screen.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The folder panel starts out hidden every time the screen returns to the foreground;
        // slideDown is what closes it later.
        if (fragment_folder_constr != null)
            fragment_folder_constr.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onPause() {
        super.onPause();

        AdManagerIronSource.getInstance(this).onPause();
        AdManagerIronSource.getInstance(this).onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Delivered on the main thread; navigation happens only inside the interstitial's callback.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void allFilesHidedEvent(Events.AllFilesHided event) {

        AdManagerIronSource.getInstance(this).showInterstitial(new Runnable() {
            @Override
            public void run() {
                try {
                    // Re-reads the folder row by type and name, so the next screen receives the
                    // stored record rather than the in-memory model.
                    Cursor folderByNameAndType = FoldersSelection.getInstance().getFolderByNameAndType(hide_folder_model.folder_type, hide_folder_model.folder_name);

                    Folder_Model model;
                    try {
                        model = new Folder_Model(folderByNameAndType);
                    } finally {
                        if (folderByNameAndType != null) folderByNameAndType.close();
                    }
                    Intent intent = new Intent(Add_Video_From_Folder_Activity.this, Images_Videos_Audios_Files_From_Folder_Activity.class);
                    intent.putExtra("folder_model",model);
                    intent.putExtra("hidded",true);
                    startActivity(intent);

                    BaseUtils.getInstance().swipeFromTopBetweenActivities(Add_Video_From_Folder_Activity.this);
                    // Finishing removes this picker from the back stack, so pressing back on the
                    // folder screen skips it.
                    finish();


                } catch (Exception e){

                    // A failed lookup or navigation is only logged, and the user stays on this
                    // screen.
                    Log.d(TAG, e.toString());
                }
            }
        }, "hide_video", "hide_video");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void createFolderEvent(Events.CreateFolder event) {

        // The newly created folder becomes the hide target, its name replaces the label, and the
        // panel closes.
        hide_folder_model = event.getFolder();

        selectedfolderName.setText(hide_folder_model.folder_name);

        AnimationUtils.getInstance().slideDown(fragment_folder_constr);

    }

    @Override
    public void onFilesLoaded(ArrayList<All_Files_Model> allVideoModels) {

        // A null result and an empty result both take the no-files branch.
        if (allVideoModels != null && allVideoModels.size()>0){
            // Only the menu item for the layout not in use is shown. For example, in grid mode (1)
            // only the list option is visible.
            if (SharedPref.get_Video_Layout()==SharedPref.GRID_LAYOUT){
                menuItemGridSort.setVisible(false);
                menuItemListSort.setVisible(true);
            } else {
                menuItemGridSort.setVisible(true);
                menuItemListSort.setVisible(false);
            }

            if (sortByDateDec){
                Collections.reverse(allVideoModels);
            }

            selectedfolderName.setText(hide_folder_model.folder_name);
            enableSelectedFolderConstr(true);
            showMenuItemSelect(true);
            // Items go to the adapter created by the initAdapter call that started this load.
            add_files_recycler_adapter.addItems(allVideoModels);
            showRecycleView(recyclerview);



        } else {
            showNoFiles(recyclerview, this);
            showMenuItemSelect(false);
            enableSelectedFolderConstr(false);
            selectedfolderName.setText(hide_folder_model.folder_name);
        }



    }


    /**
     * Each call discards the previous adapter, shows a progress dialog and starts a new loader
     * task, so repeated menu taps mean repeated disk reads.
     */
    public void initAdapter(){

        BaseUtils.getInstance().showProgressDialog(this);

        add_files_recycler_adapter = new Add_Files_Recycler_Adapter(this);

        // Removals finish immediately and report no pending animation, so removed rows vanish at
        // once.
        recyclerview.setItemAnimator(new DefaultItemAnimator() {
            @Override
            public boolean animateRemove(RecyclerView.ViewHolder holder) {
                dispatchRemoveFinished(holder);
                return false;
            }
        });
        if (SharedPref.get_Video_Layout()==SharedPref.GRID_LAYOUT){
            recyclerview.setLayoutManager(new GridLayoutManager(this,3));
        } else {
            recyclerview.setLayoutManager(new LinearLayoutManager(this));
        }


        recyclerview.setAdapter(add_files_recycler_adapter);


        if (get_videos_from_folder_asyncTask != null) {
            get_videos_from_folder_asyncTask.cancel(false);
        }
        get_videos_from_folder_asyncTask = new Get_Videos_From_Folder_AsyncTask();
        // The listener must be set before execute, or the result would never reach onFilesLoaded.
        get_videos_from_folder_asyncTask.files_loaded_listener = this;
        get_videos_from_folder_asyncTask.execute(folderPath);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // While the folder panel is visible, a touch outside its on-screen bounds closes it and is
        // consumed, so the view underneath never sees it. Touches inside the panel pass through
        // normally.
        if (fragment_folder_constr != null  && fragment_folder_constr.getVisibility() == View.VISIBLE) {
            Rect dialogBounds = new Rect();
            fragment_folder_constr.getGlobalVisibleRect(dialogBounds);

            // Raw screen coordinates are compared because getGlobalVisibleRect returns bounds in
            // screen space.
            if (!dialogBounds.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                AnimationUtils.getInstance().slideDown(fragment_folder_constr);

                return true;
            }
        }
        return  super.dispatchTouchEvent(ev);
    }
}
