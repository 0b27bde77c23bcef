package com.torreza.vault.dialog;

import android.app.Activity;

/**
 * Shown on the wheel when today's spins are used up; OK closes it.
 */
public class NoSpinsDialog extends CongratulationsDialog {

    public static NoSpinsDialog newInstance(int layout, Activity mactivity) {
        return withLayout(new NoSpinsDialog(), layout);
    }
}
