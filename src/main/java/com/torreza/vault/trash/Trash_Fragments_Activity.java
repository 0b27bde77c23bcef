/*
 * Shows the recycle bin as a ViewPager of four tabs for images, videos, audios and files, kept in
 * sync with a TabLayout in both directions. Each swipe resets the toolbar, the bottom sheet and
 * the file selection, then loads the trash folder for the page's file type. The sliding folder
 * panel fragment_folder_constr is shared with Base_Activity. Events posted on the EventBus while
 * the screen is started, and taps outside the panel, close it. The EventBus subscription lives
 * only between onStart and onStop. The back key is routed to the inherited recover-data handler
 * instead of plain finishing.
 */
package com.torreza.vault.trash;

import android.database.Cursor;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.torreza.vault.R;
import com.torreza.vault.base.Base_Activity;
import com.torreza.vault.database.FilesSelection;
import com.torreza.vault.database.FoldersSelection;
import com.torreza.vault.eventbus.Events;
import com.torreza.vault.model.Folder_Model;
import com.torreza.vault.trash.adapter.Trash_Page_Adapter;
import com.torreza.vault.utils.AdManagerIronSource;
import com.torreza.vault.utils.AnimationUtils;
import com.torreza.vault.utils.Firebase_Event_Constants;
import com.torreza.vault.utils.SharedPref;
import com.torreza.vault.utils.Title_Toolbar;
import com.google.android.material.tabs.TabLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class Trash_Fragments_Activity extends Base_Activity {

    /**
     * {@link ViewPager} that will host the section contents.
     */
    public ViewPager mViewPager;
    Title_Toolbar toolbar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trash_images_videos_audio_files_fragments);

        findViews();

        setHeaderInfo(toolbar, null, getString(R.string.recycler_bin),
                false);
        setupFragments();

        AdManagerIronSource.getInstance(this).tryToLoadAd();

    }

    public void findViews(){

        toolbar = findViewById(R.id.toolbar);
        tabLayout = findViewById(R.id.tabs);
        // tabLayout is a Base_Activity field, so findViews must run before setupFragments, which
        // wires the tabs to the pager.
        tabLayout.setSelectedTabIndicatorColor(SharedPref.get_Theme_Color());

    }

    public void setupFragments(){
        Trash_Page_Adapter trash_page_adapter = new Trash_Page_Adapter (getSupportFragmentManager());

        // Set up the ViewPager with the sections adapter.
        mViewPager = findViewById(R.id.container);
        mViewPager.setAdapter(trash_page_adapter);

        // Two listeners give two-way sync: a swipe moves the tab indicator, and a tab tap moves
        // the pager.
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(mViewPager));

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                // This work sits in onPageScrolled, which fires repeatedly during a swipe, so the
                // toolbar, bottom sheet and selection reset run on every scroll frame, not once
                // per page change.
                setup_Toolbar_Btn(R.drawable.ic_back);

                showBottomSheetTrash(false);

                FilesSelection.getInstance().selecteUnselectAllFiles(0);

                // The page position plus one is the file type, e.g. position 2 gives "AUDIOS" with
                // type 3. Positions past 3 do nothing.
                switch (position) {

                    case 0:
                        setupView("IMAGES", 1);

                        break;

                    case 1:
                        setupView("VIDEOS", 2);

                        break;
                    case 2:

                        setupView("AUDIOS", 3);

                        break;
                    case 3:

                        setupView("FILES", 4);

                        break;
                }
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // EventBus throws if the same subscriber registers twice, so the check keeps repeated
        // onStart calls from failing.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

        // The banner views are looked up again on every start before checkBanner uses them.
        banner_container = findViewById(R.id.banner_container);
        bannerView = findViewById(R.id.bannerView);

        AdManagerIronSource.getInstance(this).checkBanner(bannerView, this);


        // The panel can still be visible from before the screen stopped, so it is hidden on
        // return.
        if (fragment_folder_constr != null)
            fragment_folder_constr.setVisibility(View.INVISIBLE);

    }

    @Override
    protected void onStop() {
        super.onStop();

        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);

        Log.e("TAG", "onStop: ");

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
     * Delivered on the main thread because the handler changes views. It runs the inherited cursor
     * back-navigation, and afterwards refreshes the banner, slides the folder panel down and hides
     * the trash bottom sheet.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void reloadAdapterEvent(Events.ReloadAdapter event){
        onBackPressedInCursor(new Runnable() {
            @Override
            public void run() {
                AdManagerIronSource.getInstance(Trash_Fragments_Activity.this).checkBanner(bannerView, Trash_Fragments_Activity.this);
                AnimationUtils.getInstance().slideDown(fragment_folder_constr);
                showBottomSheetTrash(false);
            }
        }, false, 7);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void movedFilesEvent(Events.MovedFiles event){

        // Logs the restore before the interstitial is requested, so the event is recorded whatever
        // the ad call does.
        Firebase_Event_Constants.getInstance().log_Firebase_Event("restore_files",
                "restore_files");

        AdManagerIronSource.getInstance(this).showInterstitial(new Runnable() {
            @Override
            public void run() {
                try {
                    // The same closing steps as reloadAdapterEvent, but run from the runnable
                    // passed to showInterstitial.
                    onBackPressedInCursor(new Runnable() {
                        @Override
                        public void run() {
                            AdManagerIronSource.getInstance(Trash_Fragments_Activity.this).checkBanner(bannerView, Trash_Fragments_Activity.this);
                            AnimationUtils.getInstance().slideDown(fragment_folder_constr);
                            showBottomSheetTrash(false);

                        }
                    }, false, 7);
                }catch (Exception e){

                }
            }
        }, "restore_files", "restore_files");

    }


    @Override
    public boolean dispatchTouchEvent( MotionEvent ev ) {

        // While the folder panel is showing, any touch whose raw screen coordinates fall outside
        // its on-screen rectangle closes it. Returning true consumes that event so the views
        // underneath never receive it.
        if(fragment_folder_constr != null && fragment_folder_constr.getVisibility() == View.VISIBLE ) {
            Rect outRect = new Rect();
            fragment_folder_constr.getGlobalVisibleRect(outRect);

            if(!outRect.contains((int)ev.getRawX(), (int)ev.getRawY())) {
                AnimationUtils.getInstance().slideDown(fragment_folder_constr);
                return true;
            }
        }
        return super.dispatchTouchEvent( ev );
    }

    public void setupView(String folder_name, int file_type){
        // A folder model is built only when the search returns rows. Otherwise null is passed on,
        // and findTrashFilesViews has to handle a missing folder.
        Cursor cursor = FoldersSelection.getInstance().searchFolder(folder_name, file_type);
        Folder_Model folder_model = null;

        if(cursor != null && cursor.getCount() > 0)
            folder_model = new Folder_Model(cursor);

        findTrashFilesViews(getWindow().getDecorView().findViewById(android.R.id.content),
                folder_model);

        if (cursor != null)
            cursor.close();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        switch (keyCode){
            case KeyEvent.KEYCODE_BACK:
                // Returning true consumes the back key, so the default back handling never runs
                // and the inherited setBackRecoverData decides what happens.
                setBackRecoverData( this);
                return true;

        }
        return super.onKeyDown(keyCode, event);
    }



}
