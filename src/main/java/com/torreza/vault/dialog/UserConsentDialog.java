/*
 * Asks the user for advertising consent. Each choice is recorded in two places, the CAS ads SDK
 * settings and SharedPref, then logged as an analytics event before the dialog is dismissed. The
 * close icon and ok_btn both count as acceptance (code 1), and btn_cancel records a decline (code
 * 2). btn_remove_ads accepts and then calls goPremium on the host activity. The activity given to
 * newInstance is kept in a static field and used for the shine animation, the privacy policy
 * intent and the premium call.
 */
package com.torreza.vault.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.cleversolutions.ads.android.CAS;
import com.torreza.vault.R;
import com.torreza.vault.base.Base_Activity;
import com.torreza.vault.informarion.Privacy_Policy_Activity;
import com.torreza.vault.utils.AnimationUtils;
import com.torreza.vault.utils.Firebase_Event_Constants;
import com.torreza.vault.utils.SharedPref;

@SuppressLint("StaticFieldLeak")
public class UserConsentDialog extends Base_DialogFragment {

    /**
     * Static, so every instance shares the activity from the latest newInstance call;
     * premiumButtonClicked casts it to Base_Activity, so callers must pass one.
     */
    static Activity activity;
    Dialog dialog;

    public static UserConsentDialog newInstance(int layout, Activity activity) {

        UserConsentDialog fragment = new UserConsentDialog();

        Bundle args = new Bundle();
        args.putInt("layout", layout);
        UserConsentDialog.activity = activity;
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {

        if (getArguments() != null) {

            int layout = getArguments().getInt("layout", 0);
            dialog = new Dialog(getLifecycleActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.setContentView(layout);
            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                dialog.getWindow().getAttributes().windowAnimations = R.style.SlidingDialogAnimation;
            }

            AnimationUtils.getInstance().shineAnimation(dialog.findViewById(R.id.shine), activity);


            // Closing through the icon is treated the same as ok_btn, so consent 1 is stored even
            // though ok_btn was never tapped.
            dialog.findViewById(R.id.img_close).setOnClickListener(view -> accept());

            // Opening the privacy policy leaves this dialog showing and records no choice.
            dialog.findViewById(R.id.privacy_policy).setOnClickListener(view -> startActivity(new Intent(activity, Privacy_Policy_Activity.class)));

            dialog.findViewById(R.id.ok_btn).setOnClickListener(view -> accept());

            dialog.findViewById(R.id.btn_cancel).setOnClickListener(view -> decline());

            dialog.findViewById(R.id.btn_remove_ads).setOnClickListener(view -> premiumButtonClicked());

            dialog.show();

        }

        return dialog;
    }

    public void accept() {
        // Code 1 means accepted. The same value goes to the SDK first and is then saved in
        // SharedPref, so both stay in step.
        CAS.getSettings().setUserConsent(1);
        SharedPref.setUserConsent(1);
        Firebase_Event_Constants.getInstance().yandexEvent("User Consent ACCEPTED");

        dialog.dismiss();
    }


    public void decline() {
        // Code 2 means declined, written to the SDK and SharedPref in the same order as in accept.
        CAS.getSettings().setUserConsent(2);
        SharedPref.setUserConsent(2);
        Firebase_Event_Constants.getInstance().yandexEvent("User Consent DENIED");

        dialog.dismiss();
    }

    public void premiumButtonClicked() {
        // This path stores acceptance before the premium flow starts, so the saved value is 1
        // whether or not the purchase goes through.
        CAS.getSettings().setUserConsent(1);
        SharedPref.setUserConsent(1);
        Firebase_Event_Constants.getInstance().yandexEvent("User Consent btn_remove_ads");

        ((Base_Activity) activity).goPremium();

        // Dismissed after goPremium has been called on the host.
        dialog.dismiss();
    }
}
