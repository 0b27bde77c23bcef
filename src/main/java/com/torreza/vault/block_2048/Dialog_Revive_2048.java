/*
 * Shows a dialog offering a revive, with the current and best score and a ten-second countdown.
 * The revive button, the cancel button, a cancel of the dialog and the countdown's end all go
 * through onClick, which dismisses the dialog, stops the timer and forwards to the listener given
 * by the host. A timeout or cancel forwards a null view, so the listener can tell them from the
 * revive button. Clicks are dropped while the fragment's state is saved.
 */
package com.torreza.vault.block_2048;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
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

public class Dialog_Revive_2048 extends DialogFragment implements View.OnClickListener {
    private View.OnClickListener onClickListener;
    /**
     * Set once state is saved and cleared on resume, so dismiss() is not called in between, when a
     * fragment transaction would be illegal.
     */
    private boolean saveInstanceStateInProgress = false;
    /**
     * Both scores must be set before the view is created, because onCreateView copies them into
     * the text fields only once.
     */
    private int currentScore;
    private int bestScore;
    private TextView reviveCounter;
    private CountDownTimer countTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reset on every view creation so a recreated dialog accepts clicks again.
        saveInstanceStateInProgress = false;
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setGravity(Gravity.CENTER);
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        getDialog().getWindow().setAttributes(params);
        // Full-screen flags plus the immersive-sticky UI flags on KitKat and later keep the system
        // bars hidden while the dialog shows.
        getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getDialog().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LOW_PROFILE);
        }
        View view = inflater.inflate(R.layout.dialog_2048_revive, null);
        setCancelable(true);
        TextView bestScore = ((TextView) view.findViewById(R.id.bestScoreNumber));
        if(bestScore != null) bestScore.setText(String.valueOf(this.bestScore));

        TextView currentScore = ((TextView) view.findViewById(R.id.currentScoreNumber));
        if(currentScore != null) currentScore.setText(String.valueOf(this.currentScore));

        RelativeLayout reviveButton = view.findViewById(R.id.reviveButton);
        if (reviveButton != null) {
            reviveButton.setOnClickListener(this);
        }

        Button cancelButton = view.findViewById(R.id.cancelButton);
        if (cancelButton != null) {
            cancelButton.setOnClickListener(this);
        }

        View mainLayout = view.findViewById(R.id.themeMainLayout);
        if (mainLayout != null) {
            mainLayout.setBackground(SharedPref.getBackgroundDrawable(inflater.getContext()));
        }


        reviveCounter = view.findViewById(R.id.reviveCounter);
        // Counts ten seconds, updating every half second; toSeconds truncates, so 9700 ms left
        // shows 9.
        countTimer = new CountDownTimer(10 * 1000, 500) {
            public void onTick(long millisUntilFinished) {
                if (reviveCounter != null){
                    reviveCounter.setText(String.valueOf(TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished)));
                }
            }

            public void onFinish() {
                // Cleared before onClick so cancelCountTimer() there leaves the already finishing
                // timer alone.
                countTimer = null;
                // Timeout follows the same path as a click, with a null view.
                onClick(null);
            }
        }.start();
        return view;
    }

    public void setOnClickListener(View.OnClickListener listener) {
        onClickListener = listener;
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
        // Stops the countdown so onFinish cannot call onClick after the view is gone.
        cancelCountTimer();
        super.onDestroyView();
    }

    @Override
    public void onClick(View view) {
        // While state is saved the whole click is ignored, so the listener is not told either.
        if (!saveInstanceStateInProgress) {
            dismiss();
            cancelCountTimer();
            if (onClickListener != null) {
                onClickListener.onClick(view);
            }
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // A cancel is reported like the timeout, with a null view.
        cancelCountTimer();
        onClick(null);
    }

    public void setBestScore(int bestScore) {
        this.bestScore = bestScore;
    }

    public void setCurrentScore(int currentScore) {
        this.currentScore = currentScore;
    }


    /**
     * Can be called repeatedly; after the first call the timer is null and nothing happens.
     */
    private void cancelCountTimer(){
        if (countTimer != null){
            countTimer.cancel();
            countTimer = null;
        }
    }
}
