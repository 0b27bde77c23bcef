/*
 * Offers a revive after a lost round: the dialog shows the best and current scores, counts down
 * ten seconds, and reports the player's choice to one click listener supplied from outside.
 * Callers set the scores and the listener before the view is created, because onCreateView reads
 * the score fields once when it fills the text views. The revive area, the cancel button, the
 * timer running out and a cancel all end in onClick, which dismisses, stops the timer and forwards
 * the view; the timeout and cancel paths pass null. The lifecycle callbacks and onClick share the
 * saved-state flag, which keeps dismiss from running after state has been saved.
 */
package com.torreza.vault.dropnumbers;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torreza.vault.R;
import com.torreza.vault.utils.SharedPref;

import java.util.concurrent.TimeUnit;

public class DropNumberReviveDialog extends DialogFragment implements View.OnClickListener {

    private final String TAG = DropNumberReviveDialog.class.getCanonicalName();
    private View.OnClickListener onClickListener;
    private int bestScore;
    private int currentScore;
    private TextView reviveCounter;
    private CountDownTimer countTimer;
    /**
     * Set once state is saved and cleared on resume; dismiss() in between throws, so clicks are
     * then ignored.
     */
    private boolean saveInstanceStateInProgress = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A newly created view starts with the flag cleared, so clicks are accepted again.
        saveInstanceStateInProgress = false;
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setGravity(Gravity.CENTER);
        WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        getDialog().getWindow().setAttributes(layoutParams);
        getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= 19) {
            getDialog().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }

        View alerView = inflater.inflate(R.layout.drop_number_revive_dialog, null);
        setCancelable(true);

        TextView bestScoreNumberView = alerView.findViewById(R.id.bestScoreNumber);
        if (bestScoreNumberView != null) {
            bestScoreNumberView.setText(String.valueOf(bestScore));
        }

        TextView currentScoreNumberView = alerView.findViewById(R.id.currentScoreNumber);
        if (currentScoreNumberView != null) {
            currentScoreNumberView.setText(String.valueOf(currentScore));
        }

        // Revive is a layout container rather than a Button, so the whole area responds to a tap.
        RelativeLayout buttonRevive = alerView.findViewById(R.id.reviveButton);
        if (buttonRevive != null) {
            buttonRevive.setOnClickListener(this);
        }

        Button cancelButton = alerView.findViewById(R.id.cancelButton);
        if (cancelButton != null) {
            cancelButton.setOnClickListener(this);
        }

        View themedBackground = alerView.findViewById(R.id.themeMainLayout);
        if (themedBackground != null) {
            Drawable newBackground = SharedPref.getBackgroundDrawable(inflater.getContext());
            themedBackground.setBackground(newBackground);
        }

        reviveCounter = alerView.findViewById(R.id.reviveCounter);
        // The countdown runs for 10,000 ms and ticks every 500 ms. Each tick shows the whole
        // seconds left, truncated, so 9,600 ms reads 9 and ticks under 1,000 ms read 0.
        countTimer = new CountDownTimer(10_000L, 500L) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (reviveCounter != null) {
                    reviveCounter.setText(String.valueOf(TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished)));
                }
            }

            @Override
            public void onFinish() {
                // The timer is dropped before onClick, so cancelCountTimer in that path finds
                // nothing to cancel.
                countTimer = null;
                onClick(null);
            }
        };
        countTimer.start();

        return alerView;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        saveInstanceStateInProgress = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        saveInstanceStateInProgress = false;
    }

    @Override
    public void onDestroyView() {
        // Stopping the timer here keeps onTick from writing to the label, and onFinish from firing
        // a click, once the view is torn down.
        cancelCountTimer();
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        try {
            // While state is saved, the click is dropped entirely: there is no dismiss and no
            // listener call, and the countdown keeps running.
            if (!saveInstanceStateInProgress) {
                dismiss();
                // The timer is stopped before the listener runs, so its onFinish can't start a
                // second onClick.
                cancelCountTimer();
                if (onClickListener != null) {
                    onClickListener.onClick(v);
                }
            }
        } catch (Exception e) {
            // Exceptions from dismiss, cancel or the listener are logged at debug level and
            // swallowed; any step after the throwing call is skipped.
            Log.d(TAG, e.toString());
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // The timer is stopped first; onClick then reports the cancel as a null view, the same as
        // a timeout.
        cancelCountTimer();
        this.onClick(null);
    }

    /**
     * Must be set before the view is created; later changes don't reach text that has already been
     * filled.
     */
    public void setBestScore(int bestScore) {
        this.bestScore = bestScore;
    }

    public void setCurrentScore(int currentScore) {
        this.currentScore = currentScore;
    }

    /**
     * Nulling after cancel turns repeated calls into no-ops, as when onCancel and then onClick
     * both call it.
     */
    private void cancelCountTimer() {
        if (countTimer != null) {
            countTimer.cancel();
            countTimer = null;
        }
    }
}
