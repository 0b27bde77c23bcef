/*
 * Shows a revive offer with best and current scores, a revive control, a cancel button and a
 * 10-second countdown. Every outcome goes through onClick: a button tap, the timer running out, or
 * a back press or outside touch. onClick dismisses the dialog, stops the timer and forwards the
 * tapped view to the registered listener, or null when no view was tapped. Scores and the listener
 * must be set before the view is created, since onCreateView reads the scores only once. While the
 * instance state is saved, no outcome dismisses the dialog or reaches the listener.
 */
package com.torreza.vault.block_puzzle;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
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
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.torreza.vault.R;
import com.torreza.vault.utils.SharedPref;

import java.util.concurrent.TimeUnit;

public class DialogBlockRevive  extends DialogFragment implements View.OnClickListener {
	
	private View.OnClickListener onClickListener;
	/**
	 * Set once state is saved and cleared on resume; meanwhile, clicks and the timer no longer
	 * dismiss, since dismissing after save would fail.
	 */
	private boolean saveInstanceStateInProgress = false;
	private int bestScore;
	private int currentScore;
	
	private CountDownTimer countTimer;
	private TextView reviveCounter;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A view can be created again after an earlier save, so the flag starts cleared here.
		saveInstanceStateInProgress = false;
		
		// Window features have to be requested before content is added to the dialog's window, so
		// this comes first.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().setGravity(Gravity.CENTER);
		WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		getDialog().getWindow().setAttributes((android.view.WindowManager.LayoutParams) params);
		
		getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		getDialog().getWindow().getAttributes().windowAnimations = R.style.WinDialogAnimation;
		
		// The immersive sticky flag exists only from API 19, so older devices keep just the
		// fullscreen window flag set above.
		if(Build.VERSION.SDK_INT >= 19)
			getDialog().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
			
		View view = inflater.inflate(R.layout.dialog_block_revive, null);
		// Allows back press and outside touch, which arrive in onCancel and are reported like a
		// timeout.
		setCancelable(true);
		
		// Each view lookup is null-checked, so a layout without that view still opens.
		TextView scoreHighText = view.findViewById(R.id.bestScoreNumber);
		if (scoreHighText != null)
			scoreHighText.setText(String.valueOf(bestScore));
		
		TextView scoreCurrentText = view.findViewById(R.id.currentScoreNumber);
		if (scoreCurrentText != null)
			scoreCurrentText.setText(String.valueOf(currentScore));
		
		//reviveButton //cancelButton //(count)reviveCounter
		ConstraintLayout reviveButton = view.findViewById(R.id.reviveButton);
		if (reviveButton != null)
			reviveButton.setOnClickListener(this);
		
		Button cancelButton = view.findViewById(R.id.cancelButton);
		if (cancelButton != null)
			cancelButton.setOnClickListener(this);
		
		View themeMainLayout = view.findViewById(R.id.themeMainLayout);
		if (themeMainLayout != null)
			themeMainLayout.setBackground(SharedPref.getBackgroundDrawable(inflater.getContext()));
		
		// Счетчик за 10 секунд
		reviveCounter = view.findViewById(R.id.reviveCounter);
		// Ticks every 500 ms and shows whole seconds truncated; e.g. 4,600 ms remaining displays
		// 4.
		countTimer = new CountDownTimer(10000, 500) {
			 
            @Override
            public void onTick(long millisUntilFinished) {
               if (reviveCounter != null)
            	   reviveCounter.setText(String.valueOf(TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished)));
            }
 
            @Override
            public void onFinish() {
            	// Cleared before onClick so that cancelCountTimer inside it does not cancel the
            	// timer that is just finishing.
            	countTimer = null;
               	// A timeout reaches the listener with a null view, like a cancel; only the two
               	// buttons pass a real view.
               	onClick(null);
            }
        };
        countTimer.start();
		
		return view;
	}

	//**************************************************************************************//
	//**************************************************************************************//
	//**************************************************************************************//
	
	public void setOnClickListener(View.OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}
	
	//**************************************************************************************//
	
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		saveInstanceStateInProgress = true;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		saveInstanceStateInProgress = false;
	}
	
	@Override
	public void onDestroyView() {
		// Stops the timer before the view goes away, so no tick writes to the dropped counter and
		// no finish tries to dismiss later.
		cancelCountTimer();
		super.onDestroyView();
	}
	
	@Override
	public void onClick(View v) {
		// Also stops the timer and listener after save; the dialog then stays until it is
		// resumed or recreated.
		if (!saveInstanceStateInProgress) {
			// The dialog is dismissed and the timer stopped before the listener runs, so the
			// listener never sees a live countdown.
			dismiss();
			cancelCountTimer();
			if (onClickListener != null)
				onClickListener.onClick(v);
		}
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		// A back press or outside touch is reported to the listener as a null view, the same as a
		// timeout.
		cancelCountTimer();
		onClick(null);
	}
	
	//**************************************************************************************//

	public void setBestScore(int bestScore) {
		// Read only in onCreateView, so it must be called before the dialog is shown.
		this.bestScore = bestScore;
	}

	//**************************************************************************************//
	
	public void setCurrentScore(int currentScore) {
		this.currentScore = currentScore;
	}
	
	//**************************************************************************************//
	
	private void cancelCountTimer() {
		// Nulling the reference makes repeated calls do nothing.
		if (countTimer != null) {
			countTimer.cancel();
			countTimer = null;
		}
	}
	
}
