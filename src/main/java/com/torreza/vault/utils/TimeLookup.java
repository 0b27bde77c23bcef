package com.torreza.vault.utils;

import android.os.AsyncTask;
import android.util.Log;

import com.instacart.library.truetime.TrueTime;

import java.io.IOException;

/**
 * Syncs TrueTime, the clock the coin games and premium days trust, off the main thread.
 */
public class TimeLookup extends AsyncTask<Void, Void, Void> {

    @Override
    protected Void doInBackground(Void... voids) {
        if (!TrueTime.isInitialized()) {
            try {
                TrueTime.build().initialize();
            } catch (IOException e) {
                Log.d("TimeLookup", e.toString());
            }
        }
        return null;
    }
}
