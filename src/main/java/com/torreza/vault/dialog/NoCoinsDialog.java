package com.torreza.vault.dialog;

import android.app.Activity;

/**
 * Shown in the shop when an item costs more coins than the player has; OK closes it and nothing is
 * bought.
 */
public class NoCoinsDialog extends CongratulationsDialog {

    public static NoCoinsDialog newInstance(int layout, Activity mactivity) {
        return withLayout(new NoCoinsDialog(), layout);
    }
}
