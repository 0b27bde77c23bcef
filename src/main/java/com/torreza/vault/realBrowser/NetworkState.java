/*
 * Checks for a connected network and shows the no-network dialog.
 */
package com.torreza.vault.realBrowser;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.fragment.app.FragmentActivity;

import com.torreza.vault.R;
import com.torreza.vault.dialog.NoNetworkDialog;

public class NetworkState {

    public static boolean connectionAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // A missing ConnectivityManager and a missing active network both count as offline.
        return info != null && info.isConnected();
    }

    public static void showNetworkDialog(Activity activity) {
        // Skipped while the activity is finishing; the cast requires a FragmentActivity.
        if (!activity.isFinishing()) {
            NoNetworkDialog.newInstance(R.layout.dialog_no_network, activity)
                    .show(((FragmentActivity) activity).getSupportFragmentManager(), "dialogWarning");
        }
    }
}
