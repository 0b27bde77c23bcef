/*
 * Runs a prize-wheel screen: the player holds a button to charge a power bar, releases to spin the
 * wheel by an amount derived from the charge, and the slice under the stop angle awards coins
 * through dialogs. Coins, remaining spins, player level and a seven-day check-in streak are stored
 * through GameWheelSelection, which the activity reads on create and start and writes after each
 * spin, claim or reward. A background thread charges the bar and a Timer samples the wheel angle;
 * both pass values to Handlers created on the main thread, which update the progress bar, the
 * ticking pointer and coin credits. The flags gameAvailable and isGame gate spins and back
 * navigation between press, release and the end of the rotation animation. Rewarded and
 * interstitial ads from the ad manager add doubled wins, bonus coins and screen transitions.
 */
package com.torreza.vault.weel;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.torreza.vault.R;
import com.torreza.vault.app.MainApp;
import com.torreza.vault.base.Base_Activity;
import com.torreza.vault.block_puzzle.SessionTimeTrack;
import com.torreza.vault.database.GameWheelSelection;
import com.torreza.vault.dialog.CheckDayDialog;
import com.torreza.vault.dialog.CheckSuccessDayDialog;
import com.torreza.vault.dialog.NoSpinsDialog;
import com.torreza.vault.dialog.WinCoinsDialog;
import com.torreza.vault.dialog.WinSurpriseDialog;
import com.torreza.vault.dialog.WinSurpriseOpenDialog;
import com.torreza.vault.eventbus.Events;
import com.torreza.vault.model.Game_Wheel_Model;
import com.torreza.vault.realBrowser.NetworkState;
import com.torreza.vault.utils.AdManagerIronSource;
import com.torreza.vault.utils.AnimationUtils;
import com.torreza.vault.utils.Firebase_Event_Constants;
import com.torreza.vault.utils.SharedPref;
import com.torreza.vault.utils.TimeLookup;
import com.torreza.vault.utils.TimeUtils;
import com.torreza.vault.weel.shop.ShopActivity;
import com.torreza.vault.weel.util.MyRotateAnimation;
import com.instacart.library.truetime.TrueTime;

import java.io.IOException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The activity listens to its own rotation animation so onAnimationEnd can settle the prize, and
 * implements the rewarded-ad callback interface, whose onRewarded stays empty because each reward
 * is applied by the Runnable passed to showRewarded.
 */
public class GameActivity extends Base_Activity implements Animation.AnimationListener, AdManagerIronSource.AdManagerRewarded {

    private static final float D_TO_R = (float) (Math.PI / 180);
    Handler mHandler = new Handler();
    private ImageView pointerImageView, imageDoubleCoins, imageShop, img_day_1, img_day_2, img_day_3, img_day_4, img_day_5, img_day_6, img_day_7;
    private ImageView img_day_checked_1, img_day_checked_2, img_day_checked_3, img_day_checked_4, img_day_checked_5, img_day_checked_6, img_day_checked_7, imagePointer, imageRays;
    /**
     * Base rotation in degrees before the random stop offset, set to 60 times the charge level
     * when a spin starts; a charge of 20 gives 1200, more than three full turns.
     */
    private float mSpinRevolutions;
    /**
     * True from startSpinner until onAnimationEnd; onBackPressed does nothing while it is set, so
     * the player cannot leave mid-spin.
     */
    private boolean isGame;
    /**
     * Slice chosen for the current spin, computed before the animation starts and read in
     * onAnimationEnd to look up the prize.
     */
    private int prizeIndex;
    private TimerTask timerTask;
    private Handler animateHandler;
    private Timer timer;
    /**
     * Previous sampled angle within a 45-degree slice; a new sample smaller than this means the
     * pointer crossed a slice edge.
     */
    private float lastRotation;
    /**
     * Handed to the prize and check-in dialogs; a message posted here credits msg.arg1 coins
     * through addCoins on the main thread.
     */
    private Handler dialogDismissHandler;
    private TextView coinsCountAnim, spin_chance, x2, coinsCount, day_1_tv, day_2_tv, day_3_tv, day_4_tv, day_5_tv, day_6_tv, day_7_tv;
    private ImageView powerButton;
    /**
     * Set after a rewarded ad from the double-coins button; onAnimationEnd doubles the next win
     * and clears it, and the polling task shows the x2 badge while it is set.
     */
    public boolean x2Coins = false;
    /**
     * Charge level written by the charging thread and read by startSpinner on release; it climbs
     * by 2 from 0 and wraps to 1 on reaching 100, so after the first wrap it cycles through odd
     * values 1 to 99.
     */
    private int count = 0;
    private Handler handler;
    private ProgressBar progressBar;
    /**
     * Keeps the charging thread looping; set on finger down and cleared on finger up.
     */
    private boolean flag;
    private SessionTimeTrack sessionTimeTrack;
    private SoundPool sp;
    private int soundId3, soundId2, soundId4;
    WinCoinsDialog winCoinsDialog;
    public AdManagerIronSource adManagerIronSource;
    WinSurpriseOpenDialog winSurpriseOpenDialog;
    /**
     * Cached copies of the stored totals, refreshed by getCoins and getSpinChanses; addCoins
     * starts its counter animation from coins, and onAnimationEnd stores spins minus one.
     */
    int coins, spins;
    /**
     * Check-in reward per streak position, indexed by the number of days already claimed, so
     * claiming the third tile (index 2) pays 80.
     */
    public int[] coinsArray = new int[]{20, 50, 80, 120, 150, 180, 200};
    /**
     * Eight slots, which makes each slice 45 degrees in getPrizeIndex; a slot left null because
     * the resource array is shorter yields no prize when the wheel stops on it.
     */
    private Integer[] prize_value = new Integer[8];
    /**
     * Spins are allowed only while this is true; it is cleared on finger up and restored when the
     * rotation ends or a new intent arrives, so presses during a spin neither charge the bar nor
     * start another spin.
     */
    private boolean gameAvailable = true;
    private final String TAG = GameActivity.class.getCanonicalName();
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // setContent must run first because addGameParams and the day-strip updates it
            // triggers read the views bound there; any exception during setup is only logged, so
            // the screen can open partly initialised.
            setContent();
            addGameParams();
            AdManagerIronSource.getInstance(this).tryToLoadAd();
            // addGameParams also starts a new TimeLookup whenever it throws, so the lookup may run
            // more than once.
            new TimeLookup().execute();
        } catch (Exception e) {
            Log.d("SetContent exeption: ", e.toString());
        }
        context = this;
    }

    /**
     * Binds views and builds three main-thread Handlers that receive values from other threads:
     * charge from the charging thread, angle samples from the spin timer and coin credits from
     * dialogs. The prize table is filled before sounds and initData run.
     */
    public void setContent(){
        setContentView(R.layout.activity_game);
        sessionTimeTrack = new SessionTimeTrack();

        imagePointer = findViewById(R.id.imagePointer);
        imageRays = findViewById(R.id.imageRays);
        imageDoubleCoins = findViewById(R.id.imageDoubleCoins);
        imageShop = findViewById(R.id.imageShop);
        coinsCountAnim = findViewById(R.id.coinsCountAnim);
        spin_chance = findViewById(R.id.spin_chance);
        x2 = findViewById(R.id.x2);
        coinsCount = findViewById(R.id.coinsCount);
        TextView ads_coins_qureka = findViewById(R.id.ads_coins_qureka);
        progressBar = findViewById(R.id.powerBar);

        img_day_1 = findViewById(R.id.img_day_1);
        img_day_2 = findViewById(R.id.img_day_2);
        img_day_3 = findViewById(R.id.img_day_3);
        img_day_4 = findViewById(R.id.img_day_4);
        img_day_5 = findViewById(R.id.img_day_5);
        img_day_6 = findViewById(R.id.img_day_6);
        img_day_7 = findViewById(R.id.img_day_7);
        img_day_checked_1 = findViewById(R.id.img_day_checked);
        img_day_checked_2 = findViewById(R.id.img_day_checked_2);
        img_day_checked_3 = findViewById(R.id.img_day_checked_3);
        img_day_checked_4 = findViewById(R.id.img_day_checked_4);
        img_day_checked_5 = findViewById(R.id.img_day_checked_5);
        img_day_checked_6 = findViewById(R.id.img_day_checked_6);
        img_day_checked_7 = findViewById(R.id.img_day_checked_7);
        day_1_tv = findViewById(R.id.day_1_tv);
        day_2_tv = findViewById(R.id.day_2_tv);
        day_3_tv = findViewById(R.id.day_3_tv);
        day_4_tv = findViewById(R.id.day_4_tv);
        day_5_tv = findViewById(R.id.day_5_tv);
        day_6_tv = findViewById(R.id.day_6_tv);
        day_7_tv = findViewById(R.id.day_7_tv);

        progressBar.setMax(100);
        progressBar.setProgress(0);
        progressBar.setProgressDrawable(ContextCompat.getDrawable(this, R.drawable.progress));
        powerButton = findViewById(R.id.powerButton);
        ImageView back = findViewById(R.id.backBtn);
        powerButton.setOnTouchListener(new PowerTouchListener());
        pointerImageView = findViewById(R.id.imageWheel);
        adManagerIronSource = AdManagerIronSource.getInstance(this);

        // Created on the main thread without an explicit Looper, so handleMessage runs there and
        // may touch the progress bar even though the charging thread sends the messages.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                progressBar.setProgress(msg.arg1);
                return false;
            }
        });

        ads_coins_qureka.setText("+200");

        dialogDismissHandler =
                new Handler(new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message msg) {

                        addCoins(msg.arg1);
                        return false;
                    }
                });

        animateHandler =
                new Handler(new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message msg) {

                        // Folds the absolute angle into its position inside a 45-degree slice:
                        // 1300 degrees gives 40, and a following sample of 1310 gives 5.
                        float rotation = msg.arg1 % 45;

                        // A smaller remainder than last time means a slice edge was passed since
                        // the previous 50 ms sample, so a tick plays and the pointer tilts back 10
                        // degrees; otherwise the pointer is set upright again.
                        if (lastRotation > rotation) {
                            if (sp != null && SharedPref.getSoundGame()) {
                                sp.play(soundId3, 1, 1, 0, 0, 1);
                            }

                            imagePointer.setRotation(-10f);
                        } else {
                            imagePointer.setRotation(0f);
                        }

                        lastRotation = rotation;
                        return false;
                    }
                });

        load_Prize_Values();
        initSound();
        initData();
    }

    /**
     * Shows a floating "+value" label, then after one second animates the counter from the cached
     * coins to coins + value over 1.5 s, stores the new total, redraws the day strip and shows an
     * interstitial. The sum uses the coins field as it stands when the delayed task runs, and
     * updateCoins refreshes that field through getCoins; for example coins 300 and value 80
     * animate 300 to 380 and store 380.
     */
    public void addCoins(int value) {

        coinsCountAnim.setVisibility(View.VISIBLE);
        coinsCountAnim.setText("+" + value);
        AnimationUtils.getInstance().slideUp(coinsCountAnim);
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                coinsCountAnim.setVisibility(View.INVISIBLE);
                AnimationUtils.getInstance().animateTextView(coins, coins + value, coinsCount, 1500, "");
                AnimationUtils.getInstance().scaleSomeTimesAnim(coinsCount, 1.2f);
                updateCoins(coins + value);

                // Re-reading the streak here makes the tiles reflect a claim stored before this
                // credit arrived.
                Cursor cursor = GameWheelSelection.getInstance().getValueByName(GameWheelSelection.getInstance().DAYS_CHECKED);
                int days_checked = GameWheelSelection.getInstance().getGameValue(cursor);
                animateDayToCheck(days_checked);

                // The empty Runnable means nothing further happens when the interstitial closes.
                AdManagerIronSource.getInstance(GameActivity.this).showInterstitial(new Runnable() {
                    @Override
                    public void run() {

                    }
                },"win_coins_dialog", "win_coins_dialog");

            }
        }, 1000);
    }

    /**
     * Copies the integer array resource into the eight-slot table; more than eight entries throw
     * ArrayIndexOutOfBoundsException, fewer leave trailing nulls.
     */
    private void load_Prize_Values() {

        int[] temp = getResources().getIntArray(R.array.game_gift_value);
        for (int i = 0; i < temp.length; i++) {
            prize_value[i] = temp[i];
        }
    }

    /**
     * Init sounds for effects of the game.
     */
    @SuppressWarnings("deprecation")
    private void initSound() {
        // SoundPool.Builder needs API 21; older devices use the deprecated constructor covered by
        // the SuppressWarnings. Both allow ten streams.
        if (Build.VERSION.SDK_INT >= 21) {
            SoundPool.Builder builder = new SoundPool.Builder();
            builder.setMaxStreams(10);
            this.sp = builder.build();
        } else {
            this.sp = new SoundPool(10, AudioManager.STREAM_MUSIC, 1);
        }
        // Each descriptor is closed right after its load; if an asset cannot be opened the
        // IOException skips the remaining loads and their ids stay 0.
        try {
            AssetManager assetManager = this.getAssets();
            AssetFileDescriptor afd;
            //The sound for surprise chest is open
            afd = assetManager.openFd(this.getString(R.string.loser_sound));
            soundId2 = sp.load(afd, 1);
            afd.close();
            //The sound for tick on the edge of the section
            afd = assetManager.openFd(this.getString(R.string.tick_sound));
            soundId3 = sp.load(afd, 1);
            afd.close();
            //The sound for winning
            afd = assetManager.openFd(this.getString(R.string.winning_sound));
            soundId4 = sp.load(afd, 1);
            afd.close();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Init data for the prizes.
     */
    private void initData() {
        // toArray writes into the passed array when it is large enough, so this returns the same
        // eight-slot array with its contents unchanged before initWheel runs.
        List<Integer> asList = Arrays.asList(prize_value);
        prize_value = asList.toArray(prize_value);

        initWheel();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Re-enables spinning when the activity is brought back with a new intent, in case
        // gameAvailable was left false.
        gameAvailable = true;
    }

    /**
     * start rotating animation for a pointer arrow.
     * Timer and TimerTask are used for check current position of the pointer.
     * If pointer is between the two sections - ticking sound and little inclination of the pointer are proceed.
     */
    private void startSpinner() {
        isGame = true;
        initWheel();

        // Rotation and duration scale with the charge: count 20 gives 1200 degrees over 7200 ms;
        // from count 30 the factor drops from 6 to 4, so count 30 gives 1800 degrees also over
        // 7200 ms and count 50 gives 3000 degrees over 12000 ms.
        mSpinRevolutions = 60 * count;
        long duration = (long) (mSpinRevolutions * 6);
        if (count >= 30) {
            duration = (long) (mSpinRevolutions * 4);
        }
        // getPrizeIndex also sets the field all, used below as the animation's end angle, so it
        // must run before the animation is built; when the first draw lands on index 7 a second
        // draw replaces both index and angle, and its result stands whatever it is.
        prizeIndex = getPrizeIndex();
        if (prizeIndex == 7) {
            prizeIndex = getPrizeIndex();
        }

        //setup the animation
        final MyRotateAnimation rotateAnim = new MyRotateAnimation(0, all,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);

        // The decelerating interpolator slows the wheel to a stop, and fillAfter keeps it at the
        // final angle so the winning slice stays under the pointer.
        rotateAnim.setInterpolator(new DecelerateInterpolator());
        rotateAnim.setRepeatCount(0);
        rotateAnim.setDuration(duration);
        rotateAnim.setAnimationListener(this);
        rotateAnim.setFillAfter(true);

        //start the animation
        pointerImageView.startAnimation(rotateAnim);

        // A Timer thread samples the animation's current angle every 50 ms and forwards it to
        // animateHandler, since views may only be changed on the main thread; onAnimationEnd
        // cancels this timer.
        timerTask = new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.arg1 = (int) rotateAnim.getDegrees();
                animateHandler.sendMessage(message);
            }
        };
        timer = new Timer();
        timer.scheduleAtFixedRate(timerTask, 0, 50);
    }

    /**
     * Picks a random stop angle and finds the prize under it.
     *
     * @return index of current prize
     */
    public int getPrizeIndex() {
        final int randomDegrees = (int) Math.floor(Math.random() * 360);
        final int prizeLength = prize_value.length;

        int sliceSize = 360 / prizeLength;

        all = mSpinRevolutions + randomDegrees;

        return (int) ((all / sliceSize) % prizeLength);
    }

    /**
     * Final rotation angle in degrees for the current spin, written by getPrizeIndex and read as
     * the animation's end angle.
     */
    float all = 0;

    /**
     * Handler for animation's end
     */
    @Override
    public void onAnimationEnd(Animation animation) {
        try {
            Firebase_Event_Constants.getInstance().log_WheelPlay_Count_Event ();
            // Stopping the sampling timer first prevents later tick messages from tilting the
            // pointer after it is reset.
            timerTask.cancel();
            timer.cancel();
            timer.purge();


            imagePointer.setRotation(0f);
            gameAvailable = true;

            if (prize_value[prizeIndex] != null) {
                if (sp != null && SharedPref.getSoundGame()) {
                    sp.play(soundId4, 1, 1, 0, 0, 1);
                }

                int value = prize_value[prizeIndex];

                // Doubling happens before the dialog is chosen, so both the surprise dialog and
                // the coin dialog receive the doubled amount.
                if (x2Coins) {
                    value *= 2;
                }
                // Slot 5 opens the surprise dialog; every other non-null slot shows the coin
                // dialog, which gets dialogDismissHandler to credit the coins.
                if (prizeIndex == 5) {
                    WinSurpriseDialog winDialog = WinSurpriseDialog.newInstance(R.layout.dialog_win_superprize, value, this);
                    winDialog.setCancelable(false);
                    winDialog.show(getSupportFragmentManager(), "dialogWarning");
                } else {
                    winCoinsDialog = WinCoinsDialog.newInstance(R.layout.dialog_win_coins, value, this, dialogDismissHandler);
                    winCoinsDialog.setCancelable(false);
                    winCoinsDialog.show(getSupportFragmentManager(), "dialogWarning");

                }

                x2Coins = false;
            }

            // The spin is charged only after it finishes; updateSpinChanses drops negative values,
            // so a cached zero never stores below zero.
            updateSpinChanses(spins - 1);

            // Clearing isGame lets onBackPressed leave the screen again.
            isGame = false;
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }

    }

    /**
     * Handler for animation's repeat
     */
    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    /**
     * Releasing the pool and nulling the field makes every sound call skip, since each checks sp
     * != null first; session time is recorded before the superclass teardown.
     */
    @Override
    public void onDestroy() {
        if (this.sp != null) {
            this.sp.release();
            this.sp = null;
        }

        if (this.sessionTimeTrack != null) {
            this.sessionTimeTrack.trackSessionTime(this, "WHEEL_SESSION_TIME");
        }
        this.sessionTimeTrack = null;

        super.onDestroy();
    }

    @Override
    public void onStop() {
        // Unregistering pairs with the registration in onStart, so reward events arrive only while
        // the screen is visible; removing runnable stops the five-second polling started by
        // checkDoubleCoinsButton.
        super.onStop();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        mHandler.removeCallbacks(runnable);
    }


    /**
     * Latest polling task posted by checkDoubleCoinsButton, kept so onStop can remove it from
     * mHandler.
     */
    Runnable runnable;


    @Override
    protected void onResume() {
        super.onResume();

    }

    private void initWheel() {
    }

    @Override
    protected void onPause() {
        Log.e("tag", "onPause");
        super.onPause();
    }

    @Override
    public boolean onKeyDown(
            int keyCode,
            KeyEvent event) {
        // Back is consumed and routed through an interstitial; onBackPressed runs from its
        // callback and is itself ignored while a spin is in progress.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AdManagerIronSource.getInstance(GameActivity.this).showInterstitial(new Runnable() {
                @Override
                public void run() {
                    try {
                        onBackPressed();
                    }catch (Exception e){
                        Log.d(TAG, e.toString());
                    }
                }
            },"game_act", "game_act");

            return true;
        } else
            return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {


        if (!isGame) {
            super.onBackPressed();
            AdManagerIronSource.getInstance(this).onDestroy();
        }
    }

    /**
     * Reads today's remaining spins into the cached field and the label; at zero the pulsing
     * animation on the power button is stopped.
     */
    public void getSpinChanses() {

        Cursor cursor = GameWheelSelection.getInstance().getValueByName(GameWheelSelection.getInstance().SPINS_FOR_TODAY);
        spins = GameWheelSelection.getInstance().getGameValue(cursor);

        if (spins == 0) {
            powerButton.clearAnimation();
        }
        spin_chance.setText(getString(R.string.spin_chance_value, spins));
    }

    /**
     * Values of -1 or below are dropped; otherwise the value is stored and the cache and label are
     * refreshed from storage.
     */
    public void updateSpinChanses(int value) {
        if (value > -1) {
            GameWheelSelection.getInstance().updateSpins(value);
            getSpinChanses();
        }
    }

    public void getCoins() {
        Cursor cursor = GameWheelSelection.getInstance().getValueByName(GameWheelSelection.getInstance().TOTAL_COINS);
        coins = GameWheelSelection.getInstance().getGameValue(cursor);
        coinsCount.setText(String.valueOf(coins));
    }

    /**
     * Stores the new total, then raises the stored level when the total falls inside one of the
     * bands; each band sets a fixed level and only if the current level is lower, so levels never
     * go down here. Example: a total of 750 at level 1 sets level 2 and logs a win event for 500,
     * while a later total of 900 changes nothing. getCoins then refreshes the cache and label.
     */
    public void updateCoins(int value) {

        GameWheelSelection.getInstance().updateCoins(value);

        Cursor cursor = GameWheelSelection.getInstance().getValueByName(GameWheelSelection.getInstance().GAME_LEVEL);
        int game_level = GameWheelSelection.getInstance().getGameValue(cursor);

        if (value > 500 && value < 1000) {
            if (game_level < 2) {
                GameWheelSelection.getInstance().AddGameValue(GameWheelSelection.getInstance().GAME_LEVEL, 2, TimeUtils.formatTimestamp(Calendar.getInstance().getTimeInMillis(), TimeUtils.time_format));
                Firebase_Event_Constants.getInstance().log_Win_Coins_Event(500);
            }
        } else if (value > 1000 && value < 2000) {
            if (game_level < 3) {
                GameWheelSelection.getInstance().AddGameValue(GameWheelSelection.getInstance().GAME_LEVEL, 3, TimeUtils.formatTimestamp(Calendar.getInstance().getTimeInMillis(), TimeUtils.time_format));
                Firebase_Event_Constants.getInstance().log_Win_Coins_Event(1000);
            }
        } else if (value > 2000 && value < 5000) {
            if (game_level < 4) {
                GameWheelSelection.getInstance().AddGameValue(GameWheelSelection.getInstance().GAME_LEVEL, 4, TimeUtils.formatTimestamp(Calendar.getInstance().getTimeInMillis(), TimeUtils.time_format));
                Firebase_Event_Constants.getInstance().log_Win_Coins_Event(2000);
            }
        } else if (value > 5000 && value < 10000) {
            if (game_level < 5) {
                GameWheelSelection.getInstance().AddGameValue(GameWheelSelection.getInstance().GAME_LEVEL, 5, TimeUtils.formatTimestamp(Calendar.getInstance().getTimeInMillis(), TimeUtils.time_format));
                Firebase_Event_Constants.getInstance().log_Win_Coins_Event(5000);
            }
        } else if (value > 10000 && value < 20000) {
            if (game_level < 6) {
                GameWheelSelection.getInstance().AddGameValue(GameWheelSelection.getInstance().GAME_LEVEL, 6, TimeUtils.formatTimestamp(Calendar.getInstance().getTimeInMillis(), TimeUtils.time_format));
                Firebase_Event_Constants.getInstance().log_Win_Coins_Event(10000);
            }
        } else if (value > 20000 && value < 30000) {
            if (game_level < 7) {
                GameWheelSelection.getInstance().AddGameValue(GameWheelSelection.getInstance().GAME_LEVEL, 7, TimeUtils.formatTimestamp(Calendar.getInstance().getTimeInMillis(), TimeUtils.time_format));
                Firebase_Event_Constants.getInstance().log_Win_Coins_Event(20000);
            }
        } else if (value > 30000 && value < 50000) {
            if (game_level < 8) {
                GameWheelSelection.getInstance().AddGameValue(GameWheelSelection.getInstance().GAME_LEVEL, 8, TimeUtils.formatTimestamp(Calendar.getInstance().getTimeInMillis(), TimeUtils.time_format));
                Firebase_Event_Constants.getInstance().log_Win_Coins_Event(30000);
            }
        } else if (value > 50000 && value < 100000) {
            if (game_level < 9) {
                GameWheelSelection.getInstance().AddGameValue(GameWheelSelection.getInstance().GAME_LEVEL, 9, TimeUtils.formatTimestamp(Calendar.getInstance().getTimeInMillis(), TimeUtils.time_format));
                Firebase_Event_Constants.getInstance().log_Win_Coins_Event(50000);
            }
        }else if (value > 100000 && value < 200000) {
            if (game_level < 10) {
                GameWheelSelection.getInstance().AddGameValue(GameWheelSelection.getInstance().GAME_LEVEL, 10, TimeUtils.formatTimestamp(Calendar.getInstance().getTimeInMillis(), TimeUtils.time_format));
                Firebase_Event_Constants.getInstance().log_Win_Coins_Event(100000);
            }
        }


        getCoins();
    }

    /**
     * Posts to the UI thread because callers include ad and event callbacks. The amount is a
     * random integer from 50 to 250 inclusive, nextInt(201) plus 50, replaced by 100 or 200 when a
     * flag is set; with both flags set 200 wins because it is applied last.
     */
    public void showWinSurprizeOpenDialog(boolean hounderdCoins, boolean twohounderdCoins) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    onResume();
                    Random rand = new Random();
                    int superprize = rand.nextInt((250 - 50) + 1) + 50;
                    if (hounderdCoins) {
                        superprize = 100;
                    }
                    if (twohounderdCoins) {
                        superprize = 200;
                    }

                    // A new dialog for each prize, so it shows the amount addCoins below credits.
                    winSurpriseOpenDialog = WinSurpriseOpenDialog.newInstance(R.layout.dialog_win_superprize_open, superprize, GameActivity.this, dialogDismissHandler);
                    winSurpriseOpenDialog.setCancelable(true);
                    if (!winSurpriseOpenDialog.isVisible()) {
                        winSurpriseOpenDialog.show(getSupportFragmentManager(), "dialogWarning");

                        if (sp != null && SharedPref.getSoundGame()) {
                            sp.play(soundId2, 1, 1, 0, 0, 1);
                        }
                    }

                    addCoins(superprize);
                } catch (Exception e) {
                    Log.d(TAG, e.toString());
                }

            }
        });

    }

    /**
     * Brings stored state up to today when the screen is created. If a spins row exists, a date
     * other than today refills spins to 10, stamped with TrueTime's clock; otherwise first-run
     * rows are seeded with 10 spins, a zero coin total when none exists, and level 1. Both
     * branches then apply the same streak rule.
     */
    public void addGameParams() {
        try {
            Cursor spinCursor = GameWheelSelection.getInstance().getValueByName(GameWheelSelection.getInstance().SPINS_FOR_TODAY);
            if (spinCursor.getCount() > 0) {
                Game_Wheel_Model game_wheel_model = new Game_Wheel_Model(spinCursor);
                Date dateOfDb = TimeUtils.stringToDate(game_wheel_model.game_wheel_date, TimeUtils.time_format);
                if (!TimeUtils.isDateToday(dateOfDb.getTime())) {
                    GameWheelSelection.getInstance().AddGameValue(GameWheelSelection.getInstance().SPINS_FOR_TODAY, 10, TimeUtils.formatTimestamp(TrueTime.now().getTime(), TimeUtils.time_format));
                }

                // Streak rule: a last claim dated yesterday offers the next tile through checkDay,
                // one older than yesterday restarts the streak through setupDaysChecked, one made
                // today only redraws the strip, and no row at all starts at day 0.
                Cursor cursor = GameWheelSelection.getInstance().getValueByName(GameWheelSelection.getInstance().DAYS_CHECKED);
                if (cursor.getCount() > 0) {
                    Date day_checked_date_in_db = TimeUtils.stringToDate(GameWheelSelection.getInstance().getGameDate(cursor), TimeUtils.time_format);
                    if (TimeUtils.isYesterday(day_checked_date_in_db.getTime())) {
                        checkDay(GameWheelSelection.getInstance().getGameValue(cursor));
                    } else {
                        if (!TimeUtils.isDateToday(day_checked_date_in_db.getTime())) {
                            setupDaysChecked();
                        } else {
                            animateDayToCheck(GameWheelSelection.getInstance().getGameValue(cursor));
                        }
                    }
                } else {
                    checkDay(0);
                }
            } else {
                GameWheelSelection.getInstance().AddGameValue(GameWheelSelection.getInstance().SPINS_FOR_TODAY, 10, TimeUtils.formatTimestamp(TrueTime.now().getTime(), TimeUtils.time_format));

                Cursor coinsCur = GameWheelSelection.getInstance().getValueByName(GameWheelSelection.getInstance().TOTAL_COINS);
                if (coinsCur != null && coinsCur.getCount() == 0) {
                    GameWheelSelection.getInstance().AddGameValue(GameWheelSelection.getInstance().TOTAL_COINS, 0, TimeUtils.formatTimestamp(TrueTime.now().getTime(), TimeUtils.time_format));
                }
                GameWheelSelection.getInstance().AddGameValue(GameWheelSelection.getInstance().GAME_LEVEL, 1, TimeUtils.formatTimestamp(TrueTime.now().getTime(), TimeUtils.time_format));

                Cursor cursor = GameWheelSelection.getInstance().getValueByName(GameWheelSelection.getInstance().DAYS_CHECKED);
                if (cursor.getCount() > 0) {
                    Date day_checked_date_in_db = TimeUtils.stringToDate(GameWheelSelection.getInstance().getGameDate(cursor), TimeUtils.time_format);
                    if (TimeUtils.isYesterday(day_checked_date_in_db.getTime())) {
                        checkDay(GameWheelSelection.getInstance().getGameValue(cursor));
                    } else {
                        if (!TimeUtils.isDateToday(day_checked_date_in_db.getTime())) {
                            setupDaysChecked();
                        } else {
                            animateDayToCheck(GameWheelSelection.getInstance().getGameValue(cursor));
                        }
                    }
                } else {
                    checkDay(0);
                }
            }
        } catch (Exception e) {
            // TrueTime.now() throws when TrueTime has not been initialised, so a failure here
            // starts another TimeLookup and logs; the stored state stays as far as the method got.
            new TimeLookup().execute();
            Log.d(TAG, e.toString());
        }
    }

    /**
     * Resets the streak to 0 dated yesterday by TrueTime's clock, so the stored claim appears to
     * be from the previous day and the first tile is claimable today, then offers day 0 through
     * checkDay.
     */
    public void setupDaysChecked() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(TrueTime.now());
        calendar.add(Calendar.DATE, -1);
        Date date = calendar.getTime();
        GameWheelSelection.getInstance().AddGameValue(GameWheelSelection.getInstance().DAYS_CHECKED, 0, TimeUtils.formatTimestamp(date.getTime(), TimeUtils.time_format));
        checkDay(0);
    }

    /**
     * A full streak of 7 restarts the cycle through setupDaysChecked, which calls back here with
     * 0; any other value shows the check-in dialog for that day and redraws the strip.
     */
    public void checkDay(int day) {
        if (day == 7) {
            setupDaysChecked();
        } else {
            CheckDayDialog winDialog = CheckDayDialog.newInstance(R.layout.dialog_check_day, day, this, dialogDismissHandler);
            winDialog.setCancelable(false);
            winDialog.show(getSupportFragmentManager(), "dialogWarning");
            animateDayToCheck(day);
        }
    }

    /**
     * Marks the claimed tiles and pulses the next one. Example: day 3 swaps tiles 1 to 3 to the
     * checked image, hides their labels, shows their check marks, stops their animation and passes
     * tile 4 to animate. Day 0 only pulses tile 1, day 7 marks all seven with no pulse, and other
     * values change nothing. Whether the next tile pulses depends on the stored claim date read
     * here.
     */
    public void animateDayToCheck(int day) {
        Cursor cursor = GameWheelSelection.getInstance().getValueByName(GameWheelSelection.getInstance().DAYS_CHECKED);
        Date date = TimeUtils.stringToDate(GameWheelSelection.getInstance().getGameDate(cursor), TimeUtils.time_format);
        switch (day) {
            case 0:
                animate(date, img_day_1);
                break;
            case 1:
                img_day_1.setImageResource(R.drawable.day_checked);
                day_1_tv.setVisibility(View.GONE);
                img_day_checked_1.setVisibility(View.VISIBLE);
                img_day_1.clearAnimation();
                animate(date, img_day_2);
                break;
            case 2:
                img_day_1.setImageResource(R.drawable.day_checked);
                img_day_2.setImageResource(R.drawable.day_checked);
                day_1_tv.setVisibility(View.GONE);
                img_day_checked_1.setVisibility(View.VISIBLE);
                day_2_tv.setVisibility(View.GONE);
                img_day_checked_2.setVisibility(View.VISIBLE);
                img_day_1.clearAnimation();
                img_day_2.clearAnimation();
                animate(date, img_day_3);
                break;
            case 3:
                img_day_1.setImageResource(R.drawable.day_checked);
                img_day_2.setImageResource(R.drawable.day_checked);
                img_day_3.setImageResource(R.drawable.day_checked);
                day_1_tv.setVisibility(View.GONE);
                img_day_checked_1.setVisibility(View.VISIBLE);
                day_2_tv.setVisibility(View.GONE);
                img_day_checked_2.setVisibility(View.VISIBLE);
                day_3_tv.setVisibility(View.GONE);
                img_day_checked_3.setVisibility(View.VISIBLE);
                img_day_1.clearAnimation();
                img_day_2.clearAnimation();
                img_day_3.clearAnimation();
                animate(date, img_day_4);
                break;
            case 4:
                img_day_1.setImageResource(R.drawable.day_checked);
                img_day_2.setImageResource(R.drawable.day_checked);
                img_day_3.setImageResource(R.drawable.day_checked);
                img_day_4.setImageResource(R.drawable.day_checked);
                day_1_tv.setVisibility(View.GONE);
                img_day_checked_1.setVisibility(View.VISIBLE);
                day_2_tv.setVisibility(View.GONE);
                img_day_checked_2.setVisibility(View.VISIBLE);
                day_3_tv.setVisibility(View.GONE);
                img_day_checked_3.setVisibility(View.VISIBLE);
                day_4_tv.setVisibility(View.GONE);
                img_day_checked_4.setVisibility(View.VISIBLE);
                img_day_1.clearAnimation();
                img_day_2.clearAnimation();
                img_day_3.clearAnimation();
                img_day_4.clearAnimation();
                animate(date, img_day_5);
                break;
            case 5:
                img_day_1.setImageResource(R.drawable.day_checked);
                img_day_2.setImageResource(R.drawable.day_checked);
                img_day_3.setImageResource(R.drawable.day_checked);
                img_day_4.setImageResource(R.drawable.day_checked);
                img_day_5.setImageResource(R.drawable.day_checked);
                day_1_tv.setVisibility(View.GONE);
                img_day_checked_1.setVisibility(View.VISIBLE);
                day_2_tv.setVisibility(View.GONE);
                img_day_checked_2.setVisibility(View.VISIBLE);
                day_3_tv.setVisibility(View.GONE);
                img_day_checked_3.setVisibility(View.VISIBLE);
                day_4_tv.setVisibility(View.GONE);
                img_day_checked_4.setVisibility(View.VISIBLE);
                day_5_tv.setVisibility(View.GONE);
                img_day_checked_5.setVisibility(View.VISIBLE);
                img_day_1.clearAnimation();
                img_day_2.clearAnimation();
                img_day_3.clearAnimation();
                img_day_4.clearAnimation();
                img_day_5.clearAnimation();
                animate(date, img_day_6);
                break;
            case 6:
                img_day_1.setImageResource(R.drawable.day_checked);
                img_day_2.setImageResource(R.drawable.day_checked);
                img_day_3.setImageResource(R.drawable.day_checked);
                img_day_4.setImageResource(R.drawable.day_checked);
                img_day_5.setImageResource(R.drawable.day_checked);
                img_day_6.setImageResource(R.drawable.day_checked);
                day_1_tv.setVisibility(View.GONE);
                img_day_checked_1.setVisibility(View.VISIBLE);
                day_2_tv.setVisibility(View.GONE);
                img_day_checked_2.setVisibility(View.VISIBLE);
                day_3_tv.setVisibility(View.GONE);
                img_day_checked_3.setVisibility(View.VISIBLE);
                day_4_tv.setVisibility(View.GONE);
                img_day_checked_4.setVisibility(View.VISIBLE);
                day_5_tv.setVisibility(View.GONE);
                img_day_checked_5.setVisibility(View.VISIBLE);
                day_6_tv.setVisibility(View.GONE);
                img_day_checked_6.setVisibility(View.VISIBLE);
                img_day_1.clearAnimation();
                img_day_2.clearAnimation();
                img_day_3.clearAnimation();
                img_day_4.clearAnimation();
                img_day_5.clearAnimation();
                img_day_6.clearAnimation();
                animate(date, img_day_7);
                break;
            case 7:
                img_day_1.setImageResource(R.drawable.day_checked);
                img_day_2.setImageResource(R.drawable.day_checked);
                img_day_3.setImageResource(R.drawable.day_checked);
                img_day_4.setImageResource(R.drawable.day_checked);
                img_day_5.setImageResource(R.drawable.day_checked);
                img_day_6.setImageResource(R.drawable.day_checked);
                img_day_7.setImageResource(R.drawable.day_checked);
                day_1_tv.setVisibility(View.GONE);
                img_day_checked_1.setVisibility(View.VISIBLE);
                day_2_tv.setVisibility(View.GONE);
                img_day_checked_2.setVisibility(View.VISIBLE);
                day_3_tv.setVisibility(View.GONE);
                img_day_checked_3.setVisibility(View.VISIBLE);
                day_4_tv.setVisibility(View.GONE);
                img_day_checked_4.setVisibility(View.VISIBLE);
                day_5_tv.setVisibility(View.GONE);
                img_day_checked_5.setVisibility(View.VISIBLE);
                day_6_tv.setVisibility(View.GONE);
                img_day_checked_6.setVisibility(View.VISIBLE);
                day_7_tv.setVisibility(View.GONE);
                img_day_checked_7.setVisibility(View.VISIBLE);
                img_day_1.clearAnimation();
                img_day_2.clearAnimation();
                img_day_3.clearAnimation();
                img_day_4.clearAnimation();
                img_day_5.clearAnimation();
                img_day_6.clearAnimation();
                img_day_7.clearAnimation();
                break;

        }
    }

    /**
     * A tile pulses only when the last claim was not made today, so after today's claim no tile
     * invites another; a null date leaves it still.
     */
    public void animate(Date date, ImageView img_day) {
        if (date != null) {
            if (!TimeUtils.isDateToday(date.getTime())) {
                AnimationUtils.getInstance().rotationAnim(img_day, 1.2f, 2000);
            }
        }
    }

    /**
     * A tile responds only when it is next in the streak: tile 1 needs a stored value of 0, and
     * tile n from 2 to 7 needs value n minus 1 plus a last claim not dated today. Clicks on other
     * tiles, or out of turn, do nothing.
     */
    public void checkDayOnclick(View v) {
        Cursor cursor = GameWheelSelection.getInstance().getValueByName(GameWheelSelection.getInstance().DAYS_CHECKED);
        int checked_day = GameWheelSelection.getInstance().getGameValue(cursor);
        Date date = TimeUtils.stringToDate(GameWheelSelection.getInstance().getGameDate(GameWheelSelection.getInstance().getValueByName(GameWheelSelection.getInstance().DAYS_CHECKED)), TimeUtils.time_format);

        switch (v.getId()) {
            case R.id.img_day_1:
                if (checked_day == 0) {
                    dayChecked(checked_day);
                }
                break;
            case R.id.img_day_2:
                if (checked_day == 1 && !TimeUtils.isDateToday(date.getTime())) {
                    dayChecked(checked_day);
                }
                break;
            case R.id.img_day_3:
                if (checked_day == 2 && !TimeUtils.isDateToday(date.getTime())) {
                    dayChecked(checked_day);
                }
                break;
            case R.id.img_day_4:
                if (checked_day == 3 && !TimeUtils.isDateToday(date.getTime())) {
                    dayChecked(checked_day);
                }
                break;
            case R.id.img_day_5:
                if (checked_day == 4 && !TimeUtils.isDateToday(date.getTime())) {
                    dayChecked(checked_day);
                }
                break;
            case R.id.img_day_6:
                if (checked_day == 5 && !TimeUtils.isDateToday(date.getTime())) {
                    dayChecked(checked_day);
                }
                break;
            case R.id.img_day_7:
                if (checked_day == 6 && !TimeUtils.isDateToday(date.getTime())) {
                    dayChecked(checked_day);
                }
                break;
        }
    }

    /**
     * Without a network connection the network dialog is shown and nothing is stored. Otherwise
     * the streak advances by one, stamped with TrueTime's current time, and the success dialog
     * gets the reward from coinsArray for the claimed position along with dialogDismissHandler to
     * credit it; checkDayOnclick passes only 0 to 6.
     */
    public void dayChecked(final int checked_day) {
        try {
            if (NetworkState.connectionAvailable(this)) {
                if (sp != null && SharedPref.getSoundGame()) {
                    sp.play(soundId4, 1, 1, 0, 0, 1);
                }
                Firebase_Event_Constants.getInstance().log_Checked_Days_Event(String.valueOf(checked_day));
                if (checked_day < 7) {
                    GameWheelSelection.getInstance().AddGameValue(GameWheelSelection.getInstance().DAYS_CHECKED, checked_day + 1, TimeUtils.formatTimestamp(TrueTime.now().getTime(), TimeUtils.time_format));
                } else {
                    GameWheelSelection.getInstance().AddGameValue(GameWheelSelection.getInstance().DAYS_CHECKED, 0, TimeUtils.formatTimestamp(TrueTime.now().getTime(), TimeUtils.time_format));
                }
                CheckSuccessDayDialog winDialog = CheckSuccessDayDialog.newInstance(R.layout.dialog_check_day_success, coinsArray[checked_day], this, dialogDismissHandler);
                winDialog.setCancelable(false);
                winDialog.show(getSupportFragmentManager(), "dialogWarning");
            } else {
                NetworkState.showNetworkDialog(this);
            }
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }

    /**
     * Called by EventBus on the main thread while registered between onStart and onStop; grants
     * the fixed 200-coin surprise.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showWinDialogAfterQureka(Events.ShowDialogAfterQureka event) {
        showWinSurprizeOpenDialog(false, true);
    }

    /**
     * Click handler shared by the screen's buttons, dispatched on the clicked view's id.
     */
    public void spinWheelOnclick(View v) {
        switch (v.getId()) {
            case R.id.backBtn:
                onBackPressed();
                break;
            case R.id.imageShop:
                if (NetworkState.connectionAvailable(this)) {
                    startActivity(new Intent(this, ShopActivity.class));
                } else {
                    NetworkState.showNetworkDialog(this);
                }
                break;
            // After a rewarded ad the reward Runnable waits one second, then arms x2Coins and
            // shows the badge; the doubling applies to the next completed spin only.
            case R.id.imageDoubleCoins:
                AdManagerIronSource.getInstance(GameActivity.this).showRewarded(new Runnable() {
                    @Override
                    public void run() {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Firebase_Event_Constants.getInstance().log_ShowAdd_Event("game_act_x2_coins", "game_act_x2_coins");
                                    x2Coins = true;
                                    x2.setVisibility(View.VISIBLE);
                                } catch (Exception e) {
                                    Log.d(TAG, e.toString());
                                }
                            }
                        }, 1000);
                    }
                }, true);
                break;
            case R.id.whatch_ads_constr:
                // Same rewarded flow, but the reward opens the 100-coin surprise dialog.
                AdManagerIronSource.getInstance(GameActivity.this).showRewarded(new Runnable() {
                    @Override
                    public void run() {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Firebase_Event_Constants
                                            .getInstance().log_ShowAdd_Event("game_act_100_coins", "game_act_100_coins");
                                    showWinSurprizeOpenDialog(true, false);
                                } catch (Exception e) {
                                    Log.d(TAG, e.toString());
                                }
                            }
                        }, 1000);
                    }
                }, true);
                break;


            case R.id.whatch_ads_constr_qureka:
                // Opens an external web page with ACTION_VIEW, sets the app-level flag on MainApp
                // and logs an analytics event; a failure, such as no app able to handle the
                // intent, is only logged.
                try {
                    final String appPackageName = "https://380.win.qureka.co/";
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appPackageName)));
                    MainApp.getInstance().setQureka(true);
                    Firebase_Event_Constants.getInstance().qureka_Firebase_Event();
                } catch (Exception e) {
                    Log.d(TAG, e.toString());
                }

                break;
        }
    }

    @Override
    public void onRewarded() {

    }

    @Override
    protected void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        banner_container = findViewById(R.id.banner_container);
        bannerView = findViewById(R.id.bannerView);
        AdManagerIronSource.getInstance(this).checkBanner(bannerView, this);

        getSpinChanses();
        getCoins();

        checkDoubleCoinsButton();

        coinsCountAnim.setVisibility(View.INVISIBLE);
        AnimationUtils.getInstance().rotationAnim(imageRays, 1.2f, 10000);

        if (spins > 0) {
            AnimationUtils.getInstance().scaleAnim(powerButton, 0.8f);
        }


        AnimationUtils.getInstance().scaleAnim(imageShop, 0.8f);
    }

    /**
     * Posts a task that re-checks every five seconds: while x2Coins is armed the badge replaces
     * the button, otherwise the button appears once a rewarded ad is loaded. The task reposts
     * itself, so it keeps running until onStop removes it.
     */
    public void checkDoubleCoinsButton() {
        mHandler.post(runnable = new Runnable() {
            public void run() {
                if (x2Coins) {
                    x2.setVisibility(View.VISIBLE);
                    imageDoubleCoins.setVisibility(View.INVISIBLE);
                } else {
                    if (AdManagerIronSource.getInstance(GameActivity.this).isRewardedLoaded()) {
                        imageDoubleCoins.setVisibility(View.VISIBLE);
                        AnimationUtils.getInstance().scaleAnim(imageDoubleCoins, 1.2f);
                    }
                    x2.setVisibility(View.INVISIBLE);
                }
                mHandler.postDelayed(this, 5000);
            }
        });
    }


    /**
     * Drives a spin with one press: pressing starts charging, releasing launches the wheel with
     * the charge reached at that moment.
     */
    private class PowerTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (NetworkState.connectionAvailable(GameActivity.this)) {
                        flag = true;
                        count = 0;
                        powerButton.setImageResource(R.drawable.ic_go_button_pressed);

                        // The thread checks spins once at its start; with none left it shows
                        // NoSpinsDialog on the UI thread. Otherwise it raises count by 2 about
                        // every 5 ms and sends it to handler for the progress bar until flag is
                        // cleared or gameAvailable turns false; from 0 the bar reaches 98 in 49
                        // steps, then 100 wraps to 1.
                        Thread t = new Thread(new Runnable() {
                            public void run() {
                                if (spins > 0) {
                                    while (flag) {
                                        if (gameAvailable) {
                                            count += 2;
                                            if (count >= 100) {
                                                count = 1;
                                            }
                                            Message msg = new Message();
                                            msg.arg1 = count;// current power level for the progress bar
                                            handler.sendMessage(msg); //Send the Message object to the UI thread
                                            try {
                                                Thread.sleep(5);
                                            } catch (InterruptedException e) {
                                                e.printStackTrace();
                                            }
                                        } else {
                                            break;
                                        }
                                    }
                                } else {
                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            NoSpinsDialog noSpinsDialog = NoSpinsDialog.newInstance(R.layout.dialog_no_spins, GameActivity.this);
                                            noSpinsDialog.show(getSupportFragmentManager(), "dialogWarning");
                                        }
                                    });
                                }
                            }
                        });
                        t.start();
                    } else {
                        NetworkState.showNetworkDialog(GameActivity.this);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    powerButton.setImageResource(R.drawable.ic_go_button);
                    // Clearing flag ends the charging loop at its next check.
                    flag = false;

                    if (NetworkState.connectionAvailable(GameActivity.this)) {

                        // A spin starts only if none is running and spins remain; gameAvailable is
                        // then cleared either way, blocking new charges and spins until
                        // onAnimationEnd or onNewIntent restores it.
                        if (gameAvailable) {
                            if (spins > 0) {
                                startSpinner();
                            }
                        }

                        gameAvailable = false;
                    }
                    break;
                default:
                    // Other actions, such as moves, are not consumed.
                    return false;
            }
            return true;
        }
    }
}
