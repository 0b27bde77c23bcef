/*
 * Shows the videos screen as a two-tab pager: tab 0 lists the files of the "VIDEOS" folder and tab
 * 1 lists albums, and the pager and the base activity's tabLayout follow each other. Each scroll
 * callback resets the toolbar and bottom sheets and rebinds the file or folder views for the
 * current position. The activity is registered with EventBus only between onStart and onStop, so
 * moved-file and create-folder events reach it only in that window. Camera permission results and
 * capture results are passed to MovingFiles with type 2.
 */
package com.torreza.vault.video;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.cleversolutions.ads.android.CASBannerView;
import com.torreza.vault.R;
import com.torreza.vault.app.LockConstants;
import com.torreza.vault.base.Base_Activity;
import com.torreza.vault.database.FoldersSelection;
import com.torreza.vault.eventbus.Events;
import com.torreza.vault.model.Folder_Model;
import com.torreza.vault.utils.AdManagerIronSource;
import com.torreza.vault.utils.AnimationUtils;
import com.torreza.vault.utils.Firebase_Event_Constants;
import com.torreza.vault.utils.Message_Event;
import com.torreza.vault.utils.MovingFiles;
import com.torreza.vault.utils.SharedPref;
import com.torreza.vault.utils.Title_Toolbar;
import com.torreza.vault.video.adapter.Videos_Page_Adapter;
import com.google.android.material.tabs.TabLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class Videos_Fragments_Activity extends Base_Activity {

    /**
     * Set and wired in setupFragments.
     */
    public ViewPager mViewPager;
    Title_Toolbar toolbar;
    private final String TAG = Videos_Fragments_Activity.class.getCanonicalName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // findViews must run before setupFragments, because setupFragments uses the tabLayout that
        // findViews assigns.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_images_videos_audio_files_fragments);

        findViews();
        setHeaderInfo(toolbar, null, getString(R.string.vieos), false);
        setupFragments();

        AdManagerIronSource.getInstance(Videos_Fragments_Activity.this).tryToLoadAd();
    }

    public void setupFragments() {
        Videos_Page_Adapter mSectionsPagerAdapter = new Videos_Page_Adapter(getSupportFragmentManager());
        mViewPager = findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        // Together with the next line, this keeps pager and tabs in sync both ways: swiping moves
        // the tab and tapping a tab moves the page.
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(mViewPager));
        // Moves only the indicator to position 1; it does not select the tab or change the page.
        tabLayout.setScrollPosition(1, 0f, false);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                try {
                    setup_Toolbar_Btn(R.drawable.ic_back);
                    showBottomSheetFiles(false, true);
                    showBottomSheetFolder(false, true);

                    switch (position) {
                        case 0:
                            // Looks up the "VIDEOS" folder with type 2; folder stays null when no
                            // row is found, and the cursor is closed once the model has been built
                            // from it.
                            Cursor cursor = FoldersSelection.getInstance().searchFolder("VIDEOS", 2);
                            Folder_Model folder = null;
                            if (cursor != null && cursor.getCount() > 0)
                                folder = new Folder_Model(cursor);
                            if (cursor != null)
                                cursor.close();
                            findFilesViews(Videos_Fragments_Activity.this.getWindow().getDecorView().findViewById(android.R.id.content), folder);
                            break;

                        case 1:
                            findFoldersViews(Videos_Fragments_Activity.this.getWindow().getDecorView().findViewById(android.R.id.content));
                            break;
                    }
                } catch (Exception ex) {
                    Log.d(TAG, ex.toString());
                }
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Callers that pass "back" land on the albums tab.
        if (getIntent().getBooleanExtra("back", false)) {
            try {
                tabLayout.getTabAt(1).select();
            } catch (Exception e) {
            }
        }

        // set tab title
        try {
            // Exceptions are swallowed, so a missing tab leaves its title unset instead of failing
            // the screen.
            tabLayout.getTabAt(0).setText(R.string.videos);
            tabLayout.getTabAt(1).setText(getString(R.string.albums));
        } catch (Exception e) {
        }
    }

    public void findViews() {
        toolbar = findViewById(R.id.toolbar);
        tabLayout = findViewById(R.id.tabs);
        // Indicator color follows the theme color stored in SharedPref.
        tabLayout.setSelectedTabIndicatorColor(SharedPref.get_Theme_Color());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // EventBus throws if the same subscriber registers twice, hence the check when onStart
        // repeats.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        setHeaderInfo(toolbar, null, getString(R.string.vieos), false);
        banner_container = findViewById(R.id.banner_container);
        bannerView = findViewById(R.id.bannerView);
        AdManagerIronSource.getInstance(Videos_Fragments_Activity.this).checkBanner(bannerView, Videos_Fragments_Activity.this);
        // Hides the folder panel whenever the screen returns to the foreground.
        if (fragment_folder_constr != null)
            fragment_folder_constr.setVisibility(View.INVISIBLE);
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
        // Each pause calls the ad manager's onPause and onDestroy.
        AdManagerIronSource.getInstance(Videos_Fragments_Activity.this).onPause();
        AdManagerIronSource.getInstance(Videos_Fragments_Activity.this).onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Subscribe
    public void onEvent(Message_Event event) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void movedFilesEvent(Events.MovedFiles event) {
        Firebase_Event_Constants.getInstance().log_Firebase_Event("moved_files", "moved_files");
        AdManagerIronSource.getInstance(Videos_Fragments_Activity.this).showInterstitial(new Runnable() {
            @Override
            public void run() {
                try {
                    onBackPressedInCursor(new Runnable() {
                        @Override
                        public void run() {
                            AdManagerIronSource.getInstance(Videos_Fragments_Activity.this).checkBanner(bannerView, Videos_Fragments_Activity.this);
                            AnimationUtils.getInstance().slideDown(fragment_folder_constr);
                            showBottomSheetFiles(false, false);
                        }
                    }, false, 2);
                } catch (Exception e) {
                    Log.e(TAG, "movedFilesEvent: " + e.toString(), e);
                }
            }
        }, "moved_files", "moved_files");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void createFolderEvent(Events.CreateFolder event) {
        showMenuItemSelect(false);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (fragment_folder_constr != null) {
            if (fragment_folder_constr.getVisibility() == View.VISIBLE) {
                Rect outRect = new Rect();
                fragment_folder_constr.getGlobalVisibleRect(outRect);

                if (!outRect.contains((int) event.getRawX(), (int) event.getRawY())) {
                    AnimationUtils.getInstance().slideDown(fragment_folder_constr);
                    return true;
                }
            }
            return super.dispatchTouchEvent(event);
        } else {
            return super.dispatchTouchEvent(event);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed and handled by setBackRecoverData, so the default back behavior
        // never runs from this key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setBackRecoverData(this);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == SharedPref.MY_VIDEO_CAMERA_PERMISSION_CODE) {
            // grantResults can be empty when the request is cancelled, and then counts as denied.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                MovingFiles.getInstance().createCameraFolder(2);
                MovingFiles.getInstance().launch_video_camera(this);
            } else {
                Toast.makeText(this, "camera permission denied", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Reads the file names and video_file that MovingFiles holds for the video camera; any
            // exception, such as video_file being null, is only logged.
            if (requestCode == SharedPref.CAMERA_VIDEO_REQUEST) {
                if (resultCode == Activity.RESULT_OK) {
                    MovingFiles.getInstance().addFileFromCamera(2, LockConstants.VIDEO_EXPORT_PATH, LockConstants.CREATED_VIDEO_PATH, MovingFiles.getInstance().videoFileName, MovingFiles.getInstance().encrypted_VideoFileName, "video/mp4", MovingFiles.getInstance().video_file.length());
                }
            }
        } catch (Exception ex) {
            Log.d(TAG, ex.toString());
        }
    }
}
