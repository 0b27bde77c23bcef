/*
 * Runs the vault's home screen. onCreate loads the layout, starts the app-lock service if access
 * is granted, starts ad loading and a time lookup, and clears premium-only settings for users who
 * have neither a purchase nor the VIP flag. onStart rebuilds the drawer, the menu list and the
 * home fragment each time the screen becomes visible and registers for EventBus events, which
 * onStop unregisters. With the "FLASH" extra it offers to hide files queued in MainApp's shared
 * path lists and compares the installed version with one scraped from the Play Store page. Coin
 * rewards from the surprise prize, the daily check-in and the dialogs' dismiss handler all reload
 * the stored total with getCoins and write it back one second later through addCoins and
 * updateCoins.
 */
package com.torreza.vault.home;

import android.Manifest;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torreza.vault.R;
import com.torreza.vault.app.LockConstants;
import com.torreza.vault.app.MainApp;
import com.torreza.vault.applock.service.LockAppsService;
import com.torreza.vault.base.Base_Activity;
import com.torreza.vault.database.FoldersSelection;
import com.torreza.vault.database.GameWheelSelection;
import com.torreza.vault.dialog.CheckDayDialog;
import com.torreza.vault.dialog.CheckSuccessDayDialog;
import com.torreza.vault.dialog.ImportantTipsDialog;
import com.torreza.vault.dialog.PremiumDialogNew;
import com.torreza.vault.dialog.UserConsentDialog;
import com.torreza.vault.dialog.WinSurpriseOpenDialog;
import com.torreza.vault.eventbus.Events;
import com.torreza.vault.home.adapter.HomeMenuRecyclerViewAdapter;
import com.torreza.vault.model.Folder_Model;
import com.torreza.vault.model.PremiumUser;
import com.torreza.vault.premium.CurrentPurchase;
import com.torreza.vault.realBrowser.NetworkState;
import com.torreza.vault.utils.AdManagerIronSource;
import com.torreza.vault.utils.AnimationUtils;
import com.torreza.vault.utils.BaseUtils;
import com.torreza.vault.utils.Firebase_Event_Constants;
import com.torreza.vault.utils.Message_Event;
import com.torreza.vault.utils.MovingFiles;
import com.torreza.vault.utils.RemoteConfig;
import com.torreza.vault.utils.SharedPref;
import com.torreza.vault.utils.TimeLookup;
import com.torreza.vault.utils.TimeUtils;
import com.torreza.vault.weel.GameActivity;
import com.instacart.library.truetime.TrueTime;
import com.ironsource.mediationsdk.integration.IntegrationHelper;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class Home_Activity extends Base_Activity {

    /**
     * Log tag used by most of the catch blocks below.
     */
    String TAG = Home_Activity.class.getCanonicalName();
    /**
     * Set from the package versionName in onCreate; it stays at its initial value if that lookup
     * fails. GetVersionCode compares it with the scraped store version, and onCreate compares it
     * with the stored version.
     */
    String currentVersion = "";
    public int RC_SIGN_IN = 111;
    /**
     * Read from the "first_time" extra on every onCreate; when it is false, onCreate offers the
     * user-consent dialog.
     */
    public static boolean first_time = false;
    /**
     * Read from the "FLASH" extra; when true, onCreate runs the share and update checks and offers
     * the tips dialog.
     */
    boolean flashlight;
    ConstraintLayout btn_remove_ads, layoutItemVip;
    ImageView gameWheel, imgPremium, invisible_menu;
    RecyclerView recyclerview;
    HomeMenuRecyclerViewAdapter iv_recycler_Adapter;
    Context context;
    View shine;
    TextView home_vault_text;
    private WinSurpriseOpenDialog winSurpriseOpenDialog;

    private static final SparseIntArray ORIENTATIONS = new SparseIntArray();


    /**
     * Cached coin total loaded by getCoins. addCoins adds to this cached value, not to the
     * database, so getCoins has to run first or an old total is written back.
     */
    private int coins = 0;
    /**
     * Daily check-in rewards indexed by streak day in dayChecked: day 0 pays 20 and day 6 pays
     * 200.
     */
    public int[] coinsArray = new int[]{20, 50, 80, 120, 150, 180, 200};
    /**
     * Passed to the win, check-day and check-success dialogs. It is created at the end of
     * onCreate, so it is null until then.
     */
    private Handler dialogDismissHandler;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_home_new_new);

        // showDialog casts this field back to Home_Activity. The network and package-name lookups
        // also use it.
        context = this;


        setHeaderInfo();

        findViews();

        // Starts the service only when isAccessGranted is true and the service is not already
        // running.
        startLockAppService();

        IntegrationHelper.validateIntegration(this);

        AdManagerIronSource.getInstance(this).tryToLoadAd();



        // The same lookup runs again from addGameParams when reading the check-in record fails.
        new TimeLookup().execute();

        // Both extras default to false when the launching intent leaves them out.
        flashlight = getIntent().getBooleanExtra("FLASH", false);
        first_time = getIntent().getBooleanExtra("first_time", false);

        // The same call runs for each of the four LockConstants storage roots.
        moveDefaultFolder(new File(LockConstants.IMAGE_PATH));
        moveDefaultFolder(new File(LockConstants.VIDEO_PATH));
        moveDefaultFolder(new File(LockConstants.AUDIO_PATH));
        moveDefaultFolder(new File(LockConstants.FILES_PATH));

        // Without a current purchase and without the VIP flag, premium-only settings go back to
        // their defaults on every start. Intruder access needs only those two checks. The lock
        // type, screenshot prohibition and second account settings also stay if their own
        // per-feature premium flag is set.
        if (CurrentPurchase.current_purchase == null && !PremiumUser.getInstance().getVipPremiumUser()) {
            SharedPref.set_IntruderAccess(0);
        }

        if (CurrentPurchase.current_purchase == null && !PremiumUser.getInstance().getVipPremiumUser() && !PremiumUser.getInstance().getLockTypePremiumUser()) {
            SharedPref.set_Pin_Type(0);
        }

        if (CurrentPurchase.current_purchase == null && !PremiumUser.getInstance().getVipPremiumUser() && !PremiumUser.getInstance().getProhibScreensPremiumUser()) {
            SharedPref.set_ScreenShot_Prohibed(0);
        }

        if (CurrentPurchase.current_purchase == null && !PremiumUser.getInstance().getVipPremiumUser() && !PremiumUser.getInstance().getFakeAccPremiumUser()) {
            SharedPref.setSecondAccountEnabled(0);
        }

        // These settings have no per-feature flag, so only a purchase or VIP keeps them.
        if (CurrentPurchase.current_purchase == null && !PremiumUser.getInstance().getVipPremiumUser()) {
            SharedPref.set_Animation_Between_Screens(0);
            SharedPref.setBlockPuzzleFirst(false);
            SharedPref.setHideGames(false);
            // Only a paid icon (index 5 and above) is set back to icon 0, its stored value with it;
            // a free choice stays.
            if (SharedPref.get_App_Icon() >= 5) {
                SharedPref.set_App_Icon(0);
                BaseUtils.getInstance().changeAppIconDynamically(this, 0);
            }
        }

        // On NameNotFoundException the error is logged and currentVersion keeps its initial value.
        try {
            currentVersion = getApplicationContext().getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            Log.e("Current Version", "::" + currentVersion);

        } catch (PackageManager.NameNotFoundException e11) {
            e11.printStackTrace();
            Log.e("Double parse error", "::" + e11.toString());
        }

        // The share and update checks come before the tips dialog, so a hide-files dialog can
        // appear together with the tips.
        if (flashlight) {
            setupLoadingScreen();
            showImportantTipsDialog();
        }
        if (!first_time) {
            showUserConsern();
        }

        // When the installed version differs from the stored one, the flag is cleared so the
        // new-version dialog can show again. The stored version itself is not written here.
        if (!currentVersion.equals(SharedPref.get_Current_Version())) {
            SharedPref.set_Showed_New_Version_Dialod(false);
        }

        // This Handler binds to the main looper because onCreate runs on it. Each message reloads
        // the stored total and then adds msg.arg1 one second later. For example, a stored 300 with
        // arg1 80 becomes 380.
        dialogDismissHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                getCoins();
                addCoins(msg.arg1);
                return false;
            }
        });
    }

    /**
     * Only looks views up and starts the shine animation; click wiring happens in initViews. The
     * remove-ads button shows only when there is no purchase and remote config enables it.
     */
    private void findViews() {
        gameWheel = findViewById(R.id.gameWheel);
        imgPremium = findViewById(R.id.premium);
        recyclerview = findViewById(R.id.recyclerview);
        toolbar = findViewById(R.id.toolbar);
        home_vault_text = findViewById(R.id.home_vault_text);
        layoutItemVip = findViewById(R.id.layoutItemVip);
        invisible_menu = findViewById(R.id.invisible_menu);
        btn_remove_ads = findViewById(R.id.btn_remove_ads);
        shine = findViewById(R.id.shine);
        AnimationUtils.getInstance().shineAnimation(shine, this);
        if (CurrentPurchase.current_purchase != null) {
            btn_remove_ads.setVisibility(View.GONE);
        } else if (RemoteConfig.showRemoveAdsBtn()) {
            btn_remove_ads.setVisibility(View.VISIBLE);
        } else {
            btn_remove_ads.setVisibility(View.GONE);
        }

    }

    /**
     * Runs on every onStart, so the drawer toggle, a drawer listener, the adapter and the fragment
     * are all set up again each time the screen becomes visible.
     */
    private void initViews() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer,
                toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // The toggle keeps the toolbar's drawer icon in step with the drawer. syncState sets the
        // icon for the drawer's current open or closed state.
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        drawer.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(@NonNull View drawerView) {

            }

            @Override
            public void onDrawerClosed(@NonNull View drawerView) {

            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });

        // The dark theme gets ready_wheel; any other theme gets the white variant.
        if (gameWheel != null) {
            if (SharedPref.get_Theme() == R.style.AppThemeDark) {
                gameWheel.setImageResource(R.drawable.ready_wheel);
            } else {
                gameWheel.setImageResource(R.drawable.ready_wheel_white);
            }
        }

        home_vault_text.setTextColor(SharedPref.get_Theme_Color());

        // The titles and icons come from two resource arrays and are handed to the adapter
        // together.
        Drawable[] nav_Icons = load_Screen_Icons();
        String[] nav_Titles = load_Screen_Titles();

        // The list stays out of nested scrolling, so scroll gestures go to any scrolling parent.
        recyclerview.setNestedScrollingEnabled(false);

        recyclerview.setLayoutManager(new LinearLayoutManager(this));

        iv_recycler_Adapter = new HomeMenuRecyclerViewAdapter(this, nav_Titles, nav_Icons);
        recyclerview.setAdapter(iv_recycler_Adapter);

        // Uses replace, so each start leaves a single Home_Fragment in R.id.frame.
        add_Home_Fragment();
        AnimationUtils.getInstance().scaleAnim(imgPremium, 1.2f);
        AnimationUtils.getInstance().rotationAnim(gameWheel, 1f, 2000);
        // onCreate already turns hide-games off for non-premium users, so only premium users can
        // hide the wheel.
        if (SharedPref.getHideGames() && gameWheel != null) {
            gameWheel.setVisibility(View.GONE);
        }

        // Logs an analytics event and sets the interstitial-on-resume flag before opening the
        // premium screen.
        btn_remove_ads.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Firebase_Event_Constants.getInstance().yandexEvent("btn_remove_ads");
                AdManagerIronSource.setShowInterstitialOnResume(true);
                goPremium();
            }
        });
    }


    /**
     * commit() schedules the transaction instead of running it at once; R.id.frame gets the new
     * fragment on the next pass of the main thread.
     */
    private void add_Home_Fragment() {

        Home_Fragment fragment = new Home_Fragment();

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.frame, fragment);
        fragmentTransaction.commit();
    }


    /**
     * Uses the toolbar field as it is at call time. onCreate calls this before findViews looks the
     * toolbar up.
     */
    private void setHeaderInfo() {

        setSupportActionBar(toolbar);

    }

    /**
     * showWinSurprizeOpenDialog also calls this method directly, so the ad manager's resume runs
     * there too. The random result here is only logged.
     */
    @Override
    protected void onResume() {
        super.onResume();
        AdManagerIronSource.getInstance(this).onResume();

        int result = new Random().nextInt(5);
        Log.e("Result", result + "");
    }

    /**
     * Until the rate flag is set, Back shows the rate dialog instead of leaving. After that,
     * finishAffinity closes this activity and the ones below it in the task.
     */
    @Override
    public void onBackPressed() {

        if (!SharedPref.get_Rate()) {
            BaseUtils.getInstance().show_Rate_Us_Dialog(1, Home_Activity.this);

        } else {
            finishAffinity();
            finish();
        }

    }

    /**
     * Closes the drawer that slides from the start edge.
     */
    public void hideDrawerMenu() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);

        drawer.closeDrawer(GravityCompat.START);
    }

    private String[] load_Screen_Titles() {
        return getResources().getStringArray(R.array.nav_Titles);
    }

    /**
     * A resource entry with id 0 leaves a null slot in the returned array. The TypedArray is
     * recycled once every id has been read.
     */
    private Drawable[] load_Screen_Icons() {

        TypedArray typedArray = getResources().obtainTypedArray(R.array.nav_Icons);
        Drawable[] icons = new Drawable[typedArray.length()];
        for (int i = 0; i < typedArray.length(); i++) {
            int id = typedArray.getResourceId(i, 0);
            if (id != 0) {
                icons[i] = ContextCompat.getDrawable(this, id);
            }
        }
        typedArray.recycle();

        return icons;
    }

    /**
     * This pairs with the registration in onStart, so Message_Event and Qureka events arrive only
     * while the screen is started.
     */
    @Override
    protected void onStop() {

        super.onStop();
        Log.e(TAG, "onStop: ");
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * The ad manager's onDestroy runs on every pause. Its onResume runs again in onResume.
     */
    @Override
    protected void onPause() {
        Log.e("tag", "onPause");
        super.onPause();
        AdManagerIronSource.getInstance(this).onDestroy();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }


    /**
     * The four MainApp path lists hold files queued for hiding. The close and cancel buttons clear
     * all four lists. OK first shows an interstitial; in its callback, only the first non-empty
     * list (images, then videos, audio, files) is hidden, with type 1 to 4. If images and videos
     * are both queued, only the images are hidden by this dialog.
     */
    private void show_Hide_Files_Dialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_hide_selected_files);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        TextView btn_cancel = dialog.findViewById(R.id.btn_cancel);
        MainApp.getInstance().changeBackground(btn_cancel, true);
        TextView ok_btn = dialog.findViewById(R.id.ok_btn);
        MainApp.getInstance().changeBackground(ok_btn, true);


        dialog.findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainApp.stringArrayListPathVideos.clear();
                MainApp.stringArrayListPathImages.clear();
                MainApp.stringArrayListPathAudio.clear();
                MainApp.stringArrayListPathFiles.clear();
                dialog.dismiss();
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainApp.stringArrayListPathVideos.clear();
                MainApp.stringArrayListPathImages.clear();
                MainApp.stringArrayListPathAudio.clear();
                MainApp.stringArrayListPathFiles.clear();
                dialog.dismiss();
            }
        });

        ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AdManagerIronSource.getInstance(Home_Activity.this).showInterstitial(() -> {

                    try {
                        dialog.dismiss();
                        // The default folder is made when missing, as on a first start.
                        if (MainApp.stringArrayListPathImages.size() > 0) {
                            MovingFiles.getInstance().hideFileFromShare(Home_Activity.this, "Default images", 1, MainApp.stringArrayListPathImages);
                        } else if (MainApp.stringArrayListPathVideos.size() > 0) {
                            MovingFiles.getInstance().hideFileFromShare(Home_Activity.this, "Default videos", 2, MainApp.stringArrayListPathVideos);
                        } else if (MainApp.stringArrayListPathAudio.size() > 0) {
                            MovingFiles.getInstance().hideFileFromShare(Home_Activity.this, "Default audios", 3, MainApp.stringArrayListPathAudio);
                        } else if (MainApp.stringArrayListPathFiles.size() > 0) {
                            MovingFiles.getInstance().hideFileFromShare(Home_Activity.this, "Default files", 4, MainApp.stringArrayListPathFiles);
                        }
                    } catch (Exception e) {
                        Log.d(TAG, e.toString());
                    }

                }, "hide_from_share", "hide_from_share");


            }
        });
        showDialog(dialog);
    }


    /**
     * The whole body is inside one try. An exception in initViews skips the EventBus registration,
     * the file unselection and the banner setup, and is only logged.
     */
    @Override
    protected void onStart() {

        try {
            super.onStart();
            initViews();

            hideBottomBar();

            // The check avoids registering twice, because onStart can run many times between
            // creates.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }

            // Files are unselected only when both storage permissions are granted.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                unselectAllFiles();
            }
            // Both banner fields are set again on each start, so any dialog that reused bannerView
            // is replaced here.
            banner_container = findViewById(R.id.banner_container);
            bannerView = findViewById(R.id.bannerView);
            AdManagerIronSource.getInstance(this).checkBanner(bannerView, this);
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }

    /**
     * No thread mode is given, so EventBus delivers this on the posting thread. String.valueOf
     * turns a null message into "null", so a null message never reaches the thanks dialog.
     */
    @Subscribe
    public void onEvent(Message_Event event) {
        if (String.valueOf(event.message).contains("premium")) {
            showThanksDialog(String.valueOf(event.message), true);
        }
    }

    /**
     * Closing the dialog shows an interstitial first and dismisses in its callback. The update
     * button dismisses at once and opens the store.
     */
    public void showUpdateDialog() {
        final Dialog dialog = new Dialog(Home_Activity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // showDialog later sets this back to non-cancelable, so only the two buttons close the
        // dialog.
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_update_app);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.SlidingDialogAnimation;
        }
        dialog.findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AdManagerIronSource.getInstance(Home_Activity.this).showInterstitial(() -> {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                        Log.d(TAG, e.toString());
                    }
                }, "hin_update_dialog", "hin_update_dialog");

            }
        });


        Button update_app = dialog.findViewById(R.id.update_app);
        MainApp.getInstance().changeBackground(update_app, true);

        update_app.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                try {
                    startActivity(
                            new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("market://details?id=" + context.getPackageName())));
                } catch (ActivityNotFoundException e1) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName())));
                }
            }
        });
        // After this, the bannerView field points at the dialog's banner until the next onStart
        // sets it again.
        bannerView = dialog.findViewById(R.id.bannerView);
        AdManagerIronSource.getInstance(this).checkBanner(bannerView, this);
        showDialog(dialog);
    }


    /**
     * Skips showing when the activity is finishing, so no dialog is attached to a window that is
     * going away. Every dialog shown here is made non-cancelable.
     */
    public void showDialog(final Dialog dialog) {
        if (!((Home_Activity) context).isFinishing()) {
            dialog.setCancelable(false);
            dialog.show();

        }
    }

    /**
     * The share check runs first; the update check follows without waiting for it.
     */
    public void setupLoadingScreen() {
        checkShare();
        checkUpdate();
    }


    /**
     * If any of the four lists is non-null and non-empty, initFolders runs before the dialog. If
     * all four are empty or null, nothing happens.
     */
    public void checkShare() {
        if ((MainApp.stringArrayListPathImages != null && MainApp.stringArrayListPathImages.size() > 0) ||
                (MainApp.stringArrayListPathVideos != null && MainApp.stringArrayListPathVideos.size() > 0) ||
                (MainApp.stringArrayListPathAudio != null && MainApp.stringArrayListPathAudio.size() > 0) ||
                (MainApp.stringArrayListPathFiles != null && MainApp.stringArrayListPathFiles.size() > 0)) {
            initFolders();
            show_Hide_Files_Dialog();
        }
    }

    /**
     * Checks only when a network is available. The page download runs in GetVersionCode's
     * background step.
     */
    public void checkUpdate() {
        try {
            // if update show alert
            if (NetworkState.connectionAvailable(context)) {
                new GetVersionCode().execute();

            }
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }

    /**
     * Shows only when the day check in SharedPref passes and there is no current purchase; a
     * failure to show is only logged.
     */
    public void showPremiumDialog() {
        if (SharedPref.checkDayForPremiumDialog() && CurrentPurchase.current_purchase == null) {
            try {
                PremiumDialogNew permissionsDialog = PremiumDialogNew.newInstance(R.layout.dialog_premuim_new, Home_Activity.this);
                permissionsDialog.setCancelable(false);
                permissionsDialog.show(Home_Activity.this.getSupportFragmentManager(), "dialogWarning");
            } catch (Exception e) {
                Log.d(TAG, e.toString());
            }
        }
    }


    /**
     * Downloads the app's Play Store page with Jsoup using a 15-second timeout. It finds elements
     * whose own text contains "Current Version" and takes the text of their siblings; the last
     * sibling visited decides the result. On IOException or no match, the result stays empty and
     * onPostExecute does nothing.
     */
    private class GetVersionCode extends AsyncTask<Void, String, String> {
        @Override
        protected String doInBackground(Void... voids) {

            String newVersion = "";
            Document doc = null;
            try {
                doc = Jsoup.connect("https://play.google.com/store/apps/details?id=" + context.getPackageName() + "&hl=en")
                        .timeout(15000)
                        .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                        .referrer("http://www.google.com").get();
                if (doc != null) {
                    Elements element = doc.getElementsContainingOwnText("Current Version");
                    for (Element ele : element) {
                        if (ele.siblingElements() != null) {
                            Elements sibElemets = ele.siblingElements();
                            for (Element sibElemet : sibElemets) {
                                try {
                                    newVersion = sibElemet.text();
                                    Log.d("Double parse error ", "e.toString()");
                                } catch (Exception e) {
                                    Log.d("Double parse error ", e.toString());
                                }
                            }
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return newVersion;

        }

        @Override
        protected void onPostExecute(String onlineVersion) {
            super.onPostExecute(onlineVersion);
            // This is an equality test, not an ordering. For example, installed "1.2" against
            // scraped "1.3", or against "1.1", shows the dialog either way.
            if (onlineVersion != null && !onlineVersion.isEmpty()) {
                if (!onlineVersion.equals(currentVersion)) {
                    // onPostExecute already runs on the UI thread, so runOnUiThread runs the
                    // Runnable at once.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showUpdateDialog();
                        }
                    });

                }
            }
            Log.d("update", "Current version " + currentVersion + "playstore version " + onlineVersion);
        }
    }

    /**
     * Runs on every onStart. From KitKat on, immersive sticky mode lets the user swipe the bars
     * back briefly before they hide again.
     */
    private void hideBottomBar() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LOW_PROFILE
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION //for navigationbar
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            );
        }
    }


    /**
     * The interstitial-on-resume flag is set before the switch, so a click on any view routed here
     * sets it, even one with no matching case.
     */
    public void homeOnclick(View view) {
        AdManagerIronSource.setShowInterstitialOnResume(true);
        switch (view.getId()) {
            // A failure to start GameActivity is logged, and the screen stays as it is.
            case R.id.gameWheel:
                try {
                    Firebase_Event_Constants.getInstance().pressedWheel();
                    Intent intent = new Intent(this, GameActivity.class);
                    startActivity(intent);
                    AdManagerIronSource.setShowInterstitialOnResume(true);
                    BaseUtils.getInstance().swipeBetweenActivities(this);
                } catch (Exception e) {
                    Log.d(TAG, e.toString());
                }

                break;
            case R.id.layoutItemVip:
            case R.id.premium:
                goPremium();
                AdManagerIronSource.setShowInterstitialOnResume(true);
                break;
        }
    }


    /**
     * Delivered on the main thread. This always grants the fixed 200-coin prize, because the
     * second flag wins.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showWinDialogAfterQureka(Events.ShowDialogAfterQureka showDialogAfterQureka) {
        showWinSurprizeOpenDialog(false, true);
    }

    /**
     * The prize is random between 50 and 250 unless a flag fixes it. If both flags are true, the
     * later check makes it 200. getCoins runs before addCoins, so the delayed write starts from
     * the stored total.
     */
    public void showWinSurprizeOpenDialog(boolean hounderdCoins, boolean twohounderdCoins) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Calls the lifecycle method directly, which only resumes the ad manager and
                    // logs.
                    onResume();
                    int min = 50;
                    int max = 250;

                    Random rand = new Random();
                    // nextInt excludes the top value so we have to add 1 to include the top value
                    int randomNum = rand.nextInt((max - min) + 1) + min;
                    if (hounderdCoins) {
                        randomNum = 100;
                    }
                    if (twohounderdCoins) {
                        randomNum = 200;
                    }
                    getCoins();
                    // A new dialog for each prize, so it shows the amount addCoins below credits.
                    winSurpriseOpenDialog = WinSurpriseOpenDialog.newInstance(R.layout.dialog_win_superprize_open, randomNum, Home_Activity.this, dialogDismissHandler);
                    winSurpriseOpenDialog.setCancelable(true);
                    if (!winSurpriseOpenDialog.isVisible()) {
                        winSurpriseOpenDialog.show(Home_Activity.this.getSupportFragmentManager(), "dialogWarning");
                    }
                    addCoins(randomNum);
                } catch (Exception e) {
                    Log.d(TAG, e.toString());
                }
            }
        });
    }


    /**
     * The Handler uses the calling thread's looper; callers here run on the main thread. The sum
     * uses coins as it is when the Runnable runs, one second later. For example, coins 300 plus
     * 120 calls updateCoins(420).
     */
    public void addCoins(int pcoins) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                updateCoins(coins + pcoins);

            }
        }, 1000);
    }

    /**
     * The local Cursor shadows the field, so the loaded value is stored through this.coins.
     */
    public void getCoins() {
        Cursor coins = GameWheelSelection.getInstance().getValueByName(GameWheelSelection.getInstance().TOTAL_COINS);
        this.coins = GameWheelSelection.getInstance().getGameValue(coins);

    }

    /**
     * Writes the new total first, then reads the stored level. The level rises only when the total
     * falls inside a band and the level is lower than that band's level. For example, a total of
     * 1200 at level 2 becomes level 3 and logs 1000.
     */
    public void updateCoins(int pcoins) {
        GameWheelSelection.getInstance().AddGameValue(GameWheelSelection.getInstance().TOTAL_COINS, pcoins, TimeUtils.getFormattedTimestamp(this, Calendar.getInstance().getTimeInMillis()));
        Cursor data = GameWheelSelection.getInstance().getValueByName(GameWheelSelection.getInstance().GAME_LEVEL);
        int level = GameWheelSelection.getInstance().getGameValue(data);

        // Each band excludes both ends. A total of exactly 500, 1000, 2000 and so on, any total up
        // to 500, and any total of 200000 or more leaves the level unchanged.
        if (pcoins > 500 && pcoins < 1000) {

            if (level < 2) {
                GameWheelSelection.getInstance().AddGameValue(GameWheelSelection.getInstance().GAME_LEVEL, 2, TimeUtils.formatTimestamp(Calendar.getInstance().getTimeInMillis(), TimeUtils.time_format));
                Firebase_Event_Constants.getInstance().log_Win_Coins_Event(500);
            }
        } else if (pcoins > 1000 && pcoins < 2000) {
            if (level < 3) {
                GameWheelSelection.getInstance().AddGameValue(GameWheelSelection.getInstance().GAME_LEVEL, 3, TimeUtils.formatTimestamp(Calendar.getInstance().getTimeInMillis(), TimeUtils.time_format));
                Firebase_Event_Constants.getInstance().log_Win_Coins_Event(1000);
            }
        } else if (pcoins > 2000 && pcoins < 5000) {
            if (level < 4) {
                GameWheelSelection.getInstance().AddGameValue(GameWheelSelection.getInstance().GAME_LEVEL, 4, TimeUtils.formatTimestamp(Calendar.getInstance().getTimeInMillis(), TimeUtils.time_format));
                Firebase_Event_Constants.getInstance().log_Win_Coins_Event(2000);
            }
        } else if (pcoins > 5000 && pcoins < 10000) {
            if (level < 5) {
                GameWheelSelection.getInstance().AddGameValue(GameWheelSelection.getInstance().GAME_LEVEL, 5, TimeUtils.formatTimestamp(Calendar.getInstance().getTimeInMillis(), TimeUtils.time_format));
                Firebase_Event_Constants.getInstance().log_Win_Coins_Event(5000);
            }
        } else if (pcoins > 10000 && pcoins < 20000) {
            if (level < 6) {
                GameWheelSelection.getInstance().AddGameValue(GameWheelSelection.getInstance().GAME_LEVEL, 6, TimeUtils.formatTimestamp(Calendar.getInstance().getTimeInMillis(), TimeUtils.time_format));
                Firebase_Event_Constants.getInstance().log_Win_Coins_Event(10000);
            }
        } else if (pcoins > 20000 && pcoins < 30000) {
            if (level < 7) {
                GameWheelSelection.getInstance().AddGameValue(GameWheelSelection.getInstance().GAME_LEVEL, 7, TimeUtils.formatTimestamp(Calendar.getInstance().getTimeInMillis(), TimeUtils.time_format));
                Firebase_Event_Constants.getInstance().log_Win_Coins_Event(20000);
            }
        } else if (pcoins > 30000 && pcoins < 50000) {
            if (level < 8) {
                GameWheelSelection.getInstance().AddGameValue(GameWheelSelection.getInstance().GAME_LEVEL, 8, TimeUtils.formatTimestamp(Calendar.getInstance().getTimeInMillis(), TimeUtils.time_format));
                Firebase_Event_Constants.getInstance().log_Win_Coins_Event(30000);
            }
        } else if (pcoins > 50000 && pcoins < 100000) {
            if (level < 9) {
                GameWheelSelection.getInstance().AddGameValue(GameWheelSelection.getInstance().GAME_LEVEL, 9, TimeUtils.formatTimestamp(Calendar.getInstance().getTimeInMillis(), TimeUtils.time_format));
                Firebase_Event_Constants.getInstance().log_Win_Coins_Event(50000);
            }
        } else if (pcoins > 100000 && pcoins < 200000) {
            if (level < 10) {
                GameWheelSelection.getInstance().AddGameValue(GameWheelSelection.getInstance().GAME_LEVEL, 10, TimeUtils.formatTimestamp(Calendar.getInstance().getTimeInMillis(), TimeUtils.time_format));
                Firebase_Event_Constants.getInstance().log_Win_Coins_Event(100000);
            }
        }

    }

    /**
     * Offers the daily check dialog when the last recorded check was yesterday, continuing
     * that streak. With no record at all, or a check older than yesterday, it starts at day 0.
     * A check made today offers nothing. Any failure, such as an unparsable
     * date or a missing cursor, re-runs the time lookup instead of showing a dialog.
     */
    public void addGameParams() {
        try {
            Cursor data = GameWheelSelection.getInstance().getValueByName(GameWheelSelection.getInstance().DAYS_CHECKED);
            if (data.getCount() > 0) {
                // The date is parsed with TimeUtils.time_format, the same format dayChecked uses
                // when it writes the record.
                Date dateFromTime = TimeUtils.stringToDate(GameWheelSelection.getInstance().getGameDate(data), TimeUtils.time_format);
                if (TimeUtils.isYesterday(dateFromTime.getTime())) {
                    int day = GameWheelSelection.getInstance().getGameValue(data);
                    checkDay(day);

                } else if (!TimeUtils.isDateToday(dateFromTime.getTime())) {
                    checkDay(0);
                }

            } else {
                checkDay(0);
            }
        } catch (Exception e1) {
            new TimeLookup().execute();
            Log.d(TAG, e1.toString());
        }
    }

    /**
     * Shows the check-in dialog for streak day days. It cannot be cancelled, so it closes only
     * through its own buttons.
     */
    public void checkDay(int days) {


        CheckDayDialog permissionsDialog = CheckDayDialog.newInstance(R.layout.dialog_check_day, days, Home_Activity.this, dialogDismissHandler);
        permissionsDialog.setCancelable(false);
        permissionsDialog.show(this.getSupportFragmentManager(), "dialogWarning");

    }

    /**
     * pdays is the streak day being claimed. The stored streak advances to pdays + 1 until pdays
     * reaches 7, then it resets to 0. The reward is coinsArray[pdays], capped at the last entry; for example, day 2 gives
     * 80. The date is stamped with TrueTime network time rather than the device clock, so the
     * claim requires a connection.
     */
    public void dayChecked(int pdays) {
        try {
            if (NetworkState.connectionAvailable(this)) {

                Firebase_Event_Constants.getInstance().log_Checked_Days_Event(String.valueOf(pdays));
                if (pdays < 7) {
                    GameWheelSelection.getInstance().AddGameValue(GameWheelSelection.getInstance().DAYS_CHECKED, pdays + 1, TimeUtils.formatTimestamp(TrueTime.now().getTime(), TimeUtils.time_format));

                } else {
                    GameWheelSelection.getInstance().AddGameValue(GameWheelSelection.getInstance().DAYS_CHECKED, 0, TimeUtils.formatTimestamp(TrueTime.now().getTime(), TimeUtils.time_format));
                }
                // coinsArray has seven entries; a claim past day 6 gets the last reward.
                CheckSuccessDayDialog permissionsDialog = CheckSuccessDayDialog.newInstance(R.layout.dialog_check_day_success, coinsArray[Math.min(pdays, coinsArray.length - 1)], Home_Activity.this, dialogDismissHandler);
                permissionsDialog.setCancelable(false);
                permissionsDialog.show(this.getSupportFragmentManager(), "dialogWarning");

            } else {
                // Without a network, only the network dialog shows; no streak or coins are
                // recorded.
                NetworkState.showNetworkDialog(this);
            }
        } catch (Exception e1) {
            Log.d(TAG, e1.toString());
        }

    }

    /**
     * Overrides the base method. From Android O on, the service must be started as a foreground
     * service, because background service starts are restricted there.
     */
    @Override
    public void startLockAppService() {
        boolean granted = isAccessGranted();

        if (granted) {
            if (!BaseUtils.getInstance().isMyServiceRunning(LockAppsService.class, this)) {
                // start service here
                Intent serviceIntent = new Intent(this, LockAppsService.class);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    startForegroundService(serviceIntent);
                } else {
                    startService(serviceIntent);
                }
            }
        }
    }


    /**
     * Shown only when SharedPref says so; it cannot be cancelled.
     */
    public void showImportantTipsDialog() {
        if (SharedPref.showImportantTips()) {
            ImportantTipsDialog importantTips = ImportantTipsDialog.newInstance(R.layout.dialog_important_tips, this);
            importantTips.setCancelable(false);
            importantTips.show(this.getSupportFragmentManager(), "dialogWarning");
        }
    }

    /**
     * Shown while the stored consent value is 0 and there is no current purchase.
     */
    public void showUserConsern() {
        if (SharedPref.getUserConsent() == 0 && CurrentPurchase.current_purchase == null) {

            UserConsentDialog consentDialog = UserConsentDialog.newInstance(R.layout.dialog_user_concern, this);
            consentDialog.setCancelable(false);
            consentDialog.show(this.getSupportFragmentManager(), "userConsentDialog");
        }

    }
}
