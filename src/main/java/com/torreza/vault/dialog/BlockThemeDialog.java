/*
 * Presents a full-screen, immersive picker with two radio groups, one for the accent color and one
 * for the block theme. Each change is written to SharedPref at once and reported to the hosting
 * activity through ThemeChangeListener, so there is no separate save step. onCreateView styles the
 * window, inflates theme_dialog, hooks up the banner and registers this fragment on both groups
 * before checkButtonByPreference restores the saved choices. The OK button only dismisses, and
 * onDismiss then notifies the activity. checkButtonByPreference and radioButtonIdToThemeId map
 * theme ids and button ids in opposite directions and must be kept in step.
 */
package com.torreza.vault.dialog;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.torreza.vault.R;
import com.torreza.vault.base.Base_Activity;
import com.torreza.vault.utils.AdManagerIronSource;
import com.torreza.vault.utils.BaseUtils;
import com.torreza.vault.utils.ConstraintRadioGroup;
import com.torreza.vault.utils.SharedPref;

/**
 * Extends the framework android.app.DialogFragment rather than the androidx one used elsewhere, so
 * it must be shown through the framework FragmentManager.
 */
public class BlockThemeDialog extends DialogFragment implements ConstraintRadioGroup.OnCheckedChangeListener {


    /**
     * radiogroup holds accent colors, saved as the raw checked button id. radiogroup2 holds
     * themes, saved as the style id that radioButtonIdToThemeId returns.
     */
    ConstraintRadioGroup radiogroup;
    ConstraintRadioGroup radiogroup2;
    private TextView textSelectColor;
    private TextView textSelectBackground;
    private Button buttonThemeOk;
    private View themeMainLayout;

    /**
     * onCheckedChanged casts the host activity to this interface without checking, so the host
     * must implement it; only onDismiss tests it with instanceof first.
     */
    public interface ThemeChangeListener {
        /**
         * Invoked when block theme changed by the user.
         * This will be invoked each time the user changes block theme,
         * even if the theme is actually not changed.
         */
        void onThemeChanged();

        /**
         * Invoked when block color accent changed
         */
        void onColorAccentChanged();

        /**
         * Invoked when theme dialog dismissed
         */
        void onThemeDialogDismiss();
    }

    public BlockThemeDialog() {
        super();
    }


    /**
     * Window flags are set before inflating; requestFeature must come before content is attached
     * to the dialog, which happens after this method returns.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // get window from dialog
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setGravity(Gravity.CENTER);

        // change width to full screen
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        getDialog().getWindow().setAttributes(params);

        // disable screen decor and hide navigation
        getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        getDialog().getWindow().getAttributes().windowAnimations = R.style.WinDialogAnimation;
        // SYSTEM_UI_FLAG_IMMERSIVE_STICKY needs API 19, hence the version check.
        if (Build.VERSION.SDK_INT >= 19) {
            getDialog().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }

        // Inflated with a null parent, so the root element's layout params are dropped; the width
        // comes from the window settings above.
        View inflatedView = inflater.inflate(R.layout.theme_dialog, null);

        ((Base_Activity) getActivity()).bannerView = inflatedView.findViewById(R.id.bannerView);
        AdManagerIronSource.getInstance(getActivity()).checkBanner(((Base_Activity) getActivity()).bannerView, getActivity());

        textSelectColor = inflatedView.findViewById(R.id.textSelectColor);
        textSelectBackground = inflatedView.findViewById(R.id.textSelectBackground);
        buttonThemeOk = inflatedView.findViewById(R.id.buttonThemeOk);
        radiogroup = inflatedView.findViewById(R.id.radioGroup1);
        radiogroup.setOnCheckedChangeListener(this);
        radiogroup2 = inflatedView.findViewById(R.id.radioGroup2);
        radiogroup2.setOnCheckedChangeListener(this);
        themeMainLayout = inflatedView.findViewById(R.id.themeMainLayout);

        // Runs after both listeners are registered, so if check() reports changes to its listener,
        // restoring the saved choices goes through onCheckedChanged as well.
        checkButtonByPreference();

        inflatedView.findViewById(R.id.buttonThemeOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        return inflatedView;
    }

    @Override
    public void onCheckedChanged(ConstraintRadioGroup group, int checkedId) {
        // Dispatches on which group changed, not on which button was checked.
        switch (group.getId()) {
            case R.id.radioGroup1:
                // The accent preference is the raw radio button id, which checkButtonByPreference
                // later passes straight back to radiogroup.check.
                SharedPref.setColorAccentId(checkedId);
                ((ThemeChangeListener) getActivity()).onColorAccentChanged();
                break;

            case R.id.radioGroup2:
                // The style id is saved before onThemeChanged and before getBackgroundDrawable
                // reads preferences, so both see the new theme. For example, radioButton23 stores
                // BlockII, and the labels and OK button are then recolored with BlockII's primary
                // color.
                SharedPref.setBlockThemeToPreference(getActivity(), radioButtonIdToThemeId(checkedId));
                ((ThemeChangeListener) getActivity()).onThemeChanged();
                int primaryColor = getPrimaryColorFromStyle(radioButtonIdToThemeId(checkedId));
                textSelectColor.setTextColor(primaryColor);
                textSelectBackground.setTextColor(primaryColor);
                BaseUtils.getInstance().changeColorNumbersButton(buttonThemeOk, primaryColor);
                themeMainLayout.setBackground(SharedPref.getBackgroundDrawable(getActivity()));
                break;
        }
    }

    /**
     * Set checked state of radio buttons
     */
    public void checkButtonByPreference() {
        // Maps the saved style id to its button as the inverse of radioButtonIdToThemeId, so
        // BlockIV selects radioButton25. An unknown or unset id falls back to radioButton21, the
        // Default theme.
        switch (SharedPref.getThemeId()) {
            case R.style.Default:
                radiogroup2.check(R.id.radioButton21);
                break;
            case R.style.BlockI:
                radiogroup2.check(R.id.radioButton22);
                break;
            case R.style.BlockII:
                radiogroup2.check(R.id.radioButton23);
                break;
            case R.style.BlockIII:
                radiogroup2.check(R.id.radioButton24);
                break;
            case R.style.BlockIV:
                radiogroup2.check(R.id.radioButton25);
                break;
            case R.style.BlockV:
                radiogroup2.check(R.id.radioButton26);
                break;
            case R.style.BlockVI:
                radiogroup2.check(R.id.radioButton27);
                break;
            case R.style.BlockVII:
                radiogroup2.check(R.id.radioButton28);
                break;
            case R.style.BlockVIII:
                radiogroup2.check(R.id.radioButton29);
                break;
            case R.style.BlockIX:
                radiogroup2.check(R.id.radioButton30);
                break;
            default:
                radiogroup2.check(R.id.radioButton21);
                break;
        }

        // The accent group is restored directly from the saved button id, with no mapping.
        radiogroup.check(SharedPref.getColorAccentId());
    }

    /**
     * Get primary color from a theme style resource
     *
     * @return primary color set in the style
     */
    public int getPrimaryColorFromStyle(int themeResourceId) {
        // Index 21 of BlockBoardView is read as the primary color, with white as the fallback; the
        // TypedArray is recycled after reading.
        TypedArray typedArray = getActivity()
                .obtainStyledAttributes(themeResourceId, R.styleable.BlockBoardView);
        int color = typedArray.getColor(21, Color.WHITE);
        typedArray.recycle();
        return color;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // getActivity() is null once the fragment is detached, and then the instanceof test fails
        // and no callback is made.
        super.onDismiss(dialog);

        // check parent activity implements ThemeChangeListener
        Activity parentActivity = getActivity();
        if (parentActivity instanceof ThemeChangeListener) {
            ((ThemeChangeListener) parentActivity).onThemeDialogDismiss();
        }
    }

    /**
     * Converts a theme button id to its style resource; for example radioButton26 gives BlockV.
     * Any id outside radioButton21 to radioButton30 returns Default. It is static, so it works
     * without a dialog instance.
     */
    public static int radioButtonIdToThemeId(int radioButtonId) {
        int ret = R.style.Default;
        switch (radioButtonId) {
            case R.id.radioButton21:
                ret = R.style.Default;
                break;
            case R.id.radioButton22:
                ret = R.style.BlockI;
                break;
            case R.id.radioButton23:
                ret = R.style.BlockII;
                break;
            case R.id.radioButton24:
                ret = R.style.BlockIII;
                break;
            case R.id.radioButton25:
                ret = R.style.BlockIV;
                break;
            case R.id.radioButton26:
                ret = R.style.BlockV;
                break;
            case R.id.radioButton27:
                ret = R.style.BlockVI;
                break;
            case R.id.radioButton28:
                ret = R.style.BlockVII;
                break;
            case R.id.radioButton29:
                ret = R.style.BlockVIII;
                break;
            case R.id.radioButton30:
                ret = R.style.BlockIX;
                break;
        }
        return ret;
    }

}
