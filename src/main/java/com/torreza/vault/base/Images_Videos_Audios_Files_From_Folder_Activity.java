/*
 * Shows the contents of one vault folder by placing a fragment chosen by the folder's type into a
 * container, and runs the screen around it: toolbar header, banner ads, event-bus handlers and
 * camera capture. The folder arrives in the launching Intent as a serialized Folder_Model,
 * together with a "hidded" flag; when that flag is true, onCreate offers either a premium prompt
 * or a rating dialog. onStart registers with EventBus and onStop unregisters, so the moved-files
 * and create-folder handlers get events only while the activity is started. Camera permission
 * results start the camera, and the matching activity results pass the captured file to
 * MovingFiles.
 */
package com.torreza.vault.base;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.cleversolutions.ads.android.CASBannerView;
import com.torreza.vault.R;
import com.torreza.vault.app.LockConstants;
import com.torreza.vault.audios.fragment.Audios_From_Folder_Fragment;
import com.torreza.vault.dialog.RateUsDialog;
import com.torreza.vault.eventbus.Events;
import com.torreza.vault.files.fragment.Files_From_Folder_Fragment;
import com.torreza.vault.image.fragment.Images_From_Folder_Fragment;
import com.torreza.vault.model.Folder_Model;
import com.torreza.vault.premium.CurrentPurchase;
import com.torreza.vault.utils.AdManagerIronSource;
import com.torreza.vault.utils.AnimationUtils;
import com.torreza.vault.utils.BaseUtils;
import com.torreza.vault.utils.Firebase_Event_Constants;
import com.torreza.vault.utils.MovingFiles;
import com.torreza.vault.utils.RemoteConfig;
import com.torreza.vault.utils.SharedPref;
import com.torreza.vault.utils.Title_Toolbar;
import com.torreza.vault.video.fragment.Videos_From_Folder_Fragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class Images_Videos_Audios_Files_From_Folder_Activity extends Base_Activity {

    Title_Toolbar toolbar;
    String TAG = "TAG";
    /**
     * Read once in onCreate; onStart, findViews and the moved-files handler all read its name or
     * type.
     */
    private Folder_Model folder_model;
    /**
     * Taken from the "hidded" extra, default false; it only decides whether onCreate shows a
     * premium or rating prompt.
     */
    private boolean hidded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_video_audio_file);

        context = this;

        folder_model = (Folder_Model) getIntent().getSerializableExtra("folder_model");
        hidded = getIntent().getBooleanExtra("hidded",false);

        // folder_model must already be read at this point, because findViews passes it on to
        // findFilesViews.
        findViews();
        setupFilesFromFolderFragment(R.id.frame_container_files_list, folder_model);

        if (hidded){
            {
                // The premium prompt needs all of these: the remote flag is on, there is no
                // current purchase, and either today's flag is set or the counter is below the
                // daily limit. Every other path falls through to checkRateDialog. Example: with a
                // limit of 3 and the counter at 2, the prompt shows and the counter becomes 3.
                // Next time, with today's flag unset, 3 < 3 is false, so the rating dialog shows
                // instead.
                if (RemoteConfig.showPremiumDialogAfterAds()){
                    if (CurrentPurchase.current_purchase == null){
                        if (SharedPref.isShowPremiumDialogToday() || SharedPref.getShowPremiumDialogCounter() < RemoteConfig.showPremiumDialogDailyCounter()){
                            try {
                                Firebase_Event_Constants.getInstance().log_Firebase_Simple_Event("SHOW_PREMIUMDIALOG_AFTER_ADS");
                                // The counter goes up before goPremium runs, so an attempt still
                                // counts toward the daily limit if goPremium throws.
                                SharedPref.setShowPremiumDialogCounter(SharedPref.getShowPremiumDialogCounter()+1);

                                goPremium();

                            } catch (Exception e) {
                                // A failure here is only logged, and no rating dialog follows on
                                // this path.
                                Log.d(TAG, e.toString());
                            }

                        } else {
                            checkRateDialog();
                        }
                    } else {
                        checkRateDialog();
                    }


                } else {
                    checkRateDialog();
                }
            }
        }
    }

    /**
     * Does nothing once the user has rated or left feedback. Otherwise the remote config picks
     * either the non-cancelable three-step dialog or the rate dialog from BaseUtils.
     */
    public void checkRateDialog(){
        if (!SharedPref.getRateDone() && !SharedPref.getFeedbackDone()) {

            if (RemoteConfig.show3StepsRate()){
                RateUsDialog dialogFragment = RateUsDialog.newInstance(R.layout.dialog_rate_3_steps, Images_Videos_Audios_Files_From_Folder_Activity.this);
                dialogFragment.setCancelable(false);
                dialogFragment.show(getSupportFragmentManager(), "dialogWarning");
            }else {
                BaseUtils.getInstance().show_Rate_Us_Dialog(0, Images_Videos_Audios_Files_From_Folder_Activity.this);
            }

        }
    }

    public void findViews() {
        toolbar = findViewById(R.id.toolbar);


        // The window's content root is handed to findFilesViews along with the folder.
        View snackbarLayout = (this).getWindow().
                getDecorView().findViewById(android.R.id.content);

        findFilesViews(snackbarLayout, folder_model);
    }


    /**
     * The type chooses the fragment: 1 images, 2 videos, 3 audios, 4 other files. replace swaps
     * out whatever fragment sits in the container under the same tag. A null folder leaves the
     * container untouched.
     */
    public void setupFilesFromFolderFragment(int containerID, Folder_Model folder_model) {

        if (folder_model != null) {

            Base_Fragment fragment = null;
            if (folder_model.folder_type == 1) {
                fragment = new Images_From_Folder_Fragment(folder_model);
            } else if (folder_model.folder_type == 2) {
                fragment = new Videos_From_Folder_Fragment(folder_model);
            } else if (folder_model.folder_type == 3) {
                fragment = new Audios_From_Folder_Fragment(folder_model);
            } else if (folder_model.folder_type == 4) {
                fragment = new Files_From_Folder_Fragment(folder_model);
            }
            getSupportFragmentManager().beginTransaction()
                    .replace(containerID, fragment, "DETAILFRAGMENT_TAG")
                    .show(fragment).commit();
        }

    }


    @Override
    protected void onStop() {
        super.onStop();
        // Matches the registration in onStart; the check keeps a second stop from unregistering an
        // object that is not registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        Log.e("TAG", "onStop: ");


    }

    @Override
    protected void onStart() {
        super.onStart();

        // Runs on every start, so the header is applied again when the user returns. The folder
        // name is the title and the image string is used for every folder type.
        setHeaderInfo(toolbar, folder_model.folder_name, getString(R.string.image), false);

        //ADS
        banner_container = findViewById(R.id.banner_container);
        // The banner views are looked up again on each start because onPause tears the ad manager
        // down.
        bannerView = findViewById(R.id.bannerView);

        AdManagerIronSource.getInstance(this).checkBanner(bannerView, this);

        // EventBus rejects registering the same subscriber twice, so the registration is guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Each pause calls both onPause and onDestroy on the ad manager; the banner is requested
        // again by checkBanner in the next onStart.
        AdManagerIronSource.getInstance(this).onPause();
        AdManagerIronSource.getInstance(this).onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onKeyDown(int keycode, KeyEvent e) {
        switch (keycode) {
            case KeyEvent.KEYCODE_BACK:
                // The back key goes through onBackPressed so that the swipe transition runs, and
                // returning true consumes the key.
                onBackPressed();
                return true;
        }

        return super.onKeyDown(keycode, e);
    }

    // Files were moved: show an interstitial, then go back out of the selection state
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void movedFilesEvent(Events.MovedFiles movedFiles) {
        Firebase_Event_Constants.getInstance().log_Firebase_Event("moved_files","moved_files");

        // Once the interstitial is done, onBackPressedInCursor runs with the folder type. Its
        // callback reloads the banner, slides the folder panel down and hides the bottom sheet.
        // Any exception from this chain is swallowed.
        AdManagerIronSource.getInstance(this).showInterstitial(new Runnable() {
            @Override
            public void run() {
                try {
                    onBackPressedInCursor(new Runnable() {
                        @Override
                        public void run() {
                            AdManagerIronSource.getInstance(Images_Videos_Audios_Files_From_Folder_Activity.this).checkBanner(bannerView, Images_Videos_Audios_Files_From_Folder_Activity.this);
                            AnimationUtils.getInstance().slideDown(fragment_folder_constr);
                            showBottomSheetFiles(false,false);
                        }
                    },false,folder_model.folder_type);
                } catch (Exception e) {

                }

            }
        }, "moved_files", "moved_files");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void createFolderEvent(Events.CreateFolder createFolder) {
        // Creating a folder hides the select menu item.
        showMenuItemSelect(false);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // While the folder panel is visible, a touch outside its on-screen bounds slides the panel
        // down and is consumed, so views underneath never receive it. Example: with the panel at
        // (0,1200)-(1080,1920), a touch at y=600 falls outside, so the panel closes and the method
        // returns true.
        if (fragment_folder_constr.getVisibility()  == View.VISIBLE){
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
    public void onBackPressed() {
        super.onBackPressed();
        // Plays the between-activities transition after the default back handling has finished the
        // activity.
        BaseUtils.getInstance().swipeBackBetweenActivities(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // The request code picks image (folder type 1) or video (type 2). An empty grantResults
        // array, as happens when the request is cancelled, is treated as a denial.
        if (requestCode == SharedPref.MY_IMAGE_CAMERA_PERMISSION_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                MovingFiles.getInstance().createCameraFolder(1);
                MovingFiles.getInstance().launch_image_camera(this);

            } else {
                Toast.makeText(this, "camera permission denied", Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == SharedPref.MY_VIDEO_CAMERA_PERMISSION_CODE) {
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
            // Only RESULT_OK is handled. File names and sizes are read from fields on MovingFiles,
            // and any exception, such as a missing file object, is only logged.
            if (requestCode == SharedPref.CAMERA_REQUEST && resultCode == Activity.RESULT_OK) {

                MovingFiles.getInstance().addFileFromCamera(1, LockConstants.IMAGE_EXPORT_PATH, LockConstants.CREATED_IMAGE_PATH, MovingFiles.getInstance().imageFileName, MovingFiles.getInstance().encrypted_imageFileName, "image/jpeg", MovingFiles.getInstance().image_file.length());

            } else if (requestCode == SharedPref.CAMERA_VIDEO_REQUEST && resultCode == Activity.RESULT_OK) {
                MovingFiles.getInstance().addFileFromCamera(2, LockConstants.VIDEO_EXPORT_PATH, LockConstants.CREATED_VIDEO_PATH, MovingFiles.getInstance().videoFileName, MovingFiles.getInstance().encrypted_VideoFileName, "video/mp4", MovingFiles.getInstance().video_file.length());
            }
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }
}
