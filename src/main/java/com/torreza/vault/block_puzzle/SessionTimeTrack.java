/*
 * Measures the time since this object was created and logs it, in minutes, as a Firebase Analytics
 * event with the name the caller gives.
 */
package com.torreza.vault.block_puzzle;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;

import com.google.firebase.analytics.FirebaseAnalytics;

public class SessionTimeTrack {
	/**
	 * elapsedRealtime counts time spent in deep sleep and ignores wall-clock changes.
	 */
	private final long sessionStartTime = SystemClock.elapsedRealtime();

    public void trackSessionTime(Context context, String name) {
        long sessionTime = SystemClock.elapsedRealtime() - sessionStartTime;
        
        FirebaseAnalytics firebaseAnal=FirebaseAnalytics.getInstance(context);
		if(firebaseAnal==null)
			return;

		Bundle bundle = new Bundle();
        // Milliseconds become fractional minutes; e.g. 90,000 ms is logged as 1.5.
        bundle.putDouble("value", ((sessionTime / 1000.0) / 60.0));
        firebaseAnal.logEvent(name, bundle);
    }
}
