/*
 * Runs the 2048 game screen. onCreate reads the saved field size and model snapshot from the
 * "2048" preferences, builds the game through Builder_2048, and sets up sounds, ads and the
 * daily-coin check. Swipes and dialog buttons each become an Actions value for actionEvent, which
 * changes model2048 and then calls updateView2048 to copy the model into field2048, raise the
 * record, redraw and open the revive dialog on game over. Resetting and leaving go through reset,
 * which first offers a coin dialog while today's 2048 coins are under 500; dialogDismissHandler
 * then credits the coins and restarts or leaves. onStop writes the snapshot and field type back.
 */
package com.torreza.vault.block_2048;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.cleversolutions.ads.android.CASBannerView;
import com.torreza.vault.R;
import com.torreza.vault.base.Base_Activity;
import com.torreza.vault.block_puzzle.SessionTimeTrack;
import com.torreza.vault.database.GameWheelSelection;
import com.torreza.vault.dialog.BlockThemeDialog;
import com.torreza.vault.dialog.PlayBlockDialog;
import com.torreza.vault.dialog.WinCoinsDialog;
import com.torreza.vault.model.Game_Wheel_Model;
import com.torreza.vault.utils.AdManagerIronSource;
import com.torreza.vault.utils.Firebase_Event_Constants;
import com.torreza.vault.utils.SharedPref;
import com.torreza.vault.utils.TimeLookup;
import com.torreza.vault.utils.TimeUtils;
import com.instacart.library.truetime.TrueTime;

import java.util.Date;

/**
 * Serves as the theme dialog's listener (onThemeChanged, onColorAccentChanged,
 * onThemeDialogDismiss) and as the rewarded-ad listener, whose onRewarded does nothing here.
 */
public class Activity_2048 extends Base_Activity implements BlockThemeDialog.ThemeChangeListener, AdManagerIronSource.AdManagerRewarded {

    private View_2048 view2048;
    private Model_2048 model2048;
    private Drawable_Field field2048;
    /**
     * Preference file that holds both the model snapshot and the "currentFieldType" key.
     */
    private final String SP_NAME = "2048";
    /**
     * Opened lazily by each save/load helper and nulled in onDestroy, so any later helper call
     * opens it again.
     */
    private SharedPreferences sharedPreferences;
    private Sounds_2048 sounds2048;
    private FrameLayout bannerContainer;
    private SessionTimeTrack sessionTimeTracking;
    private ViewGroup banner;
    /**
     * Created at the end of checkDailyCoins and handed to every WinCoinsDialog; its callback does
     * the real restart or exit after coins are credited.
     */
    private Handler dialogDismissHandler;
    private final String TAG = Activity_2048.class.getCanonicalName();
    /**
     * Set by reset so dialogDismissHandler, which runs later, knows whether to leave the screen or
     * start a new game.
     */
    private boolean isfinish = false;

    /**
     * Stops a second pause dialog from stacking; the listener clears it on any click or dismissal.
     */
    private boolean pauseDialogShown = false;
    /**
     * Same guard for the revive dialog, which updateView2048 may request on every redraw while the
     * game is over.
     */
    private boolean reviveDialogShown = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires requestFeature before setContentView, so this order must stay.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        SharedPref.setThemeFromPreferences(this);
        setContentView(R.layout.activity_block_2048);

        view2048 = findViewById(R.id.view2048);

        // The saved field type picks the grid size, and the first draw is not animated so the
        // restored board appears at once.
        if (view2048 != null) {
            Field_Type ft = loadCurrentFieldType();
            build2048(view2048, ft);
            updateView2048(false);
        }

        sessionTimeTracking = new SessionTimeTrack();
        // Lets the volume keys control the music stream that the game sounds use while this screen
        // is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        AdManagerIronSource.getInstance(this).tryToLoadAd();

        // Besides the daily check, this creates dialogDismissHandler, so it must run before any
        // reset can show a WinCoinsDialog.
        checkDailyCoins();
        setUpBanner();
    }

    /**
     * Builds a fresh game of the given size, then loads the stored snapshot into the model;
     * field-size switches save first so the current game is in that snapshot.
     */
    private void build2048(View_2048 view2048, final Field_Type target_fieldtype) {
        new Builder_2048(Activity_2048.this, view2048, target_fieldtype).build();
        loadModelSnapshot();
    }

    /**
     * Central dispatcher: swipes move the model, redraw with animation, then play the swipe sound;
     * ContinueButtonClick has no case and, like None, does nothing here.
     */
    public void actionEvent(final Actions action) {
        switch (action) {
            case SwipeLeft: {
                model2048.moveLeft();
                updateView2048();
                playSoundSwipe();
            }
            break;
            case SwipeRight: {
                model2048.moveRight();
                updateView2048();
                playSoundSwipe();
            }
            break;
            case SwipeUp: {
                model2048.moveUp();
                updateView2048();
                playSoundSwipe();
            }
            break;
            case SwipeDown: {
                model2048.moveDown();
                updateView2048();
                playSoundSwipe();
            }
            break;
            case ShowPauseDialog: {
                showPauseDialog();
            }
            break;
            case ResetButtonClick: {
                reset(false);
            }
            break;
            case ShowFieldTypeDialog: {
                showFieldTypeDialog();
            }
            break;
            case HomeButtonClick: {
                reset(true);
            }
            break;
            case ShowThemeDialog: {
                new BlockThemeDialog().show(this.getFragmentManager(), "");
            }
            break;
            case Field4x4ButtonClick: {
                // Saves the current game before rebuilding, since build2048 reloads the model from
                // the stored snapshot.
                saveModelSnapshot();
                build2048(view2048, Field_Type.Field4x4);
                updateView2048(false);
            }
            break;
            case Field5x5ButtonClick: {
                saveModelSnapshot();
                build2048(view2048, Field_Type.Field5x5);
                updateView2048(false);
            }
            break;
            case Field6x6ButtonClick: {
                saveModelSnapshot();
                build2048(view2048, Field_Type.Field6x6);
                updateView2048(false);
            }
            break;
            case Undo: {
                model2048.undo();
                // Undo redraws without animation, so tiles jump straight back to their earlier
                // places.
                updateView2048(false);
            }
            break;
            case ShowReviveDialog: {
                showReviveDialog();
            }
            break;
            case ReviveButtonClick: {
                onReviveButtonClick();
            }
            break;
            case Revive: {
                revive();
            }
            break;
            case None:
            default: {
            }
            break;
        }
    }

    private void updateView2048() {
        updateView2048(true);
    }

    /**
     * Keeps the record at least equal to the score, e.g. score 1200 against record 1000 sets the
     * model record to 1200 and shows 1200 for both.
     */
    private void updateView2048(boolean animate) {
        field2048.sync(model2048, animate);

        int score = model2048.getScore();
        int record = model2048.getRecord();

        if (score > record) {
            model2048.setRecord(score);
            record = score;
        }

        field2048.setScore(score);
        field2048.setRecord(record);

        view2048.invalidate();

        // Checked after every redraw, so a finished game opens the revive dialog whatever action
        // caused the last update.
        if (model2048.isGameOver()) {
            actionEvent(Actions.ShowReviveDialog);
        }
    }

    private void reset(boolean isfinish) {
        // Daily coin cap for this game; total_coins_wined is what has already been credited today.
        int divisor = 500;
        int total_coins_wined = 0;
        this.isfinish = isfinish;
        try {
            // If reading today's coins fails, the value becomes 500, which counts as the cap being
            // reached and skips the coin dialog.
            total_coins_wined = GameWheelSelection.getInstance().getGameValue(GameWheelSelection.getInstance().getValueByName(GameWheelSelection.getInstance().BLOCK_2048_DAILY_COINS));
        } catch (Exception e) {
            Log.d(TAG, e.toString());
            total_coins_wined = divisor;
        }

        // Below the cap the player is offered either the whole score or just what is left under
        // the cap: with 300 already credited, a score of 150 gives 450 (not over 500) and offers
        // 150, while a score of 350 gives 650 and offers 200; a score of 0 still opens the dialog
        // with 0 coins.
        if (total_coins_wined < divisor) {
            if (field2048.getScore() + total_coins_wined < divisor + 1) {
                WinCoinsDialog winCoinsDialog = WinCoinsDialog.newInstance(R.layout.dialog_win_coins, field2048.getScore(), this, dialogDismissHandler);
                winCoinsDialog.setCancelable(false);
                winCoinsDialog.show(this.getSupportFragmentManager(), "dialogWarning");
            } else {
                WinCoinsDialog winCoinsDialog = WinCoinsDialog.newInstance(R.layout.dialog_win_coins, divisor - total_coins_wined, this, dialogDismissHandler);
                winCoinsDialog.setCancelable(false);
                winCoinsDialog.show(this.getSupportFragmentManager(), "dialogWarning");
            }

            playSoundWin();
            // The restart or exit is left to dialogDismissHandler, which runs once the dialog
            // reports back.
            return;
        }

        try {
            // Reached only once the daily cap is met: leaving goes straight to onBackPressed,
            // otherwise a new game of the same size starts with undo data, added tiles and the
            // merge maximum cleared.
            if (isfinish) {
                onBackPressed();
                return;
            }

            model2048.clearUndoData();
            model2048.clearAddedTiles();
            model2048.createField(model2048.getFieldType());

            model2048.startGame();

            field2048.clearMergeMaxValue();
            updateView2048(false);
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }

    /**
     * The model decides what a revive changes on the board; the redraw is not animated.
     */
    private void revive() {
        model2048.revive();
        updateView2048(false);
    }

    public void setModel2048(Model_2048 model2048) {
        this.model2048 = model2048;
    }

    public void setField2048(Drawable_Field field2048) {
        this.field2048 = field2048;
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

        // Saving whenever the screen leaves view means onCreate finds the latest game and field
        // size next time.
        saveModelSnapshot();
        saveCurrentFieldType();
    }

    @Override
    public void onDestroy() {
        // Session time is reported once under this key, and the tracker is nulled so a second call
        // records nothing.
        if (sessionTimeTracking != null)
            sessionTimeTracking.trackSessionTime(this, "BLOCK_2048_SESSION_TIME");
        sessionTimeTracking = null;

        sharedPreferences = null;

        AdManagerIronSource.getInstance(this).onDestroy();
        // Sounds are created again lazily by loadSounds in the next onResume.
        releaseSounds();

        super.onDestroy();
    }

    /**
     * Revive rewards are handled by the runnable passed to showRewarded, so this listener has no
     * work.
     */
    @Override
    public void onRewarded() {

    }

    private void loadSounds() {
        // Created once and reused across resumes until releaseSounds drops it.
        if (sounds2048 == null) {
            sounds2048 = new Sounds_2048();
            sounds2048.loadSounds(this);
        }
    }

    private void releaseSounds() {
        if (sounds2048 != null)
            sounds2048.releaseSounds();
        sounds2048 = null;
    }

    /**
     * The play helpers do nothing when no sounds are loaded, e.g. before the first onResume or
     * after onDestroy.
     */
    private void playSoundSwipe() {
        if (sounds2048 != null)
            sounds2048.playSoundSwipe();
    }

    public void playSoundMerge() {
        if (sounds2048 != null)
            sounds2048.playSoundMerge();
    }

    public void playSoundWin() {
        if (sounds2048 != null)
            sounds2048.playSoundWin();
    }

    @Override
    public void onThemeChanged() {
        if (field2048 != null) {
            // Only text color and background change here; tile colors are handled by
            // onColorAccentChanged.
            int color = SharedPref.getBlockPuzzleTextColor(this);
            field2048.setPrimaryColor(color);
        }
        if (view2048 != null) {
            Drawable drawable = SharedPref.getBackgroundDrawable(this);
            view2048.setBackground(drawable);
            view2048.invalidate();
        }
    }

    @Override
    public void onColorAccentChanged() {
        // Switches the tile palette and re-syncs the field from the model without animation so
        // existing tiles take the new colors.
        if (field2048 != null && model2048 != null) {
            int paletteIndex = SharedPref.getPaletterIndex();
            field2048.setCurrentPalette(paletteIndex);
            field2048.sync(model2048, false);
        }

        if (view2048 != null)
            view2048.invalidate();
    }

    @Override
    public void onThemeDialogDismiss() {
        // Brings back immersive full screen once the theme dialog closes.
        hideBottomBar();
    }

    private void showPauseDialog() {
        if (pauseDialogShown) return;
        pauseDialogShown = true;

        Dialog_Pause_2048 dialog = new Dialog_Pause_2048();
        dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cleared before handling the click so the pause dialog can be opened again
                // afterwards.
                pauseDialogShown = false;

                // A null view means the dialog closed without a button, so only the system bars
                // are hidden again.
                if (v == null) {
                    hideBottomBar();
                    return;
                }
                switch (v.getId()) {

                    // Field-type and palette buttons open further dialogs, whose own close paths
                    // hide the bars again.
                    case R.id.fieldTypeButton:
                        actionEvent(Actions.ShowFieldTypeDialog);
                        break;
                    case R.id.paletteButton:
                        actionEvent(Actions.ShowThemeDialog);
                        break;
                    case R.id.resetButton:
                        actionEvent(Actions.ResetButtonClick);
                        hideBottomBar();
                        break;
                    // reset(true) may show the coin dialog first; the screen is left only after it
                    // or when the cap is already reached.
                    case R.id.homeButton:
                        actionEvent(Actions.HomeButtonClick);
                        break;
                    case R.id.continueButton:
                        actionEvent(Actions.ContinueButtonClick);
                        hideBottomBar();
                        break;
                }
            }
        });
        dialog.show(getFragmentManager(), "");
    }

    private void showFieldTypeDialog() {
        Field_Type_Dialog dialog = new Field_Type_Dialog();
        dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing without choosing keeps the current size; each size button saves the game
                // and rebuilds at that size.
                if (v == null) {
                    hideBottomBar();
                    return;
                }
                switch (v.getId()) {
                    case R.id.Field4x4:
                        actionEvent(Actions.Field4x4ButtonClick);
                        hideBottomBar();
                        break;
                    case R.id.Field5x5:
                        actionEvent(Actions.Field5x5ButtonClick);
                        hideBottomBar();
                        break;
                    case R.id.Field6x6:
                        actionEvent(Actions.Field6x6ButtonClick);
                        hideBottomBar();
                        break;
                }
            }
        });
        dialog.show(getFragmentManager(), "");
    }

    public void showReviveDialog() {
        if (reviveDialogShown) return;
        reviveDialogShown = true;

        Dialog_Revive_2048 dialog = new Dialog_Revive_2048();
        // The dialog shows the stored record and current score as they stand when the game ended.
        dialog.setBestScore(model2048.getRecord());
        dialog.setCurrentScore(model2048.getScore());
        dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reviveDialogShown = false;

                // Dismissing the dialog or pressing any button other than revive ends the run:
                // reset (with its coin check), then an interstitial, then the bars are hidden.
                if (v == null) {
                    actionEvent(Actions.ResetButtonClick);
                    showInterstitial();
                    hideBottomBar();
                    return;
                }
                switch (v.getId()) {

                    // Revive goes through a rewarded ad; the board is revived only by that ad's
                    // runnable.
                    case R.id.reviveButton:
                        actionEvent(Actions.ReviveButtonClick);
                        hideBottomBar();
                        break;
                    default:
                        actionEvent(Actions.ResetButtonClick);
                        showInterstitial();
                        hideBottomBar();
                }
            }
        });
        dialog.show(getFragmentManager(), "");
    }

    private void hideBottomBar() {
        // FLAG_FULLSCREEN is set on every version, while the immersive flags below need API 19,
        // where SYSTEM_UI_FLAG_IMMERSIVE_STICKY was added.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        if (Build.VERSION.SDK_INT < 19) {
            return;
        }
        getWindow()
                .getDecorView()
                .setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LOW_PROFILE
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    private void saveModelSnapshot() {
        if (sharedPreferences == null) {
            sharedPreferences = getSharedPreferences(SP_NAME, MODE_PRIVATE);
        }

        // Snapshot decides the stored format; the same preference file is used by
        // loadModelSnapshot.
        new Snapshot().save(sharedPreferences, model2048);
    }

    private void loadModelSnapshot() {
        if (sharedPreferences == null) {
            sharedPreferences = getSharedPreferences(SP_NAME, MODE_PRIVATE);
        }

        new Snapshot().load(sharedPreferences, model2048);
    }

    private void saveCurrentFieldType() {
        if (sharedPreferences == null) {
            sharedPreferences = getSharedPreferences(SP_NAME, MODE_PRIVATE);
        }

        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Stored as the enum ordinal, so reordering Field_Type would change which size a saved
        // value maps to; commit writes synchronously.
        editor.putInt("currentFieldType", model2048.getFieldType().ordinal());
        editor.commit();
    }

    private Field_Type loadCurrentFieldType() {
        if (sharedPreferences == null) {
            sharedPreferences = getSharedPreferences(SP_NAME, MODE_PRIVATE);
        }

        // Defaults to Field4x4 when nothing is stored; the stored ordinal indexes values()
        // directly, so a value outside its range throws.
        return Field_Type.values()[sharedPreferences.getInt("currentFieldType", Field_Type.Field4x4.ordinal())];
    }


    private void showInterstitial() {
        // The analytics event is logged only when showInterstitial reports that an ad was shown.
        if (AdManagerIronSource.getInstance(Activity_2048.this).showInterstitial(null, null, null)) {
            Firebase_Event_Constants.trackItem("FIREBASE_BLOCK_2048_INTERSTITIAL");
        }
    }

    private void onReviveButtonClick() {
        // The click is logged before the ad; the revive itself is routed back through
        // actionEvent(Actions.Revive) by the runnable.
        Firebase_Event_Constants.trackItem("FIREBASE_BLOCK_2048_REVIVE_CLICK");
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                actionEvent(Actions.Revive);
            }
        };
        AdManagerIronSource.getInstance(Activity_2048.this).showRewarded(runnable, false);
    }

    public void setUpBanner() {
        LinearLayout adContainer = findViewById(R.id.banner_container);
        CASBannerView casBannerview = findViewById(R.id.bannerView);
        // AdManagerIronSource.checkBanner receives the banner view from the layout and decides how
        // it is loaded.
        AdManagerIronSource.getInstance(this).checkBanner(casBannerview, this);
    }

    public void goBack() {
        // finish runs from the interstitial's runnable, so the screen closes after the ad step;
        // the two strings are passed on to showInterstitial.
        Runnable add_runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    finish();
                } catch (Exception e) {
                    Log.d(TAG, e.toString());
                }
            }
        };

        AdManagerIronSource.getInstance(Activity_2048.this).showInterstitial(add_runnable, "puzzle_2048", "puzzle_2048");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The back key goes through reset(true) instead of super.onKeyDown, so the coin dialog can
        // appear before onBackPressed runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            reset(true);
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void checkDailyCoins() {
        try {
            // With no total-coins row, both the daily and total rows are created at 0 with the
            // current TrueTime timestamp and the play dialog is shown.
            Cursor totalCursor = GameWheelSelection.getInstance().getValueByName(GameWheelSelection.getInstance().TOTAL_COINS);
            int totalCount = totalCursor.getCount();
            totalCursor.close();
            if (totalCount > 0) {
                Cursor cursor = GameWheelSelection.getInstance().getValueByName(GameWheelSelection.getInstance().BLOCK_2048_DAILY_COINS);
                int dailyCount = cursor.getCount();
                Game_Wheel_Model wheel_model = null;
                // The cursor is closed in finally even if building the model from it throws.
                try {
                    if (dailyCount > 0)
                        wheel_model = new Game_Wheel_Model(cursor);
                } finally {
                    cursor.close();
                }
                // An existing daily row is reset to 0 and the play dialog shown only when its
                // stored date is not today; a missing daily row is created the same way.
                if (dailyCount > 0) {
                    Date first = TimeUtils.stringToDate(wheel_model.game_wheel_date, TimeUtils.time_format);
                    if (!TimeUtils.isDateToday(first.getTime())) {
                        GameWheelSelection.getInstance().AddGameValue(GameWheelSelection.getInstance().BLOCK_2048_DAILY_COINS, 0, TimeUtils.formatTimestamp(TrueTime.now().getTime(), TimeUtils.time_format));
                        showPlayBloskDialog();
                    }
                } else {
                    GameWheelSelection.getInstance().AddGameValue(GameWheelSelection.getInstance().BLOCK_2048_DAILY_COINS, 0, TimeUtils.formatTimestamp(TrueTime.now().getTime(), TimeUtils.time_format));
                    showPlayBloskDialog();
                }
            } else {
                GameWheelSelection.getInstance().AddGameValue(GameWheelSelection.getInstance().BLOCK_2048_DAILY_COINS, 0, TimeUtils.formatTimestamp(TrueTime.now().getTime(), TimeUtils.time_format));
                GameWheelSelection.getInstance().AddGameValue(GameWheelSelection.getInstance().TOTAL_COINS, 0, TimeUtils.formatTimestamp(TrueTime.now().getTime(), TimeUtils.time_format));
                showPlayBloskDialog();
            }
        } catch (Exception e) {
            new TimeLookup().execute();
            Log.d(TAG, e.toString());
        }


        // Created in onCreate, so it runs on the main thread and may touch the model and views.
        dialogDismissHandler = new Handler(new Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg) {
                try {
                    // arg1 carries the coins the dialog awarded; they are added to both today's
                    // total and the overall total, e.g. 300 today plus 150 gives 450.
                    int coins_wined = msg.arg1;
                    int total_coins_wined = GameWheelSelection.getInstance().getGameValue(GameWheelSelection.getInstance().getValueByName(GameWheelSelection.getInstance().BLOCK_2048_DAILY_COINS));
                    GameWheelSelection.getInstance().AddGameValue(GameWheelSelection.getInstance().BLOCK_2048_DAILY_COINS, total_coins_wined + coins_wined, TimeUtils.formatTimestamp(TrueTime.now().getTime(), TimeUtils.time_format));

                    total_coins_wined = GameWheelSelection.getInstance().getGameValue(GameWheelSelection.getInstance().getValueByName(GameWheelSelection.getInstance().TOTAL_COINS));
                    GameWheelSelection.getInstance().updateCoins(total_coins_wined + coins_wined);
                    // When leaving, the model is restarted before onBackPressed; otherwise the
                    // board is rebuilt only after an interstitial, inside its runnable.
                    if (isfinish) {
                        model2048.startGame();
                        field2048.clearMergeMaxValue();
                        onBackPressed();
                    } else {
                        Runnable add_runnable = new Runnable() {
                            @Override
                            public void run() {
                                model2048.clearUndoData();
                                model2048.clearAddedTiles();
                                model2048.createField(model2048.getFieldType());
                                model2048.startGame();
                                field2048.clearMergeMaxValue();
                                updateView2048(false);
                            }
                        };
                        AdManagerIronSource.getInstance(Activity_2048.this).showInterstitial(add_runnable, "win_coins_dialog", "win_coins_dialog");
                    }
                } catch (Exception e) {
                    Log.d(TAG, e.toString());
                }
                // Returning false lets the Handler's own handleMessage run too, which does nothing
                // by default.
                return false;
            }
        });
    }

    public void showPlayBloskDialog() {

        PlayBlockDialog dialog = PlayBlockDialog.newInstance(R.layout.dialog_play_2048_win_500coins, this);
        // Not cancelable, so it can be closed only through its own controls.
        dialog.setCancelable(false);
        dialog.show(this.getSupportFragmentManager(), "dialogWarning");
    }

}
