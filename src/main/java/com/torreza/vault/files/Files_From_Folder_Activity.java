/*
 * Lists the files in one hidden folder whose path and name arrive as intent extras. The add button
 * passes the same extras to Add_File_Activity. Menu actions save a grid or list layout to
 * SharedPref or flip the date order, and each rebuilds the list through setupStickyAdapter with
 * this activity as the Files_Loaded_Listener. onFilesLoaded then updates the layout menu items and
 * shows either the list or the empty view. Back returns to Files_Fragments_Activity on its albums
 * tab.
 */
package com.torreza.vault.files;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.cleversolutions.ads.android.CASBannerView;
import com.torreza.vault.R;
import com.torreza.vault.base.Base_Activity;
import com.torreza.vault.eventbus.Events;
import com.torreza.vault.listeners.Files_Loaded_Listener;
import com.torreza.vault.model.All_Files_Model;
import com.torreza.vault.utils.AdManagerIronSource;
import com.torreza.vault.utils.BaseUtils;
import com.torreza.vault.utils.MovingFiles;
import com.torreza.vault.utils.SharedPref;
import com.torreza.vault.utils.Title_Toolbar;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.Collections;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class Files_From_Folder_Activity extends Base_Activity implements Files_Loaded_Listener {

    String TAG = "TAG";
    private String hiden_folder_path, hiden_folder_name;
    RecyclerView recyclerview;
    Title_Toolbar toolbar;
    /**
     * When true, onFilesLoaded reverses the loaded list; only the sort menu item flips it.
     */
    private boolean sortByDateDec = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_video_audio_file);

        // If the extras are absent these stay null and are passed on unchanged.
        this.hiden_folder_path = getIntent().getStringExtra("hiden_folder_path");
        this.hiden_folder_name = getIntent().getStringExtra("hiden_folder_name");

        findViews();
    }

    private void findViews() {

        fabAdd = findViewById(R.id.fab_add);
        fabAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Forwarding both extras makes the add screen work on this same folder.
                Intent i = new Intent(Files_From_Folder_Activity.this, Add_File_Activity.class);
                i.putExtra("hiden_folder_path", hiden_folder_path);
                i.putExtra("hiden_folder_name", hiden_folder_name);
                startActivity(i);
                BaseUtils.getInstance().swipeFromBottomBetweenActivities(Files_From_Folder_Activity.this);
            }
        });

        recyclerview = findViewById(R.id.recyclerview);
        toolbar = findViewById(R.id.toolbar);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.image_menu, menu);
        menuItemSelect = menu.findItem(R.id.item_select);
        menuItemEdit = menu.findItem(R.id.item_edit);
        // onFilesLoaded shows or hides these two items, so they are assigned here from the
        // inflated menu.
        menuItemGridSort = menu.findItem(R.id.item_grid);
        menuItemListSort = menu.findItem(R.id.item_list);
        menuItemDateSort = menu.findItem(R.id.item_sort_by_date);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.item_delete:
                MovingFiles.getInstance().showDeleteAlertDialog(false, this, null);
                break;
            case R.id.item_grid:

                // The value is saved first and then read back, so the rebuilt adapter and later
                // onFilesLoaded calls agree on layout 1 (grid).
                SharedPref.set_File_Layout(SharedPref.GRID_LAYOUT);
                setupStickyAdapter(SharedPref.get_File_Layout(),new Runnable() {
                    @Override
                    public void run() {

                    }
                },this);
                break;
            case R.id.item_list:

                SharedPref.set_File_Layout(SharedPref.LIST_LAYOUT);
                setupStickyAdapter(SharedPref.get_File_Layout(),new Runnable() {
                    @Override
                    public void run() {

                    }
                },this);
                break;

            case R.id.item_sort_by_date:
                setupStickyAdapter(SharedPref.get_File_Layout(),new Runnable() {
                    @Override
                    public void run() {
                        // Each press flips the flag, so two presses bring back the first order.
                        sortByDateDec = !sortByDateDec;
                    }
                },this);
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    public void goBack() {

        // With CLEAR_TOP, an existing Files_Fragments_Activity in the task is brought back with
        // the activities above it cleared; the "back" extra makes it select the albums tab.
        Intent i = new Intent(this, Files_Fragments_Activity.class);
        i.putExtra("back", true);

        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        BaseUtils.getInstance().swipeBackBetweenActivities(this);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            goBack();
            // goBack has already finished this activity, so the key is not passed to super.
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The header is set on every start, so it always shows this folder's name.
        setHeaderInfo(toolbar, hiden_folder_name, getString(R.string.files), false);

        banner_container = findViewById(R.id.banner_container);
        bannerView = findViewById(R.id.bannerView);
        AdManagerIronSource.getInstance(this).checkBanner(bannerView, this);

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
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

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setupAdapterEvent(Events.SetupUdapter event) {

        AdManagerIronSource.getInstance(this).showInterstitial(new Runnable() {
            @Override
            public void run() {
                setupStickyAdapter(SharedPref.get_File_Layout(), new Runnable() {
                    @Override
                    public void run() {

                    }
                },Files_From_Folder_Activity.this);
                setupOptionMenu();
            }
        }, "unhide_file", "unhide_file");
    }

    @Override
    public void onFilesLoaded(ArrayList<All_Files_Model> filesList) {

        // A null or empty list shows the no-files view instead of the RecyclerView.
        if (filesList != null && filesList.size() > 0) {

            // Only the other layout is offered: in layout 1 (grid) just the list item is visible,
            // and otherwise just the grid item.
            if (SharedPref.get_File_Layout() == SharedPref.GRID_LAYOUT) {
                menuItemGridSort.setVisible(false);
                menuItemListSort.setVisible(true);
            }else{
                menuItemGridSort.setVisible(true);
                menuItemListSort.setVisible(false);
            }

            // The reverse is done in place before display, so a loaded [a, b, c] is shown as [c,
            // b, a].
            if(sortByDateDec) Collections.reverse(filesList);

            showRecycleView(recyclerview);
        } else {
            showNoFiles(recyclerview, this);
        }
    }
}
