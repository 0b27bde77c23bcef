/*
 * Runs the drop-number game screen. Once the game view is laid out, it builds a 5x7 field and
 * starts the first falling block. After each change it copies the model into the drawable field
 * and refreshes the score, record and coin counters. User input and dialog buttons arrive as
 * ActionsDn events in actionEvent, which either passes them to the field's moving block or starts
 * a reset, revive, pause or theme flow. Separately, it keeps a daily coin tally in
 * GameWheelSelection with a cap of 500, rewarding the final score through WinCoinsDialog and
 * dialogDismissHandler. It also saves the model to SharedPreferences on stop and when the game is
 * paused.
 */
package com.torreza.vault.dropnumbers;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.RectF;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cleversolutions.ads.android.CASBannerView;
import com.torreza.vault.R;
import com.torreza.vault.base.Base_Activity;
import com.torreza.vault.block_puzzle.SessionTimeTrack;
import com.torreza.vault.database.GameWheelSelection;
import com.torreza.vault.dialog.BlockThemeDialog;
import com.torreza.vault.dialog.PlayBlockDialog;
import com.torreza.vault.dialog.WinCoinsDialog;
import com.torreza.vault.dropnumbers.ModelDn.Tile;
import com.torreza.vault.dropnumbers.animations.AnimationStep;
import com.torreza.vault.dropnumbers.animations.BlockFall;
import com.torreza.vault.model.Game_Wheel_Model;
import com.torreza.vault.utils.AdManagerIronSource;
import com.torreza.vault.utils.Firebase_Event_Constants;
import com.torreza.vault.utils.SharedPref;
import com.torreza.vault.utils.TimeLookup;
import com.torreza.vault.utils.TimeUtils;
import com.instacart.library.truetime.TrueTime;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the theme dialog callbacks, so that a theme or accent change rebuilds the whole
 * layout, and the rewarded-ad listener interface.
 */
public class DropNumberActivity extends Base_Activity implements BlockThemeDialog.ThemeChangeListener, AdManagerIronSource.AdManagerRewarded {

    /**
     * SharedPreferences file that saveModelSnapshot and loadModelSnapshot read and write through
     * StorageDn.
     */
    private final String SP_NAME = "DropNumber";
    /**
     * Set whenever initGameView inflates a fresh layout and cleared by setUpBanner, so
     * onThemeDialogDismiss re-creates the banner only after a rebuild.
     */
    private boolean layoutUpdate = false;
    private SoundsDn soundsDn;
    public static final boolean MOVING_DOWN_BLOCK = true;
    private final List<Tile> mergeTiles = new ArrayList<>();
    private TextView coinsCount;
    private ModelDn modelDn;
    private SharedPreferences sharedPreferences;

    private DrawableFieldDn fieldDn;
    private AnimationStep animationStep;
    /**
     * Input gate: swipes, column taps and DropBlock reach the field only while this is true;
     * setDropBlockActionDone switches it.
     */
    private boolean dropBlockActionDone = true;
    private ViewDn viewDn;
    private TextView scoreText;
    private TextView recordText;
    /**
     * Last values written to the score and record texts; setScore and setRecord compare against
     * them to skip redundant setText calls.
     */
    private int score = Integer.MIN_VALUE;
    private int record = Integer.MIN_VALUE;
    /**
     * Each flag stops a second copy of its dialog from opening, and isDialogShown reports whether
     * any of the three is open.
     */
    private boolean pauseDialogShown;
    private boolean reviveDialogShown;
    private boolean themeDialogShown;
    private final String TAG = DropNumberActivity.class.getCanonicalName();

    /**
     * Built at the end of checkDailyCoins and handed to WinCoinsDialog in reset; its callback
     * credits the coins and then ends or restarts the game.
     */
    private Handler dialogDismissHandler;

    /**
     * Records whether the current reset should close the activity, because the win-coins path
     * decides this later inside dialogDismissHandler.
     */
    private boolean isfinish = false;

    /**
     * Created in onCreate, then reported and cleared in onDestroy.
     */
    private SessionTimeTrack sessionTimeTracking;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, which initGameView calls next.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        SharedPref.setThemeFromPreferences(this);
        AdManagerIronSource.getInstance(this).tryToLoadAd();
        initGameView();

        // Also creates dialogDismissHandler, which reset passes to WinCoinsDialog, so this must
        // run before any game can end.
        checkDailyCoins();
        setUpBanner();
        sessionTimeTracking = new SessionTimeTrack();
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    /**
     * Runs on create and after every theme or accent change, re-inflating the layout so new theme
     * attributes take effect and then rebuilding the field once the view has been laid out.
     */
    private void initGameView() {
        layoutUpdate = true;

        setContentView(R.layout.activity_dropnumber);

        // MAX_VALUE works as a sentinel that no real score matches, so the first setScore and
        // setRecord after a rebuild always write their text into the newly inflated views.
        score = Integer.MAX_VALUE;
        record = Integer.MAX_VALUE;
        scoreText = findViewById(R.id.scoreNumber);
        recordText = findViewById(R.id.recordNumber);
        coinsCount = findViewById(R.id.coinsCount);

        viewDn = findViewById(R.id.viewDropNumber);
        if (viewDn != null) {
            // post queues the build on the view's message queue, so it runs after the layout pass
            // rather than on an unmeasured view.
            viewDn.post(new Runnable() {
                @Override
                public void run() {
                    buildDn(viewDn, FieldDnType.Field5x7);
                    updateViewDn();
                    // The build must have set modelDn and fieldDn through the setters below,
                    // because updateViewDn and startFallingBlock use both without null checks.
                    startFallingBlock();
                }
            });
        }
    }

    private void buildDn(ViewDn viewDn, final FieldDnType fieldType) {
        BuilderDn builderDn = new BuilderDn(this, viewDn, fieldType);
        builderDn.build();
    }


    /**
     * Reads two line colors from the current theme attributes and applies them; a null field is
     * ignored.
     */
    public void setFieldDnColors(DrawableFieldDn fieldDn) {
        if (fieldDn == null) {
            return;
        }

        int lineColor1 = SharedPref.getThemeColor(this, R.attr.dropNFieldLine1);
        int lineColor2 = SharedPref.getThemeColor(this, R.attr.dropNFieldLine2);
        fieldDn.setLineColor1(lineColor1);
        fieldDn.setLineColor2(lineColor2);
    }

    /**
     * Starts animating the model's moving tile straight down its own column to the bottom row. The
     * tile's cell is cleared first, so the tile is drawn only as the animated block and not also
     * as a static tile. For example, if getFieldHeight returns 7, a tile at (2, 0) targets (2, 6).
     */
    public void startFallingBlock() {

        Tile movingTile = modelDn.getMovingTile();
        if (movingTile == null) {
            return;
        }
        // At game over no block is started; updateViewDn raises the revive dialog instead.
        if (modelDn.isGameOver()) {
            updateViewDn();
            return;
        }
        int fromX = movingTile.getX();
        int fromY = movingTile.getY();
        RectF rect = new RectF();
        modelDn.setFieldTileValue(fromX, fromY, 0);

        float fieldX = fieldDn.getFieldStartX();
        float fieldY = fieldDn.getFieldStartY();
        // The drawable tile is positioned from the field's origin, and the model coordinates and
        // value are passed to it through rect.
        DrawableTileDn tile = fieldDn.formDrawableTile(rect, fromX, fromY, fieldX, fieldY, movingTile.getValue());

        MovingDownBlock block = new MovingDownBlock(this, tile, fromX, fromY);
        block.setToX(fromX);
        block.setToY(modelDn.getFieldHeight() - 1);
        block.setSwipe(ActionsDn.MovingDown);
        fieldDn.formMovingTile(block);
        fieldDn.setMovingDownBlock(block);
        fieldDn.setMovingDownAnimation(true);

        updateViewDn();
    }

    /**
     * Called after every model change. It copies the model into the drawable field, raises the
     * stored record if needed, refreshes the three counters and requests a redraw.
     */
    public void updateViewDn() {
        fieldDn.sync(modelDn);

        int currentScore = modelDn.getScore();
        int bestScore = modelDn.getRecord();
        // A score of 120 against a record of 100 sets the record to 120 before setRecord runs, so
        // both texts show 120.
        if (currentScore > bestScore) {
            modelDn.setRecord(currentScore);
        }
        setScore();
        setRecord();
        setCoinsCount();
        viewDn.invalidate();

        // This fires on every refresh while the game is over; the reviveDialogShown guard keeps
        // the dialog to one instance.
        if (modelDn.isGameOver()) {
            actionEvent(ActionsDn.ShowReviveDialog);
        }

    }

    public void setScore() {

        if (scoreText == null) {
            return;
        }
        if (score != modelDn.getScore()) {
            score = modelDn.getScore();
            String strScore = String.valueOf(score);
            scoreText.setText(strScore);
        }
    }

    public void setCoinsCount() {
        if (coinsCount == null) {
            return;
        }
        // Reads the coin total from the database on every refresh; if the read throws, the
        // previous text stays.
        try {
            Cursor cursor = GameWheelSelection.getInstance().getValueByName(GameWheelSelection.getInstance().TOTAL_COINS);
            int count = GameWheelSelection.getInstance().getGameValue(cursor);

            String strScore = String.valueOf(count);
            coinsCount.setText(strScore);
        } catch (Exception e) {
        }
    }

    public void setRecord() {

        if (recordText == null) {
            return;
        }
        if (record != modelDn.getRecord()) {
            record = modelDn.getRecord();
            String strRecord = String.valueOf(record);
            recordText.setText(strRecord);
        }
    }

    public void repaintViewDn() {
        viewDn.invalidate();
    }

    /**
     * Ends a round. If today's coin tally is below 500, it first offers the score as coins, capped
     * so the day's total does not exceed 500, and dialogDismissHandler carries on after the
     * dialog. Otherwise it finishes or restarts at once. For example, with 420 collected and a
     * score of 150, 570 is not below 501, so 500 − 420 = 80 coins are offered; with a score of 50
     * it offers 50.
     */
    private void reset(boolean finish) {

        isfinish = finish;
        // Starting at 500 means that a failed database read counts as the daily cap being reached,
        // so no coin dialog is shown.
        int coins_collected = 500;
        try {
            coins_collected = GameWheelSelection.getInstance().getGameValue(GameWheelSelection.getInstance().getValueByName(GameWheelSelection.getInstance().DROPDOWN_DAILY_COINS));
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }

        // Both branches play the win sound, whether or not the score is positive.
        if (coins_collected < 500) {
            WinCoinsDialog dialog;
            if (modelDn.getScore() + coins_collected < 501) {
                dialog = WinCoinsDialog.newInstance(R.layout.dialog_win_coins, modelDn.getScore(), this, dialogDismissHandler);
                dialog.setCancelable(false);
                dialog.show(getSupportFragmentManager(), "dialogWarning");
            } else {
                dialog = WinCoinsDialog.newInstance(R.layout.dialog_win_coins, 500 - coins_collected, this, dialogDismissHandler);
                dialog.setCancelable(false);
                dialog.show(getSupportFragmentManager(), "dialogWarning");
            }
            playSoundWin();
        } else {
            // The cap has been reached: either close the screen or create a new field of the same
            // type and begin falling again.
            if (isfinish) {
                finish();
            } else {
                modelDn.createField(modelDn.getFieldType());
                modelDn.startGame();
                updateViewDn();
                startFallingBlock();
            }
        }

    }

    /**
     * Reached only through the Revive action, which runs from the rewarded-ad completion in
     * onReviveButtonClick.
     */
    private void revive() {
        modelDn.revive();
        updateViewDn();
        startFallingBlock();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadSounds();
        hideBottomBar();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AdManagerIronSource.getInstance(this).onPause();

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Saves the model whenever the screen leaves view, so progress survives the process being
        // stopped.
        saveModelSnapshot();

    }

    @Override
    public void onDestroy() {
        // The tracker is nulled after reporting, so the session time is sent at most once.
        if (sessionTimeTracking != null)
            sessionTimeTracking.trackSessionTime(this, "DROP_NUMBER_SESSION_TIME");
        sessionTimeTracking = null;

        AdManagerIronSource.getInstance(this).onDestroy();
        releaseSounds();
        super.onDestroy();
    }


    /**
     * Back and Home both go through reset(true), so leaving can first show the coin dialog.
     */
    public void onExitClick(View view) {
        actionEvent(ActionsDn.HomeButtonClick);
    }

    public void onPauseClick(View view) {
        actionEvent(ActionsDn.ShowPauseDialog);
    }

    @Override
    public void onThemeChanged() {
        initGameView();
    }

    @Override
    public void onColorAccentChanged() {
        initGameView();
    }

    @Override
    public void onThemeDialogDismiss() {
        themeDialogShown = false;
        hideBottomBar();
        // The banner is re-created only after initGameView, because setContentView replaced the
        // views the previous banner was bound to.
        if (layoutUpdate) {
            setUpBanner();
        }
        repaintViewDn();
    }


    /**
     * Reapplied on resume and after dialogs close, because dialogs and user gestures can bring the
     * system bars back.
     */
    private void hideBottomBar() {
        //Hide the status bars
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //For new API versions.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LOW_PROFILE
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    /**
     * Destroys the previous banner before looking up the new container views, which are fields
     * declared in a superclass, and then asks the ad manager to fill them.
     */
    public void setUpBanner() {
        layoutUpdate = false;
        AdManagerIronSource.getInstance(this).destroyBanner();
        banner_container = findViewById(R.id.banner_container);
        bannerView = findViewById(R.id.bannerView);
        AdManagerIronSource.getInstance(this).checkBanner(bannerView, this);
    }

    public void setModelDn(ModelDn modelDn) {
        this.modelDn = modelDn;
    }

    public ModelDn getModelDn() {
        return modelDn;
    }

    public void setFieldDn(DrawableFieldDn fieldDn) {
        this.fieldDn = fieldDn;
    }

    public DrawableFieldDn getFieldDn() {
        return fieldDn;
    }

    public ViewDn getViewDn() {
        return viewDn;
    }

    /**
     * Central dispatcher for input and dialog buttons. Movement events are forwarded to the
     * field's moving block only while dropBlockActionDone is true; flow events run regardless of
     * the gate. MovingDown and any value not listed are ignored.
     */
    public void actionEvent(ActionsDn event) {
        switch (event) {
            case SwipeRight:
                if (isDropBlockActionDone()) {
                    fieldDn.setMovingDownInputEvent(ActionsDn.SwipeRight);
                }
                break;
            case SwipeLeft:
                if (isDropBlockActionDone()) {
                    fieldDn.setMovingDownInputEvent(ActionsDn.SwipeLeft);
                }
                break;
            case HomeButtonClick:
                reset(true);
                break;
            case TouchDownColumn1:
                if (isDropBlockActionDone()) {
                    fieldDn.setMovingDownInputEvent(ActionsDn.TouchDownColumn1);
                }
                break;
            case TouchDownColumn2:
                if (isDropBlockActionDone()) {
                    fieldDn.setMovingDownInputEvent(ActionsDn.TouchDownColumn2);
                }
                break;
            case TouchDownColumn3:
                if (isDropBlockActionDone()) {
                    fieldDn.setMovingDownInputEvent(ActionsDn.TouchDownColumn3);
                }
                break;
            case TouchDownColumn4:
                if (isDropBlockActionDone()) {
                    fieldDn.setMovingDownInputEvent(ActionsDn.TouchDownColumn4);
                }
                break;
            case TouchDownColumn5:
                if (isDropBlockActionDone()) {
                    fieldDn.setMovingDownInputEvent(ActionsDn.TouchDownColumn5);
                }
                break;
            case DropBlock:
                if (isDropBlockActionDone()) {
                    fieldDn.setMovingDownInputEvent(ActionsDn.DropBlock);
                }
                break;
            case ResetButtonClick:
                reset(false);
                break;
            case ShowReviveDialog:
                showReviveDialog();
                break;
            case ReviveButtonClick:
                onReviveButtonClick();
                break;
            case Revive:
                revive();
                break;
            case ShowPauseDialog:
                showPauseDialog();
                break;
            // Resumes play after the pause dialog by starting a falling block again from the
            // model's current moving tile.
            case ContinueButtonClick:
                startFallingBlock();
                break;
            case ShowThemeDialog:
                showThemeDialog();
                break;

            case MovingDown:
                break;
            default:
                break;
        }
    }

    /**
     * Gives this activity to the current animation step's stepDone; nothing happens until
     * setAnimationStep has supplied a step.
     */
    public void animationStepDone() {
        if (animationStep != null) {
            animationStep.stepDone(this);
        }
    }

    public void setAnimationStep(AnimationStep animationStep) {
        this.animationStep = animationStep;
    }

    private void setDropBlockFirstAnimationStep() {
        BlockFall blockFall = new BlockFall();
        blockFall.start(this);
    }

    public boolean isDropBlockActionDone() {
        return dropBlockActionDone;
    }

    public void setDropBlockActionDone(boolean gameDone) {
        this.dropBlockActionDone = gameDone;
    }


    /**
     * The flag is set before showing and is cleared on any click. A null view or any button other
     * than revive starts a new game and then shows an interstitial.
     */
    public void showReviveDialog() {
        if (reviveDialogShown) {
            return;
        }
        reviveDialogShown = true;
        DropNumberReviveDialog dialog = new DropNumberReviveDialog();
        dialog.setBestScore(modelDn.getRecord());
        dialog.setCurrentScore(modelDn.getScore());
        dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reviveDialogShown = false;
                if (view == null) {
                    actionEvent(ActionsDn.ResetButtonClick);
                    showInterstitial();
                    hideBottomBar();
                } else {
                    switch (view.getId()) {
                        case R.id.reviveButton:
                            actionEvent(ActionsDn.ReviveButtonClick);
                            hideBottomBar();
                            break;
                        default:
                            actionEvent(ActionsDn.ResetButtonClick);
                            showInterstitial();
                            hideBottomBar();
                            break;
                    }
                }
            }
        });
        // If show throws, the flag is cleared so that a later game-over can open the dialog again.
        try {
            dialog.show(getFragmentManager(), "");
        }catch (Exception e){
            reviveDialogShown = false;
        }
    }

    /**
     * Saves the model before showing the pause dialog, so the snapshot holds the paused state. The
     * palette and home buttons skip hideBottomBar, because another dialog opens or the screen
     * closes.
     */
    private void showPauseDialog() {
        if (pauseDialogShown) {
            return;
        }
        pauseDialogShown = true;
        saveModelSnapshot();
        DropNumberPauseDialog dialog = new DropNumberPauseDialog();
        dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pauseDialogShown = false;
                if (view == null) {
                    hideBottomBar();
                } else {
                    switch (view.getId()) {
                        case R.id.resetButton:
                            actionEvent(ActionsDn.ResetButtonClick);
                            hideBottomBar();
                            break;
                        case R.id.continueButton:
                            actionEvent(ActionsDn.ContinueButtonClick);
                            hideBottomBar();
                            break;
                        case R.id.paletteButton:
                            actionEvent(ActionsDn.ShowThemeDialog);
                            break;
                        case R.id.homeButton:
                            actionEvent(ActionsDn.HomeButtonClick);
                            break;
                    }
                }
            }
        });

        dialog.show(getFragmentManager(), "");
    }

    /**
     * themeDialogShown is cleared only in onThemeDialogDismiss.
     */
    public void showThemeDialog() {
        if (themeDialogShown) {
            return;
        }
        themeDialogShown = true;
        new BlockThemeDialog().show(getFragmentManager(), "");
    }

    public boolean isDialogShown() {
        return pauseDialogShown || reviveDialogShown || themeDialogShown;
    }

    /**
     * The preferences handle is fetched lazily and reused; StorageDn writes the current model into
     * it.
     */
    private void saveModelSnapshot() {
        if (sharedPreferences == null) {
            sharedPreferences = getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        }
        StorageDn storage = new StorageDn();
        storage.save(sharedPreferences, modelDn);

    }

    /**
     * Returns true and installs the stored model through ModelDn.restoreInstance when StorageDn
     * finds one; returns false when it does not.
     */
    public boolean loadModelSnapshot() {
        if (sharedPreferences == null) {
            sharedPreferences = getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        }
        StorageDn storage = new StorageDn();
        ModelDn model = storage.load(sharedPreferences);
        if (model != null) {
            ModelDn.restoreInstance(model);
            return true;
        }
        return false;
    }

    /**
     * Sounds are loaded once on resume and kept until onDestroy, and the play methods do nothing
     * while soundsDn is null.
     */
    private void loadSounds() {
        if (soundsDn == null) {
            soundsDn = new SoundsDn();
            soundsDn.loadSounds(this);
        }
    }

    private void releaseSounds() {
        if (soundsDn != null) {
            soundsDn.releaseSounds();
        }
        soundsDn = null;
    }

    public void playSoundDrop() {
        if (soundsDn != null) {
            soundsDn.playSoundDrop();
        }
    }

    public void playSoundMerge() {
        if (soundsDn != null) {
            soundsDn.playSoundMerge();
        }
    }

    public void playSoundWin() {
        if (soundsDn != null) {
            soundsDn.playSoundWin();
        }
    }

    /**
     * Back skips super.onKeyDown and runs reset(true) instead, so leaving shows the coin dialog
     * when today's cap is not yet reached.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch(keyCode) {
            case KeyEvent.KEYCODE_BACK:
                reset(true);
                return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The completion runnable logs an analytics event under the same name used as the placement.
     */
    private void showInterstitial() {
        AdManagerIronSource.getInstance(this).showInterstitial(new Runnable() {
            @Override
            public void run() {
                Firebase_Event_Constants.trackItem("DROP_NUMBER_INTERSTITIAL");
            }
        }, "DROP_NUMBER_INTERSTITIAL", "DROP_NUMBER_INTERSTITIAL");
    }

    /**
     * Logs the click and then shows a rewarded ad, passing the Revive action as the runnable to
     * run afterwards.
     */
    private void onReviveButtonClick() {
        Firebase_Event_Constants.trackItem("DROP_NUMBER_REVIVE_CLICK");
        Runnable action = new Runnable() {
            @Override
            public void run() {
                actionEvent(ActionsDn.Revive);
            }
        };
        AdManagerIronSource.getInstance(DropNumberActivity.this).showRewarded(action, false);
    }

    private void setMovingTile(int tileNumber) {

        Tile movingTile = modelDn.getMovingTile();
        if (movingTile == null) {
            return;
        }

        modelDn.setFieldTileValue(movingTile.getX(), movingTile.getY(), 0);
        movingTile.setX(tileNumber - 1);
        modelDn.setFieldTileValue(movingTile.getX(), movingTile.getY(), movingTile.getValue());
        updateViewDn();
    }

    private void swipeTileLeft() {

        Tile movingTile = modelDn.getMovingTile();
        if (movingTile == null) {
            return;
        }
        int currentX = movingTile.getX();
        if (currentX > 0) {
            modelDn.setFieldTileValue(movingTile.getX(), movingTile.getY(), 0);
            currentX--;
            movingTile.setX(currentX);
            modelDn.setFieldTileValue(movingTile.getX(), movingTile.getY(), movingTile.getValue());
            updateViewDn();
        }
    }

    private void swipeTileRight() {

        Tile movingTile = modelDn.getMovingTile();
        if (movingTile == null) {
            return;
        }
        int currentX = movingTile.getX();

        if (currentX < modelDn.getFieldWidth() - 1) {
            modelDn.setFieldTileValue(movingTile.getX(), movingTile.getY(), 0);
            currentX++;
            movingTile.setX(currentX);
            modelDn.setFieldTileValue(movingTile.getX(), movingTile.getY(), movingTile.getValue());
            updateViewDn();
        }
    }

    /**
     * Sets up the daily tally. If no total-coins row exists, it creates both rows at 0. If the
     * daily row is missing, or its stored date is not today, it writes 0 with the current TrueTime
     * timestamp. Each of these three cases shows the play dialog. Any exception, including one
     * thrown while reading time, lands in the catch, which starts a TimeLookup.
     */
    private void checkDailyCoins() {
        try {
            Cursor checkValue = GameWheelSelection.getInstance().getValueByName(GameWheelSelection.getInstance().TOTAL_COINS);
            boolean hasTotal = checkValue.getCount() > 0;
            checkValue.close();
            if (hasTotal) {
                Cursor cursor = GameWheelSelection.getInstance().getValueByName(GameWheelSelection.getInstance().DROPDOWN_DAILY_COINS);
                long savedTime;
                if (cursor.getCount() > 0) {
                    Game_Wheel_Model model;
                    model = new Game_Wheel_Model(cursor);
                    cursor.close();
                    // The stored date is parsed with the same format used when writing it, so that
                    // formatTimestamp and stringToDate round-trip.
                    savedTime = TimeUtils.stringToDate(model.game_wheel_date, TimeUtils.time_format).getTime();
                    if (!TimeUtils.isDateToday(savedTime)) {
                        GameWheelSelection.getInstance().AddGameValue(GameWheelSelection.getInstance().DROPDOWN_DAILY_COINS, 0, TimeUtils.formatTimestamp(TrueTime.now().getTime(), TimeUtils.time_format));
                        showPlayBloskDialog();
                    }
                } else {
                    cursor.close();
                    GameWheelSelection.getInstance().AddGameValue(GameWheelSelection.getInstance().DROPDOWN_DAILY_COINS, 0, TimeUtils.formatTimestamp(TrueTime.now().getTime(), TimeUtils.time_format));
                    showPlayBloskDialog();
                }
            } else {
                //Initiate daily and total coins
                GameWheelSelection.getInstance().AddGameValue(GameWheelSelection.getInstance().DROPDOWN_DAILY_COINS, 0, TimeUtils.formatTimestamp(TrueTime.now().getTime(), TimeUtils.time_format));
                GameWheelSelection.getInstance().AddGameValue(GameWheelSelection.getInstance().TOTAL_COINS, 0, TimeUtils.formatTimestamp(TrueTime.now().getTime(), TimeUtils.time_format));
                showPlayBloskDialog();
            }

        } catch (Exception e) {
            TimeLookup time = new TimeLookup();
            time.execute();
            Log.d(TAG, e.toString());
        }


        // Runs when WinCoinsDialog sends its message, with the granted amount in arg1. That amount
        // is added to both the daily tally and the total coins; for example, daily 420 plus 80
        // gives 500, and total 1000 gives 1080. The game then closes or restarts.
        dialogDismissHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                try {
                    int coins = msg.arg1;
                    int coins_collected = GameWheelSelection.getInstance().getGameValue(GameWheelSelection.getInstance().getValueByName(GameWheelSelection.getInstance().DROPDOWN_DAILY_COINS));
                    GameWheelSelection.getInstance().AddGameValue(GameWheelSelection.getInstance().DROPDOWN_DAILY_COINS, coins_collected + coins, TimeUtils.formatTimestamp(TrueTime.now().getTime(), TimeUtils.time_format));
                    GameWheelSelection.getInstance().updateCoins(GameWheelSelection.getInstance().getGameValue(GameWheelSelection.getInstance().getValueByName(GameWheelSelection.getInstance().TOTAL_COINS)) + coins);
                    setCoinsCount();
                } catch (Exception e) {
                    Log.d(TAG, e.toString());
                }

                try {
                    if (isfinish) {
                        // The model is restarted before leaving, so the snapshot that onStop saves
                        // is taken after startGame.
                        modelDn.startGame();
                        updateViewDn();
                        onBackPressed();
                    } else {
                        Runnable runnable = new Runnable() {
                            @Override
                            public void run() {
                                modelDn.createField(modelDn.getFieldType());
                                modelDn.startGame();
                                updateViewDn();
                                startFallingBlock();
                            }
                        };

                        // The new round begins only from the interstitial callback, so play
                        // resumes after the ad flow completes.
                        AdManagerIronSource.getInstance(DropNumberActivity.this).showInterstitial(runnable, "win_coins_dialog", "win_coins_dialog");
                    }
                } catch (Exception e) {
                    Log.d(TAG, e.toString());
                }
                // Returning false lets the Handler's own handleMessage run as well, which does
                // nothing for a plain Handler.
                return false;
            }
        });

    }

    /**
     * Shown with cancel disabled whenever checkDailyCoins starts a new daily tally.
     */
    public void showPlayBloskDialog() {

        PlayBlockDialog playBlockDialog = PlayBlockDialog.newInstance(R.layout.dialog_play_dropdown_win_500coins, this);
        playBlockDialog.setCancelable(false);
        playBlockDialog.show(getSupportFragmentManager(), "dialogWarning");
    }


    @Override
    public void onRewarded() {

    }
}
