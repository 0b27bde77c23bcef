/*
 * Stand-in for the CAS ads SDK (com.cleversolutions.ads): shows no ad, sends nothing; the user's
 * consent choice only goes to android.util.Log.
 */
package com.cleversolutions.ads.android;

import android.util.Log;

public final class CAS {
    private static final Settings settings = new Settings();

    private CAS() {
    }

    public static Settings getSettings() {
        return settings;
    }

    public static final class Settings {
        public void setUserConsent(int userConsent) {
            Log.d("CAS", "user consent " + userConsent + " (no ad SDK in this build)");
        }
    }
}
