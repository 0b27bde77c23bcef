/*
 * Keeps the app lock running as a foreground service. onCreate posts a runnable on the main looper
 * that checks the front app and reposts itself every CHECK_INTERVAL, until onDestroy removes it.
 * foregroundPackage holds the last front app seen, so each app is handled once per visit. lockView
 * holds the single overlay: showLock always clears any earlier one first, and hideLock clears it
 * on unlock, on a change of app or when the service stops. Unlocking compares the drawn pattern or
 * typed password against the values saved in SharedPref.
 */
package com.torreza.vault.applock.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;

import com.andrognito.patternlockview.PatternLockView;
import com.andrognito.patternlockview.listener.PatternLockViewListener;
import com.andrognito.patternlockview.utils.PatternLockUtils;
import com.torreza.vault.R;
import com.torreza.vault.applock.MyFrameLayout;
import com.torreza.vault.utils.SharedPref;

import java.util.List;

/**
 * Foreground service of the app lock: every half second it reads the app last brought to the
 * front from the usage events and, when SharedPref marks that app locked, covers it with the lock
 * (a MyFrameLayout over other apps) until the saved pattern or password is entered. The lock stays
 * open until another app comes to the front.
 */
public class LockAppsService extends Service {

    private static final String TAG = LockAppsService.class.getCanonicalName();
    /**
     * The same id names the channel and is passed to the notification builder.
     */
    private static final String CHANNEL_ID = "app_lock";
    /**
     * startForeground needs a non-zero id.
     */
    private static final int NOTIFICATION_ID = 1717;
    private static final long CHECK_INTERVAL = 500;
    /**
     * Only the last minute of usage events is read; if no app came to the front in that time, the
     * check finds nothing and changes nothing.
     */
    private static final long EVENTS_WINDOW = 60 * 1000;

    private Handler handler;
    private WindowManager windowManager;
    private MyFrameLayout lockView;
    /**
     * Starting empty makes the first package found count as a change.
     */
    private String foregroundPackage = "";

    private final Runnable checkForegroundApp = new Runnable() {
        @Override
        public void run() {
            checkForegroundApp();
            // Reposting after each check keeps the loop going; it ends only when onDestroy removes
            // the callback.
            handler.postDelayed(this, CHECK_INTERVAL);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // The service goes to the foreground at once, with its ongoing low-priority notification.
        startForeground(NOTIFICATION_ID, buildNotification());
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // Main-looper handler, so the overlay is added, changed and removed on the UI thread.
        handler = new Handler(Looper.getMainLooper());
        handler.post(checkForegroundApp);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        // The loop is stopped before the lock is removed, so no later check can add it back.
        handler.removeCallbacks(checkForegroundApp);
        hideLock();
        super.onDestroy();
    }

    private Notification buildNotification() {
        // Channels exist from Android O; before that the builder's channel id is ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, getString(R.string.app_lock), NotificationManager.IMPORTANCE_LOW);
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);
        }
        return new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(getString(R.string.app_lock))
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setOngoing(true)
                .build();
    }

    /**
     * Acts only when the front app changes: a locked app gets the lock, any other app removes it.
     */
    private void checkForegroundApp() {
        String lastForeground = getForegroundPackage();
        // A null result or the same package leaves things as they are, so after an unlock the lock
        // stays away while that app stays in front.
        if (lastForeground == null || lastForeground.equals(foregroundPackage)) {
            return;
        }
        foregroundPackage = lastForeground;

        // This app's own package is never covered, even if it is marked locked.
        if (!foregroundPackage.equals(getPackageName()) && SharedPref.isAppLocked(foregroundPackage)) {
            showLock(foregroundPackage);
        } else {
            hideLock();
        }
    }

    /**
     * The package of the last move to the front in the recent usage events, or null if none.
     */
    private String getForegroundPackage() {
        UsageStatsManager usageStatsManager = (UsageStatsManager) getSystemService(Context.USAGE_STATS_SERVICE);
        long now = System.currentTimeMillis();
        UsageEvents usageEvents = usageStatsManager.queryEvents(now - EVENTS_WINDOW, now);
        if (usageEvents == null) {
            return null;
        }
        String lastForeground = null;
        // A single Event object is refilled for each entry while reading.
        UsageEvents.Event event = new UsageEvents.Event();
        while (usageEvents.hasNextEvent()) {
            usageEvents.getNextEvent(event);
            // Only the last foreground move read is kept, as it overwrites any earlier one.
            if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                lastForeground = event.getPackageName();
            }
        }
        return lastForeground;
    }

    private void showLock(String packageName) {
        // Any lock still shown is removed first, so at most one overlay is ever attached.
        hideLock();
        lockView = new MyFrameLayout(this);
        LayoutInflater.from(this).inflate(R.layout.view_app_lock, lockView, true);

        TextView lock_title = lockView.findViewById(R.id.lock_title);
        PatternLockView lock_pattern_view = lockView.findViewById(R.id.lock_pattern_view);
        EditText lock_password = lockView.findViewById(R.id.lock_password);

        String appName = SharedPref.getAppLockName(packageName);
        // With no saved name for the package, the title falls back to the package name.
        lock_title.setText(appName.equals("") ? packageName : appName);

        final String pattern = SharedPref.getAppLockPatern();
        final String password = SharedPref.getAppLockPassword();

        // A saved pattern takes precedence; the password field is used only when no pattern is
        // set.
        if (!pattern.equals("")) {
            lock_password.setVisibility(View.GONE);
            lock_pattern_view.addPatternLockListener(new PatternLockViewListener() {
                @Override
                public void onStarted() {
                }

                @Override
                public void onProgress(List<PatternLockView.Dot> progressPattern) {
                }

                @Override
                public void onComplete(List<PatternLockView.Dot> drawn) {
                    // The drawn dots are turned into the same string form as the saved pattern and
                    // compared.
                    if (PatternLockUtils.patternToString(lock_pattern_view, drawn).equals(pattern)) {
                        hideLock();
                    } else {
                        // A wrong pattern is only marked; the lock stays until the right one is
                        // drawn.
                        lock_pattern_view.setViewMode(PatternLockView.PatternViewMode.WRONG);
                    }
                }

                @Override
                public void onCleared() {
                }
            });
        } else {
            lock_pattern_view.setVisibility(View.GONE);
            lock_password.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Nothing is checked until the text is as long as the password; for "1234",
                    // typing "123" does nothing and the fourth character triggers the comparison.
                    if (s.length() < password.length()) {
                        return;
                    }
                    if (s.toString().equals(password)) {
                        hideLock();
                    } else {
                        // Clearing fires this watcher again with empty text, which the length
                        // check above returns from when a password is set.
                        s.clear();
                    }
                }
            });
        }

        // From Android O overlays must use TYPE_APPLICATION_OVERLAY; older versions use
        // TYPE_PHONE.
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        // Zero flags leave the full-screen window focusable and touchable, so it takes the input
        // meant for the app behind it.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                type, 0, PixelFormat.TRANSLUCENT);
        try {
            windowManager.addView(lockView, params);
        } catch (RuntimeException e) {
            // Without the permission to draw over other apps there is nothing to show.
            Log.e(TAG, e.toString());
            // Nulling the field keeps hideLock from removing a view that was never attached.
            lockView = null;
        }
    }

    private void hideLock() {
        if (lockView != null) {
            try {
                // The view may already be detached, so removal failures are logged rather than
                // thrown.
                windowManager.removeView(lockView);
            } catch (RuntimeException e) {
                Log.e(TAG, e.toString());
            }
            // The field is nulled in every case, so the next showLock starts from nothing.
            lockView = null;
        }
    }
}
