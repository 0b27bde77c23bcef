/*
 * Callback for the app moving between foreground and background; the foreground call passes the
 * current Activity.
 */
package com.torreza.vault.lifecycle;

import android.app.Activity;

@SuppressWarnings("JavaDoc")
public interface LifeCycleDelegate
{
    /**
     * Called when the application is front in foreground
     */
    void onAppForegrounded(Activity mActivity);
    /**
     * Called when the application goes to background
     *
     */
    void onAppBackgrounded();
}
