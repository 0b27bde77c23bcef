/*
 * Runs a two-tab screen whose pages come from Files_Page_Adapter: tab 0 shows files and tab 1
 * shows albums. The tabs and the ViewPager are linked in both directions. A page-scroll listener
 * rebinds the base-class views for whichever page is showing. While started, the activity is
 * registered on EventBus, and a moved-files event shows an interstitial and then closes the folder
 * sheet. Touches outside the open folder sheet slide it down, and the back key is passed to
 * setBackRecoverData.
 */
package com.torreza.vault.files;

import android.database.Cursor;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.cleversolutions.ads.android.CASBannerView;
import com.torreza.vault.R;
import com.torreza.vault.base.Base_Activity;
import com.torreza.vault.database.FoldersSelection;
import com.torreza.vault.eventbus.Events;
import com.torreza.vault.files.adapter.Files_Page_Adapter;
import com.torreza.vault.model.Folder_Model;
import com.torreza.vault.utils.AdManagerIronSource;
import com.torreza.vault.utils.AnimationUtils;
import com.torreza.vault.utils.Firebase_Event_Constants;
import com.torreza.vault.utils.SharedPref;
import com.torreza.vault.utils.Title_Toolbar;
import com.google.android.material.tabs.TabLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class Files_Fragments_Activity extends Base_Activity {

    public ViewPager mViewPager;
    Title_Toolbar toolbar;
    private final String TAG = Files_Fragments_Activity.class.getCanonicalName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_images_videos_audio_files_fragments);
        // findViews must run before setupFragments, because it assigns the inherited tabLayout
        // field that the pager wiring uses.
        findViews();
        setHeaderInfo(toolbar, null, getString(R.string.files), false);
        setupFragments();
        AdManagerIronSource.getInstance(this).tryToLoadAd();
    }

    public void findViews() {

        toolbar = findViewById(R.id.toolbar);
        tabLayout = findViewById(R.id.tabs);
        tabLayout.setSelectedTabIndicatorColor(SharedPref.get_Theme_Color());
    }

    public void setupFragments() {

        Files_Page_Adapter adapter = new Files_Page_Adapter(getSupportFragmentManager());

        mViewPager = findViewById(R.id.container);

        mViewPager.setAdapter(adapter);
        // These two listeners mirror each other, so swiping the pager moves the tab indicator and
        // tapping a tab scrolls the pager.
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(mViewPager));

        // This only moves the indicator to tab 1 without selecting it; the pager page changes only
        // through the tab select further down.
        tabLayout.setScrollPosition(1, 0f, false);

        ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // onPageScrolled fires many times during a swipe, so each call resets the back
                // icon, hides both bottom sheets and rebinds the views again; any exception is
                // only logged.
                try {
                    setup_Toolbar_Btn(R.drawable.ic_back);
                    showBottomSheetFiles(false, true);
                    showBottomSheetFolder(false, true);

                    switch (position) {
                        case 0:
                            // If the cursor is null or has no rows, folderModel stays null and
                            // findFilesViews receives null.
                            Cursor cursor = FoldersSelection.getInstance().searchFolder("FILES", 4);
                            Folder_Model folderModel = null;
                            if (cursor != null && cursor.getCount() > 0) folderModel = new Folder_Model(cursor);
                            if (cursor != null) cursor.close();

                            // Lookups start at the activity content root, so they reach views
                            // inside the pager's fragments.
                            findFilesViews(getWindow().getDecorView().findViewById(android.R.id.content), folderModel);
                            break;

                        case 1:
                            findFoldersViews(getWindow().getDecorView().findViewById(android.R.id.content));
                            break;
                    }
                } catch (Exception e) {
                    Log.d(TAG, e.toString());
                }
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };

        mViewPager.addOnPageChangeListener(onPageChangeListener);

        // Files_From_Folder_Activity.goBack sets this extra, so returning from a folder reopens
        // the albums tab; if the tab is missing, the exception is swallowed.
        if (getIntent().getBooleanExtra("back", false)) {
            try {
                tabLayout.getTabAt(1).select();
            } catch (Exception e) {
            }
        }

        try {
            // If getTabAt returns null, the exception is swallowed and the labels stay as they
            // were.
            tabLayout.getTabAt(0).setText(R.string.filess);
            tabLayout.getTabAt(1).setText(getString(R.string.albums));
        } catch (Exception e) {
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        // The guard stops EventBus from throwing on a second register when onStart runs again
        // without a matching stop.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        banner_container = findViewById(R.id.banner_container);
        bannerView = findViewById(R.id.bannerView);
        AdManagerIronSource.getInstance(this).checkBanner(bannerView, this);

        // The folder sheet is hidden every time the activity comes back to the foreground.
        if (fragment_folder_constr != null) {
            fragment_folder_constr.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        Log.e("TAG", "onStop: ");
    }

    @Override
    protected void onPause() {
        super.onPause();
        AdManagerIronSource.getInstance(this).onPause();
        // The ad manager is paused and then destroyed on every pause; the banner is requested
        // again by checkBanner in onStart.
        AdManagerIronSource.getInstance(this).onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * This is delivered on the main thread, and only between onStart and onStop while registered.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void movedFilesEvent(Events.MovedFiles event) {

        Firebase_Event_Constants.getInstance().log_Firebase_Event("moved_files", "moved_files");
        AdManagerIronSource.getInstance(this).showInterstitial(new Runnable() {
            @Override
            public void run() {
                try {
                    // Runs after the interstitial's callback; the inner runnable requests the
                    // banner again, slides the folder sheet down and hides the files sheet.
                    onBackPressedInCursor(new Runnable() {
                        @Override
                        public void run() {
                            AdManagerIronSource.getInstance(Files_Fragments_Activity.this).checkBanner(bannerView, Files_Fragments_Activity.this);
                            AnimationUtils.getInstance().slideDown(fragment_folder_constr);
                            showBottomSheetFiles(false, false);
                        }
                    }, false, 4);
                } catch (Exception e) {
                }
            }
        }, "moved_files", "moved_files");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void createFolderEvent(Events.CreateFolder event) {

        showMenuItemSelect(false);

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) { //Close Bottom Sheet
        // The touch is compared in raw coordinates against the sheet's global visible rectangle;
        // an outside touch returns true, so no view below it receives that touch.
        if (fragment_folder_constr != null && fragment_folder_constr.getVisibility() == View.VISIBLE) {
            Rect outRect = new Rect();
            fragment_folder_constr.getGlobalVisibleRect(outRect);
            if (!outRect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                AnimationUtils.getInstance().slideDown(fragment_folder_constr);
                return true;
            }
        }


        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            // Returning true without calling super consumes the back key, so the default finish
            // does not happen here.
            setBackRecoverData(this);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
