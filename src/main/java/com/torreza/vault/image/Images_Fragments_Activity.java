/*
 * Hosts an images tab and an albums tab in a ViewPager kept in sync with a TabLayout. While a page
 * scrolls, it points the inherited toolbar, bottom sheets and view lookups at that page. From
 * start to stop it is registered on EventBus, so moved-file and create-folder events are handled
 * on the main thread. It passes the camera permission result and the camera capture result to
 * MovingFiles, which stores a new image. It also manages an inherited folder panel: a touch
 * outside the panel slides it down, and the back key goes to setBackRecoverData. Ads are loaded,
 * banners checked and interstitials shown through AdManagerIronSource.
 */
package com.torreza.vault.image;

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

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.cleversolutions.ads.android.CASBannerView;
import com.torreza.vault.R;
import com.torreza.vault.app.LockConstants;
import com.torreza.vault.base.Base_Activity;
import com.torreza.vault.database.FoldersSelection;
import com.torreza.vault.eventbus.Events;
import com.torreza.vault.image.adapter.Images_Page_Adapter;
import com.torreza.vault.model.Folder_Model;
import com.torreza.vault.utils.AdManagerIronSource;
import com.torreza.vault.utils.AnimationUtils;
import com.torreza.vault.utils.Firebase_Event_Constants;
import com.torreza.vault.utils.MovingFiles;
import com.torreza.vault.utils.SharedPref;
import com.torreza.vault.utils.Title_Toolbar;
import com.google.android.material.tabs.TabLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class Images_Fragments_Activity extends Base_Activity {

    Title_Toolbar toolbar;
    public boolean homeFlag = true;

    //DEBUG
    private final String TAG = Images_Fragments_Activity.class.getCanonicalName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_images_videos_audio_files_fragments);
        findViews();
        setupFragments();
        AdManagerIronSource.getInstance(this).tryToLoadAd();
    }

    public void findViews() {
        toolbar = findViewById(R.id.toolbar);
        // tabLayout is an inherited field. Its indicator takes the saved theme color each time the
        // activity is created.
        tabLayout = findViewById(R.id.tabs);
        tabLayout.setSelectedTabIndicatorColor(SharedPref.get_Theme_Color());
    }

    //Fragment
    public ViewPager mViewPager;

    public void setupFragments() {
        Images_Page_Adapter files_Page_adapter = new Images_Page_Adapter(getSupportFragmentManager());
        mViewPager = findViewById(R.id.container);
        mViewPager.setAdapter(files_Page_adapter);

        // The two listeners keep tabs and pages in step both ways: swiping moves the tab
        // indicator, and tapping a tab moves the pager.
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(mViewPager));
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                try {
                    setup_Toolbar_Btn(R.drawable.ic_back);
                    showBottomSheetFiles(false, true);
                    showBottomSheetFolder(false, true);
                    switch (position) {
                        case 0:
                            // The cursor is closed whether or not rows came back. When no IMAGES
                            // folder matches, findFilesViews receives a null model.
                            Cursor model_data = FoldersSelection.getInstance().searchFolder("IMAGES", 1);
                            Folder_Model folder_model = null;
                            if (model_data != null && model_data.getCount() > 0) {
                                folder_model = new Folder_Model(model_data);
                            }
                            if (model_data != null) model_data.close();
                            findFilesViews(Images_Fragments_Activity.this.getWindow().getDecorView().findViewById(android.R.id.content), folder_model);
                            break;
                        case 1:
                            findFoldersViews(getWindow().getDecorView().findViewById(android.R.id.content));
                            break;

                    }
                } catch (Exception e) {
                    // Any failure in rebinding is only logged, and scrolling goes on with whatever
                    // views were bound before.
                    Log.d(TAG, e.toString());
                }
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // A caller can open the albums tab first by passing "back" as true. getTabAt returns null
        // if that tab does not exist, and the catch absorbs the result.
        if (getIntent().getBooleanExtra("back", false)) {
            try {
                tabLayout.getTabAt(1).select();
            } catch (Exception e) {
            }
        }

        try {
            // Tab titles are set after the adapter is attached. If either tab is missing, the
            // exception is swallowed and the remaining titles stay unset.
            tabLayout.getTabAt(0).setText(R.string.images);
            tabLayout.getTabAt(1).setText(getString(R.string.albums));

        } catch (Exception e) {
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        // The isRegistered guard lets this run safely on every start. Paired with the unregister
        // in onStop, it limits event delivery to while the screen is started.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        //toolbar
        setHeaderInfo(toolbar, null, getString(R.string.pictures), false);
        // The banner views are looked up again on each start, and the folder panel is hidden, so
        // the screen always returns with the panel closed.
        banner_container = findViewById(R.id.banner_container);
        bannerView = findViewById(R.id.bannerView);
        AdManagerIronSource.getInstance(this).checkBanner(bannerView, this);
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
        // Every pause both pauses and destroys the ad manager's state; tryToLoadAd runs only in
        // onCreate.
        AdManagerIronSource.getInstance(this).onPause();
        AdManagerIronSource.getInstance(this).onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void movedFilesEvent(Events.MovedFiles moved_files) {
        Firebase_Event_Constants.getInstance().log_Firebase_Event("moved_files", "moved_files");
        AdManagerIronSource.getInstance(this).showInterstitial(new Runnable() {
            @Override
            public void run() {
                try {
                    onBackPressedInCursor(new Runnable() {
                        @Override
                        public void run() {
                            AdManagerIronSource.getInstance(Images_Fragments_Activity.this).checkBanner(bannerView, Images_Fragments_Activity.this);
                            AnimationUtils.getInstance().slideDown(fragment_folder_constr);
                            showBottomSheetFiles(false, false);
                        }
                    }, false, 1);
                } catch (Exception e) {
                    Log.e(TAG, "movedFilesEvent: " + e.toString(), e);
                }
            }
        }, "moved_files", "moved_files");
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void createFolderEvent(Events.CreateFolder createFolder) {
        // A folder-creation event only hides the selection menu item.
        showMenuItemSelect(false);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (fragment_folder_constr != null && fragment_folder_constr.getVisibility() == View.VISIBLE) {
            Rect viewRect = new Rect();
            fragment_folder_constr.getGlobalVisibleRect(viewRect);
            if (!viewRect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                AnimationUtils.getInstance().slideDown(fragment_folder_constr);
                return true;

            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onKeyDown(int keycode, KeyEvent event) {
        // Back never reaches the default handling; setBackRecoverData decides what happens and the
        // key is reported as handled.
        if (keycode == KeyEvent.KEYCODE_BACK) {
            setBackRecoverData(Images_Fragments_Activity.this);
            return true;
        }

        return super.onKeyDown(keycode, event);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == SharedPref.MY_IMAGE_CAMERA_PERMISSION_CODE) {
            // If request is cancelled, the result arrays are empty.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // The camera folder is created before the camera launches, so the folder exists
                // before the capture result arrives.
                MovingFiles.getInstance().createCameraFolder(1);
                MovingFiles.getInstance().launch_image_camera(this);

            } else {
                Toast.makeText(this, "camera permission denied", Toast.LENGTH_LONG).show();

            }
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The capture is stored only when the result is RESULT_OK and MovingFiles still holds
        // image_file. The file names, the encrypted name and the byte length passed to
        // addFileFromCamera all come from that same MovingFiles instance.
        if (requestCode == SharedPref.CAMERA_REQUEST && resultCode == RESULT_OK) {
            if (MovingFiles.getInstance().image_file != null) {
                MovingFiles.getInstance().addFileFromCamera(1, LockConstants.IMAGE_EXPORT_PATH, LockConstants.CREATED_IMAGE_PATH, MovingFiles.getInstance().imageFileName, MovingFiles.getInstance().encrypted_imageFileName, "image/jpeg", MovingFiles.getInstance().image_file.length());
            }

        }
    }
}
