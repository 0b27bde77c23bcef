package com.torreza.vault.dialog;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

/**
 * Dialog fragment that names its Activity the way the app's fragments do.
 */
public class Base_DialogFragment extends DialogFragment {

    /**
     * The Activity this dialog is attached to.
     */
    public FragmentActivity getLifecycleActivity() {
        return getActivity();
    }
}
