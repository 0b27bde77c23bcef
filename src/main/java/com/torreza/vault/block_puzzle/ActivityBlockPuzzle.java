/*
 * Runs a ten-by-ten block-placing puzzle as a full-screen Activity. A single custom View draws the
 * board, a tray of three pieces and the score, and turns touches into drags and placements. Board
 * state lives in shared arrays on the Activity: cards is what gets drawn (including -1 preview
 * cells), temps is the committed board, and eliminate holds cells being animated away after a full
 * row or column clears. onDraw both renders and advances the game: it folds pending points into
 * the score, deals a new random set once all three pieces are placed or a restart is flagged, and
 * steps the slide-in and clearing animations by re-invalidating itself. When no free piece fits, a
 * revive dialog offers a rewarded ad that deals three single-cell pieces, and ending or restarting
 * a round may first offer coins, limited to 500 per day and recorded through GameWheelSelection.
 */
package com.torreza.vault.block_puzzle;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ScaleDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.torreza.vault.R;
import com.torreza.vault.activities.StartActivity;
import com.torreza.vault.base.Base_Activity;
import com.torreza.vault.database.GameWheelSelection;
import com.torreza.vault.dialog.BlockThemeDialog;
import com.torreza.vault.dialog.PlayBlockDialog;
import com.torreza.vault.dialog.WinCoinsDialog;
import com.torreza.vault.model.Game_Wheel_Model;
import com.torreza.vault.utils.AdManagerIronSource;
import com.torreza.vault.utils.BaseUtils;
import com.torreza.vault.utils.Firebase_Event_Constants;
import com.torreza.vault.utils.SharedPref;
import com.torreza.vault.utils.TimeLookup;
import com.torreza.vault.utils.TimeUtils;
import com.instacart.library.truetime.TrueTime;

import java.io.IOException;
import java.util.Calendar;

/**
 * Implements ThemeChangeListener so the theme dialog can report palette, background and text
 * colour changes, and AdManagerRewarded for the ad manager's rewarded callback.
 */
public class ActivityBlockPuzzle extends Base_Activity implements BlockThemeDialog.ThemeChangeListener, AdManagerIronSource.AdManagerRewarded {

    /**
     * Set by checkRemove when any cell was cleared. It stays true until the shrinking animation in
     * onDraw runs narrowTimes below zero, and onDraw only draws eliminate while it is true.
     */
    private boolean doRemove = false;

    /**
     * Restart flag: while it is true, onDraw shows a score of zero and deals a new set of three
     * pieces even if some remain; the dealing branch clears it again.
     */
    private boolean doReopen = false;
    /**
     * Last touch position, so each ACTION_MOVE shifts the dragged piece by the finger's delta
     * instead of jumping it to the finger.
     */
    private float preX;
    private float preY;
    /**
     * Current top-left pixel position of each tray slot's piece. A placed piece is parked at
     * (viewWidth, viewHeight), so it is off screen and cannot be hit.
     */
    private float modelX[] = {0, 0, 0};
    private float modelY[] = {0, 0, 0};
    /**
     * Rest position of each slot: a piece returns here when a drop is rejected, and all slots go
     * back here once the set is used up.
     */
    private float modelXInit[] = {0, 0, 0};
    private float modelYInit[] = {0, 0, 0};
    /**
     * True until the first move of a drag, which lifts the piece an extra 200 pixels above the
     * finger; ACTION_UP sets it back to true.
     */
    private boolean firstMove = true;

    /**
     * Pixel origin of board cell (0,0): one cell plus borderDelta in from the left, and a sixth of
     * the screen height down.
     */
    private float startX;
    private float startY;
    /**
     * Half-size, in cells, of a shrinking cleared cell. It starts at 0.5 (a full cell), drops by
     * narrowTimesXY each frame and is set back to 0.5 when the animation ends.
     */
    private float narrowTimes = 0.5f;

    private float viewWidth;
    private float viewHeight;
    private float rectPixLength;
    /**
     * Extra side margin, added only when the screen is too short for the board and tray at the
     * default cell size; see initialize.
     */
    private float borderDelta;

    /**
     * Result of checkWhereInModels for the current touch: 0 to 2 is the tray slot being dragged, 4
     * is pause, 5 is exit, 6 is the record cup and -1 is nothing.
     */
    private int modelMove = -1;
    /**
     * Pieces of the current set still in the tray. It is 3 after dealing and drops by one on each
     * placement; at 0, onDraw deals a new set.
     */
    private int count;
    /**
     * Board cell of the placed piece's top-left corner; the clear animation measures each cleared
     * cell's distance from this cell.
     */
    private int sourceX;
    private int sourceY;

    private int score;
    private int scoreHigh;
    private final int totalCoins = 0;
    /**
     * Points earned since the last draw, one per cell placed and one per cell cleared; onDraw adds
     * them to score and zeroes this field.
     */
    private int addScore;

    private float startRectX;
    private float startRectWidth;

    public String TAG = ActivityBlockPuzzle.class.getCanonicalName();

    /**
     * 1 while a tray slot still holds an unplaced piece, 0 after it is placed; checkHavePlace only
     * tests slots marked 1.
     */
    private int modelFree[] = {1, 1, 1};
    /**
     * Shape grid of each tray slot, indexed [slot][row][column]. A cell holds the piece type
     * number or 0. These all-ones grids are replaced when onDraw deals the first set.
     */
    private int models[][][] = {
            {{1, 1, 1}, {1, 1, 1}, {1, 1, 1}},
            {{1, 1, 1}, {1, 1, 1}, {1, 1, 1}},
            {{1, 1, 1}, {1, 1, 1}, {1, 1, 1}}
    };
    /**
     * What gets drawn, indexed [column][row]: 0 is empty, 1 to 13 is a placed piece type, and -1
     * is a drop preview while dragging.
     */
    private int cards[][] = new int[10][10];
    /**
     * Committed board without previews. cards is copied back from it on every move, and it
     * receives the cleared board in checkRemove.
     */
    private int temps[][] = new int[10][10];
    /**
     * Piece types of the cells just cleared; onDraw draws them shrinking and zeroes them once that
     * animation ends.
     */
    private int eliminate[][] = new int[10][10];
    /**
     * Piece type (1 to 13) dealt to each tray slot, used both to build its shape with getModel and
     * to pick its colour.
     */
    private int random[] = {0, 0, 0};

    /**
     * SharedPreferences file name used for the saved board.
     */
    private final String SP_NAME = "1010";

    private SoundPool soundPool;
    private static final int MAX_SOUND_POOL_STREAMS = 2;
    private static final int NORMAL_PRIORITY = 10;
    private int soundPutId;
    private int soundNewId;
    private int soundClear1Id;
    private int soundClear2Id;
    /**
     * Counts clears so that playSoundClear alternates between the two clear sounds.
     */
    private int soundClearIndex;
    private int soundIdWin;
    private BlockGameView blockGameView;

    /**
     * True while a newly dealt set slides into the tray; onDraw then draws only the sliding pieces
     * and returns before the normal tray drawing.
     */
    private boolean startAnimation;
    private final float[] modelStartAnimX = {0, 0, 0};
    private final float[] modelStartAnimY = {0, 0, 0};
    /**
     * Slide step per frame is one cell; animSlowDX, a fifth of a cell, is used for the last cell
     * of travel.
     */
    private float animDX;
    private float animSlowDX;
    /**
     * Per-frame decrement of narrowTimes, and also the delay per cell of distance used in the
     * clear animation.
     */
    private static final float narrowTimesXY = 0.04f;
    private static final float narrowTimesX = 0.04f;

    private SharedPreferences sharedPreferences;
    /**
     * True until the first set is dealt, so the deal sound is not played when the screen first
     * opens.
     */
    private boolean onCreateInit;
    /**
     * Stops revive dialogs from stacking. It is also saved in the instance state so the dialog is
     * shown again after re-creation.
     */
    private boolean reviveDialogShown;
    private boolean pauseDialogShown;

    private int primaryColor;
    private SessionTimeTrack sessionTimeTrack;

    private float recordCupX;
    private float recordCupY;
    private Bitmap recordCup;
    private float recordCupWidth;
    private float recordCupHeight;

    private float recordTextX;
    private float recordTextY;
    private float scoreTextX;
    private float scoreTextY;
    private String scoreText = "";
    private String recordText = "";
    /**
     * Score values the cached texts were built from. Starting at Integer.MAX_VALUE forces the
     * first draw to build the texts.
     */
    private int scorePrevious = Integer.MAX_VALUE;
    private int scoreHighPrevious = Integer.MAX_VALUE;

    /**
     * Shapes of the three tray pieces. onDraw and revive store these same arrays in models, so
     * zeroing models after a placement also empties them.
     */
    private int[][] modelOne;
    private int[][] modelTwo;
    private int[][] modelThree;

    private boolean saveInstanceStateInProgress = false;

    /**
     * Set from the constant_start_act extra. When true, the exit icon and coin total are not drawn
     * and no coin dialogs are offered.
     */
    public boolean isStartActivity = false;
    private float pausePositionX;
    private float pausePositionY;
    private Bitmap bitmapPause;
    /**
     * Whether the pending reset should close the screen; dialogDismissHandler reads it after the
     * coin dialog.
     */
    private boolean isfinish = false;
    private float exitPositionX;
    private float exitPositionY;
    private Bitmap bitmapExit;
    private float totalCoinsPositionX;
    private float totalCoinsPositionY;
    private float totalCoinsTextX;
    private float totalCoinsTextY;
    private Bitmap totalCoinsImg;
    /**
     * Time in seconds of the press on the record cup. ACTION_UP zeroes it, which cancels the
     * delayed jump to StartActivity.
     */
    long timestart;


    @SuppressLint("ResourceType")
    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        saveInstanceStateInProgress = false;
        onCreateInit = true;

        if(getIntent().getExtras()!=null){
            isStartActivity = getIntent().getBooleanExtra("constant_start_act",false);
        }

        // hide Bar
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        SharedPref.setThemeFromPreferences(this);

        // This bitmap is decoded only for its width, which sets the pause icon size. The other
        // icons are scaled from it: e.g. a 48-pixel pause icon gives a 72-pixel cup, a 36-pixel
        // coin and a 24-pixel exit icon.
        Bitmap bp = BitmapFactory.decodeResource(getResources(), R.drawable.ic_exit_to_app_black_mir_24dp);
        int intr_width = bp.getWidth();
        bitmapPause = getBitmap(R.drawable.ic_pause, intr_width, this);

        recordCup = getBitmap(R.drawable.ic_vip_30_days, (int) (bitmapPause.getWidth() * 1.5f), this);
        totalCoinsImg = getBitmap(R.drawable.ic_coin, (int) ((bitmapPause.getWidth()/2) * 1.5f), this);

        recordCupWidth = recordCup.getWidth();
        recordCupHeight = recordCup.getHeight();
        primaryColor = SharedPref.getBlockPuzzleTextColor(this);
        bitmapExit = getBitmap(R.drawable.ic_back,intr_width/2,this);

        // initialize reads recordCupWidth, recordCupHeight and totalCoinsImg, so the bitmaps must
        // exist first. It also runs before loadPuzzleSnapshot, so its board reset happens before
        // the load.
        initialize();
        setCurrentPalette();
        loadPuzzleSnapshot();

        // checkDailyCoins also creates dialogDismissHandler, which reset later passes to the coin
        // dialog, so it must run before any reset.
        checkDailyCoins();
        startAnimation = false;

        // The view is built after layout, palette and snapshot are in place because its first
        // onDraw uses all of them.
        blockGameView = new BlockGameView(this);
        setContentView(blockGameView);

        // Track Session Time
        sessionTimeTrack = new SessionTimeTrack();

        AdManagerIronSource.getInstance(this).tryToLoadAd();

        // Volume keys then adjust the music stream, which the SoundPool plays on.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    @Override
    protected void onResume() {
        super.onResume();

        hideBottomBar();
        // Runs on every resume, but loadSounds returns early if the pool already exists; the pool
        // is released only in onDestroy.
        loadSounds();
    }

    @Override
    protected void onPause() {
        super.onPause();

        AdManagerIronSource.getInstance(this).onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Saving in onStop stores the board every time the screen leaves view, not only on exit.
        savePuzzleSnapshot();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the revive dialog's visibility goes into the bundle; the board is kept through the
        // snapshot instead.
        saveInstanceStateInProgress = true;
        outState.putBoolean("reviveDialogShown", reviveDialogShown);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        saveInstanceStateInProgress = false;

        // After re-creation, reviveDialogShown is false in the new instance, so showReviveDialog
        // is able to open the dialog again.
        if (savedInstanceState.getBoolean("reviveDialogShown", false)) {
            if (blockGameView != null) {
                blockGameView.showReviveDialog();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Reports the session duration under BLOCK_SESSION_TIME before the ad manager and sound
        // pool are released.
        if (sessionTimeTrack != null) {
            sessionTimeTrack.trackSessionTime(this, "BLOCK_SESSION_TIME");
        }
        sessionTimeTrack = null;

        AdManagerIronSource.getInstance(this).onDestroy();
        releaseSounds();
        super.onDestroy();
    }

    /**
     * Makes sure the TOTAL_COINS and BLOCK_DAILY_COINS rows exist and that the daily counter
     * belongs to today. A missing row is created with 0 and the current TrueTime timestamp, and a
     * daily row dated on another day is reset to 0. Each of these three cases also shows the daily
     * play dialog; a daily row already dated today shows nothing. The method ends by creating
     * dialogDismissHandler.
     */
    private void checkDailyCoins() {
        try {
            Cursor totalCursor = GameWheelSelection.getInstance().getValueByName(GameWheelSelection.getInstance().TOTAL_COINS);
            int totalCount = totalCursor.getCount();
            // Only the row count is needed here, so this cursor is closed at once.
            totalCursor.close();
            if(totalCount > 0) {
                Cursor cursor = GameWheelSelection.getInstance().getValueByName(GameWheelSelection.getInstance().BLOCK_DAILY_COINS);
                if (cursor.getCount() > 0) {
                    Game_Wheel_Model game_wheel_model = new Game_Wheel_Model(cursor);
                    cursor.close();
                    // The stored date string is parsed with TimeUtils.time_format, the same format
                    // used when writing it below.
                    if (!TimeUtils.isDateToday(TimeUtils.stringToDate(game_wheel_model.game_wheel_date, TimeUtils.time_format).getTime())) {
                        GameWheelSelection.getInstance().AddGameValue(GameWheelSelection.getInstance().BLOCK_DAILY_COINS, 0, TimeUtils.formatTimestamp(TrueTime.now().getTime(), TimeUtils.time_format));
                        showPlayBloskDialog();
                    }
                } else {
                    cursor.close();
                    GameWheelSelection.getInstance().AddGameValue(GameWheelSelection.getInstance().BLOCK_DAILY_COINS, 0, TimeUtils.formatTimestamp(TrueTime.now().getTime(), TimeUtils.time_format));
                    showPlayBloskDialog();
                }
            }else {
                GameWheelSelection.getInstance().AddGameValue(GameWheelSelection.getInstance().BLOCK_DAILY_COINS, 0, TimeUtils.formatTimestamp(TrueTime.now().getTime(), TimeUtils.time_format));
                GameWheelSelection.getInstance().AddGameValue(GameWheelSelection.getInstance().TOTAL_COINS, 0, TimeUtils.formatTimestamp(TrueTime.now().getTime(), TimeUtils.time_format));
                showPlayBloskDialog();
            }
        }catch (Exception exe) {
            TimeLookup getTime = new TimeLookup();
            getTime.execute();
            Log.d(TAG,exe.toString());
        }

        // Runs when the coin dialog reports back. arg1 is the number of coins won and is added to
        // both the daily counter and the total. The handler then carries out the reset that
        // reset() deferred, using isfinish to choose between closing and starting a new round.
        dialogDismissHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                int msgValue = message.arg1;
                try {
                    int scored = GameWheelSelection.getInstance().getGameValue(GameWheelSelection.getInstance().getValueByName(GameWheelSelection.getInstance().BLOCK_DAILY_COINS));
                    GameWheelSelection.getInstance().AddGameValue(GameWheelSelection.getInstance().BLOCK_DAILY_COINS, (scored + msgValue), TimeUtils.formatTimestamp(TrueTime.now().getTime(), TimeUtils.time_format));

                    int totalCoins = GameWheelSelection.getInstance().getGameValue(GameWheelSelection.getInstance().getValueByName(GameWheelSelection.getInstance().TOTAL_COINS));
                    GameWheelSelection.getInstance().updateCoins(totalCoins + msgValue);
                    modelMove = -1;
                } catch (Exception e) {
                    Log.d(TAG,e.toString());
                }
                try {
                    // Closing: the board is cleared and saved before leaving, so the next visit
                    // starts empty.
                    if(isfinish){
                        score = 0;
                        doReopen = false;
                        modelMove = -1;
                        initialize();
                        if (blockGameView != null) {
                            blockGameView.invalidate();
                        }
                        savePuzzleSnapshot();
                        onBackPressed();
                    }else {
                        // Restarting: the interstitial is shown first and the new round is set up
                        // in its callback, where doReopen makes the next draw deal a fresh set.
                        AdManagerIronSource.getInstance(ActivityBlockPuzzle.this).showInterstitial(new Runnable() {
                            @Override
                            public void run() {
                                score = 0;
                                doReopen = true;
                                modelMove = -1;
                                initialize();
                                if (blockGameView != null) {
                                    blockGameView.invalidate();
                                }
                            }

                        }, "win_coins_dialog", "win_coins_dialog");
                    }
                }catch (Exception exe){
                    Log.d(TAG,exe.toString());
                }
                return false;
            }
        });
    }

    public  Handler dialogDismissHandler;

    public void showPlayBloskDialog(){
        // Offers the daily play dialog, but never when the screen was opened from StartActivity.
        if(!isStartActivity){
            PlayBlockDialog dialog = PlayBlockDialog.newInstance(R.layout.dialog_play_block_win_500coins,ActivityBlockPuzzle.this);
            dialog.setCancelable(false);// Not close on click outside
            dialog.show(getSupportFragmentManager(), "dialogWarning");
        }
    }

    /**
     * Opens the preferences file on first use and hands it, with this activity, to a new
     * SnapshotBlockPuzzle to write the game state.
     */
    private void savePuzzleSnapshot() {
        if (sharedPreferences == null) {
            sharedPreferences = getSharedPreferences(SP_NAME, MODE_PRIVATE);
        }

        SnapshotBlockPuzzle snapshotBlockPuzzle = new SnapshotBlockPuzzle();
        snapshotBlockPuzzle.save(sharedPreferences, this);
    }

    /**
     * Same preferences file as savePuzzleSnapshot, read back through a new SnapshotBlockPuzzle.
     */
    private void loadPuzzleSnapshot() {
        if (sharedPreferences == null) {
            sharedPreferences = getSharedPreferences(SP_NAME, MODE_PRIVATE);
        }

        SnapshotBlockPuzzle snapshotBlockPuzzle = new SnapshotBlockPuzzle();
        snapshotBlockPuzzle.load(sharedPreferences, this);
    }

    @Override
    public void onThemeChanged() {
        primaryColor = SharedPref.getBlockPuzzleTextColor(this);

        if (blockGameView != null) {
            blockGameView.setBackground(SharedPref.getBackgroundDrawable(this));
        }

        setCurrentPalette();
    }

    @Override
    public void onColorAccentChanged() {
        if (blockGameView != null) {
            blockGameView.invalidate();
        }

        setCurrentPalette();
    }

    @Override
    public void onThemeDialogDismiss() {
        hideBottomBar();
    }

    private int[][] palettes;
    private int[] currentPalette;

    /**
     * Loads the five palettes from resources once, then picks the stored index; an index outside 0
     * to 4 falls back to the first palette.
     */
    private void setCurrentPalette() {
        if (palettes == null) {
            palettes = new int[5][];
            palettes[0] = getResources().getIntArray(R.array.blockPalette1);
            palettes[1] = getResources().getIntArray(R.array.blockPalette2);
            palettes[2] = getResources().getIntArray(R.array.blockPalette3);
            palettes[3] = getResources().getIntArray(R.array.blockPalette4);
            palettes[4] = getResources().getIntArray(R.array.blockPalette5);
        }
        int paletterIndex = SharedPref.getPaletterIndex();
        if (paletterIndex < 0 || paletterIndex >= palettes.length) {
            paletterIndex = 0;
        }
        currentPalette = palettes[paletterIndex];
    }

    /**
     * Hides the status bar with FLAG_FULLSCREEN and, from API 19, also the navigation bar in
     * sticky immersive mode, so a swipe shows the bars only briefly. The dialog handlers call it
     * again after each click.
     */
    private void hideBottomBar() {
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // hide soft bar
        if (android.os.Build.VERSION.SDK_INT >= 19) {
            int uiOptions = View.SYSTEM_UI_FLAG_LOW_PROFILE
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            getWindow().getDecorView().setSystemUiVisibility(uiOptions);
        }
    }

    /**
     * Creates the pool only once, with at most two sounds playing together on the music stream,
     * and keeps the returned ids for the play helpers.
     */
    private void loadSounds() {
        if (soundPool != null) return;

        soundPool = new SoundPool(MAX_SOUND_POOL_STREAMS, AudioManager.STREAM_MUSIC, 100);
        soundPutId = soundPool.load(this, R.raw.put_figures, 1);
        soundNewId = soundPool.load(this, R.raw.new_figures, 1);
        soundClear1Id = soundPool.load(this, R.raw.clearrow1, 1);
        soundClear2Id = soundPool.load(this, R.raw.clearrow2, 1);

        try {
            // The winning sound comes from an assets file named by a string resource. If the file
            // cannot be opened, the error is printed and soundIdWin stays 0.
            AssetFileDescriptor winFd = getAssets().openFd(getString(R.string.winning_sound));
            soundIdWin = soundPool.load(winFd, 1);
            winFd.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void releaseSounds() {
        if (soundPool == null) return;

        soundPool.release();
        soundPool = null;
    }

    private void playSoundPut() {
        playSoundId(soundPutId);
    }

    private void playSoundNew() {
        playSoundId(soundNewId);
    }

    /**
     * The index is incremented first, so the first clear plays clear2, the second plays clear1,
     * and so on.
     */
    private void playSoundClear() {
        soundClearIndex++;
        if (soundClearIndex % 2 == 0) {
            playSoundId(soundClear1Id);
        } else {
            playSoundId(soundClear2Id);
        }
    }

    private void playSoundId(int soundId) {
        // Does nothing when no pool is loaded, e.g. after onDestroy; otherwise the sound plays
        // once at full volume and normal rate.
        if (soundPool == null) return;

        soundPool.play(soundId, 1.0f, 1.0f,
                NORMAL_PRIORITY, 0, 1);
    }


    /// Handle Revive button clicking
    private void onReviveClick() {
        // Logs the revive click, then shows a rewarded ad, handing the ad manager the Runnable
        // that deals the revive pieces.
        Firebase_Event_Constants.trackItem("FIREBASE_BLOCK_REVIVE_CLICK");

        Runnable reviveAction = new Runnable() {
            @Override
            public void run() {
                if (blockGameView != null) {
                    blockGameView.revive();
                }
            }
        };

        AdManagerIronSource adManager = AdManagerIronSource.getInstance(this);
        adManager.showRewarded(reviveAction, false);
    }

    // INFO: Supportive functions

    public void setScore(int score) {
        this.score = score;
    }

    public int getScore() {
        return score;
    }

    public void setScoreHigh(int scoreHigh) {
        this.scoreHigh = scoreHigh;
    }

    public int getScoreHigh() {
        return scoreHigh;
    }

    /**
     * These getters and setters hand out and replace the live arrays themselves, not copies, so a
     * caller that changes a returned array changes the running game.
     */
    public void setModels(int models[][][]) {
        this.models = models;
    }

    public int[][][] getModels() {
        return models;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }

    public void setRandom(int random[]) {
        this.random = random;
    }

    public int[] getRandom() {
        return random;
    }

    public void setModelX(float modelX[]) {
        this.modelX = modelX;
    }

    public float[] getModelX() {
        return modelX;
    }

    public void setModelY(float modelY[]) {
        this.modelY = modelY;
    }

    public float[] getModelY() {
        return modelY;
    }

    public void setModelXInit(float modelXInit[]) {
        this.modelXInit = modelXInit;
    }

    public float[] getModelXInit() {
        return modelXInit;
    }

    public void setModelYInit(float modelYInit[]) {
        this.modelYInit = modelYInit;
    }

    public float[] getModelYInit() {
        return modelYInit;
    }

    public void setCards(int cards[][]) {
        this.cards = cards;
    }

    public int[][] getCards() {
        return cards;
    }

    public void setTemps(int temps[][]) {
        this.temps = temps;
    }

    public int[][] getTemps() {
        return temps;
    }

    public void setEliminate(int eliminate[][]) {
        this.eliminate = eliminate;
    }

    public int[][] getEliminate() {
        return eliminate;
    }

    public void setModelOne(int modelOne[][]) {
        this.modelOne = modelOne;
    }

    public int[][] getModelOne() {
        return modelOne;
    }

    public void setModelTwo(int modelTwo[][]) {
        this.modelTwo = modelTwo;
    }

    public int[][] getModelTwo() {
        return modelTwo;
    }

    public void setModelThree(int modelThree[][]) {
        this.modelThree = modelThree;
    }

    public int[][] getModelThree() {
        return modelThree;
    }

    public void setModelFree(int modelFree[]) {
        this.modelFree = modelFree;
    }

    public int[] getModelFree() {
        return modelFree;
    }

    /**
     * Tries every free tray piece at every board anchor and returns true if at least one fits,
     * meaning each filled shape cell lands inside the 10-by-10 board on a card that is not above
     * 0. With count at 0 it returns true at once, since a new set is about to be dealt. When
     * destroyModelIfNot is set and nothing fits, the board is reset and a restart is flagged.
     */
    private boolean checkHavePlace(boolean destroyModelIfNot) {
        boolean isModelPlaceble = false;
        boolean isPlaceAvailable = true;
        if (count == 0) {
            return true;
        } else {
            for (int counter = 0; counter < 3; counter++) {
                if (modelFree[counter] == 1) {
                    for (int countY = 0; countY < 10; countY++) {
                        for (int countX = 0; countX < 10; countX++) {
                            // Reset for each anchor; any single blocked shape cell rules that
                            // anchor out.
                            isPlaceAvailable = true;
                            for (int srcY = 0; srcY < 3; srcY++)
                                for (int srcX = 0; srcX < 3; srcX++) {
                                    if (models[counter][srcY][srcX] > 0) {
                                        if (countX + srcX >= 10) {
                                            isPlaceAvailable = false;
                                        } else if (countY + srcY >= 10) {
                                            isPlaceAvailable = false;
                                        } else if (cards[countX + srcX][countY + srcY] > 0) {
                                            isPlaceAvailable = false;
                                        }
                                    }
                                }

                            if (isPlaceAvailable) {
                                isModelPlaceble = true;
                            }
                        }
                    }
                }
            }
        }

        if (destroyModelIfNot && !isModelPlaceble) {
            initialize();
            doReopen = true;
        }

        return isModelPlaceble;
    }
    /**
     * Clears completed lines after a placement and expects temps to equal cards on entry, which
     * ACTION_UP arranges just before calling it. Fullness is read from cards while the clearing is
     * written to temps, so a crossing row and column are both found and their shared cell counts
     * once: a full row plus a full column clears 19 cells and adds 19 points. The value returned
     * is the doRemove field itself.
     */
    private boolean checkRemove() {
        boolean complete;
        // Row details

        for (int countY = 0; countY < 10; countY++) {// Y Check Start

            complete = true;

            for (int countX = 0; countX < 10; countX++) {
                if (cards[countX][countY] == 0) {
                    complete = false;
                }
            }

            if (complete) {// SIDE eliminating start
                for (int countX = 0; countX < 10; countX++) {

                    // Writing to temps keeps cards intact, so the column pass below still sees
                    // this row as filled.
                    temps[countX][countY] = 0;

                }
            }
        }// Y Check Complete

        // Column Details
        for (int countX = 0; countX < 10; countX++) {// X Check Start
            complete = true;

            for (int countY = 0; countY < 10; countY++) {
                if (cards[countX][countY] == 0) {
                    complete = false;
                }
            }

            if (complete) {// SIDE eliminating start

                for (int countY = 0; countY < 10; countY++) {

                    temps[countX][countY] = 0;

                }
            }
        }// x Check Complete

        // Any cell where temps now differs from cards was cleared by one of the two passes; it is
        // copied for the animation and earns a point.
        for (int countX = 0; countX < 10; countX++) {
            for (int countY = 0; countY < 10; countY++) {
                if (cards[countX][countY] != temps[countX][countY]) {
                    eliminate[countX][countY] = cards[countX][countY];
                    addScore++;
                    doRemove = true;
                }
            }
        }

        // cards takes the cleared board, so cards and temps agree again.
        for (int countX = 0; countX < 10; countX++) {
            for (int countY = 0; countY < 10; countY++) {
                cards[countX][countY] = temps[countX][countY];
            }
        }

        return doRemove;
    }
    /**
     * Maps a touch point to a target code. Tray slots are tested first as boxes three cells tall:
     * slots 0 and 1 are as wide as their shape's used columns but at least two cells, and slot 2
     * is always three cells wide. The pause and exit icons return 4 or 5 even when a slot box also
     * matched, and the record cup then overrides any slot hit with 6.
     */
    private int checkWhereInModels(float x, float y) {
        int count = -1;
        int width = 3;
        loopA:
        for (int counter = 0; counter < 3; counter++) {
            width = 3;
            if (counter == 0 && modelOne != null) {
                width = getModelBlocksWidth(modelOne);
                width = Math.max(2, width);
            } else if (counter == 1 && modelTwo != null) {
                width = getModelBlocksWidth(modelTwo);
                width = Math.max(2, width);
            }

            // The comparisons are strict, so a touch exactly on a box edge misses. E.g. with
            // 90-pixel cells, a two-wide slot at x 200 accepts x greater than 200 and less than
            // 380.
            if (x - modelX[counter] > 0 && x - modelX[counter] < rectPixLength * width) {
                if (y - modelY[counter] > 0 && y - modelY[counter] < rectPixLength * 3) {
                    count = counter;
                    break loopA;
                }
            }

        }// for A
        float pausePositionXEnd=pausePositionX+bitmapPause.getWidth();
        float pausePositionYEnd=pausePositionY+bitmapPause.getHeight();
        if(x>pausePositionX && x<pausePositionXEnd && y>pausePositionY && y<pausePositionYEnd){
            return 4;
        }
        float exitPositionXEnd=exitPositionX+bitmapExit.getWidth();
        float exitPositionYEnd=exitPositionY+bitmapExit.getHeight();
        if(x>exitPositionX && x<exitPositionXEnd && y>exitPositionY && y<exitPositionYEnd){
            return 5;
        }
        float recordCupXEnd = recordCupX + recordCup.getWidth();
        float recordCupYEnd = recordCupY + recordCup.getHeight();
        if (x > recordCupX && x < recordCupXEnd && y > recordCupY && y < recordCupYEnd) {
            count = 6;
        }
        return count;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            blockGameView.reset(true);
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }



    /**
     * Turns a cell value into a colour. With a palette loaded, the value is shifted by one: -1
     * (preview) uses entry 0, 0 (empty) uses entry 1, and piece type t uses entry t + 1, so type 5
     * uses entry 6. A value past the palette's end gives blue.
     */
    private int selectColor(int counter) {
        if (currentPalette != null) {
            int index = counter + 1;
            if (index >= 0 && index < currentPalette.length) {
                return currentPalette[index];
            }

            return Color.BLUE;
        }

        // Fixed table used when no palette is set; values not listed stay blue.
        int color = Color.BLUE;

        switch (counter) {
            case 1:
                color = Color.rgb(255, 211, 155);
                break;
            case 2:
                color = Color.rgb(124, 100, 224);
                break;
            case 3:
                color = Color.rgb(142, 233, 233);
                break;
            case 4:
                color = Color.rgb(243, 167, 148);
                break;
            case 5:
                color = Color.rgb(160, 231, 160);
                break;
            case 6:
                color = Color.rgb(213, 121, 198);
                break;
            case 7:
                color = Color.rgb(140, 198, 196);
                break;
            case 8:
                color = Color.rgb(161, 255, 145);
                break;
            case 9:
                color = Color.rgb(168, 232, 37);
                break;
            case 0:
                color = Color.GRAY;
                break;
            case -1:
                color = Color.rgb(207, 201, 207);
                break;
            case 10:
                color = Color.rgb(55, 113, 186);
                break;
            case 11:
                color = Color.rgb(111, 240, 249);
                break;
            case 12:
                color = Color.rgb(255, 194, 204);
                break;
            case 13:
                color = Color.rgb(65, 255, 221);
                break;
            default:
                break;
        }
        return color;
    }

    /**
     * Derives the whole layout from the screen size and clears the board, the score and the three
     * board arrays. By default a cell is a twelfth of the screen width, the board starts a sixth
     * of the screen down and the tray sits three quarters down.
     */
    private void initialize() {
        int x = 0, y = 0;
        boolean adjustFlag = false;

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        float height = dm.heightPixels;

        borderDelta = 0;
        // Compares the point one cell below the board's bottom, at the default cell size, with the
        // tray's default top. At 1080 by 1920: 320 + 990 - 1440 = -130, so there is no margin,
        // cells are 90 pixels and the tray is at 1440. At 1080 by 1600: 266.7 + 990 - 1200 = 56.7,
        // so borderDelta is 28.3, cells shrink to about 85.3 pixels and the tray moves to the
        // board top plus 11 cells.
        float DeltaValue = height / 6 + dm.widthPixels / 12.0f * 11 - height * 3 / 4.0f;

        if (DeltaValue > 0) {
            borderDelta = DeltaValue / 2;
            adjustFlag = true;
        }

        // Twelve cells across: one blank cell on each side of the ten-cell board, inside the
        // borderDelta margins.
        rectPixLength = (dm.widthPixels - borderDelta * 2) / 12.0f;
        viewWidth = dm.widthPixels;
        viewHeight = height;

        startX = rectPixLength + borderDelta;
        startY = height / 6;

        startRectX = startX;
        // A third of the width between the two side cells, used by countModelStartXY_V1.
        startRectWidth = (viewWidth - (borderDelta + rectPixLength) * 2) / 3.0f;

        // The record cup is centred above the board, with the score text just left of it and the
        // best score just right of it.
        recordCupX = (float) viewWidth / 2 - recordCupWidth / 2;
        recordCupY = startY - rectPixLength / 2 - recordCupHeight;

        scoreTextX = recordCupX - rectPixLength / 5;
        scoreTextY = startY - rectPixLength / 1.55f;

        recordTextX = recordCupX + recordCupWidth + rectPixLength / 5;
        recordTextY = scoreTextY;

        // Pause and the coin counter sit at five sixths of the width; the exit icon's x and y both
        // use a third of startX.
        pausePositionX = (viewWidth * 5) / 6;
        pausePositionY = height / 13;

        exitPositionX=startX/3;
        exitPositionY=startX/3;

        totalCoinsPositionX = (viewWidth * 5) / 6;
        totalCoinsPositionY = startX/3;
        totalCoinsTextX = totalCoinsPositionX - rectPixLength / 5;
        totalCoinsTextY = totalCoinsPositionY + totalCoinsImg.getHeight() - rectPixLength / 5;

        // Default slot positions; countModelStartXY_V3 re-spaces each dealt set.
        modelX[0] = viewWidth / 7;
        modelX[1] = viewWidth * 2 / 5;
        modelX[2] = viewWidth * 2 / 3;

        if (!adjustFlag) {
            modelY[0] = viewHeight * 3 / 4;
            modelY[1] = viewHeight * 3 / 4;
            modelY[2] = viewHeight * 3 / 4;
        } else {
            modelY[0] = startY + rectPixLength * 11;
            modelY[1] = startY + rectPixLength * 11;
            modelY[2] = startY + rectPixLength * 11;
        }

        // Clearing cards and temps together keeps them equal, which checkRemove and the move
        // preview rely on.
        score = 0;
        for (x = 0; x < 10; x++)
            for (y = 0; y < 10; y++) {
                cards[x][y] = 0;
                temps[x][y] = 0;
                eliminate[x][y] = 0;
            }

        // The positions just computed become the rest positions.
        for (x = 0; x < 3; x++) {
            modelXInit[x] = modelX[x];
            modelYInit[x] = modelY[x];
        }
    }// initialize


    /**
     * Prepares the slide-in of a new set: each piece starts shifted right by one cell plus slot
     * 0's rest x and moves left each frame. E.g. with 90-pixel cells and slot 0 resting at 180,
     * slot 0 starts at 450, takes two 90-pixel steps to 270, then five 18-pixel steps to 180,
     * where the next draw ends the animation.
     */
    private void initStartAnimation() {
        float outOfLeft = 0;
        outOfLeft = rectPixLength + modelXInit[0];
        animDX = rectPixLength;
        animSlowDX = animDX / 5;

        modelStartAnimX[0] = outOfLeft + modelXInit[0];
        modelStartAnimY[0] = modelYInit[0];
        modelStartAnimX[1] = outOfLeft + modelXInit[1];
        modelStartAnimY[1] = modelYInit[1];
        modelStartAnimX[2] = outOfLeft + modelXInit[2];
        modelStartAnimY[2] = modelYInit[2];

        // The flag is raised only when the view exists, since nothing else would draw the
        // animation.
        if (blockGameView != null) {
            blockGameView.invalidate();
            startAnimation = true;
        }
    }

    /**
     * Spaces the three tray pieces one empty cell apart and centres the row on the board by their
     * actual widths. Only x is recomputed; y goes back to the rest row.
     */
    private void countModelStartXY_V3(int[][] modelOne, int[][] modelTwo, int[][] modelThree) {

        int width1 = getModelBlocksWidth(modelOne);
        int width2 = getModelBlocksWidth(modelTwo);
        int width3 = getModelBlocksWidth(modelThree);

        int totalWidth = width1 + width2 + width3;
        int position2width = 0;

        // All three pieces are three wide: the middle one is centred on the screen and the outer
        // ones start four cells from it, so the row spans 11 cells.
        if (totalWidth == 9) {
            modelX[1] = (viewWidth - rectPixLength * 3) / 2;
        } else {
            // emptyCount is the board columns left after the pieces and two one-cell gaps, and
            // half of it goes on the left. E.g. widths 2, 1 and 3 total 6, leaving 2: one column
            // goes on the left, the middle piece starts at board column 4, the first at 1 and the
            // third at 6.
            int emptyCount = 10 - (totalWidth + 2);
            int emptyToLeft = emptyCount / 2;

            // A total width of 7 leaves one spare column, which would round to zero on the left;
            // it is moved to the left so the row covers board columns 1 to 9.
            if (emptyToLeft == 0 && (totalWidth + 2) == 9) {
                emptyToLeft++;
            }

            position2width = emptyToLeft + width1 + 1;
            modelX[1] = startX + position2width * rectPixLength;
        }

        modelXInit[1] = modelX[1];
        modelY[1] = modelYInit[1];

        modelX[0] = modelX[1] - (width1 + 1) * rectPixLength;
        modelXInit[0] = modelX[0];
        modelY[0] = modelYInit[0];

        modelX[2] = modelX[1] + (width2 + 1) * rectPixLength;
        modelXInit[2] = modelX[2];
        modelY[2] = modelYInit[2];
    }

    /**
     * Counts how many of the shape's three columns hold a block, scanning rows until all three are
     * found; if the first and last columns are both used, the width is 3. E.g.
     * {{1,0,0},{1,1,0},{0,0,0}} gives 2, a single cell gives 1 and an all-zero grid gives 0.
     */
    private int getModelBlocksWidth(int[][] model) {
        int width = 0;
        boolean line1 = false;
        boolean line2 = false;
        boolean line3 = false;

        for (int counter = 0; counter < 3; counter++) {
            for (int temp = 0; temp < 3; temp++) {
                if (!line1 && temp == 0 && model[counter][temp] > 0) {
                    width++;
                    line1 = true;
                }

                if (!line2 && temp == 1 && model[counter][temp] > 0) {
                    width++;
                    line2 = true;
                }

                if (!line3 && temp == 2 && model[counter][temp] > 0) {
                    width++;
                    line3 = true;
                }
            }
            if (line1 && line2 && line3) {
                break;
            }
        }

        if (line1 && line3) {
            width = 3;
        }

        return width;
    }

    /**
     * Builds a fresh 3-by-3 shape for piece types 1 to 13, filling its cells with the type number
     * so placed cells carry the type for colouring; type 3 is a full square and type 8 a single
     * cell. Each call allocates a new array, so zeroing a placed piece cannot affect later deals.
     * Any other index returns the passed array unchanged.
     */
    private int[][] getModel(int index, int[][] modelOne) {

        switch (index) {
            case 1:
                modelOne = new int[][]{
                        {index, 0, 0},
                        {index, index, 0},
                        {0, 0, 0}
                };
                break;
            case 2:
                modelOne = new int[][]{
                        {index, index, 0},
                        {index, index, 0},
                        {0, 0, 0}
                };
                break;

            case 3:
                modelOne = new int[][]{
                        {index, index, index},
                        {index, index, index},
                        {index, index, index}
                };
                break;

            case 4:
                modelOne = new int[][]{
                        {index, 0, 0},
                        {index, 0, 0},
                        {index, 0, 0}
                };
                break;

            case 5:
                modelOne = new int[][]{
                        {index, index, index},
                        {0, 0, 0},
                        {0, 0, 0}
                };
                break;

            case 6:
                modelOne = new int[][]{
                        {index, index, 0},
                        {0, 0, 0},
                        {0, 0, 0}
                };
                break;

            case 7:
                modelOne = new int[][]{
                        {index, 0, 0},
                        {index, 0, 0},
                        {0, 0, 0}
                };
                break;

            case 8:
                modelOne = new int[][]{
                        {index, 0, 0},
                        {0, 0, 0},
                        {0, 0, 0}
                };
                break;

            case 9:
                modelOne = new int[][]{
                        {index, index, 0},
                        {index, 0, 0},
                        {0, 0, 0}
                };
                break;

            case 10:
                modelOne = new int[][]{
                        {index, index, index},
                        {index, 0, 0},
                        {index, 0, 0}
                };
                break;
            case 11:
                modelOne = new int[][]{
                        {index, 0, 0},
                        {index, 0, 0},
                        {index, index, index}
                };
                break;

            case 12:
                modelOne = new int[][]{
                        {index, index, 0},
                        {0, index, 0},
                        {0, 0, 0}
                };
                break;

            case 13:
                modelOne = new int[][]{
                        {0, index, 0},
                        {index, index, 0},
                        {0, 0, 0}
                };
                break;

            default:
                break;
        }
        return modelOne;
    }

    /**
     * Renders a drawable resource into a new ARGB_8888 bitmap of width scaleX, keeping the aspect
     * ratio: height = intrinsic height × scaleX / intrinsic width, so a 24 by 32 drawable at 48
     * becomes 48 by 64.
     */
    public static Bitmap getBitmap(int drawable, int scaleX, Activity activity) {

        Drawable scaleDrawable = activity.getResources().getDrawable(drawable);
        int w = scaleDrawable.getIntrinsicWidth();
        int h = scaleDrawable.getIntrinsicHeight();
        ScaleDrawable sd = new ScaleDrawable(scaleDrawable, 0, w, h);
        int intr_width = scaleX;
        int intr_height = (int) (h * ((float) scaleX / w));
        sd.setBounds(0, 0, intr_width, intr_height);
        // The wrapped drawable is taken back out and drawn directly with the target bounds.
        Drawable d = sd.getDrawable();

        Canvas canvas = new Canvas();
        Bitmap bitmap = Bitmap.createBitmap(intr_width, intr_height, Bitmap.Config.ARGB_8888);
        canvas.setBitmap(bitmap);

        d.setBounds(0, 0, intr_width, intr_height);
        d.draw(canvas);
        return bitmap;
    }

    /**
     * Places each piece in its third of the span between the side cells, centred there unless a
     * width rule pins it to a fixed cell offset.
     */
    private void countModelStartXY_V1(int[][] modelOne, int[][] modelTwo, int[][] modelThree) {

        int width1 = getModelBlocksWidth(modelOne);
        int width2 = getModelBlocksWidth(modelTwo);
        int width3 = getModelBlocksWidth(modelThree);

        float model1Witdth = width1 * rectPixLength;
        float model2Witdth = width2 * rectPixLength;
        float model3Witdth = width3 * rectPixLength;

        if (width1 == 3 || (width1 == 2 && width2 == 3)) {
            modelX[0] = startRectX;
        } else {
            modelX[0] = startRectX + (startRectWidth - model1Witdth) / 2;
        }

        modelXInit[0] = modelX[0];

        if (width2 == 3 && width1 != 3) {
            modelX[1] = startRectX + rectPixLength * 3;
        } else {
            modelX[1] = startRectX + startRectWidth + (startRectWidth - model2Witdth) / 2;
        }

        modelXInit[1] = modelX[1];

        if (width3 == 3) {
            modelX[2] = startRectX + rectPixLength * 7;
        } else {
            modelX[2] = startRectX + startRectWidth * 2 + (startRectWidth - model3Witdth) / 2;
        }

        modelXInit[2] = modelX[2];
    }

    /**
     * Places the middle piece by a table of width cases, and the outer pieces one empty cell to
     * either side of it.
     */
    private void countModelStartXY_V2(int[][] modelOne, int[][] modelTwo, int[][] modelThree) {

        int width1 = getModelBlocksWidth(modelOne);
        int width2 = getModelBlocksWidth(modelTwo);
        int width3 = getModelBlocksWidth(modelThree);


        if (width2 == 3 && (width1 + width3) <= 5) {
            if (width1 == 1) {
                modelX[1] = startRectX + rectPixLength * 3;
            } else {
                modelX[1] = startRectX + rectPixLength * 4;
            }
        } else if (width2 == 1 && width1 == 3 && (width3 == 1 || width3 == 2)) {
            modelX[1] = startRectX + rectPixLength * 5;
        } else if (width2 == 1) {
            modelX[1] = startRectX + rectPixLength * 4;
        } else if (width2 == 2) {
            modelX[1] = startRectX + rectPixLength * 4;
        } else {
            modelX[1] = (viewWidth - rectPixLength * 3) / 2;
        }

        modelXInit[1] = modelX[1];

        modelX[0] = modelX[1] - (width1 + 1) * rectPixLength;
        modelXInit[0] = modelX[0];

        modelX[2] = modelX[1] + (width2 + 1) * rectPixLength;
        modelXInit[2] = modelX[2];
    }

    @Override
    public void onRewarded() {

    }

    /**
     * Block game view:
     * - display game
     * - display game over dialog
     * - handle dialog buttons click
     */
    class BlockGameView extends View {
        Context context;

        public BlockGameView(Context context) {
            super(context);

            this.context = context;

            // Lets onDraw run for this plain View; the background drawable comes from the current
            // theme.
            setWillNotDraw(false);

            setBackground(SharedPref.getBackgroundDrawable(context));
        }

        /**
         * Draws one frame and also advances game state, so the order matters. Pending points are
         * folded in first so the texts show them. The start animation returns early and
         * re-invalidates, and dealing a new set starts that animation and returns. Only then are
         * the tray pieces and the clear animation drawn.
         */
        @SuppressWarnings("deprecation")
        @Override
        protected void onDraw(Canvas canvas) {
            int i = 0, j = 0;
            final float narrow = 3f;

            if (addScore != 0) {
                score += addScore;
                addScore = 0;
            }

            if (doReopen) {
                score = 0;
            }

            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.GRAY);

            // Draw Cards
            for (j = 0; j < 10; j++) { // y
                for (i = 0; i < 10; i++) { // x
                    // Each cell is a rectPixLength square with a 3-pixel gap on its right and
                    // bottom; cards[i][j] is column i, row j.
                    paint.setColor(selectColor(cards[i][j]));
                    RectF rect = new RectF(startX + rectPixLength * i, startY + rectPixLength
                            * j, startX + rectPixLength
                            * (i + 1) - narrow, startY + rectPixLength
                            * (j + 1) - narrow);
                    canvas.drawRoundRect(rect, 10, 10, paint);

                    paint.setColor(Color.GRAY);
                }
            }

            paint.setTextSize(80);
            paint.setTextAlign(Paint.Align.CENTER);

            canvas.drawBitmap(bitmapPause,pausePositionX,pausePositionY,paint);

            // The exit icon and coin total are drawn only when the screen was not opened from
            // StartActivity; the coin count is read from the database on every frame.
            if(!isStartActivity) {
                canvas.drawBitmap(bitmapExit, exitPositionX, exitPositionY, paint);

                canvas.drawBitmap(totalCoinsImg,totalCoinsPositionX,totalCoinsPositionY,paint);

                try {
                    paint.setTextAlign(Paint.Align.RIGHT);
                    int coins = GameWheelSelection.getInstance().getGameValue(GameWheelSelection.getInstance().getValueByName(GameWheelSelection.getInstance().TOTAL_COINS));
                    String totalCoinsString = "Total: "+coins;
                    canvas.drawText(totalCoinsString,totalCoinsTextX,totalCoinsTextY,paint);
                }catch (Exception e){
                    Log.d(TAG,e.toString());
                }
            }

            // The best score follows the current score as soon as it is passed.
            if (score > scoreHigh) {
                scoreHigh = score;
            }

            paint.setColor(primaryColor);

            // Texts are rebuilt only when a score changes, instead of creating new Strings every
            // frame.
            if (score != scorePrevious || scoreHigh != scoreHighPrevious) {
                scorePrevious = score;
                scoreHighPrevious = scoreHigh;

                scoreText = String.valueOf(score);
                recordText = String.valueOf(scoreHigh);
            }

            canvas.drawBitmap(recordCup, recordCupX, recordCupY, paint);

            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(scoreText, scoreTextX, scoreTextY, paint);

            paint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(recordText, recordTextX, recordTextY, paint);

            paint.setColor(Color.GRAY);

            // Draw Start Animation
            if (startAnimation) {
                // The animation ends once slot 0 reaches its rest x, and the frame then carries on
                // with normal drawing.
                if (modelStartAnimX[0] <= modelXInit[0]) {
                    startAnimation = false;
                } else {
                    // draw models
                    for (int num = 0; num < 3; num++) {
                        paint.setColor(selectColor(random[num]));

                        for (int m = 0; m < 3; m++) {
                            for (int k = 0; k < 3; k++) {
                                if (models[num][m][k] > 0) {
                                    RectF rect = new RectF(modelStartAnimX[num]
                                            + rectPixLength
                                            * k, modelStartAnimY[num] + rectPixLength
                                            * m, modelStartAnimX[num] + rectPixLength
                                            * (k + 1) - narrow, modelStartAnimY[num]
                                            + rectPixLength * (m + 1) - narrow);
                                    canvas.drawRoundRect(rect, 10, 10, paint);
                                }
                            }
                        }
                    }// for num end

                    float dx = animDX;
                    // Within one cell of rest, the step drops to a fifth of a cell to slow the end
                    // of the slide.
                    if (modelStartAnimX[0] <= modelXInit[0] + rectPixLength) {
                        dx = animSlowDX;
                    }

                    modelStartAnimX[0] -= dx;
                    modelStartAnimX[1] -= dx;
                    modelStartAnimX[2] -= dx;

                    // Requests the next frame and skips the rest, so the tray appears only at its
                    // animated position.
                    invalidate();
                    return;
                }
            }

            // check if three have been settled and reset position etc.;
            if (count == 0 || doReopen) {
                // Each slot gets a type from 1 to 13. The scaled range is wider than 13, so the
                // remainder favours low types: for slot 0, types 1 to 7 come up twice as often as
                // 8 to 13, and slots 1 and 2 also double types 8 and then 9.
                random[0] = ((int) (Math.random() * 20)) % 13 + 1;
                random[1] = ((int) (Math.random() * 21)) % 13 + 1;
                random[2] = ((int) (Math.random() * 22)) % 13 + 1;

                // Storing the new shapes in models ties each slot to its own fresh array.
                modelOne = getModel(random[0], modelOne);
                modelTwo = getModel(random[1], modelTwo);
                modelThree = getModel(random[2], modelThree);

                models[0] = modelOne;
                models[1] = modelTwo;
                models[2] = modelThree;

                for (int m = 0; m < 3; m++) {
                    modelFree[m] = 1;
                }

                countModelStartXY_V3(modelOne, modelTwo, modelThree);

                count = 3;

                // The game-over check runs right after dealing. If none of the new pieces fits, a
                // toast and the revive dialog appear, and the pieces are drawn without the
                // slide-in.
                boolean isModelPlaceble = checkHavePlace(false);
                if (!isModelPlaceble) {
                    Toast toast = Toast.makeText(getApplicationContext(), getString(R.string.block_failed), Toast.LENGTH_SHORT);
                    toast.show();

                    doReopen = true;
                    invalidate();
                    showReviveDialog();
                }

                // Cleared in every case, so this branch runs once per restart.
                doReopen=false;

                if (isModelPlaceble) {
                    // No deal sound for the very first set after onCreate.
                    if (!onCreateInit) {
                        playSoundNew();
                    }
                    onCreateInit = false;
                    initStartAnimation();
                    return;
                }
            }

            // Animating Models
            for (int num = 0; num < 3; num++) {
                // Normal tray drawing at each slot's current position; placed slots are all zeros
                // and so draw nothing.
                paint.setColor(selectColor(random[num]));

                for (int m = 0; m < 3; m++) {
                    for (int k = 0; k < 3; k++) {
                        if (models[num][m][k] > 0) {
                            RectF rect = new RectF(modelX[num] + rectPixLength
                                    * k, modelY[num] + rectPixLength
                                    * m, modelX[num] + rectPixLength
                                    * (k + 1) - narrow, modelY[num]
                                    + rectPixLength * (m + 1) - narrow);

                            canvas.drawRoundRect(rect, 10, 10, paint);
                        }
                    }
                }
            }// for num end

            // Clear animation: a cleared cell at Manhattan distance d from (sourceX, sourceY) is
            // drawn as a square of half-size narrowTimes + 0.04·d cells, centred in its cell, and
            // at full size while that value is 0.5 or more. Nearer cells shrink first: the source
            // cell shrinks from the second frame, while a cell 5 away waits until narrowTimes is
            // below 0.3.
            if (doRemove) {
                for (i = 0; i < 10; i++)
                    for (j = 0; j < 10; j++) {
                        if (eliminate[i][j] > 0) {
                            paint.setColor(selectColor(eliminate[i][j]));

                            if (narrowTimes + (Math.abs(sourceX - i) + Math.abs(sourceY - j)) * narrowTimesXY < 0.5f) {
                                RectF rect = new RectF(startX + rectPixLength
                                        * (i - narrowTimes - (Math.abs(sourceX - i) + Math.abs(sourceY - j)) * narrowTimesXY + 0.5f), startY + rectPixLength
                                        * (j - narrowTimes - (Math.abs(sourceX - i) + Math.abs(sourceY - j)) * narrowTimesXY + 0.5f), startX + rectPixLength
                                        * (i + 0.5f + narrowTimes + (Math.abs(sourceX - i) + Math.abs(sourceY - j)) * narrowTimesXY) - narrow, startY + rectPixLength
                                        * (j + 0.5f + narrowTimes + (Math.abs(sourceX - i) + Math.abs(sourceY - j)) * narrowTimesXY) - narrow);
                                canvas.drawRoundRect(rect, 10, 10, paint);
                            } else {
                                RectF rect = new RectF(startX + rectPixLength
                                        * i, startY + rectPixLength
                                        * j, startX + rectPixLength
                                        * (i + 1) - narrow, startY + rectPixLength
                                        * (j + 1) - narrow);
                                canvas.drawRoundRect(rect, 10, 10, paint);
                            }
                        }
                    }

                // About thirteen frames take narrowTimes from 0.5 to below zero; the animation is
                // then switched off and reset for the next clear.
                narrowTimes -= narrowTimesXY;
                if (narrowTimes < 0) {
                    doRemove = false;
                    narrowTimes = 0.5f;
                    for (int a = 0; a < 10; a++)
                        for (int b = 0; b < 10; b++) {
                            eliminate[a][b] = 0;
                        }
                }

                // Keeps frames coming while the animation runs.
                invalidate();
            }

        }// onDraw


        /**
         * Handles drags of tray pieces and taps on the icons. Down picks a target; each move
         * shifts the piece and previews where it would land; up either commits the piece to the
         * board or sends it back. Every event ends with a redraw and is consumed.
         */
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float x = event.getX();
            float y = event.getY();
            int num = 0, s = 0, k = 0;

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    modelMove = checkWhereInModels(x, y);
                    // Pause: the flags are cleared so neither a restart nor a drag follows.
                    if(modelMove == 4) {
                        doReopen = false;
                        modelMove = -1;
                        showPauseDialog();
                        return true;
                    }
                    // Exit: reset(true) may offer coins before closing.
                    if(modelMove==5){
                        reset(true);
                        doReopen = false;
                        modelMove = -1;
                        return true;
                    }
                    if (modelMove == 6) {
                        // Cup, only while getBlockPuzzleFirst is true: holding it for two seconds
                        // opens StartActivity. The delayed check needs at least two whole seconds
                        // since the press and a non-zero timestart, so lifting the finger earlier
                        // cancels it.
                        if(SharedPref.getBlockPuzzleFirst()) {
                            timestart = Calendar.getInstance().getTimeInMillis() / 1000;
                            final android.os.Handler handler = new android.os.Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    long current = Calendar.getInstance().getTimeInMillis() / 1000;
                                    if ((current - timestart) >= 2 && timestart != 0) {
                                        Intent intent = new Intent(ActivityBlockPuzzle.this, StartActivity.class);
                                        intent.putExtra("constant_back_to_flashlight", 1);
                                        startActivity(intent);
                                        BaseUtils.getInstance().swipeBackBetweenActivities(ActivityBlockPuzzle.this);
                                        finish();
                                    }
                                }
                            }, 2000);

                            doReopen = false;
                            modelMove = -1;
                            return true;
                        }
                    } else if (modelMove != -1) {
                        // Start of a drag: later moves measure their delta from here.
                        preX = x;
                        preY = y;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    timestart=0;
                    try {
                        if (modelMove != -1) {
                            // Nearest board cell of the piece's top-left corner. Subtracting
                            // borderDelta and one cell gives the offset from startX, and adding
                            // 0.5 before the int cast rounds it. E.g. with 90-pixel cells and no
                            // margin, x 340 gives (340 - 90) / 90 = 2.78, so column 3.
                            int px = (int) ((modelX[modelMove] - borderDelta)
                                    / rectPixLength - 1 + 0.5f);
                            int py = (int) ((modelY[modelMove] - startY)
                                    / rectPixLength + 0.5f);
                            boolean insert = true;

                            for (s = 0; s < 3; s++) {
                                for (k = 0; k < 3; k++) {
                                    if (models[modelMove][s][k] > 0) {
                                        // Every filled shape cell must be on the board and not on
                                        // a placed cell; preview cells hold -1, so they do not
                                        // block.
                                        if (px + k < 0 || px + k >= 10) {
                                            insert = false;
                                        } else if (py + s < 0 || py + s >= 10) {
                                            insert = false;
                                        } else if (cards[px + k][py + s] > 0) {
                                            insert = false;
                                        }
                                    }
                                }
                            }

                            // Placement: each covered cell gets the piece type and earns a point,
                            // temps takes the new board, and the slot is emptied and parked off
                            // screen.
                            if (insert) {
                                sourceX = px;
                                sourceY = py;
                                for (s = 0; s < 3; s++) {
                                    for (k = 0; k < 3; k++) {
                                        if (models[modelMove][s][k] > 0) {
                                            if (px + k < 10 && py + s < 10) {
                                                cards[px + k][py + s] = random[modelMove];
                                                addScore++;
                                            }
                                        }
                                    }
                                }

                                // temps must equal cards before checkRemove, which compares the
                                // two to find cleared cells.
                                for (int a = 0; a < 10; a++) {
                                    for (int b = 0; b < 10; b++) {
                                        temps[a][b] = cards[a][b];
                                    }
                                }

                                // Zeroing the slot's shape also empties modelOne, modelTwo or
                                // modelThree, which share these arrays.
                                for (s = 0; s < 3; s++)
                                    for (k = 0; k < 3; k++) {
                                        models[modelMove][s][k] = 0;
                                    }

                                count--;
                                modelFree[modelMove] = 0;
                                modelX[modelMove] = viewWidth;
                                modelY[modelMove] = viewHeight;

                                // With the set used up, positions go back to rest for the next
                                // deal in onDraw.
                                if (count == 0) {
                                    for (num = 0; num < 3; num++) {
                                        modelX[num] = modelXInit[num];
                                        modelY[num] = modelYInit[num];
                                    }
                                }

                                if (checkRemove()) {
                                    playSoundClear();
                                } else {
                                    playSoundPut();
                                }

                                // Game over only when pieces remain and none fits; with count at 0
                                // this check passes, and onDraw tests the next set instead.
                                boolean isModelPlaceble = checkHavePlace(false);
                                if (!isModelPlaceble) {
                                    Toast toast = Toast.makeText(getApplicationContext(), getString(R.string.block_no_more), Toast.LENGTH_SHORT);
                                    toast.show();
                                    Firebase_Event_Constants.trackItem("FIREBASE_BLOCK_PUZZLE_GAME_END");
                                    showReviveDialog();
                                }

                            }// if insert
                            else {
                                // Rejected drop: the preview is wiped and the piece returns to its
                                // slot.
                                for (int a = 0; a < 10; a++) {
                                    for (int b = 0; b < 10; b++) {
                                        cards[a][b] = temps[a][b];
                                    }
                                }
                                modelX[modelMove] = modelXInit[modelMove];
                                modelY[modelMove] = modelYInit[modelMove];

                            }
                            firstMove = true;
                            modelMove = -1;
                        }
                    }catch (Exception e){
                        Log.d(TAG,e.toString());
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    try {
                        if (modelMove != -1) {
                            // Each move starts from the committed board, so the previous preview
                            // disappears.
                            for (int a = 0; a < 10; a++)
                                for (int b = 0; b < 10; b++) {
                                    cards[a][b] = temps[a][b];
                                }
                            // The first move lifts the piece 200 pixels so the finger does not
                            // cover it; the usual delta is then added as well.
                            if (firstMove) {
                                modelX[modelMove] += (x - preX);
                                modelY[modelMove] += (y - preY) - 200;
                                firstMove = false;
                            }
                            modelX[modelMove] += (x - preX);
                            modelY[modelMove] += (y - preY);

                            int px = (int) ((modelX[modelMove] - borderDelta)
                                    / rectPixLength - 1 + 0.5f);
                            int py = (int) ((modelY[modelMove] - startY)
                                    / rectPixLength + 0.5f);
                            boolean insert = true;
                            for (s = 0; s < 3; s++)
                                for (k = 0; k < 3; k++) {
                                    if (models[modelMove][s][k] > 0) {
                                        // Same fit test as on release, with negative anchors
                                        // excluded, so a preview only shows where a drop would
                                        // succeed.
                                        if (px + k >= 10) {
                                            insert = false;
                                        } else if (py + s >= 10) {
                                            insert = false;
                                        } else if (py < 0) {
                                            insert = false;
                                        } else if (px < 0) {
                                            insert = false;
                                        } else if (cards[px + k][py + s] > 0) {
                                            insert = false;
                                        }
                                    }
                                }

                            if (insert) {
                                for (s = 0; s < 3; s++)
                                    for (k = 0; k < 3; k++) {
                                        if (models[modelMove][s][k] > 0) {
                                            if (px + k >= 10 || py + s >= 10) {
                                            } else {
                                                // -1 marks preview cells, which selectColor draws
                                                // with palette entry 0.
                                                cards[px + k][py + s] = -1;
                                            }
                                        }
                                    }
                            }
                            preX = x;
                            preY = y;
                        }// if
                    }
                    catch (Exception e){
                        Log.d(TAG,e.toString());
                    }
                    break;
                default:
                    break;
            }

            invalidate();
            return true;
        }// onTouchEvent

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {

        }

        /**
         * Opens the pause dialog only if one is not already open; any button clears the guard and
         * restores full screen. Home closes through reset(true), reset starts over through
         * reset(false), and palette opens the theme dialog on top.
         */
        private void showPauseDialog() {
            if (pauseDialogShown) {
                return;
            }

            pauseDialogShown = true;

            DialogBlockPause dialog = new DialogBlockPause();
            dialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    pauseDialogShown = false;
                    hideBottomBar();

                    if (view == null) {
                        return;
                    }

                    switch (view.getId()) {
                        case R.id.homeButton: {
                            reset(true);
                        }
                        break;
                        case R.id.resetButton: {
                            reset(false);
                        }
                        break;
                        case R.id.paletteButton: {
                            BlockThemeDialog dialog = new BlockThemeDialog();
                            dialog.show(getFragmentManager(), "");
                        }
                        break;
                    }
                }
            });
            dialog.show(getFragmentManager(), "");
        }

        /**
         * Shows the game-over dialog with the best and current scores. The current score includes
         * pending addScore because this is called from touch handling before onDraw has added
         * those points. Dismissal without a view, or any button other than revive, restarts
         * through reset(false).
         */
        public void showReviveDialog() {
            if (reviveDialogShown) {
                return;
            }

            reviveDialogShown = true;

            DialogBlockRevive dialog = new DialogBlockRevive();
            dialog.setBestScore(scoreHigh);

            int curScore = score;
            if (addScore != 0) {
                curScore += addScore;
            }
            dialog.setCurrentScore(curScore);


            dialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    reviveDialogShown = false;
                    hideBottomBar();

                    if (view == null) {
                        reset(false);
                        return;
                    }

                    switch (view.getId()) {
                        case R.id.reviveButton: {
                            onReviveClick();
                        }
                        break;
                        default: {
                            reset(false);
                        }
                        break;
                    }
                }
            });

            dialog.show(getFragmentManager(), "");
        }

        /**
         * Ends a round. The daily coin total defaults to 500, so if it cannot be read no coins are
         * offered. Otherwise, below the daily limit, a coin dialog offers the score but never more
         * than what is left of the 500, and dialogDismissHandler later does the actual restart or
         * finish by reading isfinish.
         */
        public void reset(boolean finishIt) {
            isfinish = finishIt;
            int scoreTotal=500;
            try {
                int scored = GameWheelSelection.getInstance().getGameValue(GameWheelSelection.getInstance().getValueByName(GameWheelSelection.getInstance().BLOCK_DAILY_COINS));
                scoreTotal = scored;
            } catch (Exception e) {
                Log.d(TAG,e.toString());
            }
            // When opened from StartActivity no coins are offered; the round still restarts or
            // exits as below.
            if(!isStartActivity && scoreTotal<500){
                // E.g. with 420 already earned today, a score of 60 is offered in full, while a
                // score of 120 is cut to 80.
                if((score+scoreTotal)<501) {
                    WinCoinsDialog dialog = WinCoinsDialog.newInstance(R.layout.dialog_win_coins, score, ActivityBlockPuzzle.this, dialogDismissHandler);
                    dialog.setCancelable(false);// Not close on click outside
                    dialog.show(getSupportFragmentManager(), "dialogWarning");
                }else {
                    int extraScore = 500-scoreTotal;
                    WinCoinsDialog dialog = WinCoinsDialog.newInstance(R.layout.dialog_win_coins, extraScore, ActivityBlockPuzzle.this, dialogDismissHandler);
                    dialog.setCancelable(false);// Not close on click outside
                    dialog.show(getSupportFragmentManager(), "dialogWarning");
                }
                if (soundPool != null) {
                    soundPool.play(soundIdWin, 1.0f, 1.0f, 0, 0, 1f);
                }
            }else{
                // No coins to offer: close now, or clear the board and flag a restart so the next
                // draw deals a fresh set.
                try {
                    if (isfinish) {
                        finish();
                    } else {
                        score = 0;
                        doReopen = true;
                        modelMove = -1;
                        initialize();
                        invalidate();
                    }
                } catch (Exception e) {
                    Log.d(TAG,e.toString());
                }
            }
        }
        /**
         * Replaces the tray with three single-cell pieces (type 8), frees all slots and re-spaces
         * them, leaving the board as it was so play can continue. It skips both the slide-in and
         * the placement check.
         */
        public void revive() {
            random[0] = 8;
            random[1] = 8;
            random[2] = 8;

            modelOne = getModel(random[0], modelOne);
            modelTwo = getModel(random[1], modelTwo);
            modelThree = getModel(random[2], modelThree);

            models[0] = modelOne;
            models[1] = modelTwo;
            models[2] = modelThree;

            for (int m = 0; m < 3; m++) {
                modelFree[m] = 1;
            }

            countModelStartXY_V3(modelOne, modelTwo, modelThree);

            playSoundNew();
            count = 3;
            doReopen = false;
            invalidate();
        }
    }
}
