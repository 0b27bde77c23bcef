package com.torreza.vault.dialog;

import android.app.Activity;

/**
 * The once-a-day invitation shown when a game opens (win up to 500 coins today); OK starts
 * playing.
 */
public class PlayBlockDialog extends CongratulationsDialog {

    public static PlayBlockDialog newInstance(int layout, Activity mactivity) {
        return withLayout(new PlayBlockDialog(), layout);
    }
}
