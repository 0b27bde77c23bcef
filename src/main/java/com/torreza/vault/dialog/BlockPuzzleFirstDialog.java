/*
 * Asks the user to confirm switching to the app icon chosen in a settings list row, and keeps that
 * row's switch in step with the answer. newInstance puts the layout id and list position in the
 * arguments and keeps the row's view holder and the activity in static fields, which the click
 * handlers read later. Confirming checks the switch, saves and applies the icon for that position,
 * sets the first-time flag, restarts the activity and logs a settings event. Cancel, Back or a tap
 * outside the dialog unchecks the switch.
 */
package com.torreza.vault.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.torreza.vault.R;
import com.torreza.vault.app.MainApp;
import com.torreza.vault.settings.Settings_Recycler_Adapter;
import com.torreza.vault.utils.BaseUtils;
import com.torreza.vault.utils.Firebase_Event_Constants;
import com.torreza.vault.utils.SharedPref;

public class BlockPuzzleFirstDialog extends Base_DialogFragment {

    Dialog dialog;
    static Activity activity;
    static Settings_Recycler_Adapter.ViewHolder viewHolder;

    public final String TAG = BlockPuzzleFirstDialog.class.getCanonicalName();

    /**
     * The static fields are overwritten on each call, so every instance uses the view holder and
     * activity from the most recent call.
     */
    public static BlockPuzzleFirstDialog newInstance(int layout, int position, Settings_Recycler_Adapter.ViewHolder viewHolder1, Activity activity) {
        BlockPuzzleFirstDialog frag = new BlockPuzzleFirstDialog();
        Bundle args = new Bundle();
        args.putInt("layout", layout);
        args.putInt("position", position);
        BlockPuzzleFirstDialog.activity = activity;
        BlockPuzzleFirstDialog.viewHolder = viewHolder1;
        frag.setArguments(args);
        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (getArguments() != null) {
            int layout = getArguments().getInt("layout", 0);
            // Defaults to 0 when absent and is passed unchanged as the icon index to both
            // SharedPref and BaseUtils.
            int position = getArguments().getInt("position", 0);
            dialog = new Dialog(getLifecycleActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.setContentView(layout);
            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                dialog.getWindow().getAttributes().windowAnimations = R.style.SlidingDialogAnimation;
            }

            TextView okButton = dialog.findViewById(R.id.ok_btn);
            TextView buttonCancel = dialog.findViewById(R.id.btn_cancel);
            MainApp.getInstance().changeBackground(okButton, true);
            MainApp.getInstance().changeBackground(buttonCancel, true);

            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The icon index and the first-time flag are stored before restartActivity
                    // runs, so both are already saved when the activity restarts.
                    dialog.dismiss();
                    viewHolder.switchCompat.setChecked(true);
                    SharedPref.set_App_Icon(position);
                    BaseUtils.getInstance().changeAppIconDynamically(activity, position);
                    SharedPref.setBlockPuzzleFirst(true);
                    BaseUtils.getInstance().restartActivity(activity);
                    // The event is logged after the restart has been requested, using the same
                    // fixed name for both of its arguments.
                    Firebase_Event_Constants.getInstance().log_Settings_Event("block_puzzle_1", "block_puzzle_1");
                }
            });
            buttonCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing the dialog does not call onCancel, so the switch is reset here
                    // explicitly.
                    dialog.dismiss();
                    viewHolder.switchCompat.setChecked(false);
                }
            });

            dialog.show();
        }
        return dialog;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        super.onCancel(dialogInterface);
        // Back or an outside tap reverts the settings switch the same way as cancel.
        viewHolder.switchCompat.setChecked(false);
    }
}
